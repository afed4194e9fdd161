package unnamed;

/** Static game data: background colours and the tutorial's stage tables.
 *
 * The stage tables have one entry per tutorial stage, 0 to 10, as TutorialGameScreen's script
 * sets them.
 */
public class GameConfig {
    /**
     * Background colours the game screen blends through in a loop.
     */
    public static int[]     backgroundColors = { 0x101040, 0x301050, 0x104050, 0x403010 };

    /**
     * The tutor bot's home, off screen.
     */
    public static Point     botHome          = new Point(128, 128);

    /**
     * Where the tutor bot flies for each stage.
     */
    public static Point[]   botPositions     = {
        new Point(8, 94),   new Point(100, 26), new Point(24, 94),  new Point(24, 94),
        new Point(100, 94), new Point(84, 12),  new Point(8, 94),   new Point(100, 94),
        new Point(8, 94),   new Point(100, 94), new Point(24, 94)
    };

    /**
     * Each stage's dialogue box: left, top, width, height and placement anchor.
     */
    public static int[][]   dialogBoxes      = {
        { 7, 30, 114, 60, 0 },
        { 7, 40, 114, 64, 0 },
        { 7, 24, 114, 66, 0 },
        { 7, 24, 114, 66, 0 },
        { 7, 30, 114, 60, 0 },
        { 7, 40, 114, 50, 0 },
        { 7, 30, 114, 60, 0 },
        { 7, 30, 114, 60, 0 },
        { 7, 30, 114, 60, 0 },
        { 7, 30, 114, 60, 0 },
        { 7, 30, 114, 60, 0 }
    };

    public static String[]  tutorialMessages = {
        "Hi, I'm the tutor bot. I'll show you how to play. Press 0 to go on.",
        "These are the blocks. Hit them with the ball: a block in the top row is worth 3 points, "
            + "one in the bottom row 1.",
        "Hold any key to squash the spring and swing the aim arrow. Let go to launch the ball. "
            + "Try it now!",
        "Nothing scored that time, so let's try again. Hold any key to aim and let go to launch.",
        "Well done! Now clear three rows. When the bottom row is empty, the rows above drop down.",
        "This is a time block. Hit it to add time to the clock.",
        "Each block you hit before the ball lands raises the combo, so the next one scores more.",
        "Every 50th line brings a row of big time blocks, worth 10 seconds each.",
        "The game ends when the clock has run out and the ball lands.",
        "Press a soft key to pause the game. That's all, have fun!",
        "Time is nearly up! Here is more time to finish the lesson."
    };

    /**
     * Where each stage's pointer arrow bobs, or null for none.
     */
    public static Point[]   pointerPositions = {
        null, new Point(58, 26), null, null, null, new Point(67, 12), null, null, null, null, null
    };

    /**
     * The arrows.png frame of each stage's pointer.
     */
    public static int[]     pointerFrames    = { 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4 };
} // GameConfig
