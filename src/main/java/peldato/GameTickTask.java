package peldato;

import java.util.TimerTask;

/**
 * Main game loop tick: update, render, fill in the default ads, and refresh ads every 25 ticks.
 */
final class GameTickTask extends TimerTask {
    private GameCanvas owner;
    private int tickCount;

    public GameTickTask(GameCanvas owner) {
        this.tickCount = 1;
        this.owner = owner;
    }

    public final void run() {
        this.owner.update();
        this.owner.render();
        // fall back to the default banner when no ad was received
        if (GameCanvas.topAdImage == null) {
            GameCanvas.topAdImage = this.owner.defaultAdImage;
            GameCanvas.topAdUrl = "http://www.acmegames.example/";
        }
        if (GameCanvas.bottomAdImage == null) {
            GameCanvas.bottomAdImage = this.owner.defaultAdImage;
            GameCanvas.bottomAdUrl = "http://www.acmegames.example/";
        }
        // tickCount starts at 1 and resets to 0 then is incremented, so refreshAds runs once every
        // 25 ticks.
        if (this.tickCount % 25 == 0) {
            this.owner.refreshAds();
            this.tickCount = 0;
        }
        this.tickCount += 1;
    }
}
