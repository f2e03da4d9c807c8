package peldato;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

import adserver.AdServer;

/**
 * Boots the game once per test JVM in MicroEmulator's Headless, with memory RMS and the project's
 * descriptor, and drives it through the emulator's display as a user would.
 */
final class Device {
    /** The port of the descriptor's Ad-Server. */
    static final int AD_SERVER_PORT = 8765;
    /** URLs the game handed to platformRequest, in order. */
    private static final List<String> opened = new ArrayList<String>();
    /**
     * Shared by every test in the JVM; set only by the first boot.
     */
    private static Midlet midlet;

    private Device() {
    }

    /** Starts the ad stand-in on the descriptor's port, then the game. */
    static Midlet bootWithAdServer() {
        try {
            // Started before the game so that the first ad request can reach it.
            AdServer.start(AD_SERVER_PORT);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return boot();
    }

    static synchronized Midlet boot() {
        // synchronized with the null check, the game boots only once per JVM.
        if (midlet == null) {
            // MicroEmulator reports platformRequest as a message with this prefix; the URL after
            // it is recorded for expectOpened.
            Message.addListener((level, title, text, error) -> {
                String prefix = "MIDlet requests that the device handle the following URL: ";
                if (text != null && text.startsWith(prefix)) {
                    synchronized (opened) {
                        opened.add(text.substring(prefix.length()));
                    }
                }
            });
            // Headless.main blocks, so it runs on its own thread. The arguments give memory RMS,
            // the project's descriptor and a 240 by 320 screen, the sizes the ad tests check.
            Thread host = new Thread(() -> Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory",
                "--propertiesjad", "bikerace.jad", "--resizableDevice", "240", "320", "peldato.Midlet"}));
            // A daemon thread does not keep the JVM alive after the tests.
            host.setDaemon(true);
            host.start();
            // The MIDlet starts on the host thread, so its arrival is polled.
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
        press(keyCode);
        // Press and release each settle, so their handlers have run before the next step.
        release(keyCode);
    }

    static void press(int keyCode) {
        display().keyPressed(keyCode);
        settle();
    }

    static void release(int keyCode) {
        display().keyReleased(keyCode);
        settle();
    }

    /** Turns or resizes the device's screen, as a phone does. */
    static void resize(int width, int height) {
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, width, height));
        // Called after the new rectangle is set, so the canvas sees the new size.
        display().sizeChanged();
        settle();
    }

    /** Fires a command of the displayable, as its soft key does. */
    static void command(Displayable displayable, Object command) {
        display().commandAction((Command) command, displayable);
        settle();
    }

    static void tap(int x, int y) {
        touch(x, y);
        lift(x, y);
    }

    static void touch(int x, int y) {
        display().pointerPressed(x, y);
        settle();
    }

    static void lift(int x, int y) {
        display().pointerReleased(x, y);
        settle();
    }

    /** Returns once every event queued before it has been handled. */
    static void settle() {
        // After the MIDlet ends there is no event queue to wait on.
        if (MIDletBridge.getMIDletContext(midlet) == null) {
            return;                     // the MIDlet has ended
        }
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs the countdown in turn with the events queued before it, so an open
        // latch means they have all been handled.
        Display.getDisplay(midlet).callSerially(done::countDown);
        try {
            // A blocked handler fails the test after ten seconds instead of waiting for ever.
            if (!done.await(10, TimeUnit.SECONDS)) {
                throw new AssertionError("the event queue is stuck");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        // The condition is tried at least once, then every 50 ms until it holds or the time is up.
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

    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // One second beyond millis, so waitFor does not time out first.
        waitFor("time to pass", millis + 1000, () -> System.currentTimeMillis() >= end);
    }

    /** A private field of the object, or a static one when the target is a class. */
    static Object field(Object target, String name) {
        Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
        try {
            // Only fields declared on the class itself are found, not inherited ones.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // A static field is read with a null instance.
            return field.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The colour at (x, y) of what the canvas paints now. */
    static int pixel(Canvas canvas, int x, int y) {
        // Painted off screen at 240 by 320, so the result does not depend on what is displayed.
        Image image = Image.createImage(240, 320);
        try {
            Method paint = canvas.getClass().getDeclaredMethod("paint", Graphics.class);
            paint.setAccessible(true);
            paint.invoke(canvas, image.getGraphics());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is masked off, leaving 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** Waits until the game has asked the device to open the URL. */
    static void expectOpened(String url) {
        waitFor(url + " to be opened", 5000, () -> {
            synchronized (opened) {
                // remove takes one matching entry, so a URL opened twice needs two calls.
                return opened.remove(url);
            }
        });
    }

    /** The splash once its ad is shown and the named Option command is in place. */
    static SplashCanvas waitForAd(String optionCommand) {
        SplashCanvas splash = (SplashCanvas) waitForScreen(SplashCanvas.class);
        // Waits until the command field is set and animationTimer has been cleared.
        waitFor("the ad", 10000, () -> field(splash, optionCommand) != null && field(splash, "animationTimer") == null);
        return splash;
    }

    /** Leaves the start ad with Option, then Skip, as a user does. */
    static void skipStartAd() {
        SplashCanvas splash = waitForAd("optionCommand");
        command(splash, field(splash, "optionCommand"));
        command(splash, field(splash, "skipCommand"));
    }

    static MenuCanvas menu() {
        return (MenuCanvas) waitForScreen(MenuCanvas.class);
    }

    static Displayable waitForScreen(Class<?> type) {
        waitFor(type.getSimpleName() + " on screen", 30000, () -> type.isInstance(current()));
        return current();
    }
}
