package peldato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

import unnamed.SettingsStore;

/**
 * The main menu, help, about, sound, the level selector, the banner fallback and the size check,
 * from the program's start with no ad server: each test starts and ends on the main menu with
 * item 1 selected.
 */
public class MenuTest {
    /**
     * Both banners keep this link while no ad server answers.
     */
    private static final String DEFAULT_URL = "http://www.studio.example/";
    private MenuCanvas menu;

    @Before
    public void onTheMenu() {
        // Every test begins here, so each must leave the menu shown with item 1 selected.
        Device.boot();
        this.menu = Device.menu();
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
    }

    @Test
    public void upAndDownWrapThroughBannersAndItemsAndSelect() {
        Device.key(-1);                 // item 1 -> top banner
        Device.key(-5);
        Device.expectOpened(MenuCanvas.adUrl);
        Device.key(-1);                 // top banner wraps to the bottom banner
        Device.key(-5);
        Device.expectOpened(MenuCanvas.moreGamesUrl);
        Device.key(-2);                 // bottom banner wraps to the top one
        Device.key(-2);
        Device.key(-5);
        assertEquals("item 1 opens the level selector", this.menu.screenLevels, this.menu.currentScreen);
        // -6 leaves the level selector for the menu.
        Device.key(-6);
        // a tap selects and fires: item 4 (about) sits in the bottom-left corner above the banner
        Device.tap(20, 250);
        assertEquals(3, this.menu.currentScreen);
        // -7 returns from the about screen to the menu.
        Device.key(-7);
        Device.tap(120, 10);            // the top banner
        Device.expectOpened(MenuCanvas.adUrl);
        Device.key(-2);                 // back to item 1
    }

    @Test
    public void bannersKeepThePlaceholderWithoutAnAdServer() {
        // the menu shows 15 s after the start and refreshes its banners every 25 ticks from 5 s on
        assertSame(this.menu.defaultAdImage, MenuCanvas.topAdImage);
        assertSame(this.menu.defaultAdImage, MenuCanvas.bottomAdImage);
        assertEquals(DEFAULT_URL, MenuCanvas.adUrl);
        assertEquals(DEFAULT_URL, MenuCanvas.moreGamesUrl);
    }

    @Test
    public void helpOpensTheAdUrlAndGoesBack() {
        // Item 2 opens help, screen 2; fire there opens the ad link without leaving help.
        Device.key(-2);
        Device.key(-5);
        assertEquals(2, this.menu.currentScreen);
        Device.key(-5);
        Device.expectOpened(MenuCanvas.adUrl);
        assertEquals(2, this.menu.currentScreen);
        Device.key(-7);
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
        // Item 2 is still selected, so fire reopens help for the tap on the back image.
        Device.key(-5);
        Device.tap(235, 315);           // the back image in the bottom-right corner
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
        // Up once restores item 1 for the next test.
        Device.key(-1);
    }

    @Test
    public void aboutShowsNameVersionAndVendorAndGoesBack() {
        Device.key(-2);
        Device.key(-2);
        Device.key(-2);
        Device.key(-5);
        assertEquals(3, this.menu.currentScreen);
        // white 6-pixel glyphs centred on x = 120: "Bike Race", "1.0.0", "Acme Games"
        int background = Device.pixel(this.menu, 120, 20 + 320 / 2);
        // Each row is {y, characters}: 6-pixel glyphs give a half width of 3 per character, so
        // "Bike Race" (9) spans x = 93 to 146 and x = 148 must be background.
        int[][] lines = {{320 / 3 + 4, 9}, {320 / 3 + 20, 5}, {320 / 3 + 36, 10}};
        for (int i = 0; i < lines.length; i++) {
            int halfWidth = lines[i][1] * 3;
            assertEquals(0xFFFFFF, Device.pixel(this.menu, 120 - halfWidth, lines[i][0]));
            assertEquals(0xFFFFFF, Device.pixel(this.menu, 120 + halfWidth - 1, lines[i][0]));
            assertEquals(background, Device.pixel(this.menu, 120 + halfWidth + 1, lines[i][0]));
        }
        Device.tap(235, 315);
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
        Device.key(-1);
        Device.key(-1);
        Device.key(-1);
    }

    @Test
    public void soundTogglesAndTheItemShowsIt() {
        // The third item sprite shows the sound state.
        Sprite soundItem = ((Sprite[]) Device.field(this.menu, "itemSprites"))[2];
        Device.key(-2);
        Device.key(-2);
        Device.key(-5);
        // Sound starts on, so the first fire turns it off.
        assertFalse(MenuCanvas.soundEnabled);
        assertEquals("the off frame", 2, soundItem.getFrame());
        // The second fire leaves sound on, as the test found it.
        Device.key(-5);
        assertTrue(MenuCanvas.soundEnabled);
        assertEquals("the on frame", 0, soundItem.getFrame());
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
        Device.key(-1);
        Device.key(-1);
    }

    @Test
    public void levelSelectSlidesShowsLocksAndStartsTheRace() {
        Device.key(-5);
        assertEquals(this.menu.screenLevels, this.menu.currentScreen);
        // A static field: frame 0 is open, frame 1 locked.
        Sprite[] locks = (Sprite[]) Device.field(LevelSelector.class, "lockSprites");
        assertEquals("level 0 is open", 0, locks[0].getFrame());
        assertEquals("no level is cleared yet", 1, locks[1].getFrame());
        // (160, 120) lies on the centred car, beside its lock at (108, 160)
        assertEquals(0xC83C3C, Device.pixel(this.menu, 160, 120));
        assertEquals(0x787878, Device.pixel(this.menu, 108, 160));
        LevelSelector selector = (LevelSelector) Device.field(this.menu, "levelSelector");
        Device.key(-3);                 // at level 0 left does nothing
        // Only the first right press counts, so after the slide level 1 is centred.
        Device.key(-4);
        Device.key(-4);                 // ignored while the carousel still slides
        waitForTheSlide(selector);
        assertEquals(0xC8643C, Device.pixel(this.menu, 160, 120));
        Device.key(-4);
        waitForTheSlide(selector);
        Device.key(-4);
        waitForTheSlide(selector);
        assertEquals(0xC8B43C, Device.pixel(this.menu, 160, 120));
        Device.key(-4);                 // at the last level right does nothing
        // Three steps right from level 0 end on level 3, the last.
        assertEquals(3, Device.field(selector, "selectedLevel"));
        Device.key(-3);
        waitForTheSlide(selector);
        assertEquals(0xC88C3C, Device.pixel(this.menu, 160, 120));
        Device.key(-6);
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);

        // A stored "1" marks level 0 cleared; createSprites reads the settings again.
        SettingsStore.setValue("speedrace_level0", "1");
        ((LevelSelector) Device.field(this.menu, "levelSelector")).createSprites();
        assertEquals("a cleared level opens the next", 0, locks[1].getFrame());
        assertEquals(1, locks[2].getFrame());
        // Storing "0" again keeps level 1 locked, as the check above expects.
        SettingsStore.setValue("speedrace_level0", "0");

        Device.key(-5);
        // The selector opens on level 0 again, so one step right picks level 1.
        Device.key(-4);
        Device.tap(220, 300);           // Go
        GameEngine race = (GameEngine) Device.waitForScreen(GameEngine.class);
        assertEquals("level 1 runs at 0.3", 0.3f, (Float) Device.field(race, "speed"), 1e-6f);
        Device.key(-7);                 // back to the level selector
        assertSame(this.menu, Device.current());
        Device.key(-6);
    }

    /**
     * Polls both slide flags for up to 5 s; key presses during a slide are dropped.
     */
    private static void waitForTheSlide(LevelSelector selector) {
        Device.waitFor("the carousel to stop", 5000,
            () -> !(Boolean) Device.field(selector, "isMovingLeft") && !(Boolean) Device.field(selector, "isMovingRight"));
    }

    @Test
    public void aSizeOtherThanTheAcceptedOnesBlocksTheMenu() {
        Device.resize(320, 240);
        // MenuCanvas accepts only 240x320; the race accepts the turned screen too
        Device.key(-5);
        assertEquals(this.menu.screenMenu, this.menu.currentScreen);
        // 0x191919 fills the corner while the size is refused.
        assertEquals(0x191919, Device.pixel(this.menu, 5, 5));
        // Restoring 240x320 brings the menu back for the tests that follow.
        Device.resize(240, 320);
        assertNotEquals(0x191919, Device.pixel(this.menu, 5, 5));
    }
}
