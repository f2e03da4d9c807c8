package peldato;

import java.util.TimerTask;

/**
 * Timer task for the race screen. It advances the animation, then repaints.
 */
final class RepaintTask extends TimerTask {
    private GameEngine raceScreen;

    public RepaintTask(GameEngine c) {
        this.raceScreen = c;
    }

    public final void run() {
        try {
            // A failing animate step is swallowed so that the repaint still happens and the timer
            // keeps running.
            this.raceScreen.updateGame();
        } catch (Exception e) {
        }

        this.raceScreen.repaint();
    }
}
