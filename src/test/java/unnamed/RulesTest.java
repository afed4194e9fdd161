/*
 * Unit checks of edge detection in KeyState, MenuItem stepping and key repeat, Menu navigation,
 * Bouncer flight, BitmapFont widths and MathUtil. Most of them run without the emulator; the font
 * test boots it because images load through the current MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest {
    @Test
    public void keyStateReportsEachEdgeOnce() {
        // Starting at 1 means bit 0 is already down, so the first update(1) counts as held but not
        // as a press.
        KeyState keys = new KeyState(1);
        keys.update(1);
        assertFalse(keys.isPressed(1));
        assertTrue(keys.isHeld(1));
        // With bits 0 and 1 down, only bit 1 is new; repeating the same bits clears the press.
        keys.update(3);
        assertTrue(keys.isPressed(2));
        assertFalse(keys.isPressed(1));
        keys.update(3);
        assertFalse(keys.isPressed(2));
        // Dropping bit 0 while bit 1 stays down reports only bit 0 as released.
        keys.update(2);
        assertTrue(keys.isReleased(1));
        assertFalse(keys.isReleased(2));
    }

    @Test
    public void menuItemWrapsClampsAndRepeats() {
        // CLAMP stops at both ends: forward from ON stays ON, and the second back from OFF stays
        // OFF.
        MenuItem hints = new MenuItem("HINTS", 1, new String[] { "OFF", "ON" }, MenuItem.CLAMP);
        hints.moveForward(1);
        assertEquals("ON", hints.getSelectedOption());
        hints.moveBack(1);
        hints.moveBack(1);
        assertEquals("OFF", hints.getSelectedOption());

        // Mode 0 wraps, and a start of 9, past the five options, comes out as 4, the last one.
        MenuItem wrap = new MenuItem("X", 9, new String[] { "A", "B", "C", "D", "E" }, 0);
        assertEquals(4, wrap.selected);
        wrap.moveForward(1);
        assertEquals(0, wrap.selected);
        wrap.moveBack(1);
        assertEquals(4, wrap.selected);
        wrap.moveForward(1);

        // Right (bit 2) moves once when pressed, again after 0xC000 held, then every 0x2000.
        KeyState keys = new KeyState(0);
        // Trace of selected: the fresh press moves it from 0 to 1; 0xB000 held is short of 0xC000,
        // so -99 and no move; 0x1000 more reaches 0xC000 and moves it to 2; 0x2000 more moves it
        // to 3.
        keys.update(4);
        assertEquals(-98, wrap.handleInput(keys, 0));
        keys.update(4);
        assertEquals(-99, wrap.handleInput(keys, 0xB000));
        assertEquals(-98, wrap.handleInput(keys, 0x1000));
        assertEquals(-98, wrap.handleInput(keys, 0x2000));
        assertEquals(3, wrap.selected);
    }

    /**
     * A fresh KeyState on each call makes key a new press, with no held time.
     */
    private static int tap(Menu menu, int key) {
        KeyState keys = new KeyState(0);
        keys.update(key);
        return menu.handleInput(keys, 0);
    }

    @Test
    public void menuOpensSubmenusAndBacksOut() {
        Menu top = new Menu("", 2);
        top.addItem(new MenuItem("RESUME", 201));
        Menu quit = new Menu("QUIT", 2);
        quit.addItem(new MenuItem("SAVE GAME", 202));
        quit.addItem(new MenuItem("BACK", -100));
        top.addItem(quit);

        // UP on the first item stays at 0 but still returns -96, as each move or open does.
        assertEquals(-96, tap(top, Phone.UP));
        assertEquals(0, top.selected);
        assertEquals(-96, tap(top, Phone.DOWN));
        assertSame(quit, top.getItem(top.selected));
        assertEquals(-96, tap(top, Phone.FIRE));
        assertSame(quit, top.getActiveMenu());
        assertEquals(202, tap(top, Phone.FIRE));
        tap(top, Phone.DOWN);
        // BACK's -100 is handled inside the submenu and returns to top.
        assertEquals(-96, tap(top, Phone.FIRE));
        assertSame(top, top.getActiveMenu());
        tap(top, Phone.FIRE);
        // KEY0 backs out of an open submenu, but at the top it returns -100.
        assertEquals(-96, tap(top, Phone.KEY0));
        assertSame(top, top.getActiveMenu());
        assertEquals(-100, tap(top, Phone.KEY0));
        tap(top, Phone.UP);
        assertEquals(201, tap(top, Phone.FIRE));
    }

    private static Bouncer bouncer(KeyState keys, int x, int holdFrames) {
        Bouncer ball = new Bouncer(keys, null, null);
        ball.body.x = x << 16;
        keys.update(1);
        for (int i = 0; i < holdFrames; i++)
            ball.update(Phone.FRAME);
        // Letting go launches the ball on this frame; the next update(0) clears the release edge.
        keys.update(0);
        ball.update(Phone.FRAME);
        keys.update(0);
        return ball;
    }

    @Test
    public void bouncerLaunchesBouncesAndKeepsOffTheWalls() {
        KeyState keys = new KeyState(0);
        Bouncer ball = bouncer(keys, 64, 16);
        int top = 118;
        int roof = 0;
        // 48 frames track the highest point, the smallest y, while x must stay at 64, so the
        // launch is straight up.
        for (int i = 0; i < 48; i++) {
            ball.update(Phone.FRAME);
            if (ball.body.y >> 16 < top) {
                top     = ball.body.y >> 16;
                roof    = -4 - (ball.height >> 1);
            }
            assertEquals(64, ball.body.x >> 16);
        }
        // Up to the roof, which sits half the ball above the screen.
        assertEquals(roof, top);

        // Each bounce rises less than the one before, until the ball lies still.
        int lastPeak = 0;
        for (int bounce = 0; bounce < 3; bounce++) {
            // Each pass waits for a landing, then tracks the least y until the next landing; a
            // larger y is a lower peak.
            while (!ball.isGrounded())
                ball.update(Phone.FRAME);
            int peak = 118;
            do {
                ball.update(Phone.FRAME);
                peak = Math.min(peak, ball.body.y >> 16);
            } while (!ball.isGrounded());
            assertTrue(peak > lastPeak);
            lastPeak = peak;
        }

        // A short squash aims left; the wall at 6 sends the ball back.
        ball = bouncer(keys, 24, 1);
        // Within 8 frames the ball reaches x 6 and no less, then moves away from it.
        int least = 24;
        for (int i = 0; i < 8; i++) {
            ball.update(Phone.FRAME);
            least = Math.min(least, ball.body.x >> 16);
        }
        assertEquals(6, least);
        assertTrue(ball.body.x >> 16 > 6);

        // An inactive ball does not squash while a key is held.
        ball = new Bouncer(keys, null, null);
        ball.deactivate();
        int rest = ball.height;
        keys.update(1);
        ball.update(1 << 16);
        assertEquals(rest, ball.height);
    }

    @Test
    public void bitmapFontMeasuresGlyphsAndSpaces() throws Exception {
        Phone.boot();
        BitmapFont font = new BitmapFont("/body.png", "/body.chw");
        assertEquals(8, font.lineHeight);
        assertEquals(4 + 1 + 4, font.textWidth("ab"));
        assertEquals(4 + 1 + 4 + 4 + 1 - 1, font.textWidth("a b"));
        assertEquals(4, font.charWidth(' '));
    }

    @Test
    public void mathUtilTurnsAndBlends() {
        assertEquals(1 << 30, MathUtil.cos(0));
        assertEquals(0, MathUtil.cos(0x4000));
        // Angles are masked to 16 bits, so -0x8000 is a half turn and 0x10000 is 0.
        assertEquals(-(1 << 30), MathUtil.cos(-0x8000));
        assertEquals(0, MathUtil.sin(0x10000));
        assertEquals(1 << 30, MathUtil.sin(0x4000));
        assertEquals(11 << 16, MathUtil.lerp(0, 22 << 16, 0x8000));
        // Halfway from 128 to 0: (0 - 128) * 0x8000 / 65536 is -64, which gives 64.
        assertEquals(128 - 64, MathUtil.lerp(128, 0, 0x8000));
    }
} // RulesTest
