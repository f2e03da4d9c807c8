/*
 * Paints the help page inside MenuCanvas and turns its key and pointer input into screen changes
 * or a request to open the banner URL. MenuCanvas owns the state: paint reads its size and banner
 * images, and the handlers write its currentScreen or use its midlet.
 */
package peldato;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen {

    private MenuCanvas menu;
    private int canvasHeight = ScreenSize.HEIGHT;
    private int canvasWidth = ScreenSize.WIDTH;

    public HelpScreen(MenuCanvas menu) {
        this.menu = menu;
        this.canvasHeight = menu.getHeight();
        this.canvasWidth = menu.getWidth();
    }

    final void paint(Graphics g) {
        // Size is re-read from the menu on every paint, so the constructor's values only serve
        // until the first paint.
        this.canvasHeight = this.menu.canvasHeight;
        this.canvasWidth = this.menu.canvasWidth;
        g.drawImage(GameEngine.readyImage, this.canvasWidth / 2, this.canvasHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

        try {
            if (this.menu.topAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, this.menu.bannerHeight, this.canvasWidth, 2);
            }

            if (this.menu.bottomAdImage != null) {
                g.setColor(246, 234, 46);
                g.fillRect(0, this.canvasHeight - 2 - this.menu.bannerHeight, this.canvasWidth, 2);
            }

            g.drawImage(this.menu.bottomAdImage, this.canvasWidth / 2, this.canvasHeight - this.menu.bannerHeight, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(this.menu.topAdImage, this.canvasWidth / 2, this.menu.bannerHeight, Graphics.HCENTER | Graphics.BOTTOM);
        } catch (Exception e) {
            System.out.println("Exception in HelpScreen DrawAdd " + e);
        }

        // The back button sits flush in the bottom-right corner.
        g.drawImage(ImageFitter.backImage, this.canvasWidth - ImageFitter.backImage.getWidth(), this.canvasHeight - ImageFitter.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * -7 returns to the menu screen, and -5 asks the platform to open adUrl, with a failure only
     * logged; other codes do nothing.
     */
    protected final void handleKey(int keyCode) {
        switch (keyCode) {
            case -7:
                this.menu.currentScreen = this.menu.screenMenu;
            case -6:
            default:
                break;
            case -5:
                try {
                    this.menu.midlet.platformRequest(this.menu.adUrl);
                } catch (Exception e) {
                    System.out.println("Add");
                }
            case -4:
            case -3:
            case -2:
            case -1:
        }

    }

    protected final void handlePointer(int x, int y) {
        // A tap in the bottom strip as tall as topAdImage, outside the back-button corner, or in
        // the top strip of that height opens the ad; a tap in the back-button corner returns to
        // the menu.
        if (x > 0 && x < this.canvasWidth && y > this.canvasHeight - this.menu.topAdImage.getHeight() && y < this.canvasHeight - ImageFitter.backImage.getHeight() || x > 0 && x < this.canvasWidth - ImageFitter.backImage.getWidth() && y > this.canvasHeight - this.menu.topAdImage.getHeight() && y < this.canvasHeight) {
            this.handleKey(-5);
        } else if (x > 0 && x < this.canvasWidth && y > 0 && y < this.menu.topAdImage.getHeight()) {
            this.handleKey(-5);
        } else if (x > this.canvasWidth - ImageFitter.backImage.getWidth() && y > this.canvasHeight - ImageFitter.backImage.getHeight()) {
            this.menu.currentScreen = this.menu.screenMenu;
        }

    }
}
