package peldato;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit with no ad server: menu item 5 ends the MIDlet after the end splash's 30 frames.
 */
public class EndWithoutAdTest {

    @Test
    public void exitEndsAfterThirtyFrames() {
        Midlet midlet = Device.boot();
        Device.menu();
        // Four presses down move from the first item to the fifth.
        for (int i = 0; i < 4; i++) {
            Device.key(-2);
        }
        Device.key(-5);
        SplashCanvas end = (SplashCanvas) Device.waitForScreen(SplashCanvas.class);
        Device.waitFor("the MIDlet to end", 30000, () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // The end splash must have run its 30 frames before the MIDlet ends.
        assertTrue(end.frameCounter >= 30);
    }
}
