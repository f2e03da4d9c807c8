package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start with no ad server: the splash runs its 30 frames and leads to the main menu.
 */
public class StartTest {

    @Test
    public void splashLeadsToTheMainMenu() {
        Device.boot();
        SplashCanvas splash = (SplashCanvas) Device.waitForScreen(SplashCanvas.class);
        // Read before the splash advances, to compare after two frames.
        int textX = splash.textX;
        Device.waitFor("the splash to animate", 5000, () -> splash.frameCounter >= 2);
        assertTrue("the text scrolls left", splash.textX < textX);
        MenuCanvas menu = Device.menu();
        // The menu appears only after the splash's 30 frames.
        assertTrue(splash.frameCounter >= 30);
        assertEquals(menu.screenMenu, menu.currentScreen);
    }
}
