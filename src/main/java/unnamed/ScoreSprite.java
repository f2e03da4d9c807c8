/*
 * Loads a score image scaled to a requested size and paints it as a one-frame sprite; loadImage,
 * createSprite and paint must be called in that order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import peldato.ImageFitter;

public final class ScoreSprite {

    private Image image;
    private Sprite sprite;

    public final void loadImage(double width, double height, String fileName) {
        try {
            // Sizes are truncated to int, so 12.9 becomes 12.
            image = ImageFitter.fit(Image.createImage("/res/items/score/" + fileName + ".png"), (int) width, (int) height);
        } catch (Exception e) {
            System.out.println("Exception loading reuse image " + e);
        }
    }

    public final void createSprite() {

        try {
            // Frame size equals the whole image; if loading failed, the error is printed and
            // sprite stays null.
            sprite = new Sprite(image, image.getWidth(), image.getHeight());
        } catch (Exception ex) {
            System.out.println("Exception in create sprite reuse class :: " + ex);
        }

    }

    public final Image getImage() {
        return image;
    }

    public final void paint(Graphics g) {
        sprite.paint(g);
    }
}
