/*
 * Draws a string as a row of 6x8-pixel glyphs cut from one font image: the constructor loads the
 * image into a shared static field and wraps it in a sprite, and drawText moves that sprite along
 * the row, choosing each frame by the character's place in charset.
 */
package peldato;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont {

    // Draws text using glyphs from a bitmap font image
    private Sprite glyphSprite;
    private static Image fontImage;
    private String charset = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz~!#$%^*()~_+-\\|{}[]:;\"\"<>&,./?=@ 0123456789\'";
    private int textX;
    private int textY;

    public BitmapFont() {
        try {
            fontImage = Image.createImage("/res/Text.png");
        } catch (Exception e) {
            System.out.println("Image is not loading ");
        }

        this.glyphSprite = new Sprite(fontImage, 6, 8);
    }

    public final void drawText(Graphics g, String text, int x, int y, int width, int height) {
        int vAlign = 6;
        int hAlign = 5;
        int paragraphWidth = text.length();
        if (vAlign == 1) {
            this.textY = y;
        } else if (vAlign == 2) {
            this.textY = y + 8;
        } else if (vAlign == 6) {
            this.textY = y + 4;
        }

        if (hAlign == 3) {
            this.textX = x;
        } else if (hAlign == 4) {
            this.textX = x - paragraphWidth * 6;
        } else if (hAlign == 5) {
            // With hAlign fixed at 5 the row centres on x: "ABC" at x=100 starts at 100 - 18/2 =
            // 91, so the glyphs land at 91, 97 and 103.
            this.textX = x - paragraphWidth * 6 / 2;
        }

        for (int i = 0; i < text.length(); ++i) {
            // The character's first match in charset gives the frame number; a character missing
            // from charset gives -1.
            int glyphIndex = this.charset.indexOf(text.charAt(i));
            this.glyphSprite.setRefPixelPosition(this.textX + i * 6, this.textY);
            this.glyphSprite.setFrame(glyphIndex);
            this.glyphSprite.paint(g);
        }

    }
}
