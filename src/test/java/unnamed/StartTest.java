/*
 * Checks start-up: the booted MIDlet shows its canvas and its loop thread advances elapsed, and
 * the splash gives way to the tutorial after six seconds, or at once on key 2.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
    @Test
    public void bootShowsTheCanvasAndRunsItsLoop() throws Exception {
        Phone.boot();
        GameCanvas canvas = Phone.midlet.canvas;
        assertSame(canvas, Phone.shown);
        Thread.sleep(300);
        assertTrue(canvas.elapsed > 0);
    }

    @Test
    public void splashGivesWayToTheTutorialAfterSixSeconds() {
        // An empty store leaves showTutorial on.
        Phone.store(null);
        GameCanvas canvas = new GameCanvas(Phone.boot());
        // Exactly six seconds keeps the splash; one more frame leaves it.
        Phone.run(canvas, 6 << 16);
        assertTrue(canvas.screen instanceof SplashScreen);
        canvas.tick(Phone.FRAME);
        assertTrue(canvas.screen instanceof TutorialGameScreen);
        assertTrue(canvas.settings.showTutorial);
    }

    @Test
    public void key2EndsTheSplashAtOnce() {
        Phone.store(null);
        GameCanvas canvas = new GameCanvas(Phone.boot());
        canvas.keyBits = Phone.KEY2;
        canvas.tick(Phone.FRAME);
        assertTrue(canvas.screen instanceof TutorialGameScreen);
    }
} // StartTest
