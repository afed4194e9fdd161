package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A stylized number-drawing sprite.
 *
 * Frames 0 to 9 are digits, frame 10 is `:` and frame 11 is `-`.
 */
public class TimeDisplay {
    private Sprite  digits;
    private int     spacing;

    public TimeDisplay(Image image, int width) {
        digits              = new Sprite(image, width);
        spacing             = 1;
    }

    /**
     * Draws exactly numDigits digits with leading zeros, keeping only the lowest ones: 5 gives
     * "05" and 125 gives "25" for 2. Returns the width without trailing spacing.
     */
    public int drawNumber(Graphics g, int x, int y, int value, int numDigits) {
        int advance = spacing + digits.frameWidth;

        int x0      = x;
        int divisor = 1;

        for (int i = 0; i < numDigits; i++)
            divisor *= 10;

        // The sign takes one extra cell before the digits.
        if (value < 0) {
            value  = -value;
            digits.drawFrame(g, 11, x, y);
            x += advance;
        }

        int     factor  = value % divisor;
        while (divisor > 1) {
            divisor /= 10;
            // next digit from the left
            int digit = (factor) / divisor;
            factor -= digit * divisor;
            digits.drawFrame(g, digit, x, y);
            x += advance;
        }
        return x - x0 - spacing;
    }

    public void drawTime(Graphics g, int x, int y, int seconds, int padding) {
        // draw minutes
        int mx = x + drawNumber(g, x, y, seconds/60, padding);
        // draw colon
        digits.drawFrame(g, 10, mx, y);
        // draw seconds
        drawNumber(g, mx + digits.frameWidth, y, seconds % 60, 2);
    }
} // TimeDisplay
