/*
 * Plays whole games on a real GameCanvas through Phone, ticking fixed frames, and checks scoring,
 * game over and the saved high score, the hints option and pausing. Screen state is read by field
 * name through reflection, so these tests depend on the game screen's field names.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameTest {
    static GameCanvas normalGame(int highScore) {
        Settings stored     = new Settings();
        stored.showTutorial = false;
        stored.highScore    = highScore;
        Phone.store(stored);
        // A fixed seed makes the shared random sequence repeat, so the board and the score of 50
        // come out the same each run.
        GameCanvas.random   = new Random(7);
        return Phone.game();
    }

    /**
     * Held for a second the spring is fully squashed and the aim points straight up.
     */
    static void launch(GameCanvas canvas) {
        // Phone.hold runs 16 frames of 0x1000 with UP down, then one frame with no keys, in which
        // the release launches the ball.
        Phone.hold(canvas, Phone.UP, 1 << 16);
    }

    @Test
    public void launchScoresTheBlocksItHitsWithARisingCombo() {
        GameCanvas canvas = normalGame(5000);
        Screen screen = canvas.screen;
        assertEquals("Current high-score is 5000", Phone.get(screen, "popupText"));

        launch(canvas);
        Phone.run(canvas, 1 << 16);
        // Columns 3 and 4, bottom row first: 1*1 + 2*1 + 3*2 + 4*2 + 5*3 + 6*3.
        assertEquals(50, Phone.getInt(screen, "score"));
        // Launching straight up clears rows 0 to 2 of columns 3 and 4 and leaves column 0
        // untouched.
        int[][] grid = (int[][])Phone.get(screen, "blockGrid");
        for (int row = 0; row < 3; row++) {
            assertEquals(0, grid[row][3]);
            assertEquals(0, grid[row][4]);
            assertTrue(grid[row][0] != 0);
        }
        // Eight seconds later the combo is back to 1 and the clock has run below 51 seconds.
        Phone.run(canvas, 8 << 16);
        assertEquals(1, Phone.getInt(screen, "comboMultiplier"));
        assertTrue(Phone.getInt(screen, "timeRemaining") < 51 << 16);
    }

    @Test
    public void gameOverKeepsTheNewHighScoreAndEndsTheMIDlet() {
        GameCanvas canvas = normalGame(10);
        Screen screen = canvas.screen;
        launch(canvas);
        // About 40 seconds in, counting the launch, the 20 seconds warning shows.
        Phone.run(canvas, 39 << 16);
        assertEquals("20 seconds left!", Phone.get(screen, "popupText"));
        Phone.run(canvas, 24 << 16);
        assertEquals(Boolean.TRUE, Phone.get(screen, "gameOver"));
        // The first FIRE after game over leaves the screen in place.
        Phone.press(canvas, Phone.FIRE);
        assertSame(screen, canvas.screen);
        Phone.run(canvas, 4 << 16);

        MIDlet host = Phone.boot();
        // This FIRE leaves the screen: tick saves the settings and ends the canvas's MIDlet, so
        // another MIDlet is current.
        Phone.press(canvas, Phone.FIRE);
        assertNotSame(host, MIDletBridge.getCurrentMIDlet());
        Settings stored = new Settings();
        stored.load();
        assertEquals(50, stored.highScore);
    }

    @Test
    public void hintsOptionSwitchesTheHints() {
        GameCanvas canvas = normalGame(5000);
        Phone.press(canvas, Phone.SOFT);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.FIRE);
        // Two LEFTs set HINTS to OFF; CLAMP keeps the second one from wrapping.
        Phone.press(canvas, Phone.LEFT);
        Phone.press(canvas, Phone.LEFT);
        assertEquals(0, canvas.settings.hints);
        Phone.press(canvas, Phone.KEY0);
        Phone.press(canvas, Phone.UP);
        Phone.press(canvas, Phone.FIRE);

        assertEquals(Boolean.FALSE, Phone.get(canvas.screen, "paused"));
        // With hints on, the warning popup shows by this time; with hints off, none does.
        Phone.run(canvas, 41 << 16);
        assertNull(Phone.get(canvas.screen, "popupText"));
    }

    @Test
    public void softKeyPausesAndResumeGoesOn() {
        GameCanvas canvas = normalGame(5000);
        Screen screen = canvas.screen;
        Phone.press(canvas, Phone.SOFT);
        int time = Phone.getInt(screen, "timeRemaining");
        Phone.run(canvas, 2 << 16);
        assertEquals(time, Phone.getInt(screen, "timeRemaining"));

        Phone.press(canvas, Phone.FIRE);
        assertEquals(Boolean.FALSE, Phone.get(screen, "paused"));
        Phone.run(canvas, 1 << 16);
        assertTrue(Phone.getInt(screen, "timeRemaining") < time);

        canvas.hideNotify();
        assertEquals(Boolean.TRUE, Phone.get(screen, "paused"));
    }
} // GameTest
