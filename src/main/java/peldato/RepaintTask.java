package peldato;

import java.util.TimerTask;

/**
 * Timer task for the car select screen. It advances the animation, then repaints.
 */
final class RepaintTask extends TimerTask {
    private GameEngine carSelectScreen;

    public RepaintTask(GameEngine c) {
        this.carSelectScreen = c;
    }

    public final void run() {
        try {
            // A failing animate step is swallowed so that the repaint still happens and the timer
            // keeps running.
            this.carSelectScreen.updateGame();
        } catch (Exception e) {
        }

        this.carSelectScreen.repaint();
    }
}
