/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Background {
    public static final int REPEAT = 33;

    private int color;
    private Image2D image;
    private int[] imageMode = new int[2];

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setImageMode(int modeX, int modeY) {
        imageMode[0] = modeX;
        imageMode[1] = modeY;
    }
}
