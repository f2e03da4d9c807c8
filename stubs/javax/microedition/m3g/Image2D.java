/*
 * Stand-in for JSR-184 (M3G), which no registry serves: a plain replacement with only what the
 * game calls. It renders nothing; transforms and picking follow the M3G specification.
 */
package javax.microedition.m3g;

public class Image2D {
    public static final int RGB = 99;

    private int format;
    private Object image;

    public Image2D(int format, Object image) {
        this.format = format;
        this.image = image;
    }
}
