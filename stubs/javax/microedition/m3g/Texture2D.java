/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Texture2D {
    public static final int FILTER_LINEAR = 209;
    public static final int FILTER_NEAREST = 210;
    public static final int FUNC_REPLACE = 228;
    public static final int WRAP_REPEAT = 241;

    private Image2D image;
    private int[] settings = new int[5];

    /**
     * Any size is taken; M3G rejects sides that are not powers of two.
     */
    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setWrapping(int wrapS, int wrapT) {
        settings[0] = wrapS;
        settings[1] = wrapT;
    }

    public void setBlending(int function) {
        settings[2] = function;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        settings[3] = levelFilter;
        settings[4] = imageFilter;
    }
}
