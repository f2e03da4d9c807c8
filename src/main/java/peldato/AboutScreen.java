package peldato;

import javax.microedition.lcdui.Graphics;

/**
 * About page: the game's name, version and vendor from the descriptor, drawn with BitmapFont over
 * the menu background. Keys, taps and the back button work as on the help page.
 */
public final class AboutScreen {

    private MenuCanvas menu;
    private HelpScreen controls;
    private BitmapFont font;

    public AboutScreen(MenuCanvas menu) {
        this.menu = menu;
        // A HelpScreen kept only for its key and pointer handling, so both pages react alike.
        this.controls = new HelpScreen(menu);
        this.font = new BitmapFont();
    }

    final void paint(Graphics g) {
        int x = this.menu.canvasWidth / 2;
        int y = this.menu.canvasHeight / 3;
        this.font.drawText(g, this.menu.midlet.getAppProperty("MIDlet-Name"), x, y, this.menu.canvasWidth, 8);
        this.font.drawText(g, this.menu.midlet.getAppProperty("MIDlet-Version"), x, y + 16, this.menu.canvasWidth, 8);
        this.font.drawText(g, this.menu.midlet.getAppProperty("MIDlet-Vendor"), x, y + 32, this.menu.canvasWidth, 8);
        g.drawImage(ImageFitter.backImage, this.menu.canvasWidth - ImageFitter.backImage.getWidth(), this.menu.canvasHeight - ImageFitter.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    protected final void handleKey(int keyCode) {
        this.controls.handleKey(keyCode);
    }

    protected final void handlePointer(int x, int y) {
        this.controls.handlePointer(x, y);
    }
}
