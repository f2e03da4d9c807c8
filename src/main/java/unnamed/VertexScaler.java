package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import peldato.GameEngine;
import peldato.ImageFitter;

/**
 * Scales model vertices, and draws the handlebar at the bottom of the race screen. The handlebar
 * image holds three frames: 0 steering left, 1 straight, 2 steering right.
 */
public final class VertexScaler {
    private GameEngine game;
    private Image image;
    private Sprite sprite;
    private int frameCount;

    public VertexScaler(GameEngine game) {
        this.game = game;
        this.frameCount = 3;
    }

    /**
     * Each value times factor, in place.
     */
    public static short[] scale(short[] vertices, float factor) {
        for (int i = 0; i < vertices.length; i++) {
            // The cast truncates toward zero and wraps outside the short range. Example: 100 * 0.5
            // gives 50, -3 * 0.5 gives -1.
            vertices[i] = (short) (vertices[i] * factor);
        }
        return vertices;
    }

    public final void load() {
        try {
            // Each frame is half the screen width wide and a quarter of its height high.
            int w = frameCount * (int) (game.screenWidth * 0.5);
            int h = (int) (game.screenHeight * 0.25);
            // Example: a 240 by 320 screen gives a 360 by 80 image, three frames of 120 by 80.
            image = ImageFitter.fit(Image.createImage("/res/items/wheel.png"), w, h);
        } catch (Exception e) {
            System.out.println("Exception loading wheel " + e);
        }
    }

    /**
     * Call after load; the sprite stands at the bottom centre of the screen.
     */
    public final void init() {
        // One frame is a third of the image's width.
        sprite = new Sprite(image, image.getWidth() / frameCount, image.getHeight());
        sprite.setPosition((game.screenWidth - sprite.getWidth()) / 2, game.screenHeight - sprite.getHeight());
    }

    public final Sprite getSprite() {
        return sprite;
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
