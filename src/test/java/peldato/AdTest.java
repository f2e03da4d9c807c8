/*
 * The MIDlet is booted once with the AdServer on its port and the start ad skipped. Each test then
 * begins on the menu and checks what the ad client does: the banner strips and their refresh, the
 * full-screen ad shown before a chosen screen, an error status from the server, and the server
 * being down.
 */
package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import adserver.AdServer;
import unnamed.AdListener;
import unnamed.AdService;

/**
 * The full-screen and banner ads with the ad stand-in running, and the errors the ad client
 * reports.
 */
public class AdTest {
    private MenuCanvas menu;

    /**
     * Runs once, so all tests share one running MIDlet and whatever screen the last test left.
     */
    @BeforeClass
    public static void startPastTheStartAd() {
        Device.bootWithAdServer();
        Device.skipStartAd();
    }

    @Before
    public void onTheMenu() {
        // Every test needs the menu here, so a test that leaves another screen current makes the
        // next one fail at this point.
        this.menu = Device.menu();
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
    }

    @Test
    public void theMenuShowsTheServersBannerAndRefreshesIt() {
        // The banner is a static field, so polling waits on the ad thread without touching the
        // event queue.
        Device.waitFor("a banner", 10000, () -> MenuCanvas.topAdImage != this.menu.defaultAdImage);
        assertSame("one ad in both strips", MenuCanvas.topAdImage, MenuCanvas.bottomAdImage);
        assertEquals(240, MenuCanvas.topAdImage.getWidth());
        // Integer division makes the banner height 35 pixels, a ninth of the 320-pixel screen.
        assertEquals(320 / 9, MenuCanvas.topAdImage.getHeight());
        String url = MenuCanvas.adUrl;
        assertTrue(url.startsWith("http://127.0.0.1:8765/click?ad="));
        Device.waitFor("the banner to be reported", 5000, () -> AdServer.shown.contains(url));
        // A changed URL shows that a new ad has replaced the first one.
        Device.waitFor("the next banner after 25 ticks", 10000, () -> !url.equals(MenuCanvas.adUrl));
        Device.key(-1);                 // the top banner opens its ad
        Device.key(-5);
        Device.expectOpened(MenuCanvas.adUrl);
        Device.key(-2);
    }

    @Test
    public void theFullScreenAdShowsBeforeTheChosenScreen() {
        // The full-screen image is static and set by a background load, so the test waits up to 15
        // seconds for it.
        Device.waitFor("a full-screen ad", 15000, () -> FullScreenAd.adImage != null);
        FullScreenAd ad = (FullScreenAd) Device.field(this.menu, "adScreen");
        Device.key(-2);                 // help
        Device.key(-5);
        assertEquals(this.menu.screenAd, this.menu.currentScreen);
        assertEquals(240, FullScreenAd.adImage.getWidth());
        assertEquals(320, FullScreenAd.adImage.getHeight());
        Device.key(-1);                 // focus on the close button
        Device.key(-5);
        // 2 is the screen number that follows once the ad is closed.
        assertEquals("closed, the help follows", 2, this.menu.currentScreen);
        Device.key(-7);

        Device.key(-5);
        Device.key(-2);                 // focus there and back on the ad
        Device.key(-2);
        Device.key(-5);
        Device.expectOpened((String) Device.field(ad, "adUrl"));
        assertEquals(2, this.menu.currentScreen);
        Device.key(-7);

        Device.key(-5);
        // closeSlot is static and may be chosen at random, so the test reads it and taps 12 pixels
        // right of and 12 pixels above that slot's stored point.
        int slot = (Integer) Device.field(FullScreenAd.class, "closeSlot");
        int x = ((int[]) Device.field(ad, "buttonX"))[slot];
        int y = ((int[]) Device.field(ad, "buttonY"))[slot];
        Device.tap(x + 12, y - 12);
        assertEquals(2, this.menu.currentScreen);
        Device.key(-7);
        Device.key(-1);
    }

    @Test
    public void anErrorStatusIsReportedAndThePlaceholderComesBack() {
        // Filled on the ad thread and polled by waitFor; Vector's methods are synchronized.
        final Vector errors = new Vector();
        AdListener listener = new AdListener() {
            public void adsReceived(Vector ads) {
                errors.addElement("an ad");
            }

            public void adsReceivedError(int status) {
                errors.addElement(new Integer(status));
            }
        };
        // the stand-in has no ad of size 0
        new AdService(Device.boot(), ScreenSize.adAppId, 0, 0, listener, ScreenSize.adSection, "false").load();
        Device.waitFor("the answer", 5000, () -> !errors.isEmpty());
        // The server's answer to the zero size is status 400, which goes to adsReceivedError
        // rather than to an exception.
        assertEquals(new Integer(400), errors.elementAt(0));

        Device.waitFor("a banner", 10000, () -> MenuCanvas.topAdImage != this.menu.defaultAdImage);
        // With the menu as listener, the error puts the placeholder image and its default URL back
        // in both strips.
        new AdService(Device.boot(), ScreenSize.adAppId, 0, 0, this.menu, ScreenSize.adSection, "false").load();
        Device.waitFor("the placeholder", 5000, () -> MenuCanvas.topAdImage == this.menu.defaultAdImage
            && MenuCanvas.adUrl.equals("http://www.studio.example/"));
    }

    @Test
    public void withTheServerDownTheScreensKeepWhatTheyShow() throws Exception {
        Device.waitFor("a banner", 10000, () -> MenuCanvas.topAdImage != this.menu.defaultAdImage);
        // Restarted in finally so that the tests that follow in this JVM still find the server.
        AdServer.stop();
        try {
            Image banner = MenuCanvas.topAdImage;
            String url = MenuCanvas.adUrl;
            Device.idle(3000);          // two refreshes fail
            // Failed loads leave the last banner and its URL in place.
            assertSame(banner, MenuCanvas.topAdImage);
            assertEquals(url, MenuCanvas.adUrl);
        } finally {
            AdServer.start(Device.AD_SERVER_PORT);
        }
    }
}
