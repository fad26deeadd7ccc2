/*
 * Runs a taxi game on a fixed 176 by 208 pixel screen as a state machine of menus, a level list,
 * play, pause and end-of-day screens. Each frame, update runs the logic and paint draws the
 * picture, while keyPressed handles input and changes state through setState, which also prepares
 * any wrapped text. The main-menu state doubles as a staged image loader, and its counter also
 * sets the width of the progress bar. During play, update either moves the taxi on screen or
 * scrolls the camera offset (taxiX, taxiY), undoes any move that hits an obstacle or car
 * rectangle, and runs the pick-up, fare-countdown and drop-off cycle, which it shares with
 * keyPressed through static flags. A day ends when its four-minute clock runs out, and it passes
 * only if the money carried across days reaches that day's target.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class TaxiGame {

    /**
     * The Constant STATE_MAIN_MENU.
     */
    public static final int STATE_MAIN_MENU = 0;

    /**
     * The Constant STATE_HELP.
     */
    public static final int STATE_HELP = 1;
    /**
     * The Constant STATE_LEVEL_MENU.
     */
    public static final int STATE_LEVEL_MENU = 2;
    /**
     * The Constant STATE_PLAY.
     */
    public static final int STATE_PLAY = 3;
    public static final int STATE_PAUSE = 4;
    public static final int STATE_POST_LEVEL = 5;
    public static final int STATE_FAILED = 6;
    public static final int STATE_LOOSE = 7;
    public static final int STATE_WIN = 8;
    public static final int STATE_SHOWSCORE = 9;

    /**
     * Sits apart from the 0 to 9 range. update passes through this state at once: it reloads the
     * menu background if needed and then returns to the main menu.
     */
    public static final int STATE_Splash = 19;
    /**
     * One-based day number, 1 to 7, used as level - 1 to index the per-day arrays, so those
     * screens need it to be at least 1.
     */
    protected static int level;
    protected static int state;
    /**
     * Counts update calls made in the main-menu state. It picks which image batch loads on that
     * call, and paint draws the progress bar 10 pixels wide per step.
     */
    protected static int loadingStep;
    /**
     * Selected pause item, 0 to 2. It wraps at both ends and indexes menuItems.
     */
    protected static int menuIndex;
    /**
     * store score.
     */
    protected static int score;

    /**
     * Counted only by play ticks and reset by initLevel. Its remainders set when the passenger
     * arrows bob (every 4th tick), when the fare drops (every 40th), when the minimap markers show
     * (every 3rd) and when the prompt image is drawn (every 5th).
     */
    protected static int frameCounter;
    GameCanvas canvas;
    /**
     * Camera offset into the 960-pixel world rather than the taxi sprite's position. Every world
     * object is drawn at its world coordinate minus this value, and it scrolls only while the taxi
     * sits inside the centre band of the screen.
     */
    int taxiX; // screen offset in pixel
    /**
     * Copy taken at the start of each play tick. Any collision restores it, which undoes that
     * tick's move.
     */
    int savedTaxiX;
    int taxiY;
    int savedTaxiY;
    /**
     * Copy of steer taken each tick after any half-turn completes. The even values 0 to 14 select
     * one of the eight movement cases.
     */
    byte direction;
    /**
     * Set to -4 on every fourth play tick and to 0 otherwise. It lifts the passenger arrows so
     * they bob.
     */
    byte animOffset;
    /**
     * Heading and taxi frame index, 0 to 15. An odd value marks a turn in progress, and the next
     * update moves it on to the following even value in the turn's direction.
     */
    byte steer;
    /**
     * Taxi position on screen. It changes instead of the camera when the taxi is outside the
     * centre band, at a world edge, blocked or stopped; the last two freeze it as well.
     */
    static int taxiScreenX;
    static int taxiScreenY;
    static int savedScreenX;
    static int savedScreenY;
    /**
     * Set true when a level starts and after every hit. paint draws the taxi only while it is
     * true.
     */
    static boolean collided;
    /**
     * Set by a collision in the current tick. Together with stopped, it freezes both the camera
     * and the on-screen movement.
     */
    static boolean blocked;
    /**
     * Set by the brake key and by every collision. Only the drive key clears it, and only while no
     * passenger is held.
     */
    static boolean stopped;
    /**
     * Direction of the last steer key. update uses it to finish an odd, in-between steer value in
     * the same direction.
     */
    static boolean steerRight;
    /**
     * Recomputed every play tick. It is true while a passenger is being served but not yet on
     * board and the taxi overlaps the destination rectangle, and the select key then completes
     * boarding.
     */
    static boolean canPick;
    /**
     * Index into passengers of the passenger in reach, or 100, the "none" value that the select
     * key tests for.
     */
    static int pickCandidate; //For user interaction
    /**
     * Index into passengers of the passenger being served. update reads that sprite every tick to
     * check for arrival and for finishing.
     */
    static int passengerId;
    /**
     * Minimap pixel of the taxi, computed as (screen + camera) / 16, so the 960-pixel world fits
     * into 60 minimap pixels.
     */
    static int mapDrawX; // mini map x,y of the taxi
    static int mapDrawY;
    /**
     * Destination scaled by the same factor of 16 to place the red minimap dot.
     */
    static int destMapX; //Map destination x,y
    static int destMapY;
    static int savedMapX;
    static int savedMapY;
    /**
     * Index 0 to 10 shared by destNames, destX, destY, destWidth and destHeight. pickDestination
     * chooses it.
     */
    static int destId;
    /**
     * Banner geometry that update animates once the goal point comes near. initLevel starts it at
     * 160, 186 and 240.
     */
    static int bannerX;
    static int bannerWidth;
    static int bannerY;
    /**
     * World point whose nearness to the camera starts the banner rising.
     */
    static int goalX;
    static int goalY;
    /**
     * Fare for the current ride. It starts at 60 to 100, drops by 1 every 40 play ticks until the
     * passenger is held, and is paid as it stands on drop-off.
     */
    static int fareCountdown;
    /**
     * Zeroed when boarding completes.
     */
    static int waitTicks;
    /**
     * Set when select chooses a passenger. It stops another passenger from being chosen and turns
     * the taxi's minimap dot green.
     */
    static boolean pickingUp;
    /**
     * Enables the red destination dot on the minimap and the red outline around the destination in
     * the world.
     */
    static boolean destShown;
    /**
     * One-shot request from keyPressed. The next play tick consumes it to choose a destination and
     * start the fare.
     */
    static boolean pickRequested;
    /**
     * While true, paint calls drawPopup, which clears it once the slide ends.
     */
    static boolean popupShowing;
    static boolean bannerShowing;
    /**
     * Allows the fare countdown to run.
     */
    static boolean fareActive;
    /**
     * Headline of the popup. When it is the literal assigned on drop-off, drawPopup shows the fare
     * in place of the destination name.
     */
    String messageText;
    /**
     * Base-2 logarithm of the 32-pixel tile size. Shifting by it converts between tile indices and
     * pixels.
     */
    byte tileShift;
    /**
     * Pixels moved per tick in a straight line. A diagonal moves speed / 2 on each axis, which is
     * 3 and 3 at the default of 6.
     */
    int speed;
    int fareEarned;
    /**
     * Running total that carries across days. Only reset clears it, and only for a new game; at
     * time-out it is compared with targetScores[level - 1].
     */
    int money;
    /**
     * Shown on the score board only.
     */
    int bonus;
    /**
     * Marks a full restart. reset then clears money, score and messages, and the loader path
     * clears the flag afterwards.
     */
    protected static boolean newGame ;
    /**
     * Labels for menuIndex 0, 1 and 2, in the same order as the select-key switch in keyPressed.
     */
    private static String menuItems[] = {
        "RESUME", "NEW GAME", "MAIN MENU"
    };

    //level introduction and messages/dialogues/story lines
    private String levelIntroMessages[] = {
        "You must earn at least $300 so that you can save up enough money to buy a diamond ring for your girlfriend at the end.",
        "Your earnings must reach a total of $700 today",
        "Your earnings must reach a total of $1200 today",
        "Today is a non working day so you may find it difficult to get passengers. But every penny counts! Your earnings must reach a total of $1850 today",
        "It may be a holiday for everyone else, but not for you. It's going to be a tough day. So gear up!! Your earnings must reach a total of $2600 today",
        "No time for Monday morning blues kid! Get ready to rock the road!! Your earnings must reach a total of $3750 today",
        "Today is your day! You must earn enough money to buy that ring for Sandra. And you would not want to upset....right? Your earnings must reach a total of $5000 today"
    };
    /**
     * Indexed by level - 1. paint draws the entries for levels 1 to 3 as single lines, while
     * setState wraps the entries for higher levels into message.
     */
    private String levelCompleteMessages[] = {
        "That was great! ",
        "Good Going!",
        "Fantastic !!",
        "You doing well....keep it up !!",
        "Great Job! You are getting there !",
        "That's the way! Just one more day and you will have earned enough money!.",
        "Congratulations!!! You have finally managed to earn enough cash to buy that beautiful diamond ring. Sandra is going to be really happy!."
    };
    String collectedText;
    /**
     * Wrapped lines for the current screen. setState replaces the whole vector on each change of
     * text.
     */
    Vector message = new Vector();
    /**
     * Set by select at the destination while stopped and able to pick. It then makes passengerHeld
     * true on that and later presses.
     */
    static boolean passengerOnBoard;
    /**
     * While true, the fare countdown pauses, steering and the drive key do nothing, and paint
     * draws the served passenger through dropOff.
     */
    static boolean passengerHeld;

    /**
     * Tile grid size. loadMap sets it to 30 by 30.
     */
    byte mapCols;
    byte mapRows;
    /**
     * Half-open ranges of tile columns and rows that paint draws. Play ticks update them from the
     * camera position.
     */
    int tileStartX;
    int tileEndX;
    int tileStartY;
    int tileEndY;
    /**
     * 32 * 30 = 960. The camera's right-edge limit is this minus the 176-pixel screen width.
     */
    int mapWidthPx;
    /**
     * Atlas index of each tile, or -1 for an empty cell that paint skips.
     */
    int tileIds[][];
    static Random rng = new Random();
    /**
     * Two-digit clock strings. They read XX until the first play tick formats them.
     */
    public String second = "XX";
    public String minute = "XX";
    /**
     * Last values that were formatted. The value -1 forces formatting on the first tick.
     */
    public int lastSeconds = -1;
    public int lastMinutes = -1;
    public static int gameDurationMs;
    /**
     * Clock origin. The level-screen select resets it, and resumeTimer moves it forward so paused
     * time is not counted.
     */
    public long startTime;
    public long pauseTime;

    //Images
    static Image townTilesImg;
    /**
     * Strip of taxi frames, each taxiWidth wide, with one frame per steer value.
     */
    static Image taxiImg;
    static Image treeImg;
    static Image passengerSheetImg;
    static Image signalImg;

    static Image mapImg;

    /**
     * Sheet holding all hoarding frames. The hoardingOff, hoardingWidth and hoardingHeight tables
     * cut regions out of it.
     */
    static Image hoardingImg;
    static Image businessCentreImg;
    static Image redCarImg;
    static Image blueCarImg;
    static Image objectImg01;
    static Image objectImg02;
    static Image objectImg03;

    static Image redImg;
    static Image pualImg;

    static Image passengerFrames[];
    static Image passengerFramesAlt[];

    static Image airImg;
    static Image gardenImg;
    static Image bankImg;
    static Image carParkingImg;
    static Image planImg;
    static Image planShadowImg;
    static Image lockImg;
    static Image treeImg1;
    static Image treeImg2;
    static Image treeImg3;
    static Image treeImg4;
    static Image textPanelImg;
    static Image scoreBoardImg;
    /**
     * Two images drawn at popupX/popupY. Its size matches the loader loop bound.
     */
    static Image popUps[];

    static Image panelImg;

    static Image winImg;
    static Image looseImg;

    static Image pressJoystickImg;

    static Image arrowImg;

    static Image miniMapImg;
    /**
     * The 28 by 28 taxi cell. It is also the clip size when drawing and the box tested against the
     * destination.
     */
    int taxiWidth = 28;
    int taxiHeight = 28;

    /**
     * Offset of the front 14 by 9 probe box from the taxi's screen corner, indexed by steer. Its
     * 16 entries cover values 0 to 15.
     */
    int steerOffsetX[] = {
        7, 9, 13, 14, 13, 1, 2, 5,
        7, 8, 13, 13, 13, 0, 3, 6
    };
    int steerOffsetY[] = {
        1, 0, 2, 3, 10, 3, 1, 0,
        1, 0, 1, 2, 10, 2, 1, 0
    };

    /**
     * Offset of the second probe box, indexed by steer. It is used for the left/right and downward
     * obstacle checks and for every car check.
     */
    int altOffsetX[] = {
        7, 4, 2, 1, 0, 14, 13, 11,
        7, 4, 0, 0, 0, 13, 14, 12
    };
    int altOffsetY[] = {
        19, 19, 18, 17, 10, 17, 17, 19,
        19, 19, 19, 16, 10, 16, 17, 19
    };

    /**
     * World positions of trees. The first eight are drawn with treeImg and the rest with treeImg1.
     */
    int treeX[] = {
        554, 555, 555, 555, 170,
        170, 170, 170, 327, 426,
        321
    };
    int treeY[] = {
        615, 655, 691, 724, 141,
        179, 226, 278, 794, 797,
        756
    };
    int tree2X[] = {
        459, 420, 450, 350, 304
    };
    int tree2Y[] = {
        752, 755, 800, 755, 754
    };
    /**
     * Two world positions. Their count also sets how many popUps images the loader reads.
     */
    int popupX[] = {
        422, 336
    };
    int popupY[] = {
        747, 790
    };
    int signalX[] = {
        279, 80, 150, 535, 534,
        846, 924, 345
    };
    int signalY[] = {
        170, 109, 427, 525, 90,
        801, 133, 4
    };
    /**
     * Draw positions of cars and objects, also used for culling. Collisions test boxes at
     * car2X/car2Y with carWidth/carHeight instead.
     */
    int carX[] = {
        486, 941, 527, 192, 668,
        781, 898, 778
    };
    int carY[] = {
        614, 540, 693, 353, 161,
        604, 411, 271
    };
    int car2X[] = {
        486, 941, 527, 190, 668,
        781, 898, 778
    };
    int car2Y[] = {
        614, 540, 693, 353, 161,
        604, 411, 271
    };
    int carWidth[] = {
        23, 23, 14, 81, 79, 26, 26, 20
    };
    int carHeight[] = {
        10, 10, 27, 20, 20, 16, 16, 58
    };
    /**
     * Six hoardings. Hoardings 0 and 1 switch between two frames, and the rest each use a fixed
     * frame.
     */
    int hoardingX[] = {
        195, 374, 573, 828, 762, 827
    };
    int hoardingY[] = {
        511, 255, 33, 260, 39, 539
    };
    /**
     * Eight frame regions of hoardingImg, given as source offset and size. Frames 0 to 3 serve the
     * animated hoardings and frames 4 to 7 the four fixed ones.
     */
    int hoardingOffX[] = {
        0, 29, 58, 100, 142, 176, 0, 45
    };
    int hoardingOffY[] = {
        0, 0, 0, 0, 0, 0, 27, 27
    };
    int hoardingWidth[] = {
        29, 29, 42, 42, 34, 38, 45, 42
    };
    int hoardingHeight[] = {
        27, 27, 27, 27, 27, 27, 27, 29
    };
    //************************************ PASSENGER**********************************************
    int pX[] = {
        432, 365, 171, 700, 363, 172, 715, 560, 651, 363,
        812, 267, 174, 730, 643, 881, 886, 880, 76, 269,
        268, 462
    };
    int pY[] = {
        485, 167, 475, 811, 145, 601, 812, 588, 146, 257,
        356, 20, 617, 812, 434, 300, 292, 580, 290, 266,
        513, 772
    };
    /**
     * Origin place of each passenger, compared in pickDestination with the random destination so a
     * passenger is never sent to where it started.
     */
    int pOrigin[] = {
        11, 9, 3, 0, 9,
        11, 0, 11, 7, 9,
        11, 11, 11, 0, 11,
        6, 6, 8, 10, 4,
        3, 2
    };
    /**
     * Per-passenger target point passed to its sprite alongside the start point.
     */
    int pTargetX[] = {
        432, 345, 151, 700, 344, 148, 715, 530, 651, 342,
        790, 267, 148, 730, 643, 900, 903, 900, 105, 298,
        294, 486
    };
    int pTargetY[] = {
        510, 167, 475, 843, 145,
        601, 838, 588, 173, 257,
        356, 43, 617, 843, 460,
        300, 292, 580, 290, 266,
        513, 772
    };
    int redX[] = {
        844, 558, 556, 557, 78
    };
    int redY[] = {
        899, 772, 570, 87, 428
    };
    /**
     * Eleven places, indexed by destId. They pair by index with destX, destY, destWidth and
     * destHeight.
     */
    String destNames[] = {
        "Airport", "Bank", "Garden", "Shopping Mall",
        "Car Parking", "School", "Hotel", "Library",
        "Casino", "Theatre", "Bussiness Centre"
    };
    int destX[] = {
        745, 590, 272, 290,
        290, 514, 900, 772, 900,
        328, 105
    };
    int destY[] = {
        838, 326, 772, 478,
        214, 38, 245, 160, 536,
        235, 354
    };
    int destWidth[] = {
        26, 26, 18, 26,
        28, 32, 26, 26, 26,
        25, 28
    };
    int destHeight[] = {
        22, 18, 30, 28,
        28, 27, 26, 20, 20,
        25, 32
    };
    /**
     * Copied into fareList as Integer objects by every initLevel.
     */
    int fareValues[] = {
        2000, 1200, 800, 350,
        200, 70, 3, 1
    };
    /**
     * Money that must have been earned by the end of each day, indexed by level - 1. For example,
     * day 2 needs 700.
     */
    int targetScores[];
    /**
     * Day names indexed by level - 1. The score board uses level - 2 to name the day just
     * finished.
     */
    String daysString[];
    Vector fareList;
    Vector messageList;
    Vector passengers;
    /**
     * Building rectangles in world coordinates. The collision code passes obstacleZ as the width
     * and obstacleSize as the height to overlaps.
     */
    final int obstacleX[];
    final int obstacleY[];
    final int obstacleZ[];
    final int obstacleSize[];
    byte tileCol[][];
    byte tileRow[][];
    /**
     * Drives drawPopup's slide. It is set to -500 after a slide ends and back to 0 when update
     * starts a new popup.
     */
    int popupTimer;
    /**
     * Counts drawPopup calls in mode 2 and positions the red bar.
     */
    int flashTimer;

    /**
     * Instantiates a new taxi game.
     *
     * @param canvas the canvas
     */
    public TaxiGame(GameCanvas canvas) {
        int bonuses[] = {30000, 20000, 14000, 5000, 3000, 0, 0};
        // Daily money targets, kept in a field. Index 0 is the first day.
        int targetScores[] = {300, 700, 1200, 1850, 2600, 3750, 5000};
        this.targetScores = targetScores;
        int levelTime[] = {0, 0, 0, 0, 0, 0, 0};

        String items[] = {"Diamond Ring ", "Gold Necklace ", "Designer Wear ",
            "Perfume Bottle ", "Soft Toy ", "Rose Bouquet ",
            "Greeting Card ", "A rose "};

        String daysString[] = {"Wednesday", "Thursday", "Friday",
            "Saturday", "Sunday", "Monday", "Tuesday"};
        this.daysString = daysString;

        fareList = new Vector();
        messageList = new Vector();
        passengers = new Vector();

        // The obstacle tables go into final fields, so this constructor is the only place they can
        // be set.
        final int obstacleX[] = {
            164, 354, 162, 162, 287, 546, 546,
            546, 546, 802, 802, 355, 90, 548, 550, 223, 213, 92, 86
        };
        this.obstacleX = obstacleX;
        final int obstacleY[] = {
            100, 97, 419, 577, 737, 227, 387,
            515, 739, 515, 227, 417, 23, 25, 152, 896, 743, 739, 26
        };
        this.obstacleY = obstacleY;

        final int obstacleZ[] = {
            127, 125, 124, 316, 192, 188, 189,
            189, 349, 93, 94, 124, 460, 8, 411, 738, 11, 130, 8
        };
        this.obstacleZ = obstacleZ;

        final int obstacleSize[] = {
            254, 253, 158, 94, 96, 92, 61, 223, 92,
            158, 220, 95, 11, 135, 9, 12, 162, 8, 710
        };
        this.obstacleSize = obstacleSize;
        this.canvas = canvas;
        // Starting in the main menu also loads the tile map, so tileIds exists before any play
        // tick or paint reads it.
        setState(STATE_MAIN_MENU);
    }

    /**
     * Sets the state.
     *
     * @param state the new state
     */
    public final void setState(int state) {
        // Only the listed states are handled. Any other value leaves the current state unchanged.
        switch (state) {
            case STATE_LEVEL_MENU:
                TaxiGame.state = STATE_LEVEL_MENU;
                message.removeAllElements();
                // Wraps the intro for the chosen day to width 126. This needs level of at least 1.
                message = ScreenController.wrapText(levelIntroMessages[TaxiGame.level - 1], 126);
                break;
            case STATE_MAIN_MENU:
                TaxiGame.state = STATE_MAIN_MENU;
                // Every return to the main menu reads the tile map again. update then continues
                // from whatever loadingStep holds.
                loadMap();
                break;
            case STATE_HELP:
                TaxiGame.state = STATE_HELP;
                break;
            case STATE_PLAY:
                TaxiGame.state = STATE_PLAY;
                newGame = false;
                break;
            case STATE_PAUSE:
                TaxiGame.state = STATE_PAUSE;
                break;
            case STATE_FAILED:
                TaxiGame.state = STATE_FAILED;
                message.removeAllElements();
                // Failure text wrapped to width 96, which paint draws at a 12-pixel line pitch.
                message = ScreenController.wrapText("Oops!! Sorry to say but you failed to earn enough money to buy what you had promised."
                + "Buy hey! Don't be disappointed....why don't you try again?", 96);
                break;
            case STATE_POST_LEVEL:
                TaxiGame.state = STATE_POST_LEVEL;
                System.out.println("g_iGamelevel " + TaxiGame.level + " POSTLEVEL[g_iGamelevel-1] " + levelCompleteMessages[TaxiGame.level - 1]);

                message.removeAllElements();
                // Days 1 to 3 leave message empty, because paint draws their short line directly.
                if (level > 3) {
                    message = ScreenController.wrapText(levelCompleteMessages[TaxiGame.level - 1], 106);
                }
                collectedText = "You have collected ";
                break;
            case STATE_LOOSE:
                TaxiGame.state = STATE_LOOSE;
                try {
                    // The game-over image is loaded only when this screen is entered. If loading
                    // fails, looseImg keeps whatever it held before.
                    looseImg = Image.createImage("/game-over_01.png");
                } catch (Exception e) {
                    System.out.println("Unable to create g_imgLoose " + e);
                }
                break;
            case STATE_WIN:
                TaxiGame.state = STATE_WIN;

                try {
                    // Clears the menu background. The splash step in update loads it again before
                    // the menu is used.
                    ScreenController.menuBackground = null;
                } catch (Exception e) {
                    System.out.println("Unable to create g_imgWin " + e);
                }
                break;
            case STATE_SHOWSCORE:
                TaxiGame.state = STATE_SHOWSCORE;
                break;
            case STATE_Splash:
                TaxiGame.state = STATE_Splash;

                break;
        }
    }

    /**
     * Reset.
     */
    public final void reset() {
        System.out.println(" initialize all variables");
        // Resets the loader counter and pause cursor, then rebuilds the level. Money and score
        // survive unless a new game was flagged.
        loadingStep = 0;

        menuIndex = 0;

        if (newGame) {
            messageList.removeAllElements();

            score = 0;
            money = 0;

        }
        // Run after the optional clear, so the level starts from the same state either way.
        initLevel(level);

    }

    /**
     * Inits the level.
     *
     * @param level the level
     */
    public final void initLevel(int level) {
        // Resets per-level state. Money is left alone, so earnings carry into the next day.
        frameCounter = 0;
        passengerOnBoard = false;
        passengerHeld = false;
        tileShift = 5;
        speed = 6;

        //Taxi stuff
        steer = 0;
        // The taxi starts on screen at 96,80 with the camera at 0,0. It starts collided, so it is
        // drawn, and stopped, so nothing moves until the drive key.
        taxiScreenX = 96; // initial taxi draw position
        taxiScreenY = 80;
        collided = true;
        stopped = true;
        blocked = false;
        pickingUp = false;
        passengerId = 0;

        // 100 means no passenger is in reach.
        pickCandidate = 100;
        pickRequested = false;
        destShown = false; // no drop for now

        //timer stuff
        fareCountdown = 0;
        fareActive = false;

        //banner
        bannerX = 160;
        bannerWidth = 186;
        bannerY = 240;

        goalX = 577;
        goalY = 739;
        taxiX = 0;
        taxiY = 0;

        popupTimer = 0;
        popupShowing = false;
        this.savedTaxiX = 0; //old taxi x,y
        savedTaxiY = 0;
        savedScreenX = 0; //old screen x,y
        savedScreenY = 0;
        lastSeconds = -1;
        lastMinutes = -1;
        second = "XX";
        minute = "XX";
        // 4 * 60 * 1000 = 240000 ms. startTime is set again when the player confirms the level
        // screen.
        gameDurationMs = 4 * 60 * 1000;
        startTime = System.currentTimeMillis();
        // Tile ranges start empty. The first play tick grows the end values from the camera.
        tileStartX = 0;
        tileEndX = 0;
        tileStartY = 0;
        tileEndY = 0;

        // Refills fareList from fareValues, clearing it first so repeated calls do not add
        // duplicates.
        fareList.removeAllElements();
        //add amount to list
        for (int i = 0; i < fareValues.length; i++) {
            fareList.addElement(new Integer(fareValues[i]));
        }
        passengers.removeAllElements();

        // Rebuilds every passenger sprite from the position tables. A random value from 0 to 4
        // becomes each sprite's dir: values 0 to 2 create kind 0 and values 3 and 4 create kind 1.
        // Passengers 0 to 14 and 15 to 21 use different source offsets.
        for (int i = 0; i < pX.length; i++) {
            int dir = randomInt(5);
            int offx = 0;
            if (i < 15) {
                if (dir < 3) {
                    // x = 9 + 18 * dir gives 9, 27 or 45 for dir 0, 1 or 2, while offx becomes 0,
                    // 18 or 36.
                    int x = 9 + 18 * dir;
                    offx = x;
                    if (dir == 0) {
                        offx = 0;
                    } else if (dir == 1) {
                        offx = 18;
                    } else if (dir == 2) {
                        offx = 36;
                    }
                    passengers.addElement(new Sprite(0, pX[i], pY[i], x, 0,
                            9, 18, pTargetX[i], pTargetY[i], dir, offx, pOrigin[i]));
                } else {
                    passengers.addElement(new Sprite(1, pX[i], pY[i], 0, 17,
                            12, 17, pTargetX[i], pTargetY[i], dir, 0, pOrigin[i]));
                }
            } else {
                if (dir < 3) {
                    // Here x = 0, 18 or 36, and offx runs the other way: 36, 18 or 0 for dir 0, 1
                    // or 2.
                    int x = 18 * dir;
                    if (dir == 0) {
                        offx = 18 * 2;
                    } else if (dir == 1) {
                        offx = 18;
                    } else if (dir == 2) {
                        offx = 0;
                    }
                    passengers.addElement(new Sprite(0, pX[i], pY[i], x, 19,
                            9, 18, pTargetX[i], pTargetY[i], dir, offx, pOrigin[i]));
                } else {
                    passengers.addElement(new Sprite(1, pX[i], pY[i], 24, 0,
                            12, 17, pTargetX[i], pTargetY[i], dir, 0, pOrigin[i]));
                }
            }
        }//end passangers
    }

    /**
     * Load map.
     */
    public final void loadMap() {
        // A 30 by 30 grid of 32-pixel tiles, 960 pixels on a side.
        this.mapCols = 30;
        this.mapRows = 30;
        this.mapWidthPx = 32 * this.mapRows;
        System.out.println(" g_iMapWidth " + mapWidthPx);
        tileIds = new int[this.mapCols][this.mapRows];
        tileCol = new byte[this.mapCols][this.mapRows];
        tileRow = new byte[this.mapCols][this.mapRows];

        // Reads 900 signed bytes with the first index outermost. Subtracting 1 turns a stored 0
        // into -1, the empty-cell value.
        InputStream in = getClass().getResourceAsStream("/tile1");
        try {
            DataInputStream d = new DataInputStream(in);
            for (int i = 0; i < this.mapCols; i++) {
                for (int j = 0; j < this.mapRows; j++) {
                    tileIds[i][j] = d.readByte() - 1;
                    if (tileIds[i][j] != -1) {
                        // The atlas is 10 tiles wide. For example, id 23 gives column 3, row 2.
                        tileCol[i][j] = (byte) (tileIds[i][j] % 10);
                        tileRow[i][j] = (byte) (tileIds[i][j] / 10);
                    } else {
                        tileCol[i][j] = 0;
                        tileRow[i][j] = 0;
                    }
                }//end for j
            }//end for i

        } catch (Exception e) {
            System.out.println("Error in reading map" + e);
        } finally {
            try {
                // The finally block closes the stream even when reading stopped partway, and close
                // errors are ignored.
                in.close();
            } catch (Exception e) {
            }
        }
    }//end method 

    /**
     * Loads the images step by step, then runs the logic of the current state.
     *
     * @param g the graphics
     */
    public final void update(Graphics g) {
        switch (TaxiGame.state) {

            // Ensures the menu background exists, zeroes the loader counter and enters the main
            // menu, which also rereads the map.
            case STATE_Splash:
                GameCanvas.state = 0;
                try {
                    winImg = null;
                    if (ScreenController.menuBackground == null) {
                        ScreenController.menuBackground = Image.createImage("/menu-screen_02.png");
                    }
                } catch (Exception e) {
                    System.out.println("marlo");
                }
                loadingStep = 0;

                setState(STATE_MAIN_MENU);
                break;
            case STATE_MAIN_MENU:
                // pausable is false until the first full load. Until then each call loads one
                // batch; afterwards images are kept and the counter only serves as a short delay.
                if (!GameCanvas.pausable) {

                    try {
                        // Steps 0 to 8 each load one batch, steps 9 to 15 do nothing, and step 16
                        // finishes. The bar therefore grows to 160 pixels over 17 calls, and each
                        // batch logs its own failure and lets loading go on.
                        switch (loadingStep) {
                            case 0:
                                try {
                                    townTilesImg = Image.createImage("/town-tile_01.png");

                                } catch (Exception e) {
                                    System.out.println("Unable to create town tiles  " + e);
                                }
                                break;
                            case 1:
                                try {
                                    taxiImg = Image.createImage("/user-taxi.png");
                                } catch (Exception e) {
                                    System.out.println("Unable to create taxi imgs " + e);
                                }
                                break;
                            case 2:
                                try {
                                    treeImg = Image.createImage("/tree.png");
                                    treeImg1 = Image.createImage("/tree1.png");
                                    treeImg2 = Image.createImage("/tree2.png");
                                    treeImg3 = Image.createImage("/tree3.png");
                                    treeImg4 = Image.createImage("/tree4.png");
                                    signalImg = Image.createImage("/traffic-signal.png");
                                    Image.createImage("/traffic-signal_01.png");
                                    redCarImg = Image.createImage("/red-car.png");
                                    blueCarImg = Image.createImage("/blue-car.png");
                                    objectImg01 = Image.createImage("/01.png");
                                    objectImg02 = Image.createImage("/02.png");
                                    objectImg03 = Image.createImage("/03.png");
                                    redImg = Image.createImage("/red.png");
                                } catch (Exception e) {
                                    System.out.println("Unable to create objects img  " + e);
                                }
                                break;
                            case 3:
                                try {
                                    passengerSheetImg = Image.createImage("/w_03.png");
                                    passengerFramesAlt = new Image[2];
                                    for (int i = 0; i < passengerFramesAlt.length; i++) {
                                        // Loads w_01 and w_02 into the alternate frames and w_05
                                        // and w_06 into passengerFrames.
                                        passengerFramesAlt[i] = Image.createImage("/w_0" + (i + 1) + ".png");
                                    }
                                    passengerFrames = new Image[2];
                                    for (int i = 0; i < passengerFrames.length; i++) {
                                        passengerFrames[i] = Image.createImage("/w_0" + (i +5) + ".png");
                                    }
                                } catch (Exception e) {
                                    System.out.println("Unable to create g_imgPassanger " + e);
                                }
                                break;

                            case 4:
                                try {
                                    pualImg = Image.createImage("/pual.png");
                                    mapImg = Image.createImage("/map.png");
                                    arrowImg = Image.createImage("/arrow.png");
                                } catch (Exception e) {
                                    System.out.println("Unable to create g_imgPual or map" + e);
                                }
                                break;

                            case 5:
                                try {
                                    hoardingImg = Image.createImage("/holding.png");
                                    businessCentreImg = Image.createImage("/business-centre.png");
                                    lockImg = Image.createImage("/lock.png");
                                    this.pressJoystickImg = Image.createImage("/pressjoystick_60.png");
                                } catch (Exception e) {
                                    System.out.println("Unable to create g_imgHording or g_imgBC" + e);
                                }
                                break;

                            case 6:
                                try {
                                    airImg = Image.createImage("/air.png");
                                    gardenImg = Image.createImage("/garden.png");
                                    bankImg = Image.createImage("/bank.png");
                                    carParkingImg = Image.createImage("/car-parking.png");
                                    planImg = Image.createImage("/plan.png");
                                    planShadowImg = Image.createImage("/plan-shadow_01.png");
                                    Image.createImage("/plan-shadow.png");
                                } catch (Exception e) {
                                    System.out.println(" Unable to create boards " + e);
                                }

                                break;

                            case 7:
                                try {
                                    textPanelImg = Image.createImage("/text-panel.png");
                                    scoreBoardImg = Image.createImage("/scor-bord.png");

                                    popUps = new Image[2];
                                    // The loop bound is popupX.length, which is 2 and so matches
                                    // the array just created.
                                    for (int i = 0; i < popupX.length; i++) {
                                        popUps[i] = Image.createImage("/" + (i + 1) + ".png");
                                    }
                                } catch (Exception e) {
                                    System.out.println(" Unable to create g_imgPopUp or scoreboard" + e);
                                }

                                break;
                            case 8:
                                try {
                                    if (ScreenController.menuBackground == null) {
                                        ScreenController.menuBackground = Image.createImage("/menu-screen_02.png");
                                    }

                                    panelImg = Image.createImage("/panel.png");
                                    miniMapImg = Image.createImage("/mini-map.png");
                                } catch (Exception e) {
                                    System.out.println(" Unable to create img " + e);
                                }
                                break;
                            case 16:
                                // reset rebuilds the level, and pausable then marks the images as
                                // loaded, so later main-menu visits skip the loader.
                                reset();
                                newGame = false;
                                GameCanvas.pausable = true;
                                // Any level of 1 or more goes to the level list; otherwise
                                // straight to the level screen.
                                if (level >= 1) {
                                    setState(STATE_HELP);
                                } else {
                                    setState(STATE_LEVEL_MENU);
                                }
                                System.out.println("  Loading all images ");
                                break;
                        }
                    } catch (Exception e) {
                        System.out.println("exception in  g_iloadingCounter " + loadingStep + " error is " + e);
                    }

                } else {
                    // When images already exist, wait until the counter passes 16, then build the
                    // level. A new game also goes through reset, which clears money, and lands on
                    // the level list; otherwise it goes straight to the level screen.
                    if (loadingStep >= 17) {

                        initLevel(level);
                        if (newGame) {
                            reset();
                            setState(STATE_HELP);
                            newGame = false;
                        } else {
                            setState(STATE_LEVEL_MENU);
                        }
                        System.out.println("  don't Load all images ");
                    }
                }
                // The counter advances on every main-menu call, including the one that leaves the
                // state.
                loadingStep++;
                break;
            case STATE_HELP:
                break;
            case STATE_LEVEL_MENU:
                break;

            case STATE_PLAY:

                // Snapshot of every position before moving. Each collision branch below restores
                // it, so the whole tick's move is undone.
                this.savedMapX = this.mapDrawX;
                this.savedMapY = this.mapDrawY;

                //taxi stuff
                this.savedTaxiX = this.taxiX;
                this.savedTaxiY = this.taxiY;
                this.savedScreenX = this.taxiScreenX;
                this.savedScreenY = this.taxiScreenY;
                //Moving taxi: scroll the map while the taxi is in the middle area, otherwise move the taxi on screen
                switch (this.direction) {
                    // Up: when the camera is at the top, the taxi is outside the band 54 to 154,
                    // or it is blocked or stopped, only the screen position may change, and it
                    // stops at 0. Otherwise the camera scrolls. For example, screen y 80 with
                    // camera y 30 moves the camera to 24.
                    case 0://UP  
                        if ((this.taxiY <= 0) || (this.taxiScreenY <= 54 || this.taxiScreenY >= 154) || this.blocked || this.stopped) {
                            if ((this.taxiScreenY > 0) && !this.blocked && !this.stopped) {
                                taxiScreenY -= this.speed;
                            }
                        } else {
                            this.taxiY -= this.speed;
                        }
                        break;
                    // Diagonals move speed / 2 on each axis. The camera scrolls only while the
                    // taxi is inside the band on at least one axis and no world edge is reached.
                    // On screen, the taxi keeps to x of at most 176 - 28 = 148.
                    case 2://UP+RIGHT
                        if ((this.taxiY <= 0) || this.taxiX >= (this.mapWidthPx - 176) || ((this.taxiScreenX <= 38 || this.taxiScreenX >= 138) && (this.taxiScreenY <= 54 || this.taxiScreenY >= 154)) || this.blocked || this.stopped) {
                            if ((this.taxiScreenY > 0) && (this.taxiScreenX <= (176 - this.taxiWidth)) && !this.blocked && !this.stopped) {
                                this.taxiScreenX += this.speed / 2;
                                this.taxiScreenY -= this.speed / 2;
                            }
                        } else {
                            this.taxiX += this.speed / 2;
                            this.taxiY -= this.speed / 2;
                        }
                        break;
                    // The camera stops at 960 - 176 = 784, the last full-screen offset. Past that
                    // the taxi drives on screen up to x 148.
                    case 4://RIGHT
                        if ((this.taxiX >= (this.mapWidthPx - 176)) || (this.taxiScreenX <= 38 || this.taxiScreenX >= 138) || this.blocked || this.stopped) {
                            if ((this.taxiScreenX <= (176 - this.taxiWidth)) && !this.blocked && !this.stopped) {
                                this.taxiScreenX += this.speed;
                            }
                        } else {
                            this.taxiX += this.speed;
                        }
                        break;
                    case 6://DOWN+RIGHT
                        if ((this.taxiX >= (this.mapWidthPx - 176)) || (this.taxiY >= 752) || ((taxiScreenX <= 38 || taxiScreenX >= 138) && (taxiScreenY <= 54 || taxiScreenY >= 154)) || this.blocked || this.stopped) {
                            // Downward moves on screen stop above the score board: y must stay
                            // below 208 minus the board's height, so that image must already be
                            // loaded.
                            if ((this.taxiScreenY < (180 - scoreBoardImg.getHeight())) && this.taxiScreenX <= (176 - taxiWidth) && !this.blocked && !this.stopped) {
                                taxiScreenX += speed / 2;
                                taxiScreenY += speed / 2;
                            }
                        } else {
                            taxiX += speed / 2;
                            taxiY += speed / 2;
                        }
                        break;
                    case 8://DOWN
                        // Down: the camera stops at y 784. Below the band the taxi moves on screen
                        // until it reaches the score board.
                        if ((taxiY >= 784) || (taxiScreenY <= 54 || taxiScreenY >= 154) || blocked || stopped) {
                            if ((taxiScreenY < (180 - scoreBoardImg.getHeight())) && !blocked && !stopped) {
                                taxiScreenY += speed;
                            }
                        } else {
                            taxiY += speed;
                        }
                        break;
                    // Down-left: the camera is limited by x 0 and y 784. On screen the taxi keeps
                    // x above 0 and stays above the score board.
                    case 10://DOWN+LEFT

                        if ((taxiX <= 0) || (taxiY >= 784) || ((taxiScreenX <= 38 || taxiScreenX >= 138) && (taxiScreenY <= 54 || taxiScreenY >= 154)) || blocked || stopped) {
                            if ((taxiScreenX > 0) && (taxiScreenY < (180 - scoreBoardImg.getHeight())) && !blocked && !stopped) {
                                taxiScreenX -= speed / 2;
                                taxiScreenY += speed / 2;
                            }

                        } else {
                            taxiX -= speed / 2;
                            taxiY += speed / 2;
                        }
                        break;
                    // Left: the camera stops at x 0. Past that the taxi moves on screen while its
                    // x is above 0.
                    case 12://LEFT
                        if ((taxiX <= 0) || (taxiScreenX <= 38 || taxiScreenX >= 138) || blocked || stopped) {
                            if ((taxiScreenX > 0) && !blocked && !stopped) {
                                taxiScreenX -= speed;
                            }
                        } else {
                            taxiX -= speed;
                        }
                        break;
                    // Up-left: both camera axes stop at 0. On screen both x and y must stay above
                    // 0.
                    case 14://UP+LEFT
                        if ((taxiY <= 0) || (taxiX <= 0) || ((taxiScreenX <= 38 || taxiScreenX >= 138) && (taxiScreenY <= 54 || taxiScreenY >= 154)) || blocked || stopped) {
                            if ((taxiScreenX > 0) && (taxiScreenY > 0) && !blocked && !stopped) {
                                taxiScreenX -= speed / 2;
                                taxiScreenY -= speed / 2;
                            }
                        } else {
                            taxiX -= speed / 2;
                            taxiY -= speed / 2;
                        }
                        break;
                }//end moving taxi   
                //map
                this.mapDrawX = this.taxiScreenX / 16 + (taxiX / 16);
                this.mapDrawY = this.taxiScreenY / 16 + (taxiY / 16);
                // Visible tile range: from the camera's column to the column at camera + 176, plus
                // one for a partial tile, capped at 30. For example, taxiX 100 gives an end of
                // min((276 >> 5) + 1, 30) = 9.
                if (this.tileStartX > 0) {
                    this.tileStartX = (taxiX >> this.tileShift);
                }

                if (this.tileEndX < mapCols) {
                    this.tileEndX = Math.min(((taxiX + 176) >> this.tileShift) + 1, mapCols);
                }

                if (this.tileStartY > 0) {
                    this.tileStartY = (taxiY >> this.tileShift);
                }
                if (this.tileEndY < mapRows) {
                    // The vertical span uses the 208-pixel screen height the same way.
                    this.tileEndY = Math.min(((taxiY + 208) >> this.tileShift) + 1, mapRows);
                }


                //time display
                final int timeLeft = (int) (gameDurationMs - (System.currentTimeMillis() - startTime));
                final int secondsLeft = (timeLeft + 999) / 1000;
                final int seconds = secondsLeft % 60;
                final int minutes = (secondsLeft / 60) % 60;
                // Strings are rebuilt only when the value changes, with a leading zero below 10.
                if (lastSeconds != seconds) {
                    this.lastSeconds = seconds;
                    if (this.lastSeconds < 10) {
                        this.second = "0" + this.lastSeconds;

                    } else {
                        second = String.valueOf(lastSeconds);
                    }
                }
                if (lastMinutes != minutes) {
                    this.lastMinutes = minutes;
                    if (lastMinutes < 10) {
                        minute = "0" + lastMinutes;
                    } else {
                        minute = String.valueOf(lastMinutes);
                    }
                }
                // At time-out the day passes when money reaches this day's target, and score
                // becomes ten times money. For example, 650 on day 2 fails against 700. The rest
                // of the tick still runs.
                if (System.currentTimeMillis() - startTime > gameDurationMs) {
                    System.out.println("g_iGamelevel " + this.level);
                    if (this.money < this.targetScores[this.level - 1]) {
                        setState(STATE_FAILED);
                    } else {
                        setState(STATE_POST_LEVEL);
                        score = this.money * 10;
                    }
                }
                //passangers
                if ((frameCounter % 4) == 0) {
                    animOffset = -4;
                } else {
                    animOffset = 0;
                }
                frameCounter++;
                //steering
                if (this.steer % 2 != 0) //already turning
                {
                    // An odd steer means a key began a turn on the previous call. This step
                    // finishes it in the same direction; for example, a right press at 2 gives 3,
                    // and this step makes it 4.
                    if (this.steerRight) {
                        this.steer++;
                    } else {
                        this.steer--;
                    }
                }
                // Direction is copied after the turn finishes, so the collision switch below sees
                // an even value.
                this.direction = this.steer;
                //timer banner
                if ((goalX - taxiX) < 176 || (goalY - taxiY) < 208) {
                    bannerY -= speed;
                }//end timer banner

                // While the banner's y lies between -31 and 132 the flag is set again each tick.
                // Each showing tick widens the banner by 2 and moves it left by 2, and a tick
                // where the width passes 208 clears the flag.
                if (bannerY < 132 && bannerY > -31) {
                    bannerShowing = true;
                }
                if (bannerShowing) {
                    bannerX -= 2;
                    bannerWidth += 2;
                    if (bannerWidth > 208) {
                        bannerShowing = false;
                    }

                } //end blinking banner

                //collision detection with buildings
                for (int i = 0; i < obstacleX.length; i++) {
                    switch (direction) {
                        case 0:
                        case 2:
                        case 14:
                        case 16:
                            if (overlaps(g, taxiScreenX + steerOffsetX[steer], taxiScreenY + steerOffsetY[steer], 14, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i]) //front
                                    || overlaps(g, taxiScreenX + 7, taxiScreenY + 10, 14, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i])//rear
                                    ) {
                                // On a hit, restore the snapshot from the start of the tick and
                                // stop the taxi, so the player has to press drive again.
                                blocked = true;
                                collided = true;
                                taxiX = savedTaxiX;
                                taxiY = savedTaxiY;
                                taxiScreenX = savedScreenX;
                                taxiScreenY = savedScreenY;
                                mapDrawX = savedMapX;
                                mapDrawY = savedMapY;
                                stopped = true;
                            } else {
                                blocked = false;
                            }

                            break;
                        case 4:
                        case 12:
                            if (overlaps(g, taxiScreenX + steerOffsetX[steer], taxiScreenY + steerOffsetY[steer], 14, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i]) //front
                                    || overlaps(g, taxiScreenX + altOffsetX[steer], taxiScreenY + altOffsetY[steer], 10, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i]) //rear horizontal
                                    ) {
                                blocked = true;
                                collided = true;
                                taxiX = savedTaxiX;
                                taxiY = savedTaxiY;
                                taxiScreenX = savedScreenX;
                                taxiScreenY = savedScreenY;
                                mapDrawX = savedMapX;
                                mapDrawY = savedMapY;
                                stopped = true;
                            } else {
                                blocked = false;
                            }

                            break;
                        case 6:
                        case 8:
                        case 10:
                            if (overlaps(g, taxiScreenX + 7, taxiScreenY + 10, 14, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i]) //rear
                                    || overlaps(g, taxiScreenX + altOffsetX[steer], taxiScreenY + altOffsetY[steer], 10, 9, obstacleX[i] - taxiX, obstacleY[i] - taxiY, obstacleZ[i], obstacleSize[i]) //rear horizontal
                                    ) {
                                blocked = true;
                                collided = true;
                                taxiX = savedTaxiX;
                                taxiY = savedTaxiY;
                                taxiScreenX = savedScreenX;
                                taxiScreenY = savedScreenY;
                                mapDrawX = savedMapX;
                                mapDrawY = savedMapY;
                                stopped = true;
                            } else {
                                blocked = false;
                            }

                            break;
                    }
                }
                // collision with cars and objects
                for (int i = 0; i < car2X.length; i++) {
                    if ((carX[i] - taxiX) < -64 || (carX[i] - taxiX) > 416) {
                        continue;
                    }
                    if ((carY[i] - taxiY) < -64 || (carY[i] - taxiY) > 480) {
                        continue;
                    }
                    // Three probe boxes are tested against each car whatever the heading, so a car
                    // can stop the taxi from any side.
                    if (overlapsBox(g, taxiScreenX + steerOffsetX[steer], taxiScreenY + steerOffsetY[steer], 14, 9, car2X[i] - taxiX, car2Y[i] - taxiY, carWidth[i], carHeight[i]) //front
                            || overlapsBox(g, taxiScreenX + altOffsetX[steer], taxiScreenY + altOffsetY[steer], 14, 9, car2X[i] - taxiX, car2Y[i] - taxiY, carWidth[i], carHeight[i]) //front
                            || overlapsBox(g, taxiScreenX + 7, taxiScreenY + 10, 14, 9, car2X[i] - taxiX, car2Y[i] - taxiY, carWidth[i], carHeight[i]) //rear
                            ) {

                        blocked = true;
                        collided = true;
                        taxiX = savedTaxiX;
                        taxiY = savedTaxiY;
                        taxiScreenX = savedScreenX;
                        taxiScreenY = savedScreenY;
                        mapDrawX = savedMapX;
                        mapDrawY = savedMapY;
                        stopped = true;
                        break;

                    } else {
                        blocked = false;
                    }


                }
                //Passangers and detection
                try {
                    // Only passengers inside the current 176 by 208 view are tested. The first one
                    // whose sprite reports a hit becomes the candidate. If it is walking and
                    // checkHit is still false it is animated; otherwise a true checkHit also makes
                    // it the served passenger.
                    for (int i = 0; i < passengers.size(); i++) {
                        Sprite p = (Sprite) passengers.elementAt(i);
                        if (taxiX < p.x && p.x < (taxiX + 176)) {
                            if (taxiY < p.y && p.y < (taxiY + 208)) {
                                if (p.hitsPlayer(g, taxiX, taxiY)) {
                                    pickCandidate = i;

                                    if (p.walking && !p.checkHit(g, taxiX, taxiY)) {
                                        p.animate(g, taxiX, taxiY);
                                        break;
                                    }
                                    if (p.checkHit(g, taxiX, taxiY)) {
                                        passengerId = i;
                                    }
                                    break;
                                } else {

                                    // A visible passenger out of reach clears the candidate and
                                    // stops walking. Since the loop ends at the first hit, this
                                    // applies only to passengers checked before that hit.
                                    pickCandidate = 100;
                                    p.walking = false;
                                }
                            }
                        }
                    }//end for
                } catch (Exception exception) {
                    System.out.println("Exception during passanger pick up " + exception);
                }
                //message
                if (pickRequested) {
                    // Consumes the request once. It picks a destination different from the
                    // passenger's origin, sets a fare of 60 to 100 through randomRange(6, 5, 10),
                    // and places the minimap marker at destination / 16.
                    pickRequested = false;
                    //pick random destination
                    destId = pickDestination(11, passengerId);
                    this.messageText = "Take me to the ";

                    fareCountdown = randomRange(6, 5, 10);
                    this.fareActive = true;
                    destShown = true;
                    destMapX = destX[destId] / 16;
                    destMapY = destY[destId] / 16;
                    popupTimer = 0;
                    popupShowing = true;
                } //End select pick up destination.

                // The fare drops by 1 every 40 ticks until the passenger is held. For example, 80
                // becomes 70 after 400 ticks.
                if (fareActive && (frameCounter % 40 == 0) && !passengerHeld) {
                    fareCountdown--;
                }//unit time deduction
                try {
                    // The catch below absorbs an index past the end of the list, so the rest of
                    // the tick is not affected.
                    Sprite p = (Sprite) passengers.elementAt(passengerId);
                    // Arrival: while a passenger is being served but not yet on board, overlap of
                    // the 28 by 28 taxi with the destination rectangle moves the sprite's offset
                    // to the destination and lets select board it.
                    if (!passengerOnBoard && pickingUp
                            && overlaps(g, taxiScreenX, taxiScreenY, taxiWidth, taxiHeight, destX[destId] - taxiX,
                            destY[destId] - taxiY, destWidth[destId], destHeight[destId])) {
                        p.offsetX = destX[destId];
                        p.offsetY = destY[destId];
                        canPick = true;
                    } else {
                        canPick = false;
                    }

                    // When the sprite reports it has finished, the current fare is added to money
                    // and the thank-you popup starts. The passenger is removed from the list,
                    // which shifts every later index down by one.
                    if (p.finished) {//drop. reward+
                        messageText = "Thank You !!";
                        fareEarned = fareCountdown;
                        money += fareEarned;
                        popupTimer = 0;
                        popupShowing = true;
                        p.finished = false;
                        passengers.removeElementAt(passengerId);
                    }
                } catch (Exception exception) {
                    System.out.println("Exception during collision detection g_iPassId " + passengerId + " e " + exception);
                }

                break;
            case STATE_PAUSE:
                break;
            case STATE_FAILED:
            case STATE_POST_LEVEL:
                break;
            case STATE_LOOSE:
                break;
            case STATE_WIN:
                break;
            case STATE_SHOWSCORE:
                if ((GameCanvas.heldKeys & 0x4020) != 0) {
                    return;
                }
                break;
        }
    }

    /**
     * Paints the current state.
     *
     * @param g the graphics
     */
    public final void paint(Graphics g) {

        // Clears the fixed 176 by 208 screen to black before each state draws.
        g.setColor(0x00000000);
        g.fillRect(0, 0, 176, 208);
        switch (state) {
            case STATE_MAIN_MENU:
                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ScreenController.panelImage, 176 / 2, 0, Graphics.HCENTER | Graphics.TOP);
                ScreenController.fonts[1].drawText(g, "Loading", 176 / 2, 208 / 2, Graphics.TOP | Graphics.HCENTER, true);
                g.setColor(0x0000ff00);
                // Progress bar, 10 pixels per loader step.
                g.fillRect(10, 195, 10 * loadingStep, 6);
                break;

            // This state draws a list of levels 1 to 7. Levels above savedLevel get a lock icon,
            // and the current level gets a highlight image; the up and down keys move the
            // selection within 1 to savedLevel.
            case STATE_HELP:
                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelImg, 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);

                int o = 20;
                for (int i = 1; i < 8; i++) {
                    if (i <= ScreenController.savedLevel) {
                        ScreenController.fonts[1].drawText(g, "Level " + i, 176 / 2, o + i * 18 - 3, Graphics.TOP | Graphics.HCENTER, true);
                    } else {
                        g.drawImage(this.lockImg, 176 / 2 - 50, 17 + i * 18 - 4, Graphics.TOP | Graphics.LEFT);
                        ScreenController.fonts[1].drawText(g, "Level " + i, 176 / 2, o + i * 18 - 3, Graphics.TOP | Graphics.HCENTER, true);

                    }
                    if (i == level) {
                        g.drawImage(ScreenController.menuScrollImage, 0 + 5 + 38, 15 + i * 18, Graphics.TOP | Graphics.LEFT);
                    }

                }
                if (frameCounter % 5 == 0) {
                    g.drawImage(this.pressJoystickImg, 176 / 2, 190, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case STATE_LEVEL_MENU:
                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelImg, 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "Level " + level, 176 / 2, 5, Graphics.TOP | Graphics.HCENTER, true);
                ScreenController.fonts[1].drawText(g, "" + daysString[level - 1], 176 / 2, 20, Graphics.TOP | Graphics.HCENTER, true);
                for (int i = 0; i < message.size(); i++) {
                    ScreenController.fonts[1].drawText(g, "" + message.elementAt(i), 176 / 2, 30 + i * 10, Graphics.TOP | Graphics.HCENTER, true);
                }
                if (frameCounter % 5 == 0) {
                    g.drawImage(this.pressJoystickImg, 176 / 2, 190, Graphics.TOP | Graphics.HCENTER);
                }
                break;
            case STATE_PLAY:
                try {
                    // Draws only the visible tile range. Each tile is clipped to its 32 by 32
                    // cell, and the atlas is drawn shifted so only that tile shows; column 3, row
                    // 2 puts the atlas at xPos - 96, yPos - 64.
                    for (int i = tileStartY; i < tileEndY; i++) {
                        for (int j = tileStartX; j < tileEndX; j++) {
                            final int mapIndex = tileIds[(i)][(j)];
                            if (mapIndex != -1) {
                                int xPos = -(taxiX) + (j << tileShift);
                                int yPos = -(taxiY) + (i << tileShift);
                                if (xPos < 176 && xPos > -32 && yPos > -32 && yPos < 208 + 32) {
                                    g.setClip(xPos, yPos, 32, 32);
                                    g.drawImage(townTilesImg, xPos - (tileCol[i][j] << tileShift), yPos - (tileRow[i][j] << tileShift), Graphics.TOP | Graphics.LEFT);
                                    g.setClip(0, 0, 176, 208);
                                }
                            }
                        }//end for rows
                    }//end for cols

                } catch (Exception e) {
                    // A yellow screen marks a tile-drawing error, and the current tile ranges are
                    // printed.
                    g.setColor(255, 255, 0);
                    g.fillRect(0, 0, 176, 208);
                    System.out.println("During rendering bg " + e);
                    System.out.println(" g_iEndTile_Y " + tileEndY + " g_iStartTile_Y " + tileStartY);
                    System.out.println(" g_iStartTile_X " + tileStartX + " g_iEndTile_X " + tileEndX);
                }
                try {

                    // Scenery is culled in screen space with a 32-pixel margin: x from -32 to 208,
                    // y from -32 to 240.
                    for (int i = 0; i < treeX.length; i++) {
                        if ((treeX[i] - taxiX) < -32 || (treeX[i] - taxiX) > 208) {
                            continue;
                        }
                        if ((treeY[i] - taxiY) < -32 || (treeY[i] - taxiY) > 208 + 32) {
                            continue;
                        }

                        if (i < 8) {
                            g.drawImage(treeImg, treeX[i] - taxiX, treeY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        } else {
                            g.drawImage(treeImg1, treeX[i] - taxiX, treeY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        }
                    }//end for
                    for (int i = 0; i < tree2X.length; i++) {
                        if ((tree2X[i] - taxiX) < -32 || (tree2X[i] - taxiX) > 208) {
                            continue;
                        }
                        if ((tree2Y[i] - taxiY) < -32 || (tree2Y[i] - taxiY) > 208 + 32) {
                            continue;
                        }
                        g.drawImage(treeImg2, tree2X[i] - taxiX, tree2Y[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                    }//end for
                    // Empty branches skip the single trees that fall outside the same culling
                    // margin.
                    if ((367 - taxiX) < -32 || (367 - taxiX) > 208) {
                    } else if ((749 - taxiY) < -32 || (749 - taxiY) > 208 + 32) {
                    } else {
                        g.drawImage(treeImg4, 367 - taxiX, 749 - taxiY, Graphics.TOP | Graphics.LEFT);
                    }

                    if ((371 - taxiX) < -32 || (371 - taxiX) > 208) {
                    } else if ((770 - taxiY) < -32 || (770 - taxiY) > 208 + 32) {
                    } else {
                        g.drawImage(treeImg3, 371 - taxiX, 770 - taxiY, Graphics.TOP | Graphics.LEFT);
                    }

                    for (int i = 0; i < popupX.length; i++) {
                        if ((popupX[i] - taxiX) < -32 || (popupX[i] - taxiX) > 208) {
                            continue;
                        }
                        if ((popupY[i] - taxiY) < -32 || (popupY[i] - taxiY) > 208 + 32) {
                            continue;
                        }
                        g.drawImage(popUps[i], popupX[i] - taxiX, popupY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                    }

                    // cars
                    for (int i = 0; i < carX.length; i++) {
                        if ((carX[i] - taxiX) < -64 || (carX[i] - taxiX) > 416) {
                            continue;
                        }
                        if ((carY[i] - taxiY) < -64 || (carY[i] - taxiY) > 480) {
                            continue;
                        }
                        if (i < 2) {
                            g.drawImage(redCarImg, carX[i] - taxiX, carY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        } else if (i == 2) {
                            g.drawImage(blueCarImg, carX[i] - taxiX, carY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        } else if (i >= 3 && i < 5) {
                            g.drawImage(objectImg01, carX[i] - taxiX, carY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        } else if (i >= 5 && i < 7) {
                            g.drawImage(objectImg02, carX[i] - taxiX, carY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        } else if (i == 7) {
                            g.drawImage(objectImg03, carX[i] - taxiX, carY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                        }

                    }
                    // hoarding
                    int off = 0;
                    int add = 0;
                    // Hoardings 0 and 1 use frame i + add + off: 0 or 1 for the first, 2 or 3 for
                    // the second, with add 1 on every fourth tick. The others use frame i + 2, so
                    // 4 to 7. Each is clipped to its frame size and the sheet is shifted by the
                    // frame's source offset.
                    for (int i = 0; i < hoardingX.length; i++) {
                        if (i < 2) {
                            off = 0;
                            add = 0;
                            if (i == 1) {
                                off = 1;
                            }
                            if(this.frameCounter %4==0){
                                add=1;
                            }
                            g.setClip(hoardingX[i] - taxiX, hoardingY[i] - taxiY,hoardingWidth[i+add+off],hoardingHeight[i+add+off]);

                            g.drawImage(hoardingImg, hoardingX[i] - hoardingOffX[i+add+off] - taxiX, hoardingY[i] - hoardingOffY[i+add+off] - taxiY, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0, 0, 176, 208);
                        } else {
                            g.setClip(hoardingX[i] - taxiX, hoardingY[i] - taxiY,hoardingWidth[i+2],hoardingHeight[i+2]);
                            g.drawImage(hoardingImg, hoardingX[i] - hoardingOffX[i+2] - taxiX, hoardingY[i] - hoardingOffY[i+2] - taxiY, Graphics.TOP | Graphics.LEFT);
                            g.setClip(0, 0, 176, 208);
                        }
                    }

                    // Landmarks at fixed world points, drawn without culling.
                    g.drawImage(businessCentreImg, 33 - taxiX, 339 - taxiY, Graphics.TOP | Graphics.LEFT);

                    g.drawImage(airImg, 702 - taxiX, 783 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(gardenImg, 304 - taxiX, 772 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(bankImg, 590 - taxiX, 276 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(carParkingImg, 268 - taxiX, 243 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(planShadowImg, 646 - taxiX, 661 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(planImg, 642 - taxiX, 658 - taxiY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(planImg, 604 - taxiX, 625 - taxiY, Graphics.TOP | Graphics.LEFT);



                } catch (Exception e) {
                    System.out.println("Exception here " + e);
                }
                try {
                    // Each sprite draws itself relative to the camera.
                    for (int i = 0; i < passengers.size(); i++) {
                        Sprite p = (Sprite) passengers.elementAt(i);
                        p.drawWaiting(g, taxiX, taxiY);
                    }
                } catch (Exception e) {
                    System.out.println("Exception during drawPassanger " + e);
                }
                // Draws an arrow 18 pixels above each visible passenger, raised by 4 more on bob
                // ticks.
                for (int i = 0; i < passengers.size(); i++) {
                    Sprite p = (Sprite) passengers.elementAt(i);
                    if ((p.x - taxiX) < -32 || (p.x - taxiX) > 208) {
                        continue;
                    }
                    if ((p.y - animOffset - taxiY - 18) < -32 || (p.y + animOffset - taxiY - 18) > 208 + 32) {
                        continue;
                    }
                    g.drawImage(arrowImg, p.x - taxiX, p.y + animOffset - taxiY - 18, Graphics.TOP | Graphics.LEFT);
                }

                try {
                    for (int i = 0; i < redX.length; i++) {
                        g.drawImage(redImg, redX[i] - taxiX, redY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    System.out.println("Exception during g_imgRed " + e);
                }

                try {
                    //draw selected passanger
                    Sprite p = (Sprite) passengers.elementAt((passengerId));
                    if (passengerHeld) {
                        p.dropOff(g, taxiX, taxiY);
                    }
                } catch (Exception e) {
                    System.out.println("Exception during Passanger id selection g_iPassId " + passengerId);
                }
                //draw taxi
                try {
                    // Picks the taxi frame by steer. The strip is shifted left by taxiWidth *
                    // steer and clipped to one 28 by 28 cell, so steer 4 draws the strip at screen
                    // x - 112.
                    if (collided) {
                        g.setClip(taxiScreenX, taxiScreenY, taxiWidth, taxiHeight);
                        g.drawImage(taxiImg, taxiScreenX - (taxiWidth * steer), taxiScreenY, Graphics.TOP | Graphics.LEFT);
                        g.setClip(0, 0, 176, 208);
                    }
                } catch (Exception e) {
                    System.out.println("Exception during taxi drawing " + e);
                }

                // Drawn after the taxi, so these appear over it.
                g.drawImage(pualImg, 880 - taxiX, 350 - taxiY, Graphics.TOP | Graphics.LEFT);
                g.drawImage(pualImg, 80 - taxiX, 550 - taxiY, Graphics.TOP | Graphics.LEFT);

                for (int i = 0; i < signalX.length; i++) {
                    if (i < 2) {
                        g.drawImage(signalImg, signalX[i] - taxiX, signalY[i] - taxiY, Graphics.TOP | Graphics.LEFT);
                    }
                }
                // The score board sits on the bottom edge, with money and the clock drawn over it.
                g.drawImage(scoreBoardImg, 0, 208 - scoreBoardImg.getHeight(), Graphics.TOP | Graphics.LEFT);

                ScreenController.fonts[1].drawText(g, "Money: " + money + " $", 35 + 35, 208 - scoreBoardImg.getHeight() + 18, Graphics.TOP | Graphics.LEFT, true);
                ScreenController.fonts[1].drawText(g, "Time ", 63 + 63, 208 - scoreBoardImg.getHeight() + 9, Graphics.TOP | Graphics.RIGHT, true);
                ScreenController.fonts[1].drawText(g, " " + minute + " ", 73 + 73, 208 - scoreBoardImg.getHeight() + 10, Graphics.TOP | Graphics.RIGHT, true);
                ScreenController.fonts[1].drawText(g, " : " + second, 83 + 83, 208 - scoreBoardImg.getHeight() + 10, Graphics.TOP | Graphics.RIGHT, true);
                g.drawImage(mapImg, 0, 208 - mapImg.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawImage(miniMapImg, 0, 208 - mapImg.getHeight() - miniMapImg.getHeight(), Graphics.TOP | Graphics.LEFT);
                // Minimap markers show on every third tick only, which makes them flash. The taxi
                // dot turns green once a passenger is being served, and the destination also gets
                // a red outline at its world rectangle.
                if (frameCounter % 3 == 0) {
                    if (!pickingUp) {
                        g.setColor(255, 255, 0);
                    } else {
                        g.setColor(0, 255, 0);
                    }
                    g.fillRect(mapDrawX, 208 - mapImg.getHeight() + mapDrawY, 2, 2);

                    if (destShown) {
                        g.setColor(255, 0, 0);
                        g.fillRect(destMapX, 208 - mapImg.getHeight() + destMapY, 2, 2);
                        g.setColor(255, 0, 0);
                        g.drawRect(destX[destId] - taxiX, destY[destId] - taxiY, destWidth[destId], destHeight[destId]);
                    }
                }
                // Slides the text panel with either the destination name or the earned fare.
                if (popupShowing) {
                    drawPopup(88, 0, textPanelImg.getWidth(), textPanelImg.getHeight(), textPanelImg, messageText, g, 1);
                }
                break;

            case STATE_PAUSE:
                // Shows only the selected item's label, placed between two arrow images.
                g.drawImage(ScreenController.menuOverlay, 0, 0, Graphics.TOP | Graphics.LEFT);

                int p = 0;

                g.drawImage(ScreenController.arrowImage, 176 / 2, p, Graphics.TOP | Graphics.LEFT);
                g.drawImage(ScreenController.arrowImage, 176 / 2, p + 34, Graphics.TOP | Graphics.LEFT);

                ScreenController.fonts[0].drawText(g, menuItems[menuIndex], 94, p + 34 - 19, Graphics.TOP | Graphics.HCENTER, true);
                break;
            case STATE_POST_LEVEL:

                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelImg, 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
                // Days 1 to 3 show the short completion line directly, days 4 to 6 use the wrapped
                // message, and day 7 shows the final wrapped text without money.
                switch (level) {
                    case 1:
                    case 2:
                    case 3:

                        ScreenController.fonts[1].drawText(g, "Level " + level + " Over ", 176 / 2, 5, Graphics.TOP | Graphics.HCENTER, true);
                        ScreenController.fonts[1].drawText(g, "" + levelCompleteMessages[this.level - 1], 176 / 2, 5 + 25, Graphics.TOP | Graphics.HCENTER, true);
                        ScreenController.fonts[1].drawText(g, "" + collectedText, 176 / 2, 5 + 25 + 15, Graphics.TOP | Graphics.HCENTER, true);
                        ScreenController.fonts[1].drawText(g, "" + money + " so far.", 176 / 2, 5 + 25 + 30, Graphics.TOP | Graphics.HCENTER, true);

                        break;
                    case 4:
                    case 5:
                    case 6:

                        ScreenController.fonts[1].drawText(g, "Level " + level + " Over ", 176 / 2, 5, Graphics.TOP | Graphics.HCENTER, true);
                        for (int i = 0; i < message.size(); i++) {
                            ScreenController.fonts[1].drawText(g, "" + message.elementAt(i), 176 / 2, 5 + 25 + 15 * i, Graphics.TOP | Graphics.HCENTER, true);
                        }
                        ScreenController.fonts[1].drawText(g, "" + collectedText, 176 / 2, 120, Graphics.TOP | Graphics.HCENTER, true);
                        ScreenController.fonts[1].drawText(g, "" + money + " so far.", 176 / 2, 140, Graphics.TOP | Graphics.HCENTER, true);

                        break;
                    case 7:

                        ScreenController.fonts[1].drawText(g, "Game Over ", 176 / 2, 5, Graphics.TOP | Graphics.HCENTER, true);
                        for (int i = 0; i < message.size(); i++) {
                            ScreenController.fonts[1].drawText(g, "" + message.elementAt(i), 176 / 2, 20 + 13 * i, Graphics.TOP | Graphics.HCENTER, true);
                        }

                        break;
                }

                if (frameCounter % 5 == 0) {
                    g.drawImage(this.pressJoystickImg, 176 / 2, 190, Graphics.TOP | Graphics.HCENTER);
                }

                break;
            case STATE_FAILED:
                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(this.panelImg, 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "Game Over", 176 / 2, 5 + 5, Graphics.TOP | Graphics.HCENTER, true);

                for (int i = 0; i < message.size(); i++) {
                    ScreenController.fonts[1].drawText(g, "" + message.elementAt(i), 176 / 2, 30 + 12 * i, Graphics.TOP | Graphics.HCENTER, true);
                }

                break;

            case STATE_LOOSE:
                g.drawImage(looseImg, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;

            case STATE_WIN:
                g.drawImage(winImg, 0, 0, Graphics.TOP | Graphics.LEFT);
                break;
            case STATE_SHOWSCORE:

                g.drawImage(ScreenController.menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.drawImage(panelImg, 176 / 2, 0, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "Score Board", 88, 10, Graphics.TOP | Graphics.HCENTER, true);
                // Names the previous day, so it needs level of at least 2.
                ScreenController.fonts[1].drawText(g, "Day  " + daysString[this.level - 2] + " Over ", 50, 50, Graphics.TOP | Graphics.LEFT, true);
                ScreenController.fonts[1].drawText(g, "Money  " + money + " $ ", 50, 50 + 15, Graphics.TOP | Graphics.LEFT, true);
                ScreenController.fonts[1].drawText(g, "Score  " + score, 50, 115, Graphics.TOP | Graphics.LEFT, true);
                ScreenController.fonts[1].drawText(g, "Bonus  " + bonus, 50, 115 + 15, Graphics.TOP | Graphics.LEFT, true);
                break;

        }
    }

    public final void resumeTimer() {
        // Moves the clock origin forward by the length of the pause, so elapsed play time is
        // unchanged. For example, a pause at 10,000 ms resumed at 13,000 ms adds 3,000.
        startTime += System.currentTimeMillis() - pauseTime;
        pauseTime = 0;
    }

    /*Checks two rectangles for collisions*/
    /**
     * Overlaps.
     *
     * @param g the g
     * @param aXLoc the a x loc
     * @param aYLoc the a y loc
     * @param aWidth the a width
     * @param aHeight the a height
     * @param bXLoc the b x loc
     * @param bYLoc the b y loc
     * @param bWidth the b width
     * @param bHeight the b height
     * @return true, if successful
     */
    public final boolean overlaps(Graphics g, int aXLoc, int aYLoc, int aWidth, int aHeight, int bXLoc, int bYLoc, int bWidth, int bHeight) {

        // Edges count as overlapping: a box at x 0 with width 14 touches one that starts at x 14.
        // Both axes must overlap.
        boolean doesOverlap = false;
        if (aXLoc + aWidth >= bXLoc && aXLoc <= bXLoc + bWidth) {
            if (aYLoc + aHeight >= bYLoc && aYLoc <= bYLoc + bHeight) {
                doesOverlap = true;
            }
        }
        return doesOverlap;
    }

    /**
     * Overlaps box.
     *
     * @param g the g
     * @param aXLoc the a x loc
     * @param aYLoc the a y loc
     * @param aWidth the a width
     * @param aHeight the a height
     * @param bXLoc the b x loc
     * @param bYLoc the b y loc
     * @param bWidth the b width
     * @param bHeight the b height
     * @return true, if successful
     */
    public final boolean overlapsBox(Graphics g, int aXLoc, int aYLoc, int aWidth, int aHeight, int bXLoc, int bYLoc, int bWidth, int bHeight) {
        // Same edge-inclusive test as overlaps, used for the car boxes.
        boolean doesOverlap = false;

        if ((aXLoc + aWidth) >= bXLoc && aXLoc <= (bXLoc + bWidth)) {
            if ((aYLoc + aHeight) >= bYLoc && aYLoc <= (bYLoc + bHeight)) {
                doesOverlap = true;
            }
        }
        return doesOverlap;
    }

    /**
     * Draw popup.
     *
     * @param x the x
     * @param y the y
     * @param w the w
     * @param h the h
     * @param img the img
     * @param msg the msg
     * @param g the g
     * @param i the i
     */
    public final void drawPopup(int x, int y, int w, int h, Image img, String msg, Graphics g, int i) {
        // Sets a system font on the Graphics. The text itself is drawn with the ScreenController
        // fonts.
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Mode 1 slides a panel. popupTimer from 0 to 50 moves it down by 10 per call, 60 to 95
        // holds it at y 0 in steps of 5, and 100 to 150 moves it back up. Reaching 150 hides it
        // and parks the timer at -500.
        if (i == 1) {
            if (popupTimer <= 50) {
                g.drawImage(img, x, -50 + popupTimer, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "" + msg, x, -50 + popupTimer + 10, Graphics.TOP | Graphics.HCENTER, true);
                // A thank-you popup shows the fare in dollars; any other message shows
                // destNames[destId].
                if (msg == "Thank You !!") {

                    ScreenController.fonts[1].drawText(g, "$ " + fareEarned, x, -50 + popupTimer + 25, Graphics.TOP | Graphics.HCENTER, true);

                } else {
                    ScreenController.fonts[1].drawText(g, "" + destNames[destId], x, -50 + popupTimer + 25, Graphics.TOP | Graphics.HCENTER, true);
                }

                popupTimer += 10;

            } else if (popupTimer > 50 && popupTimer < 100) {
                g.drawImage(img, x, 0, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "" + msg, x, 10, Graphics.TOP | Graphics.HCENTER, true);
                if (msg == "Thank You !!") {

                    ScreenController.fonts[1].drawText(g, "$ " + fareEarned, x, 25, Graphics.TOP | Graphics.HCENTER, true);

                } else {
                    ScreenController.fonts[1].drawText(g, "" + destNames[destId], x, 25, Graphics.TOP | Graphics.HCENTER, true);
                }


                popupTimer += 5;
            } else if (popupTimer >= 100 && popupTimer <= 150) {
                g.drawImage(img, x, 100 - popupTimer, Graphics.TOP | Graphics.HCENTER);
                ScreenController.fonts[1].drawText(g, "" + msg, x, 100 - popupTimer + 10, Graphics.TOP | Graphics.HCENTER, true);


                if (msg == "Thank You !!") {

                    ScreenController.fonts[1].drawText(g, "$ " + fareEarned, x, 100 - popupTimer + 25, Graphics.TOP | Graphics.HCENTER, true);

                } else {
                    ScreenController.fonts[1].drawText(g, "" + destNames[destId], x, 100 - popupTimer + 25, Graphics.TOP | Graphics.HCENTER, true);
                }
                popupTimer += 10;
                if (popupTimer == 150) {
                    popupShowing = false;
                    popupTimer = -500;
                }
            }//end popup.
        }
        // Mode 2 draws a red bar. It rises from the bottom over 24 calls, holds until 48, then
        // sinks back to the edge by 72.
        if(i==2){if (flashTimer < 24) {
            g.setColor(0xff0000);
            g.fillRoundRect(0, 208 - flashTimer, w, 24, 5, 5);
        } else if (flashTimer >= 24 && flashTimer <= 48) {
            g.setColor(0xff0000);
            g.fillRoundRect(0, 208 - 24, w, 24, 5, 5);
            g.setColor(0xff0000);
        } else if (flashTimer >= 48 && flashTimer <= 72) {
            g.setColor(0xff0000);
            g.fillRoundRect(0, 208 - 72 + flashTimer, w, 24, 5, 5);
        }
        flashTimer++;
    }

}

/**
 * Random int.
 *
 * @param max the max
 * @return the int
 */
public final static int randomInt(int max) {
      // Returns 0 to max - 1 as the absolute value of the remainder. For example, nextInt -17 with
      // max 5 gives 2.
      return Math.abs(rng.nextInt() % max);
}

  /**
   * Computes (min + 0 to range - 1) * factor. With 6, 5 and 10 it gives 60, 70, 80, 90 or 100.
   */
  public final int randomRange(int min,int range,int factor){
          return (min+Math.abs(rng.nextInt() % range))*factor;
}

/**
 * Pick destination.
 *
 * @param max the number of destinations
 * @param startDestId the start dest id
 * @return the int
 */
protected final int pickDestination(int max, int startDestId) {
        // Draws a destination from 0 to max - 1, and startDestId indexes passengers. If the draw
        // equals that passenger's origin, a fixed alternative for that origin replaces it; for
        // example, origin 6 drawing 6 gives 10.
        int r = randomInt(max);
        Sprite p = (Sprite) passengers.elementAt(startDestId);
        System.out.println("startDestId " + startDestId + " ran " + r + " p.p_Start "+p.origin);
        // never send a passenger to the place where it was picked up
        if (r == p.origin) {
            // Origins 0 to 10 each map to a different place. With max 11 the draw never reaches
            // 11, so a passenger from origin 11 keeps its draw.
            switch (p.origin) {
                case 0:
                    r = 3;
                    break;
                case 1:
                    r = 4;
                    break;
                case 2:
                    r = 3;
                    break;
                case 3:
                    r = 5;
                    break;
                case 4:
                    r = 2;
                    break;
                case 5:
                    r = 0;
                    break;
                case 6:
                    r = 10;
                    break;
                case 7:
                    r = 3;
                    break;
                case 8:
                    r = 5;
                    break;

                case 9:
                    r = 8;
                    break;
                case 10:
                    r = 3;
                    break;

            }
        }
        return r;
    }

/**
 * Key pressed.
 *
 * @param keyCode the key code
 */

public final void keyPressed(int keyCode) {
        // Each case lists several key codes that map to one action.
        System.out.println(keyCode);

        switch (keyCode) {
            // next level, brake or next pause item
            case -56:
            case -6:
            case 6:
            case 56:
                // On the level list, move to the next level, but only up to savedLevel.
                if (state == STATE_HELP) {
                    if (ScreenController.savedLevel > level) {
                        level++;
                    }
                } else if (state == STATE_PLAY) {
                    // Brakes. The drive key is needed to move again.
                    this.stopped = true;
                } else if (state == STATE_PAUSE) {
                    // Pause cursor moves down and wraps from 2 to 0.
                    menuIndex++;
                    if (menuIndex > 2) {
                        menuIndex = 0;
                    }
                }
                break;

            // steer right
            case -54:
            case -5:
            case 5:
            case 54:
                // Steering is frozen while a passenger is held, though steerRight still changes.
                // From 14 the increment reaches 15 and wraps to 0, so a right turn from up-left
                // ends on up at once.
                if (!this.passengerHeld) {
                    this.steer++;
                }
                if (this.steer > 14) {
                    this.steer = 0;
                }
                this.steerRight = true;
                break;

            // steer left
            case -52:
            case -2:
            case 2:
            case 52:
                // From 0 a left press goes through 16 to 15, an odd value that update completes to
                // 14.
                if (this.steer == 0 && !this.passengerHeld) {
                    this.steer = 16;
                }
                if (!this.passengerHeld) {
                    this.steer--;
                }
                this.steerRight = false;
                break;

            // previous level, drive or previous pause item
            case -50:
            case -1:
            case 1:
            case 50:
                if (state == STATE_HELP) {
                    if (level > 1) {
                        level--;
                    }
                } else if (state == STATE_PLAY) {
                    // Drive works only while no passenger is held.
                    if (!this.passengerHeld) {
                        this.stopped = false;
                    }
                } else if (state == STATE_PAUSE) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 2;
                    }
                }
                break;

            // pause
            case -22:
            case 22:
                if (this.state == STATE_PLAY) {
                    // Records when the pause began so resumeTimer can shift the clock by the pause
                    // length.
                    pauseTime = System.currentTimeMillis();
                    this.setState(STATE_PAUSE);
                        if (pauseTime == 0) {
                            pauseTime = System.currentTimeMillis();
                        }
                    
                }
                break;

            case -21:
            case 21:
                break;

            // select
            case -20:
            case 20:
                // Select moves from the level list to the level screen.
                if (this.state == STATE_HELP) {
                    setState(STATE_LEVEL_MENU);
                } else if (this.state == STATE_LEVEL_MENU) {
                    // The clock restarts when the level screen is confirmed, so reading time is
                    // not counted.
                    startTime = System.currentTimeMillis();
                    setState(STATE_PLAY);
                } else if (this.state == STATE_PLAY) {
                    // The first select near a candidate starts serving it: it marks the passenger
                    // walking, requests a destination and shows the popup. This happens only when
                    // no passenger is already being served.
                    if (pickCandidate != 100 && !this.pickingUp) {
                        ((Sprite) this.passengers.elementAt(pickCandidate)).walking = true;
                        this.pickingUp = true;
                        this.passengerId = pickCandidate;
                        this.popupShowing = true;
                        this.pickRequested = true;
                    }
                    // At the destination while stopped, select boards the passenger. Holding the
                    // passenger then pauses the fare and freezes steering.
                    if (this.stopped && this.pickingUp && canPick) {
                        this.passengerOnBoard = true;
                    }

                    if (this.passengerOnBoard) {
                        this.passengerHeld = true;
                        this.waitTicks = 0;
                    }

                } else if (state == STATE_PAUSE) {
                    // Acts on the pause item shown: resume, new game or main menu.
                    switch (menuIndex) {
                        case 0:
                            resumeTimer();
                            this.pauseTime = 0;
                            this.setState(STATE_PLAY);

                            break;

                        case 1:
                            // New game: saves the highest level reached, then restarts through the
                            // main-menu loader, which resets money because newGame is set.
                            menuIndex = 0;

                            loadingStep = 0;
                            newGame = true;

                            if (level >= ScreenController.savedLevel) {
                                ScreenController.savedLevel = level;
                            }

                            setState(STATE_MAIN_MENU);

                            break;
                        case 2:
                            menuIndex = 0;

                            // Back to the main menu through the splash state, which reloads the
                            // menu background.
                            setState(STATE_Splash);

                            break;
                    }
                //******************************************level completed*************************************************
                } else if (state == STATE_POST_LEVEL) {
                    // Advances up to day 7 while keeping money. After day 7 the score goes to
                    // selectSlot, progress is saved and a fresh start is flagged.
                    if (this.level < 7) {
                        this.level++;
                        initLevel(level);
                        setState(STATE_LEVEL_MENU);
                    } else {
                        GameCanvas.screen.selectSlot(score);

                        if (level >= ScreenController.savedLevel) {
                            ScreenController.savedLevel = level;
                        }
                        newGame = true;

                        setState(STATE_Splash);

                    }
                } //******************************************level failed*************************************************
                else if (state == STATE_FAILED) {
                     // The failure text leads on to the game-over image on the next select.
                     setState(STATE_LOOSE);
                } else if (this.state == STATE_LOOSE) {
                    // Hands the score to selectSlot and saves the highest level reached, then
                    // restarts from the splash.
                    GameCanvas.screen.selectSlot(score);
                    if (level >= ScreenController.savedLevel) {
                        ScreenController.savedLevel = level;
                    }

                    newGame = true;
                    setState(STATE_Splash);
                } else if (state == STATE_WIN) {

                        GameCanvas.screen.selectSlot(score);
                        if (level >= ScreenController.savedLevel) {
                            ScreenController.savedLevel = level;
                        }
                        newGame = true;
                        setState(STATE_Splash);

                    }else if (this.state == STATE_SHOWSCORE) {
                    // The score board leads on to the next level screen.
                    setState(STATE_LEVEL_MENU);
                }

                break;
        }
    }
}
