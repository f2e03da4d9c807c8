package peldato;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Boots the game once per test JVM in MicroEmulator's Headless, with memory RMS and the project's
 * descriptor, and drives it through the emulator's display as a user would.
 */
final class Device {
    static final String AD_SERVER_PORT = "8765";
    /** URLs the game handed to platformRequest, in order. */
    static final List<String> opened = new ArrayList<String>();
    private static Midlet midlet;

    private Device() {
    }

    static synchronized Midlet boot() {
        if (midlet == null) {
            Message.addListener((level, title, text, error) -> {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    synchronized (opened) {
                        opened.add(text.substring(prefix.length()));
                    }
                }
            });
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--propertiesjad", "bikerace.jad", "--resizableDevice", "240", "320", "peldato.Midlet"}));
            host.setDaemon(true);
            host.start();
            waitFor("the MIDlet to start", 20000, () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void key(int keyCode) {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        settle();
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
        settle();
    }

    /** Returns once every event queued before it has been handled. */
    static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet).callSerially(done::countDown);
        try {
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event queue is stuck");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The menu canvas and the race canvas. */
    static MenuCanvas menu() {
        return (MenuCanvas) waitForScreen(MenuCanvas.class);
    }

    static Displayable waitForScreen(Class<?> type) {
        waitFor(type.getSimpleName() + " on screen", 30000, () -> type.isInstance(current()));
        return current();
    }
}
