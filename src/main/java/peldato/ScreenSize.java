package peldato;

/**
 * Screen sizes the layout is built for, and the values sent with every ad request.
 */
public final class ScreenSize {

    /**
     * The tests boot a 240 by 320 device and expect banners and full-screen ads that wide.
     */
    public static final int WIDTH = 240;
    public static final int HEIGHT = 320;
    /**
     * The same screen turned to landscape.
     */
    public static final int ALT_WIDTH = 320;
    public static final int ALT_HEIGHT = 240;
    /**
     * Sent as the app parameter of every ad request.
     */
    public static final String adAppId = "bikerace";
    /**
     * The platform section of the ad request; SplashCanvas paints a white splash for "nokia1".
     */
    public static final String adSection = "midp2";
    /**
     * When true, FullScreenAd puts its close button in a random corner.
     */
    public static final boolean randomSlots = true;

    private ScreenSize() {
    }
}
