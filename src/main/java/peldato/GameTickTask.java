package peldato;

import java.util.TimerTask;

/**
 * Menu tick: slide the level selector, repaint, fill in the default ads, and refresh ads every 25
 * ticks.
 */
final class GameTickTask extends TimerTask {
    private MenuCanvas owner;
    private int tickCount;

    public GameTickTask(MenuCanvas owner) {
        this.tickCount = 1;
        this.owner = owner;
    }

    public final void run() {
        this.owner.animateLevelSelector();
        this.owner.repaintNow();
        // fall back to the default banner when no ad was received
        if (MenuCanvas.topAdImage == null) {
            MenuCanvas.topAdImage = this.owner.defaultAdImage;
            MenuCanvas.moreGamesUrl = "http://www.acmegames.example/";
        }
        if (MenuCanvas.bottomAdImage == null) {
            MenuCanvas.bottomAdImage = this.owner.defaultAdImage;
            MenuCanvas.adUrl = "http://www.acmegames.example/";
        }
        // tickCount starts at 1 and resets to 0 then is incremented, so reloadAds runs once every
        // 25 ticks.
        if (this.tickCount % 25 == 0) {
            this.owner.reloadAds();
            this.tickCount = 0;
        }
        this.tickCount += 1;
    }
}
