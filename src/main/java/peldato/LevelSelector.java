/*
 * Draws and drives a sideways-sliding carousel of four car images, each with a lock overlay, plus
 * arrows, a title, the level name, back and go buttons, and highlight bars on the ad banners.
 * loadImages must run before createSprites, which builds sprites from the scaled images and reads
 * saved progress to pick each lock frame; paintSelection needs both. Keys and taps change
 * selectedLevel and set a slide direction, and each animate call then moves every sprite 20 pixels
 * until the selected car reaches firstX. The soft keys hand control back to the parent canvas and
 * reset the carousel.
 */
package peldato;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SettingsStore;

public final class LevelSelector {
    private MenuCanvas parent;
    private int screenHeight;
    private int screenWidth;
    /**
     * Focus row: 0 is the top ad banner, lastFocusRow (2) the bottom banner and 1 the carousel;
     * the up and down key codes wrap through these three.
     */
    private int focusRow;
    private int mode;
    private int lastFocusRow;
    private int levelCount;
    /**
     * Kept in 0..levelCount-1 by moveLeft and moveRight; it indexes levelNames and is passed to
     * the parent's navigate.
     */
    private int selectedLevel;
    /**
     * Starts at 4 and changes opposite to selectedLevel on each accepted move, so it always equals
     * 4 minus selectedLevel.
     */
    private int slideOffset;
    /**
     * X where the selected car comes to rest; car i starts at firstX + i*screenWidth, so the cars
     * sit one screen width apart.
     */
    private int firstX = 0;
    private static int maxLevels = 4;
    private Image[] carImages;
    private Sprite[] carSprites;
    private Image lockImage;
    /**
     * Static, so all instances share this array and each createSprites call overwrites its four
     * entries.
     */
    private static Sprite[] lockSprites = new Sprite[4];
    private String[] levelNames;
    private Font labelFont;
    private Image leftArrowImage;
    private Image rightArrowImage;
    private Image goImage;
    private Sprite leftArrowSprite;
    private Sprite rightArrowSprite;
    /**
     * At most one of the two flags is true at a time: moveRight sets isMovingLeft, moveLeft sets
     * isMovingRight, and animate clears the flag when the slide ends.
     */
    private boolean isMovingLeft;
    private boolean isMovingRight;

    public LevelSelector(MenuCanvas c) {
        this.screenHeight = ScreenSize.HEIGHT;
        this.screenWidth = ScreenSize.WIDTH;
        this.levelCount = 4;
        this.selectedLevel = 0;
        this.slideOffset = 4;
        this.carImages = new Image[levelCount];
        this.carSprites = new Sprite[levelCount];
        this.levelNames = new String[]{"Begineer", "Intermediate", "Professional", "Expert",};
        this.labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_ITALIC, Font.SIZE_SMALL);
        this.isMovingLeft = false;
        this.isMovingRight = false;
        this.parent = c;
        // These overwrite the ScreenSize sizes just assigned above with the parent canvas sizes.
        this.screenHeight = this.parent.canvasHeight;
        this.screenWidth = this.parent.canvasWidth;
        // Focus starts on the carousel row, with the bottom banner at row 2.
        this.focusRow = 1;
        this.mode = 0;
        this.lastFocusRow = 2;
    }

    /**
     * Cars and locks are painted at their current positions, so the ones one or more screen widths
     * away fall outside the drawing area. Any exception is printed and skips the rest of the
     * frame.
     */
    final void paintSelection(Graphics g) {
        try {
            g.setColor(255, 255, 255);
            g.setFont(this.labelFont);
            for (int i = 0; i < this.levelCount; i++) {
                this.carSprites[i].paint(g);
                this.lockSprites[i].paint(g);
            }

            this.leftArrowSprite.paint(g);
            this.rightArrowSprite.paint(g);

            g.drawString("Select Level", this.screenWidth / 2, MenuCanvas.bannerHeight + 10, Graphics.HCENTER | Graphics.TOP);
            // The level name sits three font heights above the bottom banner.
            g.drawString(this.levelNames[this.selectedLevel], this.screenWidth / 2,
                    this.screenHeight - MenuCanvas.bannerHeight - 3 * this.labelFont.getHeight(), Graphics.HCENTER | Graphics.TOP);

            // highlight the focused ad banner
            try {
                if ((this.focusRow == 0) && (MenuCanvas.topAdImage != null)) {
                    g.setColor(246, 234, 46);
                    // A 2-pixel yellow bar just under the top banner marks focus on row 0; the
                    // next block draws the same bar just above the bottom banner.
                    g.fillRect(0, MenuCanvas.bannerHeight, this.screenWidth, 2);
                }
                if ((this.focusRow == this.lastFocusRow) && (MenuCanvas.bottomAdImage != null)) {
                    g.setColor(246, 234, 46);
                    g.fillRect(0, this.screenHeight - 2 - MenuCanvas.bannerHeight, this.screenWidth, 2);
                }
            } catch (Exception e) {
                System.out.println("Exception drawAdd Disclaimer " + e);
            }

            // Back goes in the bottom-left corner and go in the bottom-right, both at the top of
            // backImage's height from the bottom edge.
            g.drawImage(ImageFitter.backImage, 5, this.screenHeight - ImageFitter.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.goImage, this.screenWidth - this.goImage.getWidth() - 5,
                    this.screenHeight - ImageFitter.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        } catch (Exception e) {
            System.out.println("Exception in selection screen draw " + e);
        }
    }

    /**
     * Returns to level 0 with no slide running and focus on the carousel, placing the sprites as
     * createSprites does. The lock sits an eighth of the screen to the right of the car's left
     * edge and a quarter of the car's height down.
     */
    private void resetPositions() {
        this.isMovingRight = (this.isMovingLeft = false);
        this.selectedLevel = 0;
        this.slideOffset = 4;
        this.focusRow = 1;
        for (int i = 0; i < this.levelCount; i++) {
            this.carSprites[i].setPosition(this.firstX + i * this.screenWidth, (this.screenHeight - this.carSprites[i].getHeight()) / 2);
            this.lockSprites[i].setPosition(this.firstX + this.screenWidth / 8 + i * this.screenWidth, this.carSprites[i].getY() + this.carSprites[i].getHeight() / 4);
        }
    }

    public final void loadImages() {
        try {
            for (int i = 0; i < this.levelCount; i++) {
                // Each car is fitted to a share of the canvas; for example, a 320 by 240 canvas
                // gives 320*0.440625 = 141 and 240*0.29583 = 71 after the int casts.
                this.carImages[i] = ImageFitter.fit(Image.createImage("/res/menu/car/" + (i + 1) + ".png"), (int) (this.screenWidth * 0.440625), (int) (this.screenHeight * 0.29583333333333334));
            }

            // Centres car 0: with a car 141 wide on a screen 320 wide, firstX = (320-141)/2 = 89.
            this.firstX = ((this.screenWidth - this.carImages[0].getWidth()) / 2);

            this.leftArrowImage = ImageFitter.fit(Image.createImage("/res/menu/left.png"), (int) (this.screenWidth * 0.09375), (int) (this.screenHeight * 0.125));

            this.rightArrowImage = ImageFitter.fit(Image.createImage("/res/menu/right.png"), (int) (this.screenWidth * 0.09375), (int) (this.screenHeight * 0.125));

            this.goImage = ImageFitter.fit(Image.createImage("/res/menu/go.png"), (int) (this.screenWidth * 0.14583333333333334), (int) (this.screenHeight * 0.15625));

            // The lock image is fitted to twice one frame's width because createSprites cuts it
            // into two frames side by side.
            this.lockImage = ImageFitter.fit(Image.createImage("/res/menu/lock.png"), 2 * (int) (this.screenWidth * 0.096875), (int) (this.screenHeight * 0.175));
        } catch (Exception e) {
            System.out.println("Exception in load image selection screen : " + e);
        }
    }

    /**
     * Frame 0 is used for level 0. Each other level's lock frame comes from the stored clear flag
     * of the level before it.
     */
    public final void createSprites() {
        for (int i = 0; i < this.levelCount; i++) {
            this.carSprites[i] = new Sprite(this.carImages[i], this.carImages[i].getWidth(), this.carImages[i].getHeight());
            this.lockSprites[i] = new Sprite(this.lockImage, this.lockImage.getWidth() / 2, this.lockImage.getHeight());
            this.carSprites[i].setPosition(this.firstX + i * this.screenWidth, (this.screenHeight - this.carSprites[i].getHeight()) / 2);
            this.lockSprites[i].setPosition(this.firstX + this.screenWidth / 8 + i * this.screenWidth, this.carSprites[i].getY() + this.carSprites[i].getHeight() / 4);
            if (i != 0) {
                try {
                    // a level is unlocked when the previous one is cleared
                    String levelClearedStatus = SettingsStore.getValue("speedrace_level" + (i - 1));

                    // "1" picks frame 0, the same frame as level 0, while an empty string or "0"
                    // picks frame 1. Any other string leaves the frame unchanged.
                    if (levelClearedStatus.equals("1")) {
                        this.lockSprites[i].setFrame(0);
                    } else if ((levelClearedStatus == null) || (levelClearedStatus.length() == 0) || (levelClearedStatus.equals("0"))) {
                        this.lockSprites[i].setFrame(1);
                    }

                } catch (Exception e) {
                    System.out.println("Exception in check Level : " + e);
                }
            } else {
                this.lockSprites[i].setFrame(0);
            }
        }

        this.leftArrowSprite = new Sprite(this.leftArrowImage, this.leftArrowImage.getWidth(), this.leftArrowImage.getHeight());
        this.rightArrowSprite = new Sprite(this.rightArrowImage, this.rightArrowImage.getWidth(), this.rightArrowImage.getHeight());
        // On a canvas of the ScreenSize height the arrows sit one and a half arrow heights above
        // the bottom banner, otherwise one height. The right arrow keeps the same half-width
        // margin from its edge as the left arrow.
        if (this.screenHeight == ScreenSize.HEIGHT) {
            this.leftArrowSprite.setPosition(this.leftArrowSprite.getWidth() / 2, this.screenHeight - MenuCanvas.bannerHeight - 3 * this.leftArrowSprite.getHeight() / 2);

            this.rightArrowSprite.setPosition(this.screenWidth - 3 * this.rightArrowSprite.getWidth() / 2, this.screenHeight - MenuCanvas.bannerHeight - 3 * this.leftArrowSprite.getHeight() / 2);
        } else {
            this.leftArrowSprite.setPosition(this.leftArrowSprite.getWidth() / 2, this.screenHeight - MenuCanvas.bannerHeight - this.leftArrowSprite.getHeight());
            this.rightArrowSprite.setPosition(this.screenWidth - 3 * this.rightArrowSprite.getWidth() / 2, this.screenHeight - MenuCanvas.bannerHeight - this.leftArrowSprite.getHeight());
        }
    }

    /**
     * Example: moving from level 0 to 1 on a screen 320 wide with firstX 89, car 1 starts at 409
     * and reaches 89 after 16 calls of 20 pixels.
     */
    public final void animate() {
        if (this.isMovingLeft) {
            for (int i = 0; i < this.levelCount; i++) {
                this.carSprites[i].move(-20, 0);

                this.lockSprites[i].move(-20, 0);
            }
            // The stop test is at-or-past, so a width that is not a multiple of 20 ends the slide
            // slightly beyond firstX rather than never stopping.
            if (this.carSprites[this.selectedLevel].getX() <= this.firstX)
                this.isMovingLeft = false;
        } else {
            if (this.isMovingRight) {
                for (int i = 0; i < this.levelCount; i++) {
                    this.carSprites[i].move(20, 0);

                    this.lockSprites[i].move(20, 0);
                }
                if (this.carSprites[this.selectedLevel].getX() >= this.firstX) {
                    this.isMovingRight = false;
                }
            }
        }
    }

    /**
     * -7 navigates to the selected level, -6 returns to the parent's menu, -5 opens the ad when a
     * banner row has focus, -4 and -3 slide, and -2 and -1 move focus toward the bottom or the top
     * banner. Other codes are ignored.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7:
                // navigate receives selectedLevel before resetPositions sets it back to 0;
                // swapping the two lines would always pass level 0.
                this.parent.navigate(this.selectedLevel);
                resetPositions();
                break;
            case -6:
                this.parent.currentScreen = this.parent.screenMenu;
                resetPositions();
                break;

            case -5:
                if ((this.focusRow == 0) || (this.focusRow == this.lastFocusRow)) {
                    try {
                        // Fire on either ad row opens adUrl, even when the top ad is
                        // focused.
                        this.parent.midlet.platformRequest(MenuCanvas.adUrl);
                    } catch (Exception e) {
                        System.out.println("Exception in handle Ok Key  - - - -- - " + e);
                    }
                }
                break;
            case -4:
                moveRight();
                break;
            case -3:
                moveLeft();
                break;
            case -2:
                // Wraps: from row 2 this gives 3, which exceeds lastFocusRow, so focus returns to
                // 0.
                this.focusRow += 1;
                if (this.focusRow > this.lastFocusRow)
                    this.focusRow = 0;
                break;
            case -1:
                this.focusRow -= 1;
                if (this.focusRow < 0) {
                    this.focusRow = this.lastFocusRow;
                }
                break;
        }
    }

    /**
     * Ignored at level 0 or while an earlier moveLeft slide (isMovingRight) is still running.
     * During a moveRight slide it reverses the direction instead.
     */
    private void moveLeft() {
        if ((!this.isMovingRight) && (this.selectedLevel > 0)) {
            this.isMovingLeft = false;
            this.isMovingRight = true;
            this.selectedLevel -= 1;
            this.slideOffset += 1;
        }
    }

    /**
     * Mirror of moveLeft: ignored at the last level or while an earlier moveRight slide
     * (isMovingLeft) is running, and reverses a moveLeft slide.
     */
    private void moveRight() {
        if ((!this.isMovingLeft) && (this.selectedLevel < this.levelCount - 1)) {
            this.isMovingLeft = true;
            this.isMovingRight = false;
            this.selectedLevel += 1;
            this.slideOffset -= 1;
        }
    }

    /**
     * Checks are tested in order and the first match wins. The left and right arrow strips take
     * the band from 10 pixels above the arrows down to the bottom banner, then come back, go and
     * the two ad areas. Both ad areas set focus to the bottom row before firing.
     */
    protected final void handlePointer(int x, int y) {
        if ((x < this.leftArrowSprite.getX() + this.leftArrowSprite.getWidth() + 10) && (y > this.leftArrowSprite.getY() - 10) && (y < this.screenHeight - MenuCanvas.bannerHeight)) {
            moveLeft();
        } else if ((x > this.rightArrowSprite.getX() - 10) && (y > this.leftArrowSprite.getY() - 10) && (y < this.screenHeight - MenuCanvas.bannerHeight)) {
            moveRight();
        } else if ((x < ImageFitter.backImage.getWidth() + 10) && (y > this.screenHeight - ImageFitter.backImage.getHeight())) {
            handleKey(-6);
        } else if ((x > this.screenWidth - this.goImage.getWidth()) && (y > this.screenHeight - this.goImage.getHeight())) {
            handleKey(-7);
        } else if (((x > 0) && (x < this.screenWidth) && (y > this.screenHeight - MenuCanvas.topAdImage.getHeight()) && (y < this.screenHeight - ImageFitter.backImage.getHeight())) || ((x > 0) && (x < this.screenWidth - ImageFitter.backImage.getWidth()) && (y > this.screenHeight - MenuCanvas.topAdImage.getHeight()) && (y < this.screenHeight))) {
            this.focusRow = this.lastFocusRow;
            handleKey(-5);
        } else if ((x > 0) && (x < this.screenWidth) && (y > 0) && (y < MenuCanvas.topAdImage.getHeight())) {
            this.focusRow = this.lastFocusRow;
            handleKey(-5);
        }
    }
}
