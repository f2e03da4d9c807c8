/*
 * Loads one image strip, fits it to a size taken from the engine's screen dimensions, and wraps it
 * in a ten-frame Sprite for painting. loadImage must run before createSprite, and createSprite
 * before getSprite or paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import peldato.GameEngine;
import peldato.ImageFitter;

public final class BombSprite {
    private Image image;
    private Sprite sprite;
    private GameEngine game;
    private int frameCount;
    
    public BombSprite(GameEngine game) {
        this.game = game;
        this.frameCount = 10;
    }
    
    public final void loadImage() {
        try {
            // The width is ten frames, each 10% of the screen width truncated first; e.g. a
            // 240-wide screen gives 10 * 24 = 240.
            int w = frameCount * (int) (game.screenWidth * 0.1);
            int h = (int) (game.screenHeight * 0.11875);

            image = ImageFitter.fit(Image.createImage("/res/items/score/no.png"),
                w, h);
        } catch (final Exception e) {
            System.out.println("Exception loading Bomb " + e);
        }
    }
    
    public final void createSprite() {
        // Each frame is one tenth of the fitted image's width and its full height.
        sprite = new Sprite(image, image.getWidth() / frameCount, image.getHeight());
    }
    
    public final Sprite getSprite() {
        return sprite;
    }

    public final void paint(final Graphics g) {
        sprite.paint(g);
    }
}
