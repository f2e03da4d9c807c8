package peldato;

import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import unnamed.AdListener;
import unnamed.AdService;

/**
 * Full-screen ad with a close button placed in one of four corners. It also acts as the listener
 * that receives the ads it shows.
 */
public final class FullScreenAd implements AdListener {

    private AdService adLoader;
    private MenuCanvas menu;
    public static Image adImage = null;
    private static Image nextAdImage = null;
    private String nextAdUrl = "";
    private String adUrl = "";
    private Midlet midlet;
    /**
     * Focus state: 1 means select opens the ad and the pressed close icon is drawn; 2 means select
     * dismisses. Leaving the ad always resets it to 1.
     */
    private int state = 1;
    private int canvasWidth;  // screen width
    private int canvasHeight;  // screen height
    private static Image closeImage;
    private static Image closePressedImage;
    /**
     * Slots are 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right. The Y values are the
     * icon's bottom edge.
     */
    private int buttonX[] = new int[4]; //  x positions of the close button, one per corner
    private int buttonY[] = new int[4]; //  y positions of the close button, one per corner
    private boolean enabled = true;
    /**
     * nextInt(maxSlots + 1) yields 0..3, one per entry of buttonX and buttonY, so this must stay
     * at their length minus one.
     */
    private static int maxSlots = 3;
    private static Random random;
    private static int closeSlot;

    public FullScreenAd(Midlet midlet, MenuCanvas menu) {  //Constructor

        this.midlet = midlet;

        this.menu = menu;

        this.canvasWidth = menu.canvasWidth;
        random = new Random();

        this.canvasHeight = menu.canvasHeight;

        this.adLoader = new AdService(this.midlet, ScreenSize.adAppId, this.canvasWidth, this.canvasHeight, this, ScreenSize.adSection, "true");

        (new Thread(new PollingTask(this))).start();
    }

    /* Function to request Ads array for displaying ads
     */
    public final void requestAd() {
        if (adImage == null || nextAdImage == null) {
            adLoader.load();
        }
    }

    /* Function to set screen size, load the close icons and place the close button
     */
    public final void setSize(int canvasWidth, int canvasHeight) {
        this.canvasHeight = canvasHeight;
        this.canvasWidth = canvasWidth;

        try {
            closeImage = ImageFitter.fit(Image.createImage("/res/FullAdIcon/close.png"), 25, 25);
            closePressedImage = ImageFitter.fit(Image.createImage("/res/FullAdIcon/close1.png"), 25, 25);
        } catch (Exception e) {
            System.out.println("Full Screen Ad Image Load Error " + e);
        }

        // set up Full Screen screen Ad close button positions
        this.buttonX[1] = 0;
        this.buttonX[0] = 0;
        // Example: a 240x320 screen with a 25x25 icon gives X 0 or 215, with the bottom edge at Y
        // 25 or 295.
        this.buttonX[2] = this.buttonX[3] = this.canvasWidth - closeImage.getWidth();
        this.buttonY[0] = this.buttonY[2] = closeImage.getHeight();
        this.buttonY[1] = this.buttonY[3] = this.canvasHeight - closeImage.getHeight();
    }
    /* Function to randomly selects a position for the close button
     */

    public static void chooseSlot() {
        if (ScreenSize.randomSlots) {
            // Random slots pick any corner 0..3; otherwise the close button always sits at
            // bottom-left.
            closeSlot = random.nextInt(maxSlots + 1);
        } else {
            closeSlot = 1;
        }

    }

    /* Function to draw Full Screen Ad in canvas
     */
    public final void drawAd(Graphics g) {
        try {
            // A null adImage makes drawImage throw, which the catch only logs, so nothing is drawn.
            g.drawImage(adImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            if (this.state == 1) {
                // The BOTTOM | LEFT anchor matches buttonY holding the icon's bottom edge.
                g.drawImage(closePressedImage, this.buttonX[closeSlot], this.buttonY[closeSlot], Graphics.BOTTOM | Graphics.LEFT);
            } else {
                g.drawImage(closeImage, this.buttonX[closeSlot], this.buttonY[closeSlot], Graphics.BOTTOM | Graphics.LEFT);
            }
        } catch (Exception e) {
            System.out.println("Exception in drawing full screen ads  - -  " + e);
        }

    }

    /* Function to handles key input
     */
    protected final void handleKey(int keyCode) {
        if (this.enabled) {
            switch (keyCode) {
                // Both codes flip the state, so with two targets either direction moves focus
                // between the ad and the close button.
                case -2:
                    if (this.state == 1) {
                        this.state = 2;
                    } else {
                        this.state = 1;
                    }
                    break;
                case -1:
                    if (this.state == 1) {
                        this.state = 2;
                    } else {
                        this.state = 1;
                    }
                    break;
                // Any other key acts on whichever target has focus.
                default:
                    if (this.state == 1) {
                        this.openAdUrl();
                    } else {
                        this.dismissAd();
                    }
            }
        }

    }

    /* Function to handles pointer input
     */
    public final void handlePointer(int x, int y) {
        // The hit box reaches one icon size past the anchor on every side, twice the drawn icon.
        // Every other tap, or any tap while adImage is null, opens the ad URL.
        if (adImage != null && x >= this.buttonX[closeSlot] - closeImage.getWidth() && x <= this.buttonX[closeSlot] + closeImage.getWidth() && y >= this.buttonY[closeSlot] - closeImage.getHeight() && y <= this.buttonY[closeSlot] + closeImage.getHeight()) {
            this.dismissAd();
        } else {
            this.openAdUrl();
        }

    }

    /* Function to open Ad URL
     */
    private void openAdUrl() {
        try {
            // If the request fails, the screen and state are left as they are, so the ad stays up.
            this.midlet.platformRequest(this.adUrl);
            this.menu.currentScreen = this.menu.returnScreen;
            this.state = 1;
        } catch (ConnectionNotFoundException e) {
            System.out.println("Exception OpenAd " + e);
        }

    }

    /* Function to dismiss ad
     */
    private void dismissAd() {
        this.menu.currentScreen = this.menu.returnScreen;
        this.state = 1;
    }

    /* Function to receive Ads for dispalying ads initally
     */
    public final void adsReceived(Vector ad) {
        // Element 0 is the image and element 1 the URL. After this method nextAdImage is always
        // null: a non-null incoming image always becomes the shown ad, while a null one leaves the
        // current ad in place.
        if (nextAdImage == null) {
            nextAdImage = (Image) ad.elementAt(0);
            nextAdUrl = (String) ad.elementAt(1);
        }
        if ((nextAdImage != null || adImage == null)) {
            adImage = nextAdImage;
            adUrl = nextAdUrl;
            nextAdImage = null;
            nextAdUrl = "";
        }
    }

    /* Function to receive Ads Error
     */

    public final void adsReceivedError(int error) {
    }
}
