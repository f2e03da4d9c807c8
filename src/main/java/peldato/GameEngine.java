/*
 * Runs a lane-dodging road race on an M3G scene graph and draws its heads-up display, touch and
 * key controls, pause, crash and game-over screens. The constructor builds the world (camera, five
 * probe cameras, road and rival meshes), the HUD sprites and a repeating timer task, and loadLevel
 * then swaps in the level's building meshes, background and speed. While raceActive is set,
 * updateGame scrolls the road and buildings, spawns rivals, steers the camera and casts one pick
 * ray from a probe chosen by the camera's x position; a hit sets a carHit slot that drains the
 * health bar on the next update. paint renders the world and then overlays the HUD from the same
 * flags, and frameCount is shared by both as the ready-screen counter, spawn and score clock and
 * crash-banner timer.
 */
package peldato;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.World;

import unnamed.BombSprite;
import unnamed.Ground;
import unnamed.PlayerModel;
import unnamed.RivalModel;
import unnamed.RoadScene;
import unnamed.ScoreSprite;
import unnamed.SettingsStore;
import unnamed.SoundPlayer;
import unnamed.VertexScaler;

/**
 * Race canvas used to implement the game
 */
public final class GameEngine extends Canvas {

    /**
     * Created once in the constructor and drives the periodic RepaintTask.
     */
    private Timer timer;
    /**
     * Height in pixels of the top and bottom bands: 35 on screens no taller than
     * ScreenSize.ALT_HEIGHT, otherwise 50. Touch regions and drawControls use it.
     */
    public static int topBarHeight = 0;
    private static boolean[] miscFlags = {true, true};
    public static int stateRunning = 1;      // state 1 game is running
    private static int statePaused = 2;      // state 2 game is paused
    /**
     * paint draws anything only while this equals stateRunning, and keyPressed handles keys only
     * in that state.
     */
    public static int gameState = stateRunning;
    /**
     * Raised by one every fifteenth race update and kept as a double, so it prints with a decimal
     * part, such as "12.0".
     */
    private static double score;                    // score
    /**
     * Mirrors the persisted "speedrace_highscore" record, reloaded from SettingsStore whenever the
     * score rises.
     */
    private static double highScore = 0;            // highScore
    /**
     * Gates updateGame and steering. Pausing, hideNotify, a crash or a rejected screen size clear
     * it.
     */
    private static boolean raceActive;             // true when a race is in progress
    public int screenHeight = ScreenSize.HEIGHT;    //screen height value
    public int screenWidth = ScreenSize.WIDTH;      //screen width value
    /**
     * selectedOption 0 is the top bar, optionCount + 1 (2) the bottom bar and 1 neither.
     * selectOption dispatches on it.
     */
    private int optionCount = 1;
    private int selectedOption = 1;
    /**
     * Set by sizeChanged. While false, paint shows only the orientation message and the key
     * handlers return early.
     */
    private boolean orientationOk = true;
    private Font font;                // font for score
    private static boolean gameOver;                // game over
    /**
     * These counts size the arrays made in the constructor; the buildings grid holds buildingRows
     * * buildingCols = 8 meshes.
     */
    private int roadSegmentCount = 4;
    private int scoreDigitCount = 4;
    private int carCount = 5;
    private int buildingRows = 2;
    private int buildingCols = 4;
    private Graphics3D graphics3D;
    private Midlet midlet;
    private RoadScene[] roadSegments;
    private RivalModel[] cars;
    /**
     * Row 0 is rotated one way about the y axis and placed at negative x, row 1 the other way at
     * positive x.
     */
    private Ground[][] buildings;
    private VertexScaler wheel;
    private Background roadBackground = null;
    private PlayerModel playerCar;
    private GameCamera camera;
    /**
     * Cameras from which collision rays are cast. Each sits at a different sideways offset and
     * maps to its own carHit slot.
     */
    private GameCamera probeCentre;
    private GameCamera probeFarLeft;
    private GameCamera probeFarRight;
    private GameCamera probeNearLeft;
    private GameCamera probeNearRight;
    private Background skyBackground;
    private Light sunlight;               // Light source
    /**
     * Reused by every pick call in updateGame.
     */
    private RayIntersection pickResult;
    private BombSprite[] scoreDigits;
    private char[] scoreChars;
    private World world;
    private ScoreSprite gameOverBanner;
    private ScoreSprite redBlink;
    private SoundPlayer soundPlayer;
    /**
     * Counts paints on the ready screen and updates during a race. Spawn timing, score timing, the
     * touch guard and the crash banner all read it.
     */
    private int frameCount;
    /**
     * Round-robin index of the next rival to get a lane, wrapping from carCount back to 0.
     */
    private int nextCarIndex;
    /**
     * healthBarMax is the outline height; healthBar is the filled height, reduced by healthDrain
     * per hit.
     */
    private int healthBarMax;
    private int healthBar;
    private int healthDrain;
    /**
     * Counts updates since a collision; collisionFlag clears once it reaches 5.
     */
    private int crashTimer;
    private boolean crashing;
    private boolean showPauseIcon;
    private boolean readyScreen;            // true in start stage before race starts ON SCREEN
    private boolean pausedByUser;           // user started pause myself
    /**
     * Makes paint draw the red blink overlay during a race.
     */
    private boolean collisionFlag;
    /**
     * One slot per probe, set by the pick step and consumed on the next update, which pushes back
     * the rival with the same index.
     */
    private boolean[] carHit;
    private Sprite pauseButton;             // sprite button pause
    private Image pauseImage;              // image pause
    private Image pauseIcon;               // image icon pause
    private Image highScoreImage;          //  image for highScore
    private float speed;
    private static boolean leftPressed;              // left is pressed
    private static boolean rightPressed;             // right is pressed
    public static Image readyImage;                 // image ready

    /**
     * The arrays are allocated before anything else because loadImages, initHud and resetTrack
     * index into them later in this constructor.
     */
    GameEngine(Midlet midlet) {
        this.roadSegments = new RoadScene[this.roadSegmentCount];    //
        this.cars = new RivalModel[this.carCount];                   // make arrays with values
        this.buildings = new Ground[this.buildingRows][this.buildingCols];
        this.carHit = new boolean[this.carCount];
        this.scoreDigits = new BombSprite[this.scoreDigitCount];
        this.scoreChars = new char[this.scoreDigitCount];
        setFullScreenMode(true);
        this.midlet = midlet;
        if (screenHeight <= ScreenSize.ALT_HEIGHT) {
            topBarHeight = 35;
        } else {
            topBarHeight = 50;
        }
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        for (int index = 0; index < roadSegmentCount; index++) {
            roadSegments[index] = new RoadScene();
        }
        for (int index = 0; index < carCount; index++) {
            cars[index] = new RivalModel();
        }
        this.playerCar = new PlayerModel();
        this.wheel = new VertexScaler(this);
        this.world = new World();
        this.pickResult = new RayIntersection();
        // camera
        this.camera = new GameCamera(this);
        this.probeCentre = new GameCamera(this);                       // init CAMERA PROBE
        this.probeFarLeft = new GameCamera(this);
        this.probeNearLeft = new GameCamera(this);
        this.probeNearRight = new GameCamera(this);
        this.probeFarRight = new GameCamera(this);
        this.sunlight = new Light();                     // init LiGHT
        this.sunlight.setColor(0xFFFFFF);               // sun color white
        this.sunlight.setIntensity(1.25f);
        this.graphics3D = Graphics3D.getInstance();
        this.skyBackground = new Background();
        this.skyBackground.setColor(0x91441F);
        for (int index = 0; index < scoreDigitCount; index++) {
            scoreDigits[index] = new BombSprite(this);
        }
        this.gameOverBanner = new ScoreSprite();
        this.redBlink = new ScoreSprite();
        this.soundPlayer = new SoundPlayer();
        this.readyScreen = true;
        loadImages();

        // The main camera sits low and pitched down 7 degrees.
        camera.setPosition(0.0f, 1.0f, 20.0f);
        camera.moveHorizontal(0, 0, 5);
        camera.rotateX(-7f, 1, 0, 0);

        // Each probe starts at height 10 and goes through the same pitch, move and pitch sequence.
        // Only the sideways offset passed to moveHorizontal differs (0, -4, -3, 3, 4), and
        // probeFarRight alone starts at z 24.
        probeCentre.setPosition(0.0f, 10.0f, 20.0f);
        probeCentre.rotateX(-40, 1, 0, 0);
        probeCentre.moveHorizontal(0, 0, 5);
        probeCentre.rotateX(-10, 1, 0, 0);

        probeFarLeft.setPosition(0.0f, 10.0f, 20.0f);
        probeFarLeft.rotateX(-40, 1, 0, 0);
        probeFarLeft.moveHorizontal(-4, 0, 5);
        probeFarLeft.rotateX(-10, 1, 0, 0);

        probeNearLeft.setPosition(0.0f, 10.0f, 20.0f);
        probeNearLeft.rotateX(-40, 1, 0, 0);
        probeNearLeft.moveHorizontal(-3, 0, 5);
        probeNearLeft.rotateX(-10, 1, 0, 0);

        probeNearRight.setPosition(0.0f, 10.0f, 20.0f);
        probeNearRight.rotateX(-40, 1, 0, 0);
        probeNearRight.moveHorizontal(3, 0, 5);
        probeNearRight.rotateX(-10, 1, 0, 0);

        probeFarRight.setPosition(0.0f, 10.0f, 24.0f);
        probeFarRight.rotateX(-40, 1, 0, 0);
        probeFarRight.moveHorizontal(4, 0, 5);
        probeFarRight.rotateX(-10, 1, 0, 0);

        // With the four road meshes from buildRoad and the five rival meshes from buildCars, these
        // calls add fifteen children in all. loadLevel treats any child past those fifteen as a
        // building mesh.
        world.addChild(camera);
        world.addChild(probeCentre);
        world.addChild(probeFarLeft);
        world.addChild(probeFarRight);
        world.addChild(probeNearLeft);
        world.addChild(probeNearRight);

        world.setActiveCamera(camera);

        buildRoad();
        buildCars();
        this.playerCar.load();
        this.playerCar.buildMesh();

        // The player mesh is scaled and excluded from picking so the probe rays hit only the rival
        // meshes.
        Mesh mesh = this.playerCar.getMesh();

        this.playerCar.setPosition(0, 2.7f, 0.9f);
        mesh.scale(1.07f, 1.07f, 1.07f);

        mesh.setPickingEnable(false);

        // initHud must follow loadImages, because it cuts pauseIcon into the pause button's
        // frames.
        initHud();

        resetTrack();

        // start movement
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 100, 50);
        }
    }

    /**
     * Resets race state for a fresh start and rebuilds the level-dependent parts: building
     * texture, building meshes, background image and speed. It must run before a race starts,
     * since updateGame moves the buildings created here.
     */
    public final void loadLevel(int levelIndex) {
        pausedByUser = false;                // user did not paused game
        raceActive = false;                 // race is not active
        showPauseIcon = false;               // pause icon is not showing
        crashing = false;                    // car is not crashing
        gameOver = false;                    // gameOver is false at start
        readyScreen = true;                  // ready screen is shown first
        selectedOption = 1;                 // selected center option
        pauseButton.setFrame(1);           // play mode
        frameCount = 0;
        leftPressed = false;                // no key is pressed
        rightPressed = false;
        score = 0;
        // The same value initHud used for healthBarMax, so the bar starts full.
        healthBar = screenHeight / 2;
        for (int index = 0; index < scoreDigitCount; index++) {
            this.scoreDigits[index].getSprite().setFrame(0);
            this.scoreDigits[index].getSprite().setVisible(false);
        }

        // A new appearance is built for each level from building/<levelIndex>.png and shared by
        // all eight building meshes.
        PolygonMode polyMode = new PolygonMode();
        polyMode.setPerspectiveCorrectionEnable(true);
        Appearance buildingAppearance = new Appearance();
        buildingAppearance.setPolygonMode(polyMode);
        Image buildingImage = Midlet.loadImage("/res/items/building/" + levelIndex + ".png");
        Texture2D texture = new Texture2D(new Image2D(Image2D.RGB, buildingImage));
        texture.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
        texture.setBlending(Texture2D.FUNC_REPLACE);
        texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_NEAREST);
        buildingAppearance.setTexture(0, texture);

        Mesh[][] buildingMeshes = new Mesh[buildingRows][buildingCols];

        // Children past the first fifteen are the eight building meshes from a previous call. They
        // are removed from index 22 downward so that each removal does not shift the indices still
        // to be visited.
        if (world.getChildCount() > 15) {
            for (int index = 22; index > 14; index--) {
                try {
                    Mesh mesh;
                    if ((mesh = (Mesh) world.getChild(index)) != null) {
                        world.removeChild(mesh);
                    }
                } catch (Exception ex) {
                    System.out.println("Exception in removing element -- " + ex);
                }
            }
        }

        // Builds a 2 x 4 grid of building meshes scaled by 12, 8, 14. Picking is off so rays do
        // not register buildings as hits.
        for (int row = 0; row < buildingRows; row++) {
            for (int col = 0; col < buildingCols; col++) {
                buildings[row][col] = new Ground();
                buildingMeshes[row][col] = buildings[row][col].buildMesh();
                buildingMeshes[row][col].setAppearance(0, buildingAppearance);
                buildingMeshes[row][col].scale(12, 8, 14);
                buildingMeshes[row][col].setPickingEnable(false);
                world.addChild(buildingMeshes[row][col]);
            }
        }
        Image backgroundImage;
        // Background files are numbered from 1, so level 0 loads b1.png.
        int bgIndex = levelIndex + 1;
        if (roadBackground != null) {
            roadBackground = null;
        }
        this.roadBackground = new Background();
        // When the image fails to load, the new Background keeps no image.
        if ((backgroundImage = Midlet.loadImage("/res/items/bg/b" + bgIndex + ".png")) != null) {
            this.roadBackground.setImage(new Image2D(Image2D.RGB, backgroundImage));
            this.roadBackground.setImageMode(Background.REPEAT, Background.REPEAT);
        }
        world.setBackground(roadBackground);

        // Level speed sets the rivals' per-update advance and the camera's steering step. For
        // example, level 2 gives 0.2 + 0.2 = 0.4.
        this.speed = 0.2f + (0.1f * levelIndex);
        // Buildings in a row are spaced 1.3 apart in z from -0.5, so column 0 sits at -0.5 and
        // column 3 at -4.4.
        for (int col = 0; col < buildingCols; col++) {
            buildings[0][col].rotate(-87, 0, 1, 0);
            buildings[0][col].updateTransform(-0.9f, 0.0f, -0.5f + (-1.3f * (col)), playerCar);
        }
        for (int col = 0; col < buildingCols; col++) {
            buildings[1][col].rotate(87, 0, 1, 0);
            buildings[1][col].updateTransform(0.9f, 0.0f, -0.5f + (-1.3f * (col)), playerCar);

        }
        // Race start position, which differs from the one set in the constructor.
        playerCar.setPosition(0, 6.7f, 18.9f);
        for (int index = 0; index < carCount; index++) {
            cars[index].reset();
        }
        this.wheel.getSprite().setFrame(1);
        collisionFlag = false;
        crashTimer = 0;
    }

    /**
     * Only the exact size pairs WIDTH x HEIGHT and ALT_WIDTH x ALT_HEIGHT count as valid. Any
     * other size blocks play until the screen returns to one of them.
     */
    protected final void sizeChanged(int width, int height) {
        if ((getWidth() == ScreenSize.WIDTH && getHeight() == ScreenSize.HEIGHT)
                || (getWidth() == ScreenSize.ALT_WIDTH && getHeight() == ScreenSize.ALT_HEIGHT)) {
            this.orientationOk = true;
            return;
        } else {
            this.orientationOk = false;
            return;
        }
    }

    protected final void paint(Graphics graphics) {
        // A rejected screen size also stops the race, so it stays halted after the screen returns
        // until something sets raceActive again.
        if (!orientationOk) {
            int width, height;
            raceActive = false;
            width = getWidth();
            height = getHeight();
            graphics.setColor(25, 25, 25);
            graphics.fillRect(0, 0, width, height);
            graphics.setColor(255, 255, 255);
            graphics.drawString("screen orientation change", width / 2, 55, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("is not supported", width / 2, 75, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Please switch back to", width / 2, 95, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("previous screen orientation", width / 2, 115, Graphics.HCENTER | Graphics.TOP);
            return;
        }
        graphics.setColor(25, 25, 25);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
        // Layers are drawn in order: 3D world, wheel, health bar, score digits, ready image, pause
        // image, crash banner, game-over screen, bars and icons, red blink.
        if (gameState == stateRunning) {
            try {
                graphics3D.bindTarget(graphics);
                graphics3D.render(world);
            } catch (Exception ex) {
                System.out.println("Exception in drawing m3g's " + ex);
            } finally {
                graphics3D.releaseTarget();
            }
            this.wheel.paint(graphics);
            graphics.setColor(0, 0, 0);
            graphics.setColor(255, 0, 0);
            // The bar sits left of x = width / 16 and is width / 48 wide. On a 240-pixel screen it
            // spans x 10 to 15 and starts a quarter of the way down.
            graphics.fillRect(this.screenWidth / 16 - this.screenWidth / 48, this.screenHeight / 4, this.screenWidth / 48, this.healthBar);
            graphics.setColor(255, 0, 0);
            graphics.drawRect(this.screenWidth / 16 - this.screenWidth / 48, this.screenHeight / 4, this.screenWidth / 48, this.healthBarMax);
            for (int index = 0; index < scoreDigitCount; index++) {
                this.scoreDigits[index].paint(graphics);
            }
            // updateGame does not run before the race, so frameCount advances here on the ready
            // screen; touch input waits until it exceeds 10.
            if (readyScreen) {
                graphics.drawImage(readyImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                frameCount++;
            }
            if (showPauseIcon) {
                graphics.drawImage(pauseImage, (screenWidth / 2) - (pauseImage.getWidth() / 2), (screenHeight / 2) - (pauseImage.getHeight() / 2), 0);
            }
            // A crash leaves frameCount at 59. The next paint raises it to 60 and draws the
            // banner, and the paint after that sees 60 % 60 == 0 and switches to the game-over
            // screen.
            if (crashing) {                                         // if car hit sth
                if (frameCount % 60 == 0) {                          // each 60 frame 
                    crashing = false;                                //  car not crashing
                    gameOver = true;                                 // game Over true 
                } else {
                    frameCount++;
                    graphics.drawImage(this.gameOverBanner.getImage(), (getWidth() / 2) - (this.gameOverBanner.getImage().getWidth() / 2), (screenHeight / 2) - (this.gameOverBanner.getImage().getHeight() / 2), 0);
                }
            }
            // Covers the whole screen in black, then draws the high-score image and both scores.
            if (gameOver) {                                         // IF GAME OVER IS TRUE 
                graphics.setColor(0, 0, 0);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(highScoreImage, (screenWidth / 2) - (highScoreImage.getWidth() / 2), (screenHeight / 2) - (highScoreImage.getHeight() / 2), 0);
                graphics.setColor(255, 255, 255);
                graphics.setFont(font);
                // Both scores are centred an eighth of the width right of the screen centre.
                graphics.drawString("" + highScore, ((screenWidth / 2) + (screenWidth / 8)), ((screenHeight / 3) - (font.getHeight() / 2)), Graphics.HCENTER | Graphics.TOP);
                graphics.drawString("" + score, ((screenWidth / 2) + (screenWidth / 8)), ((screenHeight / 2) - (font.getHeight() / 2)), Graphics.HCENTER | Graphics.TOP);
            }
            drawControls(graphics);

            // icons
            if (raceActive || gameOver) {
                if (raceActive) {
                    this.pauseButton.paint(graphics);
                }
                graphics.drawImage(ImageFitter.defaultAdImage, (screenWidth - ImageFitter.defaultAdImage.getWidth()), (screenHeight - ImageFitter.defaultAdImage.getHeight()), Graphics.TOP | Graphics.LEFT);
            }
            // Drawn last, so the blink covers everything else during its five updates.
            if (collisionFlag) {
                if (raceActive) {
                    this.redBlink.paint(graphics);
                    return;
                }
            }
        }

    }

    /**
     * Does nothing unless a race is active. Each block catches its own exceptions, so a failure in
     * one block does not skip the others.
     */
    public final void updateGame() {
        if (raceActive) {
            try {
                // Each road segment gets its own index along with the step.
                for (int index = 0; index < roadSegmentCount; index++) {
                    this.roadSegments[index].advance(0.02f, index);
                }
            } catch (Exception ex) {
                System.out.println("Exception in moving game bg : " + ex);
            }
            try {
                // Each building gets two updateTransform calls with a z step of 0.02 per update.
                for (int row = 0; row < buildingRows; row++) {
                    for (int col = 0; col < buildingCols; col++) {
                        buildings[row][col].updateTransform(0.0F, 0.0F, 0.02f, playerCar);
                        buildings[row][col].updateTransform(0.0F, 0.0F, 0.02f, playerCar);
                    }
                }
            } catch (Exception ex) {
                System.out.println("Exception in moving buildings : " + ex);
            }
            try {
                // On every twenty-fifth frameCount value, one rival gets the lane matching its own
                // index. After five spawns the cycle starts over at rival 0.
                if (frameCount % 25 == 0) {
                    cars[nextCarIndex].setLane(nextCarIndex);
                    nextCarIndex++;
                    if (nextCarIndex >= this.carCount) {
                        nextCarIndex = 0;
                    }
                }
            } catch (Exception ex) {
                System.out.println("Exception in Ai Of Car  : " + ex);
            }
            // A set slot drains health by healthDrain. For example, at screenHeight 320 the bar
            // starts at 160 and drains 20 per hit: eight hits bring it to 0, and the ninth ends
            // the race.
            for (int index = 0; index < this.carCount; index++) {
                if (this.carHit[index]) {
                    collisionFlag = true;
                    if (healthBar > 0) {
                        healthBar -= healthDrain;
                    } else {
                        // Ends the race. frameCount is set to 59 so the crash banner shows for
                        // exactly one paint, and the 500 ms sleep blocks the calling thread.
                        crashing = true;
                        raceActive = false;
                        playSound();
                        frameCount = 59;
                        try {
                            Thread.sleep(500);
                        } catch (Exception ex) {
                            System.out.println("Exception in thread sleep : " + ex);

                        }
                        midlet.checkRateMe();
                    }
                    // The hit rival moves back by speed + 1 and then forward by speed on the next
                    // line, a net move of -1 this update.
                    this.cars[index].advance(-this.speed - 1);
                    this.carHit[index] = false;
                }
                this.cars[index].advance(this.speed);
            }

            // Left wins when both flags are set.
            if (leftPressed) {
                this.camera.moveHorizontal(speed, 0, 0);
            } else if (rightPressed) {
                this.camera.moveHorizontal(-speed, 0, 0);
            }

            // check for collisions
            try {
                // The camera's x picks one probe: [-1, 1] centre slot 0, [-5, -3.5) far left slot
                // 1, (3.5, 5] far right slot 2, (-3, -1.5] near left slot 3, (1.5, 3] near right
                // slot 4. In the gaps, such as x = -1.2 or 3.2, no ray is cast and no slot
                // changes. Each ray starts at viewport point (0.5, 0.6) with scope -1, which
                // matches every pickable mesh.
                if (camera.getPositionX() >= -1 && camera.getPositionX() <= 1) {
                    if (this.world.pick(-1, 0.5f, 0.6f, probeCentre, pickResult)) {
                        carHit[0] = true;
                    } else {
                        carHit[0] = false;
                    }
                } else if (camera.getPositionX() >= -5 && camera.getPositionX() < -3.5) {
                    if (this.world.pick(-1, 0.5f, 0.6f, probeFarLeft, pickResult)) {
                        carHit[1] = true;
                    } else {
                        carHit[1] = false;
                    }
                } else if (camera.getPositionX() > 3.5 && camera.getPositionX() <= 5) {
                    if (this.world.pick(-1, 0.5f, 0.6f, probeFarRight, pickResult)) {
                        carHit[2] = true;
                    } else {
                        carHit[2] = false;
                    }
                } else if (camera.getPositionX() > -3 && camera.getPositionX() <= -1.5) {
                    if (this.world.pick(-1, 0.5f, 0.6f, probeNearLeft, pickResult)) {
                        carHit[3] = true;
                    } else {
                        carHit[3] = false;
                    }
                } else if (camera.getPositionX() > 1.5 && camera.getPositionX() <= 3) {
                    if (this.world.pick(-1, 0.5f, 0.6f, probeNearRight, pickResult)) {
                        carHit[4] = true;
                    } else {
                        carHit[4] = false;
                    }
                }
            } catch (Exception ex) {
                System.out.println("Exception in check collision pick ray method : " + ex);
            }
            // update score
            frameCount++;
            // The stored record is re-read on each score tick. A stored empty string means no
            // record, and the record is rewritten whenever the score meets or beats it.
            if (frameCount % 15 == 0) {
                score += 1;
                try {
                    String value = SettingsStore.getValue("speedrace_highscore");
                    if (value.length() == 0) {
                        highScore = 0;
                    } else {
                        highScore = Double.parseDouble(value);  // parse game score 
                    }
                    // save score 
                    if (highScore <= score || highScore == 0) {
                        highScore = score;
                        SettingsStore.setValue("speedrace_highscore", "" + highScore);
                    }
                } catch (Exception ex) {
                    System.out.println("EXCEPTION IN SCORE UPDATE :   " + ex);
                }
                updateScoreDisplay();
            }
            // Clears the blink five updates after the last hit.
            if (collisionFlag) {
                crashTimer++;
                if (crashTimer >= 5) {
                    crashTimer = 0;
                    collisionFlag = false;
                }
            }
        }
    }

    /**
     * Maps the characters of the score's text to digit frames. For score 12 the text is "12.0":
     * digits 0 and 1 show frames 1 and 2, then parsing '.' throws, which ends the loop and is
     * swallowed.
     */
    private void updateScoreDisplay() {
        try {
            this.scoreChars = ("" + score).toCharArray();
            for (int index = 0; index < scoreDigitCount; index++) {
                this.scoreDigits[index].getSprite().setFrame(Integer.parseInt("" + this.scoreChars[index]));
                this.scoreDigits[index].getSprite().setVisible(true);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * If any createImage call throws, the images after it in this block are not assigned.
     */
    private void loadImages() {
        try {
            pauseImage = ImageFitter.fit(Image.createImage("/res/items/score/pause.png"), (int) (screenWidth * 0.6666666666666666), (int) (screenHeight * 0.2));
            readyImage = ImageFitter.fit(Image.createImage("/res/items/score/ready.png"), screenWidth, screenHeight);
            // The icon is built two frames wide, because initHud cuts it into frames of half its
            // width. On a 240-pixel screen that is 2 * 22 = 44 pixels.
            pauseIcon = ImageFitter.fit(Image.createImage("/res/pause.png"), 2 * (int) (screenWidth * 0.09375), (int) (screenHeight * 0.125));
            highScoreImage = ImageFitter.fit(Image.createImage("/res/items/score/highscore.png"), screenWidth, screenHeight);
        } catch (Exception ex) {
            System.out.println("Exception loadImage--MyGameCanvas " + ex);
        }

        for (int index = 0; index < scoreDigitCount; index++) {
            this.scoreDigits[index].loadImage();
        }
        this.gameOverBanner.loadImage(screenWidth * 0.6666666666666666, screenHeight * 0.25, "gameover");
        this.redBlink.loadImage(screenWidth, screenHeight, "redblink");

        this.wheel.load();
    }

    /**
     * All rivals share one appearance, and it gets a texture only when rivals/0.png loads. These
     * are the only meshes built here with picking enabled, so they are what the probe rays can
     * hit.
     */
    private void buildCars() {
        PolygonMode polyMode = new PolygonMode();
        polyMode.setPerspectiveCorrectionEnable(true);
        Appearance carAppearance = new Appearance();
        carAppearance.setPolygonMode(polyMode);
        Image carImage = Midlet.loadImage("/res/items/rivals/0.png");
        if (carImage != null) {
            Texture2D texture = new Texture2D(new Image2D(Image2D.RGB, carImage));
            texture.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
            texture.setBlending(Texture2D.FUNC_REPLACE);
            texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_NEAREST);
            carAppearance.setTexture(0, texture);
        }
        Mesh[] carMesh = new Mesh[carCount];
        for (int index = 0; index < carCount; index++) {
            this.cars[index].loadGeometry();
            this.cars[index].createMesh();
            carMesh[index] = this.cars[index].getMesh();
            carMesh[index].scale(1.7f, 1.7f, 1.7f);         // tweak size
            carMesh[index].setAppearance(0, carAppearance);
            carMesh[index].setPickingEnable(true);
            carMesh[index].setRenderingEnable(true);
            this.world.addChild(carMesh[index]);
        }
    }

    /**
     * Like buildCars, but the road meshes are scaled by 20, 20, 40 and excluded from picking.
     */
    private void buildRoad() {
        PolygonMode polyMode = new PolygonMode();
        polyMode.setPerspectiveCorrectionEnable(true);
        Appearance roadAppearance = new Appearance();
        roadAppearance.setPolygonMode(polyMode);
        Image roadImage = Midlet.loadImage("/res/items/road/0.png");
        if (roadImage != null) {
            Texture2D texture = new Texture2D(new Image2D(Image2D.RGB, roadImage));
            texture.setWrapping(Texture2D.WRAP_REPEAT, Texture2D.WRAP_REPEAT);
            texture.setBlending(Texture2D.FUNC_REPLACE);
            texture.setFiltering(Texture2D.FILTER_LINEAR, Texture2D.FILTER_NEAREST);
            roadAppearance.setTexture(0, texture);
        }
        Mesh[] roadMesh = new Mesh[roadSegmentCount];
        for (int index = 0; index < roadSegmentCount; index++) {
            this.roadSegments[index].loadGeometry();
            this.roadSegments[index].createMesh();
            roadMesh[index] = roadSegments[index].getMesh();
            roadMesh[index].setAppearance(0, roadAppearance);
            roadMesh[index].scale(20, 20, 40);
            roadMesh[index].setPickingEnable(false);
            this.world.addChild(roadMesh[index]);
        }



    }

    /**
     * Score digits are laid out left to right along the top edge, one sprite width apart, and stay
     * hidden until the first score update.
     */
    private void initHud() {
        for (int index = 0; index < scoreDigitCount; index++) {
            scoreDigits[index].createSprite();
            scoreDigits[index].getSprite().setPosition(index * (scoreDigits[index].getSprite().getWidth()), 0);
            scoreDigits[index].getSprite().setVisible(false);
        }
        wheel.init();
        redBlink.createSprite();
        // The pause button has two frames: frame 1 shows the play state and frame 0 the paused
        // state, as togglePause reads them.
        pauseButton = new Sprite(pauseIcon, pauseIcon.getWidth() / 2, pauseIcon.getHeight());
        pauseButton.setPosition(0, ScreenSize.HEIGHT - pauseButton.getHeight());
        this.healthBar = screenHeight / 2;
        this.healthBarMax = healthBar;
        // With screenHeight 320 this gives a 160-pixel bar and a drain of 20 per hit.
        healthDrain = screenHeight / 16;
    }

    /**
     * Sets each road segment's lane position from its index and resets every rival.
     */
    private void resetTrack() {
        for (int index = 0; index < roadSegmentCount; index++) {
            roadSegments[index].setLanePosition(index);
        }

        for (int index = 0; index < carCount; index++) {
            cars[index].reset();
        }

    }

    protected final void keyPressed(int keyCode) {

        // repaint is also skipped while the screen size is rejected.
        if (!this.orientationOk) {
            return;
        }
        if (gameState == stateRunning) {
            switch (keyCode) {
                // Left: -3, the '4' key or 'f' (102).
                case -3:
                case Canvas.KEY_NUM4:
                case 102: {

                    beginSteerLeft();
                    break;
                }
                // Right: -4, the '6' key or 'h' (104).
                case -4:
                case Canvas.KEY_NUM6:
                case 104: {

                    beginSteerRight();
                    break;
                }
                // -5 runs selectOption and -6 toggles pause.
                case -5: {
                    selectOption();
                    break;
                }

                case -6: {
                    togglePause();
                    break;
                }
                // After game over this goes to the track screen with level 1, otherwise to the
                // level selector.
                case -7: {
                    playSound();
                    if (gameOver) {
                        midlet.showTrackScreen();
                        midlet.selectScreen(1);
                    } else {
                        midlet.showLevelSelector();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        // Repaints after every key, even ones that were ignored.
        repaint();

    }

    protected final void keyReleased(int keyCode) {
        if (!this.orientationOk) {
            return;
        }
        // Any key release stops steering, but only during a race.
        if (raceActive) {
            stopSteering();
        }
    }

    /**
     * pausedByUser is set before opening a link so that showNotify does not resume the race on
     * return. hideNotify is called directly to pause.
     */
    private void selectOption() {
        if (this.selectedOption == 0) {
            pausedByUser = true;
            hideNotify();
            try {
                midlet.platformRequest(MenuCanvas.moreGamesUrl);

            } catch (Exception ignored) {
            }
        } else if (this.selectedOption == (this.optionCount + 1)) {
            pausedByUser = true;
            hideNotify();
            try {
                midlet.platformRequest(MenuCanvas.adUrl);
            } catch (Exception ignored) {
            }
        } else if (!readyScreen && !pausedByUser && !gameOver) {
            togglePause();
        } else if (readyScreen) {
            startRace();
        }
    }

    private void drawControls(Graphics graphics) {
        try {
            // The top bar shows only on the ready and game-over screens. A 2-pixel green line
            // marks the selected bar.
            if (gameOver || readyScreen) {
                if (this.selectedOption == 0) {
                    graphics.setColor(0, 255, 0);
                    graphics.fillRect(0, topBarHeight, screenWidth, 2);
                }
                graphics.drawImage(MenuCanvas.topAdImage, (screenWidth / 2), topBarHeight, Graphics.HCENTER | Graphics.BOTTOM);
            }
            if (this.selectedOption == (this.optionCount + 1)) {
                graphics.setColor(0, 255, 0);
                graphics.fillRect(0, (this.screenHeight - 2) - topBarHeight, this.screenWidth, 2);
            }
            graphics.drawImage(MenuCanvas.bottomAdImage, (screenWidth / 2), screenHeight - topBarHeight, Graphics.HCENTER | Graphics.TOP);
        } catch (Exception e) {
            System.out.println("Exception drawAdd with GameCanvas : " + e);
        }
    }

    /**
     * Plays sound 1 once; startRace and togglePause use playLoop for the looping version.
     */
    private void playSound() {
        this.soundPlayer.play(1);
    }

    protected final void pointerPressed(int x, int y) {
        // Branch order sets priority: while racing, any touch above the bottom bar steers, so the
        // pause button, top bar and ImageFitter.defaultAdImage corner only respond below that line
        // or when no race runs. Touches in the first ten frames after startRace are not taken as
        // steering. The left half steers right and the right half steers left.
        if (raceActive && frameCount > 10 && x < screenWidth / 2 && y < screenHeight - topBarHeight) {
            beginSteerRight();
        } else if (raceActive && frameCount > 10 && x > screenWidth / 2 && y < screenHeight - topBarHeight) {
            beginSteerLeft();
        } else if (x <= (this.pauseButton.getWidth() + 5) && y >= this.screenHeight - this.pauseButton.getHeight()) {
            togglePause();
        } else if ((gameOver || readyScreen) && y < topBarHeight) {
            this.selectedOption = 0;
            selectOption();
        } else if (x > screenWidth - ImageFitter.defaultAdImage.getWidth() && y > this.screenHeight - ImageFitter.defaultAdImage.getHeight()) {
            playSound();
            if (gameOver) {
                midlet.showTrackScreen();
                midlet.selectScreen(1);
                return;
            }
            midlet.showLevelSelector();
        } else if (y >= this.screenHeight - topBarHeight) {
            this.selectedOption = this.optionCount + 1;
            selectOption();
        } else if (readyScreen && frameCount > 10) {
            startRace();
        } else if (showPauseIcon && x > 0 && x < getWidth()) {
            togglePause();
            pausedByUser = false;
        }
    }

    /**
     * Dragging across the centre line can set the second steering flag without clearing the first.
     * updateGame then steers left.
     */
    protected final void pointerDragged(int x, int y) {
        if (raceActive && frameCount > 10 && x < screenWidth / 2 && y < screenHeight - topBarHeight) {
            beginSteerRight();
        } else if (raceActive && frameCount > 10 && x > screenWidth / 2 && y < screenHeight - topBarHeight) {
            beginSteerLeft();
        }
    }

    /**
     * The guard keeps repeated presses from resetting the wheel frame. Wheel frames are 0 left, 1
     * centre and 2 right.
     */
    private void beginSteerLeft() {
        if (!leftPressed) {
            leftPressed = true;
            wheel.getSprite().setFrame(0);
        }

    }

    private void beginSteerRight() {
        if (!rightPressed) {
            rightPressed = true;
            wheel.getSprite().setFrame(2);
        }

    }

    private void stopSteering() {
        leftPressed = false;            // stop left  pressed
        rightPressed = false;           // stop right pressed
        wheel.getSprite().setFrame(1);  // middle frame 
    }

    /**
     * frameCount restarts at 0 so the ten-frame touch guard applies again at race start.
     */
    private void startRace() {
        this.readyScreen = false;
        raceActive = true;
        this.frameCount = 0;
        if (MenuCanvas.soundEnabled) {
            this.soundPlayer.playLoop(1);
        }
    }

    protected final void pointerReleased(int x, int y) {
        // Unlike keyReleased, this also stops steering while paused.
        if (orientationOk && (gameState == stateRunning || gameState == statePaused)) {
            stopSteering();
        }

    }

    /**
     * The button's current frame decides the direction. Resuming resets selectedOption to centre
     * and restarts the loop sound unless the game is over.
     */
    private void togglePause() {
        if (pauseButton.getFrame() == 1) {
            pauseButton.setFrame(0);    // pause icon
            playSound();
            showPauseIcon = true;
            raceActive = false;
        } else if (pauseButton.getFrame() == 0) {
            pauseButton.setFrame(1);
            if (MenuCanvas.soundEnabled && !gameOver) {
                soundPlayer.playLoop(1);
            }

            showPauseIcon = false;
            raceActive = true;
            selectedOption = 1;
        }
    }

    /**
     * Called when the canvas is hidden and directly by selectOption. It leaves the pause button on
     * frame 1 and plays the sound even on the ready screen.
     */
    protected final void hideNotify() {
        if (!readyScreen) {
            showPauseIcon = true;
            raceActive = false;
        }
        playSound();
    }

    /**
     * Sets raceActive and then calls togglePause, so the result depends on the pause button. After
     * hideNotify it is still on frame 1, so the race comes back paused behind the pause image. If
     * it was already on frame 0, the call resumes the race.
     */
    protected final void showNotify() {
        if (!readyScreen && !pausedByUser) {
            showPauseIcon = false;
            raceActive = true;
            togglePause();
        }
    }
}
