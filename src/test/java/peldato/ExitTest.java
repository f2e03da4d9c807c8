/*
 * Goes from the start ad to the menu, then chooses exit and checks that the end ad's Option, then
 * Exit, ends the MIDlet.
 */
package peldato;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit with the ad stand-in running: menu item 5 shows the end ad; Option, then Exit, ends the
 * MIDlet.
 */
public class ExitTest {

    @Test
    public void theEndAdEndsTheMidletWithOptionThenExit() {
        // Device.boot starts the MIDlet only once per JVM, so this returns the one already running
        // if another test has booted it.
        Midlet midlet = Device.bootWithAdServer();
        Device.skipStartAd();
        Device.menu();
        for (int i = 0; i < 4; i++) {
            Device.key(-2);
        }
        Device.key(-5);
        SplashCanvas end = Device.waitForAd("endOptionCommand");
        assertNotNull(Device.field(end, "clickCommand"));
        // While the end ad shows, the MIDlet is still running.
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
        Device.command(end, Device.field(end, "endOptionCommand"));
        Device.command(end, Device.field(end, "exitCommand"));
        // The MIDlet ends only after the Exit command, within five seconds.
        Device.waitFor("the MIDlet to end", 5000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
