/*
 * Splash screen that asks AdService for a full-screen ad on start. Until one arrives, it shows a
 * scrolling description and a loading animation driven by SplashAnimationTask. isStartAd selects
 * the role: true leads on to midlet.showCurrentScreen, false to midlet.exitApp. A received ad is
 * drawn centred with Click and Option commands, and the timer is stopped so only a command or a
 * tap moves on. No ad, or an error, moves on at once.
 */
package peldato;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdListener;
import unnamed.AdService;

public final class SplashCanvas extends Canvas implements AdListener, CommandListener {

	/**
	 * Replaced by a new AdService on every start call.
	 */
	private static AdService adView;
	private Image adImage = null;
	private String clickUrl;
	private Command clickCommand;
	private Command exitCommand;
	private Command skipCommand;
	private Command optionCommand;
	private Command endOptionCommand;
	boolean isStartAd = true;
	Midlet midlet;
	int canvasWidth = getWidth();
	private int canvasHeight = getHeight();
	private Timer animationTimer;
	private Font textFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
	private String descriptionText = "Acme Games believes in rapid, iterative customer driven development. "
			+ "Please download and try our products! As we are continually updating our products we welcome your suggestions. "
			+ "Send feedback to support@acmegames.example";
	int frameCounter = 0;
	/**
	 * Left edge of the description text; the timer task lowers it each tick so the line scrolls
	 * left.
	 */
	public int textX = canvasWidth * 3 / 4;
	private Image loadingImage;
	public Sprite loadingSprite;
	/**
	 * Twelve frames in order, matching the twelve-frame strip the sprite is cut from.
	 */
	private int loadingFrames[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11 };

	public final void sizeChanged(int w, int h) {
		canvasHeight = h;
		canvasWidth = w;
	}

	public SplashCanvas() {
		try {
			// Each frame is 0.109375 of the width; on a canvas 240 wide that is 26 pixels, giving
			// a strip 312 wide.
			int frameWidth = (int) (0.109375 * canvasWidth);
			int loadingImageWidth = frameWidth * 12;
			int loadingImageHeight = (int) (0.14583333333333334 * canvasHeight);
			loadingImage = ImageFitter.fit(Image.createImage("/res/loading.png"),
					loadingImageWidth, loadingImageHeight);

			loadingSprite = new Sprite(loadingImage,
					loadingImage.getWidth() / 12, loadingImage.getHeight());
			loadingSprite.setFrameSequence(loadingFrames);
		} catch (Exception ex) {

		}
	}

	/**
	 * Resets the counters and ad state and reads the current canvas size before loading an ad.
	 */
	public final void start(Midlet midlet, boolean isStartAd) {
		frameCounter = 0;
		this.midlet = midlet;
		this.canvasWidth = this.getWidth();
		this.canvasHeight = this.getHeight();
		this.textX = this.canvasWidth * 3 / 4;
		this.adImage = null;
		this.clickUrl = null;
		this.isStartAd = isStartAd;
		adView = new AdService(this.midlet, ScreenSize.adAppId,
				this.canvasWidth, this.canvasHeight, this, ScreenSize.adSection, "true");
		adView.load();
		// A timer is created only when none exists, so a repeated start keeps a single timer
		// running.
		if (animationTimer == null) {
			animationTimer = new Timer();
			// advance one frame every 500ms
			animationTimer.schedule(new SplashAnimationTask(this), 500, 500);
		}
	}

	protected final void pointerPressed(int x, int y) {
		// A tap opens the link only after an ad has supplied clickUrl.
		if (clickUrl != null && x < getWidth() && y < getHeight()) {
			openClickUrl();
		}
		repaint();
	}

	protected final void paint(Graphics g) {
		// One ad section gets black text on white; every other section gets white on black.
		if (ScreenSize.adSection.equals("nokia1")) {
			g.setColor(255, 255, 255);
		} else {
			g.setColor(0, 0, 0);
		}
		g.fillRect(0, 0, canvasWidth, canvasHeight);
		g.setFont(textFont);
		if (ScreenSize.adSection.equals("nokia1")) {
			g.setColor(0, 0, 0);
		} else {
			g.setColor(255, 255, 255);
		}
		if (adImage != null) {
			g.drawImage(adImage, canvasWidth / 2, canvasHeight / 2,
					Graphics.HCENTER | Graphics.VCENTER);
		} else {
			// The text starts at textX so it scrolls. The sprite is shifted left by the strip
			// width / 24, half of one frame, so the frame shown is centred.
			g.drawString(descriptionText, textX, canvasHeight / 3,
					Graphics.TOP | Graphics.LEFT);
			// for Loading Screen
			loadingSprite.setPosition((canvasWidth / 2) - loadingImage.getWidth()
					/ 24, (canvasHeight / 2) - loadingImage.getHeight() / 2);
			loadingSprite.paint(g);
		}
	}

	/**
	 * Cancels the timer and clears it so a later start can create a new one.
	 */
	final void stopTimer() {
		if (animationTimer != null) {
			animationTimer.cancel();
			animationTimer = null;
		}
	}

	/**
	 * Element 0 is the image and element 1 the click link. A start ad gains Click and Option
	 * commands. An end ad first drops Skip, then gains Click and a separate Option command.
	 */
	public final void adsReceived(Vector ad) {
		adImage = (Image) ad.elementAt(0);
		clickUrl = (String) ad.elementAt(1);
		if (adImage != null) {
			if (isStartAd) {
				repaint();
				serviceRepaints();

				clickCommand = new Command("Click", Command.OK, 1);
				optionCommand = new Command("Option", Command.OK, 2);
				addCommand(clickCommand);
				addCommand(optionCommand);
				setCommandListener(this);
			} else {
				repaint();
				serviceRepaints();
				try {
					removeCommand(skipCommand);
				} catch (Exception err) {
					System.out.println("Exception in showEndAd " + err);
				}
				clickCommand = new Command("Click", Command.OK, 1);

				endOptionCommand = new Command("Option", Command.OK, 2);
				addCommand(clickCommand);
				addCommand(endOptionCommand);
				setCommandListener(this);
			}
			stopTimer();
		} else {
			if (isStartAd) {
				midlet.showCurrentScreen();
			} else {
				midlet.exitApp();
			}
			stopTimer();
		}
	}

	/**
	 * The error code is not examined; any error is handled like receiving no ad.
	 */
	public final void adsReceivedError(int errorCode) {
		if (isStartAd) {
			midlet.showCurrentScreen();
		} else {
			midlet.exitApp();
		}
		stopTimer();
	}

	/**
	 * The start Option swaps Click and Option for Skip, which goes on to the current screen. The
	 * end Option swaps them for Exit, which ends the app.
	 */
	public final void commandAction(Command com, Displayable disp) {
		if (com == clickCommand) {
			openClickUrl();
		}
		if (com == optionCommand) {
			repaint();
			serviceRepaints();
			try {
				removeCommand(clickCommand);
				removeCommand(optionCommand);
			} catch (Exception err) {
				System.out.println("Exception in showOptionMenu " + err);
			}
			skipCommand = new Command("Skip", Command.CANCEL, 2);
			addCommand(skipCommand);
			setCommandListener(this);
		}
		if (com == endOptionCommand) {
			repaint();
			serviceRepaints();
			try {
				removeCommand(clickCommand);
				removeCommand(endOptionCommand);
			} catch (Exception err) {
				System.out.println("Exception in showOptionMenu " + err);
			}
			exitCommand = new Command("Exit", Command.CANCEL, 2);
			addCommand(exitCommand);
			setCommandListener(this);
		}
		if (com == skipCommand) {
			midlet.showCurrentScreen();
		}
		if (com == exitCommand) {
			midlet.exitApp();
		}
	}

	/**
	 * If the link cannot be opened, the failure is printed and the splash stays on screen.
	 */
	private void openClickUrl() {
		try {
			midlet.platformRequest(clickUrl);
		} catch (ConnectionNotFoundException e) {
			System.out.println("Exception commandAction : " + e);
		}
	}
}
