/*
 * Plays a race through the Device key, press, touch and tap helpers and checks it by reading
 * fields with Device.field. Score, raceActive and gameOver are read from the GameEngine class
 * itself; the camera, rival cars and health bar come from the race instance. startARace runs
 * before each test and backToTheMenu after it, and the first test also calls startARace itself to
 * begin a second race.
 */
package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.m3g.Transform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import unnamed.BombSprite;
import unnamed.NavigationManager;
import unnamed.RivalModel;
import unnamed.SettingsStore;

/**
 * The race and the rules it rests on, from the program's start with no ad server. Each test
 * starts a race at level 0 from the main menu and goes back to the menu.
 */
public class RaceTest {
    private GameEngine race;

    /**
     * The race opens on its ready screen, and each test presses -5 to leave it and set raceActive.
     */
    @Before
    public void startARace() {
        Device.boot();
        Device.menu();
        Device.key(-5);                 // item 1: the level selector
        Device.key(-7);                 // level 0
        this.race = (GameEngine) Device.waitForScreen(GameEngine.class);
        assertTrue("the ready screen shows", (Boolean) Device.field(this.race, "readyScreen"));
    }

    @After
    public void backToTheMenu() {
        // Read before the key, because -7 leads to the menu only after game over; from a running
        // race it leads to the level selector, which -6 then leaves.
        boolean over = (Boolean) Device.field(GameEngine.class, "gameOver");
        Device.key(-7);                 // after game over to the menu, else to the level selector
        if (!over) {
            Device.key(-6);
        }
        assertEquals(Device.menu().screenMenu, Device.menu().currentScreen);
    }

    private float cameraX() {
        return ((GameCamera) Device.field(this.race, "camera")).getPositionX();
    }

    private boolean racing() {
        return (Boolean) Device.field(GameEngine.class, "raceActive");
    }

    private double score() {
        return (Double) Device.field(GameEngine.class, "score");
    }

    /**
     * Copies the 16 row-major elements of the probe's transform. Elements 5, 6, 9 and 10 form the
     * y-z block, which for a rotation of a degrees about x holds cos a, -sin a, sin a and cos a:
     * 30 degrees gives 0.866, -0.5, 0.5, 0.866.
     */
    private float[] probeMatrix(String probe) {
        float[] matrix = new float[16];
        ((Transform) Device.field(Device.field(this.race, probe), "transform")).get(matrix);
        return matrix;
    }

    @Test
    public void aRaceRunsToGameOverAndKeepsTheHighScore() {
        // every crash probe looks down at the same tilt: the rotation about x in its matrix
        float[] right = probeMatrix("probeNearRight");
        for (String probe : new String[] {"probeCentre", "probeFarRight"}) {
            float[] matrix = probeMatrix(probe);
            for (int i : new int[] {5, 6, 9, 10}) {
                assertEquals(probe, right[i], matrix[i], 1e-5f);
            }
        }
        Device.key(-5);
        assertTrue(racing());
        // place is read once and then watched, so the waits see the rival move only while the
        // model updates this same array; element 3 is its x translation and element 11 its z.
        RivalModel rival = ((RivalModel[]) Device.field(this.race, "cars"))[1];
        float[] place = (float[]) Device.field(rival, "matrix");
        Device.waitFor("rival 1 in its lane", 10000, () -> place[3] == -2.5f);
        float z = place[11];
        Device.waitFor("rival 1 to come down the track", 5000, () -> place[11] > z);

        // Steering lasts only while the key is held: -3 pushes x past 1.5, x must not move after
        // the release, and -4 brings it back below 0.5.
        Device.press(-3);
        Device.waitFor("the camera to move", 5000, () -> cameraX() > 1.5f);
        Device.release(-3);
        float x = cameraX();
        Device.idle(200);
        assertEquals("steering stops with the key", x, cameraX(), 0.001f);
        Device.press(-4);
        Device.waitFor("the camera back in the middle lane", 5000, () -> cameraX() < 0.5f);
        Device.release(-4);

        // A crash shows as healthBar falling below healthBarMax; the first byte of the DBR record
        // counts game overs and is 1 after this one.
        int full = (Integer) Device.field(this.race, "healthBarMax");
        Device.waitFor("a crash", 30000, () -> (Integer) Device.field(this.race, "healthBar") < full);
        Device.waitFor("game over", 30000, () -> (Boolean) Device.field(GameEngine.class, "gameOver"));
        assertEquals(1, NavigationManager.readRecord("DBR")[0]);
        // The high score is kept as the double's string form, so a score of 12 is stored as
        // "12.0".
        String highScore = "" + score();
        assertEquals(highScore, SettingsStore.getValue("speedrace_highscore"));
        assertEquals("the high score screen", 0x141450, Device.pixel(this.race, 120, 250));

        Device.key(-7);                 // the menu, and a new race
        startARace();
        Device.key(-5);
        Device.waitFor("a point", 5000, () -> score() >= 1);
        assertEquals("the high score survives", highScore, SettingsStore.getValue("speedrace_highscore"));
    }

    /**
     * After 500 ms more against the limit, x must lie within 0.11 of 6.6, that is between 6.49 and
     * 6.71; a touch on the left half then drives it to the mirrored limit.
     */
    @Test
    public void steeringStopsAtAboutSixAndAHalfEitherWay() {
        Device.key(-5);
        Device.press(-3);
        Device.waitFor("the left limit", 10000, () -> cameraX() >= 6.5f);
        Device.idle(500);
        assertEquals(6.6f, cameraX(), 0.11f);
        Device.release(-3);
        // a touch on the left half steers the other way until it is lifted
        Device.touch(60, 100);
        Device.waitFor("the right limit", 10000, () -> cameraX() <= -6.5f);
        Device.idle(500);
        assertEquals(-6.6f, cameraX(), 0.11f);
        Device.lift(60, 100);
    }

    @Test
    public void aPointEveryFifteenTicksShownByTheDigits() {
        Device.key(-5);
        BombSprite[] digits = (BombSprite[]) Device.field(this.race, "scoreDigits");
        assertFalse(digits[0].getSprite().isVisible());
        Device.waitFor("three points", 10000, () -> score() >= 3);
        // At one point per 15 frames, 47 frames give 3 points; the tolerance of 1 covers a point
        // scored between the two reads.
        int frames = (Integer) Device.field(this.race, "frameCount");
        assertEquals(frames / 15, score(), 1);
        assertTrue(digits[0].getSprite().isVisible());
        assertEquals((int) score(), digits[0].getSprite().getFrame(), 1);
    }

    @Test
    public void pauseAndResumeWithTheKeyTheButtonAndLeavingTheScreen() {
        // -6 and a tap on the pause button at (5, 315) each toggle raceActive; while paused the
        // score must not change at all.
        Device.key(-5);
        Device.key(-6);
        assertFalse(racing());
        double score = score();
        Device.idle(1000);
        assertEquals("no points while paused", score, score(), 0);
        Device.key(-6);
        assertTrue(racing());
        Device.tap(5, 315);             // the pause button
        assertFalse(racing());
        Device.tap(5, 315);
        assertTrue(racing());

        // Display.getDisplay takes a MIDlet, which Device.boot returns; hiding the race behind
        // another screen pauses it, and shown again it stays paused until -6.
        Display display = Display.getDisplay(Device.boot());
        display.setCurrent(new Form("away"));
        Device.waitFor("the race to pause when hidden", 5000, () -> !racing());
        display.setCurrent(this.race);
        Device.waitForScreen(GameEngine.class);
        Device.settle();
        assertFalse("shown again, the race waits paused", racing());
        Device.key(-6);
        assertTrue(racing());
    }
}
