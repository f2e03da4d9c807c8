/*
 * Plays level 0 to game over again and again and answers the Rate Me alert that the third game
 * over brings. The first byte of the DBR record is the count: Rate now opens the store page and
 * sets it to 4, Cancel sets it to 0, and either way the same race screen comes back.
 */
package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import unnamed.NavigationManager;

/**
 * Rate Me from the program's start with no ad server: game overs are counted in the "DBR" store and
 * the third asks to rate.
 */
public class RateMeTest {

    /**
     * Waits until the first byte of the DBR record equals count; the record reads null while no
     * game over has been stored.
     */
    private static GameEngine raceUntilCount(int count) {
        Device.menu();
        Device.key(-5);
        Device.key(-7);
        GameEngine race = (GameEngine) Device.waitForScreen(GameEngine.class);
        Device.key(-5);
        Device.waitFor("game over number " + count, 60000, () -> {
            byte[] stored = NavigationManager.readRecord("DBR");
            return stored != null && stored[0] == count;
        });
        return race;
    }

    private static void backToTheMenu(GameEngine race) {
        // The Alert may still be in front, so the race screen must be current before its game over
        // screen can take -7.
        Device.waitForScreen(GameEngine.class);
        Device.waitFor("the game over screen", 5000, () -> (Boolean) Device.field(GameEngine.class, "gameOver"));
        Device.key(-7);
    }

    @Test
    public void theThirdGameOverAsksToRate() throws Exception {
        Device.boot();
        backToTheMenu(raceUntilCount(1));
        backToTheMenu(raceUntilCount(2));
        GameEngine race = raceUntilCount(3);
        Alert alert = (Alert) Device.waitForScreen(Alert.class);
        assertEquals("Rate Me", alert.getTitle());
        assertEquals("Do you enjoy Bike Race? Please rate it.", alert.getString());
        Device.command(alert, Midlet.RATEME_NOW);
        Device.expectOpened("http://store.ovi.mobi/content/100001/comments/add");
        assertEquals(4, NavigationManager.readRecord("DBR")[0]);
        assertSame("the race screen comes back", race, Device.waitForScreen(GameEngine.class));
        backToTheMenu(race);

        // Cancel starts the count again
        RecordStore.deleteRecordStore("DBR");
        RecordStore store = RecordStore.openRecordStore("DBR", true);
        store.addRecord(new byte[] {2}, 0, 1);
        store.closeRecordStore();
        race = raceUntilCount(3);
        alert = (Alert) Device.waitForScreen(Alert.class);
        Device.command(alert, Midlet.RATEME_CANCEL);
        assertEquals(0, NavigationManager.readRecord("DBR")[0]);
        assertSame(race, Device.waitForScreen(GameEngine.class));
    }
}
