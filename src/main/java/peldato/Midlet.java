package peldato;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import unnamed.NavigationManager;
import unnamed.Resources;

/**
 * MIDlet entry point. It switches between splash, menu, track, race and level select screens
 * using the static ScreenNo, and runs the Rate Me prompt.
 */
public class Midlet extends MIDlet implements CommandListener {

    private SplashCanvas splashScreen;
    /**
     * Main Menu of the game
     */
    private MenuCanvas menuScreen;

    /**
     * Game screen canvas
     */
    private MenuCanvas gameCanvas;

    /**
     * Race screen
     */
    private GameEngine raceScreen;
    /**
     * Screen code shared with the other screens: 0 splash, 1 track, 2 race, 3 race at the first
     * level, 5 level select. Any other value makes showCurrentScreen fall back to the menu.
     */
    public static int ScreenNo;
    /* values read from the application properties
     */
    static String appId = ""; // get from the properties file.
    public static String isSoundOn = "";
    public static String exclusionSet = "";
    private static String contentNo = ""; // content number of the store page
    private static String commentsUrl = ""; // http://store.ovi.mobi/content/<<ContentNo>>/comments/add
    public static Command RATEME_NOW;
    public static Command RATEME_LATER;
    public static Command RATEME_CANCEL;
    private Resources resources;
    private Form mainForm = null;
    private int rateCount;
    private NavigationManager rateManager = null;
    

    /**
     * Properties are read and all screens are built once here, so startApp can run again after a
     * pause without rebuilding them.
     */
    public Midlet() {
        
        appId = getAppProperty("App-ID");             // Getting App-ID from the application properties
        isSoundOn = getAppProperty("IsSoundOn");      // for MUSIC ON OFF find from the application properties
        exclusionSet = getAppProperty("exclusionset");// Exclusion SET find from the application properties
        ScreenNo = 0; // Screen number 0 -> splash screen
        
        splashScreen = new SplashCanvas();
        menuScreen = new MenuCanvas(this);
        gameCanvas = menuScreen;
        raceScreen = new GameEngine(this);

    }
    
    /**
     * Called when the splash or ad ends, to resume the screen that ScreenNo points to.
     */
    protected final void showCurrentScreen(){          // Current Screen number 
        if (ScreenNo == 1) {        // Selecting track screen
            showTrackScreen();      // show the track screen                   
        } else if (ScreenNo == 2) { // Selecting the race screen
            showRace();        
        } else if (ScreenNo == 3) { // Selecting the race screen at the first level
            showRaceAt(0);     
        } else {                    // No other screen selected
            Display.getDisplay(this).setCurrent(menuScreen); // show menu screen
        }
    }

    public void constructorMainApp()   { 
    }

    /**
     * May run again after a pause. The Rate Me form and its commands are rebuilt on every call,
     * and the screen is restored from ScreenNo.
     */
    public void startApp()    { //Initially look for screens
        
        /* Rate Me code start     */
        contentNo = getAppProperty("contentNo");
        System.out.println("contentNo" + contentNo);
        // contentNo is concatenated as is, so a missing property puts the text "null" into the
        // URL.
        commentsUrl = "http://store.ovi.mobi/content/" + contentNo + "/comments/add";
        resources = Resources.load(null);//resources
        RATEME_NOW = new Command(resources.getString("RATE_ME_NOW"),
                Command.OK, 2);
        RATEME_LATER = new Command(resources.getString("RATE_ME_LATER"),
                Command.CANCEL, 3);
        RATEME_CANCEL = new Command(resources.getString("RATE_ME_CANCEL"),
                Command.CANCEL, 4);
        rateManager = new NavigationManager(this);
        mainForm = new Form(resources.getString("Drag Bike Race"));
        mainForm.setCommandListener(this);
        mainForm.append(new StringItem(resources.getString("LABEL"), resources.getString("CONTENT")));
        // The Rate Me form is handed to the manager before the splash is shown. The splash then
        // replaces whatever is current.
        rateManager.show(mainForm);

        /* Rate Me Code END * */

        if (ScreenNo == 0) {
            splashScreen.start(this, true);  // Splash Screen
            Display.getDisplay(this).setCurrent(splashScreen);
        } 
        else if (ScreenNo == 1) {        // Selecting track screen
            showTrackScreen();          // show the track screen   
        } else if (ScreenNo == 2) {     // Selecting the race screen
            showRace();            
        } else if (ScreenNo == 3) {     // Selecting the race screen at the first level
            showRaceAt(0);         
        } 
        
    }

    

    private void showRace()   {
        Display.getDisplay(this).setCurrent(raceScreen); //Display the race screen
    }

    final void exitApp()    {
        destroyApp(false);
        notifyDestroyed();
    }

    protected void pauseApp()    {
    }

    final void showTrackScreen()    {   // Opens Main Screen canvas
        ScreenNo = 1; // for selecting track screen 
        gameCanvas.currentScreen = gameCanvas.screenMenu;
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    /**
     * A non-null FullScreenAd.adImage sends the canvas to screenAd instead of the screen. In
     * the other branch the screen id itself becomes currentScreen.
     */
    final void selectScreen(int screen)    {        
        FullScreenAd.chooseSlot();        
        gameCanvas.returnScreen = screen;
        if (FullScreenAd.adImage != null) {
            gameCanvas.currentScreen = gameCanvas.screenAd;
        } else {
            gameCanvas.currentScreen = gameCanvas.returnScreen;
        }
    }

    final void showLevelSelector()   {
        ScreenNo = 5;
        gameCanvas.currentScreen = gameCanvas.screenLevels;
        Display.getDisplay(this).setCurrent(gameCanvas);
    }

    final void showRaceAt(int level)   {        
        ScreenNo = 3;
        raceScreen.loadLevel(level);
        GameEngine.gameState = GameEngine.stateRunning;
        Display.getDisplay(this).setCurrent(raceScreen);
    }
    
    public void destroyApp(boolean b)   {
    }

    /**
     * Failures from platformRequest are ignored, and the caller gets no feedback.
     */
    public void iOpenUrl(String s)  {
        try {
            this.platformRequest(s);
        } catch (Exception e) {
        }
    }
    
    /**
     * Returns null when the image cannot be created, so callers must check for null.
     */
    static Image loadImage(String path) { // load single image 
        Image tempImage = null;
        try {
            tempImage = Image.createImage(path);
        } catch (Exception e) {
        }
        return tempImage;
    }
    
    /* Rate Me source code start  */
    public void commandAction(Command command, Displayable displayable) {
        // A count of 4 is stored so that checkRateMe never reaches 3 again after the user has
        // rated.
        if (command == RATEME_NOW) {
            rateManager.back();
            try {
                // status will be true if this MIDlet can be
                // terminated by calling destroyApp()
                boolean status = platformRequest(commentsUrl);
                // Save rateCount as 4 in RMS to make sure that Rate Me dialog  
                // is  not shown again after user clicks Rate Now command
                saveRateCount(4);
                // Depending on the status value either notifyDestroyed() or
                // notifyPaused() should be called.
                if (status) {
                    // platformRequest returning true means the MIDlet must exit before the
                    // platform can open the URL.
                    this.notifyDestroyed();
                } else {
                    notifyPaused();
                }
            } // catch the Exception. if thrown then display an error
            catch (Exception e) {
                Alert alert = new Alert(resources.getString("RATE_ERROR_TITLE"));
                alert.setString(resources.getString("RATE_ERROR_MESSAGE"));
                alert.setType(AlertType.ERROR);
                // Error alert shows for 3000 ms and then returns to the race screen.
                alert.setTimeout(3000);  //  3 seconds
                Display.getDisplay(this).setCurrent(alert, raceScreen);
            }
        } else if ((command == RATEME_LATER) || (command == RATEME_CANCEL)) {
            // Resetting to 0 means the dialog appears again on the third launch after this one.
            rateCount = 0;
            // reset Rate Me count to 0 to make sure that 
            // rate me appears after application is used for 3 times again
            saveRateCount(rateCount);
            rateManager.back();
        }
    }

    /**
     * Counts launches in the "DBR" store. The dialog opens only when the count is exactly 3, e.g.
     * stored 2, incremented to 3.
     */
    public void checkRateMe() {
        byte[] stored = NavigationManager.readRecord("DBR");
        // The value is read back as a signed byte, so counts above 127 wrap negative.
        rateCount = (stored != null ? stored[0] : 0);
        // Increment the count of application launches
        rateCount++;
        saveRateCount(rateCount);

        if (rateCount == 3) {
            // application is used for the third time - show the Rate me dialog box
            showRateMeDialog();
        }
    }

    /**
     * Saves the Rate Me count to RMS
     * @param rateCount
     */
    private static void saveRateCount(int rateCount) {
        // Create Byte Array of size 1
        byte data[] = new byte[1];
        // fill Byte Array with rateCount value
        data[0] = (byte) rateCount;

        // The store is deleted and recreated, so it always holds exactly one record with the
        // latest count.
        RecordStore rs = null;
        try {
            // Open or create the recordStore
            rs = RecordStore.openRecordStore("DBR", true);

            // get the number of Records in Store
            int recNum = rs.getNumRecords();

            // delete the store and add the new record if a record is already present
            if (recNum != 0) {
                rs.closeRecordStore();
                // remove record
                RecordStore.deleteRecordStore("DBR");
                // open the new recordStore
                rs = RecordStore.openRecordStore("DBR", true);
            }
            //Add byte data to RMS
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();
        } // catch exception
        catch (RecordStoreException e) {
            // On any store failure the store is closed and removed, which resets the count to 0 on
            // the next read.
            try {
                // close the store the failure left open, then delete the Rate Me recordStore
                if (rs != null) {
                    rs.closeRecordStore();
                }
                RecordStore.deleteRecordStore("DBR");
            } catch (RecordStoreException e1) {
            }
        }
    }

    /**
     * Shows the RateMe dialog box
     */
    private void showRateMeDialog() {
        Alert alert = new Alert(resources.getString("RATE_ME_TITLE"));
        alert.setString(resources.getString("RATE_ME_MESSAGE"));
        alert.setCommandListener(this);
        alert.addCommand(RATEME_NOW);
        alert.addCommand(RATEME_CANCEL);
        // The alert has no timeout, so it stays until the user picks Rate Now or Cancel.
        alert.setTimeout(Alert.FOREVER);

        rateManager.show(alert);
    }
    /* Rate Me source code End */
}
