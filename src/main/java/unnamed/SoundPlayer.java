/*
 * Both play methods go through one synchronized start, which closes the current player before
 * creating the next.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays /res/sound/<n>.wav. One player at a time: a new call closes the one before.
 */
public final class SoundPlayer {
    private Player player;

    public final void play(int sound) {
        start(sound, 1);
    }

    public final void playLoop(int sound) {
        start(sound, -1);
    }

    private synchronized void start(int sound, int loopCount) {
        try {
            if (player != null) {
                player.close();
            }
            player = Manager.createPlayer(getClass().getResourceAsStream("/res/sound/" + sound + ".wav"), "audio/x-wav");
            player.realize();
            // -1 repeats until the player is closed, and 1 plays once.
            player.setLoopCount(loopCount);
            player.start();
        } catch (Exception e) {
            System.out.println("Exception in playing sound " + e);
        }
    }
}
