package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import adserver.AdServer;

/**
 * The start with the ad stand-in running: the splash shows the start ad with Click and Option;
 * Option swaps them for Skip, and Skip leads to the main menu.
 */
public class AdStartTest {

    @Test
    public void theStartAdLeadsToTheMenuWithOptionThenSkip() {
        Device.bootWithAdServer();
        SplashCanvas splash = Device.waitForAd("optionCommand");
        Image ad = (Image) Device.field(splash, "adImage");
        assertNotNull(ad);
        // The start ad is fitted to the splash's width.
        assertEquals(splash.getWidth(), ad.getWidth());
        String clickUrl = (String) Device.field(splash, "clickUrl");
        // The shown report runs on its own thread after delivery, so it is polled.
        Device.waitFor("the ad to be reported", 5000, () -> AdServer.shown.contains(clickUrl));

        Device.command(splash, Device.field(splash, "clickCommand"));
        Device.expectOpened(clickUrl);
        Device.command(splash, Device.field(splash, "optionCommand"));
        // Option keeps the splash on screen and only swaps its commands.
        assertSame(splash, Device.current());
        Device.command(splash, Device.field(splash, "skipCommand"));
        MenuCanvas menu = Device.menu();
        assertEquals(menu.screenMenu, menu.currentScreen);
    }
}
