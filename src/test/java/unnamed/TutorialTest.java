/*
 * Drives a simulated game canvas through the tutorial by pressing keys and advancing time with
 * Phone helpers, then reads screen fields to check stage, score, dialog and saved settings; each
 * test calls Phone.store(null) first.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TutorialTest {
    /**
     * Lets the bot arrive and its dialogue come up, then goes on with key 0.
     */
    private static void dismiss(GameCanvas canvas) {
        Phone.run(canvas, 2 << 16);
        assertEquals(Boolean.TRUE, Phone.get(canvas.screen, "showingDialog"));
        Phone.press(canvas, Phone.KEY0);
        Phone.run(canvas, 3 * Phone.FRAME);
    }

    @Test
    public void practiceLaunchIsRetriedUntilItScores() {
        Phone.store(null);
        GameCanvas canvas = Phone.game();
        // Dismissing three dialogs reaches stage 3, the practice launch.
        for (int stage = 0; stage < 3; stage++)
            dismiss(canvas);

        // A tap barely lifts the ball, so nothing scores and stage 3 asks again.
        Phone.press(canvas, Phone.UP);
        Phone.run(canvas, 4 << 16);
        assertEquals(0, Phone.getInt(canvas.screen, "score"));
        assertEquals(3, Phone.getInt(canvas.screen, "currentStage"));
        dismiss(canvas);

        // Holding UP for a whole time unit launches hard enough to score, which moves on to stage
        // 4 and its dialog.
        Phone.hold(canvas, Phone.UP, 1 << 16);
        Phone.run(canvas, 6 << 16);
        assertTrue(Phone.getInt(canvas.screen, "score") > 0);
        assertEquals(4, Phone.getInt(canvas.screen, "currentStage"));
        assertEquals(Boolean.TRUE, Phone.get(canvas.screen, "showingDialog"));
    }

    @Test
    public void skipStartsTheNormalGame() {
        Phone.store(null);
        GameCanvas canvas = Phone.game();
        Screen tutorial = canvas.screen;
        Phone.press(canvas, Phone.SOFT);
        Phone.press(canvas, Phone.DOWN);
        Phone.press(canvas, Phone.FIRE);

        assertNotSame(tutorial, canvas.screen);
        assertFalse(canvas.settings.showTutorial);
        // The sum shifts as a whole, so a value one FRAME short of 60 << 16 still reads 60.
        assertEquals(60, Phone.getInt(canvas.screen, "timeRemaining") + Phone.FRAME >> 16);
        // A freshly loaded Settings shows the choice was stored, not only kept in memory.
        Settings stored = new Settings();
        stored.load();
        assertFalse(stored.showTutorial);
    }
} // TutorialTest
