/*
 * Runs the front end as one canvas: a main menu of five sprite buttons between a top and a bottom
 * ad banner, plus help, about, level-selection and full-screen-ad views drawn by helper objects.
 * currentScreen picks which view paint draws and which handler gets keys and taps, and the helper
 * views switch it back by writing this canvas's fields. Banner images and URLs come from the ad
 * service callbacks, falling back to defaultAdImage. The constructor loads images before laying
 * out sprites, and its timer runs a GameTickTask every 50 ms after a 5 s delay.
 */
package peldato;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import unnamed.AdListener;
import unnamed.AdService;

public final class MenuCanvas extends Canvas implements AdListener {

    /**
     * Screen ids 1..5. currentScreen holds one of these, and they are also passed to
     * midlet.selectScreen.
     */
    int screenMenu = 1;
    private int screenHelp = 2;
    private int screenAbout = 3;
    int screenLevels = 4;
    int screenAd = 5;
    private Timer timer;
    int currentScreen;
    /**
     * FullScreenAd copies this into currentScreen when its ad is opened or closed, so it decides
     * which view follows the ad.
     */
    public int returnScreen;
    int canvasHeight = ScreenSize.HEIGHT;
    int canvasWidth = ScreenSize.WIDTH;
    private int margin;
    private int itemCount;
    /**
     * 0 is the top banner, 1 to itemCount the buttons (sprite index selectedItem - 1), and
     * itemCount + 1 the bottom banner.
     */
    private int selectedItem;
    /**
     * Index 0 lets the top banner join the selection cycle and index 1 the bottom one; the
     * constructor turns them into firstItem and lastItem.
     */
    private boolean[] itemEnabled;
    public static String moreGamesUrl = "";
    public static String adUrl = "";
    public static Image topAdImage = null;
    public static Image bottomAdImage = null;
    /**
     * Static and read by HelpScreen, so every view draws the banners at the same offset; the
     * constructor sets it to 35 or 50.
     */
    public static int bannerHeight = 0;
    private AdService adLoader;
    private int firstItem;
    private int lastItem;
    private Image[] itemImages;
    private Sprite[] itemSprites;
    public Midlet midlet;
    private final HelpScreen helpScreen;
    private final AboutScreen aboutScreen;
    private FullScreenAd adScreen;
    private LevelSelector levelSelector;
    Image defaultAdImage;
    private SplashCanvas exitAdScreen;
    /**
     * False while the canvas is not at its original size; paint then shows only a notice and key
     * and pointer input are ignored.
     */
    private boolean orientationOk;
    private static Image backgroundImage;
    public static boolean soundEnabled;

    public MenuCanvas(Midlet midlet) {
        this.currentScreen = this.screenMenu;
        this.margin = 5;
        this.itemCount = 5;

        this.selectedItem = 1;
        this.itemEnabled = new boolean[]{true, true};
        this.adLoader = null;
        this.itemImages = new Image[this.itemCount];
        this.itemSprites = new Sprite[this.itemCount];

        this.setFullScreenMode(true);

        if (this.canvasHeight > ScreenSize.HEIGHT) {
            this.bannerHeight = 50;
        } else {
            this.bannerHeight = 35;
        }

        this.orientationOk = true;

        // The instance is dropped; only the constructor's side effect, loading the static font
        // image, is kept.
        new BitmapFont();

        this.exitAdScreen = new SplashCanvas();

        this.midlet = midlet;

        this.helpScreen = new HelpScreen(this);

        this.aboutScreen = new AboutScreen(this);

        this.levelSelector = new LevelSelector(this);
        try {
            this.adScreen = new FullScreenAd(this.midlet, this);
        } catch (Exception e) {
            System.out.println("Exception here : " + e);
        }

        this.adLoader = new AdService(this.midlet, ScreenSize.adAppId, this.getWidth(), this.getHeight(), this, ScreenSize.adSection, "false");

        soundEnabled = true;

        this.adLoader.load();
        // loadImages must run before layoutItems, which builds sprites from itemImages, and before
        // the banners fall back to defaultAdImage.
        this.loadImages();
        this.layoutItems();
        // Both banners start from the fallback image; a later ad callback replaces them.
        this.topAdImage = this.bottomAdImage = this.defaultAdImage;
        this.adUrl = "http://www.studio.example/";
        this.moreGamesUrl = "http://www.studio.example/";
        this.itemImages[0].getHeight();

        if (this.timer == null) {
            this.timer = new Timer();
            // First tick after 5000 ms, then one every 50 ms; the null check stops a second timer
            // from being scheduled.
            this.timer.schedule(new GameTickTask(this), 5000L, 50L);
        }

        // With both flags true, as set above, firstItem is 0 and lastItem is itemCount + 1 = 6, so
        // selection cycles through both banners and all five buttons.
        if (this.itemEnabled[0]) {
            this.firstItem = 0;
        } else {
            this.firstItem = 1;
        }

        if (this.itemEnabled[1]) {
            this.lastItem = this.itemCount + 1;
        } else {
            this.lastItem = this.itemCount;
        }

    }

    public final void reloadAds() {
        this.adLoader.load();
    }

    /**
     * Both banners take the same image (element 0) and URL (element 1); a null image puts that
     * banner back on defaultAdImage with the fixed default URL.
     */
    public final void adsReceived(Vector ad) {
        this.topAdImage = (Image) ad.elementAt(0);
        this.moreGamesUrl = (String) ad.elementAt(1);
        this.bottomAdImage = (Image) ad.elementAt(0);
        this.adUrl = (String) ad.elementAt(1);
        if (this.topAdImage == null) {
            this.topAdImage = this.defaultAdImage;
            this.moreGamesUrl = "http://www.studio.example/";
        }

        if (this.bottomAdImage == null) {
            this.bottomAdImage = this.defaultAdImage;
            this.adUrl = "http://www.studio.example/";
        }

    }

    /**
     * Any error code restores both banners and both URLs to the defaults.
     */
    public final void adsReceivedError(int error) {
        try {
            this.bottomAdImage = this.topAdImage = this.defaultAdImage;
            this.moreGamesUrl = "http://www.studio.example/";
            this.adUrl = "http://www.studio.example/";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the exact ScreenSize.WIDTH by ScreenSize.HEIGHT size is accepted; the layout is not
     * recomputed here, so any other size blocks paint and input until the original size returns.
     */
    protected final void sizeChanged(int width, int height) {
        if (width == ScreenSize.WIDTH && height == ScreenSize.HEIGHT) {
            this.orientationOk = true;
        } else {
            this.orientationOk = false;
        }

    }

    /**
     * Scales every image to fractions of the canvas. A failure stops the remaining loads,
     * including the level selector's images and the full-screen ad's sizing, and is only logged.
     */
    private void loadImages() {
        try {
            this.defaultAdImage = ImageFitter.defaultAdImage = ImageFitter.fit(Image.createImage("/res/add.png"), (int) (this.canvasWidth * 0.75), (int) (this.canvasHeight * 0.20833333333333337));

            for (int i = 0; i < this.itemCount; ++i) {
                if (i == 2) {
                    // The sound button's strip holds four frames, the others two. On a 240x320
                    // canvas a frame is (int)(240*0.1458) = 35 by (int)(320*0.15625) = 50, so
                    // strips are 140 or 70 wide; the default ad is 180x66.
                    this.itemImages[i] = ImageFitter.fit(Image.createImage("/res/menu/" + i + ".png"), 4 * (int) (this.canvasWidth * 0.14583333333333334), (int) (this.canvasHeight * 0.15625));
                } else {
                    this.itemImages[i] = ImageFitter.fit(Image.createImage("/res/menu/" + i + ".png"), 2 * (int) (this.canvasWidth * 0.14583333333333334), (int) (this.canvasHeight * 0.15625));
                }
            }

            this.backgroundImage = ImageFitter.fit(Image.createImage("/res/background.png"), this.canvasWidth, this.canvasHeight);
            ImageFitter.backImage = ImageFitter.fit(Image.createImage("/res/back.png"), (int) (this.canvasWidth * 0.14583333333333334), (int) (this.canvasHeight * 0.15625));
            this.levelSelector.loadImages();
            this.adScreen.setSize(this.canvasWidth, this.canvasHeight);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }

    private void layoutItems() {
        this.levelSelector.createSprites();

        for (int i = 0; i < this.itemCount; ++i) {
            if (i == 2) {
                // Frame width is the strip width divided by its frame count, matching how
                // loadImages sized the strips.
                this.itemSprites[i] = new Sprite(this.itemImages[i], this.itemImages[i].getWidth() / 4, this.itemImages[i].getHeight());
            } else {
                this.itemSprites[i] = new Sprite(this.itemImages[i], this.itemImages[i].getWidth() / 2, this.itemImages[i].getHeight());
            }
        }

        // Item 0 is centred with its bottom at mid-height; items 1 and 2 share the row below,
        // 2*margin lower; items 3 and 4 sit in the bottom corners above the bottom banner. On
        // 240x320 with 35x50 frames, margin 5 and bannerHeight 35: item 0 at (102,110), 1 at
        // (50,170), 2 at (155,170), 3 at (5,230), 4 at (200,230).
        this.itemSprites[0].setPosition((this.canvasWidth - this.itemSprites[0].getWidth()) / 2, this.canvasHeight / 2 - this.itemSprites[0].getHeight());
        this.itemSprites[1].setPosition(this.canvasWidth / 2 - 2 * this.itemSprites[1].getWidth(), this.itemSprites[0].getY() + this.itemSprites[0].getHeight() + 2 * this.margin);
        this.itemSprites[2].setPosition(this.canvasWidth / 2 + this.itemSprites[1].getWidth(), this.itemSprites[0].getY() + this.itemSprites[0].getHeight() + 2 * this.margin);
        this.itemSprites[3].setPosition(this.margin, this.canvasHeight - this.bannerHeight - this.margin - this.itemSprites[1].getHeight());
        this.itemSprites[4].setPosition(this.canvasWidth - this.margin - this.itemSprites[1].getWidth(), this.canvasHeight - this.bannerHeight - this.margin - this.itemSprites[1].getHeight());
    }

    public final void paint(Graphics g) {
        if (!this.orientationOk) {
            int width = this.getWidth();
            int height = this.getHeight();
            g.setColor(25, 25, 25);
            g.fillRect(0, 0, width, height);
            g.setColor(255, 255, 255);
            g.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            g.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            g.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            g.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
        } else {
            int i;
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.canvasWidth, this.canvasHeight);
            g.drawImage(this.backgroundImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // Banners and their highlight bars are skipped while the full-screen ad view is shown.
            if (this.currentScreen != this.screenAd) {
                // drawImage throws on a null image; the empty catch then skips the rest of the
                // banner drawing for this frame.
                try {
                    // A yellow 2-pixel bar under the top banner or above the bottom banner marks a
                    // selected banner.
                    if (this.selectedItem == 0) {
                        g.setColor(246, 234, 46);
                        g.fillRect(0, this.bannerHeight, this.canvasWidth, 2);
                    }

                    if (this.selectedItem == this.itemCount + 1) {
                        g.setColor(246, 234, 46);
                        g.fillRect(0, this.canvasHeight - 2 - this.bannerHeight, this.canvasWidth, 2);
                    }

                    // The bottom banner hangs down from its strip; the top banner stands up to
                    // bannerHeight.
                    g.drawImage(this.bottomAdImage, this.canvasWidth / 2, this.canvasHeight - this.bannerHeight, Graphics.HCENTER | Graphics.TOP);
                    g.drawImage(this.topAdImage, this.canvasWidth / 2, this.bannerHeight, Graphics.HCENTER | Graphics.BOTTOM);
                } catch (Exception e) {
                }
            }

            // Resets the clip to the full canvas before the sprites and helper views draw.
            g.setClip(0, 0, this.canvasWidth, this.canvasHeight);
            g.setColor(255, 255, 255);
            if (this.currentScreen == this.screenMenu) {
                for (i = 0; i < this.itemCount; ++i) {
                    // The selected button is switched to its highlighted frame just before it
                    // paints, then reset below to its resting frame, so the highlight follows
                    // selectedItem on the next paint. The sound button (index 2) uses frames 0 and
                    // 1 while sound is on, 2 and 3 while off.
                    if (this.selectedItem == i + 1) {
                        if (i != 2) {
                            this.itemSprites[this.selectedItem - 1].setFrame(1);
                        } else if (soundEnabled) {
                            this.itemSprites[this.selectedItem - 1].setFrame(1);
                        } else {
                            this.itemSprites[this.selectedItem - 1].setFrame(3);
                        }
                    }

                    this.itemSprites[i].paint(g);
                    if (i != 2) {
                        this.itemSprites[i].setFrame(0);
                    } else if (soundEnabled) {
                        this.itemSprites[i].setFrame(0);
                    } else {
                        this.itemSprites[i].setFrame(2);
                    }
                }
            } else if (this.currentScreen == this.screenHelp) {
                this.helpScreen.paint(g);
            } else if (this.currentScreen == this.screenAbout) {
                this.aboutScreen.paint(g);
            } else if (this.currentScreen == this.screenLevels) {
                this.levelSelector.paintSelection(g);
            } else if (this.currentScreen == this.screenAd) {
                this.adScreen.drawAd(g);
            }

        }
    }

    public final void repaintNow() {
        this.repaint();
        // serviceRepaints blocks until the pending paint has run, so the screen is updated before
        // the event handler returns.
        this.serviceRepaints();
    }

    /**
     * On the menu, -5 acts on selectedItem and -2 and -1 step it forward and back with
     * wrap-around: from 6, -2 goes to 0; from 0, -1 goes to 6. Other views get the key through
     * their own handlers.
     */
    protected final void keyPressed(int keyCode) {
        if (this.orientationOk) {
            if (this.currentScreen == this.screenMenu) {
                switch (keyCode) {
                    case -5:
                        if (this.selectedItem == 0) {
                            this.openAdUrl();
                        } else if (this.selectedItem == 1) {
                            this.midlet.selectScreen(this.screenLevels);
                        } else if (this.selectedItem == 2) {
                            this.midlet.selectScreen(this.screenHelp);
                        } else if (this.selectedItem == 3) {
                            // Toggling sound keeps the menu; frames 2 and 0 are the sound button's
                            // resting frames for off and on.
                            this.midlet.selectScreen(this.screenMenu);
                            if (soundEnabled) {
                                soundEnabled = false;
                                this.itemSprites[this.selectedItem - 1].setFrame(2);
                            } else {
                                soundEnabled = true;
                                this.itemSprites[this.selectedItem - 1].setFrame(0);
                            }
                        } else if (this.selectedItem == 4) {
                            this.midlet.selectScreen(this.screenAbout);
                        } else if (this.selectedItem == 5) {
                            this.exitAdScreen.start(this.midlet, false);
                            Display.getDisplay(this.midlet).setCurrent(this.exitAdScreen);
                        } else if (this.selectedItem == 6) {
                            this.openMoreGames();
                        }
                        break;
                    case -2:
                        ++this.selectedItem;
                        if (this.selectedItem > this.lastItem) {
                            this.selectedItem = this.firstItem;
                        }
                        break;
                    case -1:
                        --this.selectedItem;
                        if (this.selectedItem < this.firstItem) {
                            this.selectedItem = this.lastItem;
                        }
                }
            } else if (this.currentScreen == this.screenHelp) {
                this.helpScreen.handleKey(keyCode);
            } else if (this.currentScreen == this.screenAbout) {
                this.aboutScreen.handleKey(keyCode);
            } else if (this.currentScreen == this.screenLevels) {
                this.levelSelector.handleKey(keyCode);
            } else if (this.currentScreen == this.screenAd) {
                this.adScreen.handleKey(keyCode);
            }

            // Every key repaints, even one that no view acted on.
            this.repaintNow();
        }
    }

    private void openAdUrl() {
        try {
            this.midlet.platformRequest(adUrl);
        } catch (Exception e) {
            System.out.println("Add");
        }

    }

    private void openMoreGames() {
        try {
            this.midlet.platformRequest(moreGamesUrl);
        } catch (Exception e) {
            System.out.println("Add");
        }

    }

    public final void navigate(int level) {
        this.midlet.showRaceAt(level);
    }

    public final void animateLevelSelector() {
        this.levelSelector.animate();
    }

    protected final void pointerPressed(int x, int y) {
        if (this.orientationOk) {
            if (this.currentScreen == this.screenMenu) {

                // Banners are tested first by rows: above bannerHeight picks the top one, the last
                // bannerHeight rows the bottom one. Otherwise a button matches if the point lies
                // in its rectangle widened by margin left and right and shifted up by margin; a
                // later button overrides an earlier overlap. A tap on no button keeps the old
                // selection.
                if (y < this.bannerHeight) {
                    this.selectedItem = 0;
                } else if (y >= this.canvasHeight - this.bannerHeight) {
                    this.selectedItem = this.itemCount + 1;
                } else {
                    for (int i = 0; i < this.itemCount; ++i) {
                        if (x >= this.itemSprites[i].getX() - this.margin && x <= this.itemSprites[i].getX() + this.itemSprites[i].getWidth() + this.margin && y >= this.itemSprites[i].getY() - this.margin && y <= this.itemSprites[i].getY() + this.itemSprites[i].getHeight() - this.margin) {
                            this.selectedItem = i + 1;
                        }
                    }
                }

                // The tap is then replayed as fire, so it acts at once on whatever is selected.
                this.keyPressed(-5);
            } else if (this.currentScreen == this.screenHelp) {
                this.helpScreen.handlePointer(x, y);
            } else if (this.currentScreen == this.screenAbout) {
                this.aboutScreen.handlePointer(x, y);
            } else if (this.currentScreen == this.screenLevels) {
                this.levelSelector.handlePointer(x, y);
            } else if (this.currentScreen == this.screenAd) {
                this.adScreen.handlePointer(x, y);
            }

            this.repaintNow();
        }
    }

    /**
     * Release and drag are ignored; every tap acts on press.
     */
    protected final void pointerReleased(int x, int y) {
    }

    protected final void pointerDragged(int x, int y) {
    }
}
