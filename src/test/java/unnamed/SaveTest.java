/*
 * Checks that a game saved from the pause menu comes back as it was, and that Settings reads back,
 * through streams, what it writes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SaveTest {
    @Test
    public void savedGameComesBackPausedWithTheSameBoard() {
        GameCanvas canvas = GameTest.normalGame(5000);
        GameTest.launch(canvas);
        Phone.run(canvas, 3 << 16);
        Screen screen = canvas.screen;
        int score = Phone.getInt(screen, "score");
        int time = Phone.getInt(screen, "timeRemaining");
        int[][] grid = (int[][])Phone.get(screen, "blockGrid");

        // The key sequence walks the pause menu to its save entry; the last FIRE saves the game.
        Phone.press(canvas, Phone.SOFT);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.FIRE);
        Phone.press(canvas, Phone.FIRE);

        // The new canvas finds the saved game in the store and sets resumeGame, and the game
        // screen it starts comes back paused.
        GameCanvas again = Phone.game();
        assertTrue(Settings.resumeGame);
        Screen resumed = again.screen;
        assertEquals(Boolean.TRUE, Phone.get(resumed, "paused"));
        assertEquals(score, Phone.getInt(resumed, "score"));
        assertEquals(time, Phone.getInt(resumed, "timeRemaining"));
        assertArrayEquals(grid, (int[][])Phone.get(resumed, "blockGrid"));
        // FIRE resumes the game; the clock then runs on from the saved time.
        Phone.press(again, Phone.FIRE);
        Phone.run(again, 1 << 16);
        assertTrue(Phone.getInt(resumed, "timeRemaining") < time);
    }

    /**
     * A round trip through a byte stream, with no record store involved.
     */
    private static Settings readBack(Settings written) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        written.writeTo(output);
        Settings read = new Settings();
        read.readFrom(new ByteArrayInputStream(output.toByteArray()));
        return read;
    }

    @Test
    public void settingsReadBackWhatWasWritten() {
        Settings written       = new Settings();
        written.highScore       = 123456;
        written.showTutorial    = false;
        written.hints           = 0;
        // An empty saved game reads back as null.
        written.savedGame       = new byte[0];
        Settings read = readBack(written);
        assertEquals(123456, read.highScore);
        assertFalse(read.showTutorial);
        assertEquals(0, read.hints);
        assertNull(read.savedGame);

        // 80 bytes with a negative last byte come back equal.
        written.savedGame = new byte[80];
        written.savedGame[79] = -5;
        assertArrayEquals(written.savedGame, readBack(written).savedGame);
    }
} // SaveTest
