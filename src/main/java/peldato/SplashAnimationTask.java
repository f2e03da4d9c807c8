/*
 * Runs one splash frame per timer tick: it steps the loading animation and moves the text left by
 * a twelfth of the width. After 30 ticks it moves on, going to the current screen for a start ad
 * or exiting otherwise, and stops the timer.
 */
package peldato;

import java.util.TimerTask;

final class SplashAnimationTask extends TimerTask {

	private SplashCanvas canvas;

	public SplashAnimationTask(SplashCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		canvas.loadingSprite.nextFrame();// Loading Animation

		canvas.frameCounter++;
		canvas.textX = canvas.textX - canvas.canvasWidth / 12;
		// Leave the splash screen after 30 frames
		if (canvas.frameCounter >= 30) {
			if (canvas.isStartAd) {
				canvas.midlet.showCurrentScreen();
			} else {
				canvas.midlet.exitApp();
			}
			canvas.stopTimer();
		}
		canvas.repaint();
		canvas.serviceRepaints();
	}
}
