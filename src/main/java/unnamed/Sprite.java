/*
 * Draws frames from a strip image: frame n is the frameWidth-wide column starting at n *
 * frameWidth, as tall as the image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Draws frames from a horizontal strip image.
 *
 * no horizontal flipping
 */
public class Sprite {
    private Image image;
    public int frameWidth;

    public Sprite() {

    }

    public Sprite(Image image, int frameWidth) {
        this.image          = image;
        this.frameWidth     = frameWidth;
    }

    public void drawAligned(Graphics g, int frame, int x, int y, int anchor) {
        if ((anchor & 0x02) != 0)
            x -= frameWidth>>1;
        else
        if ((anchor & 0x04) != 0)
            x -= frameWidth;
        if ((anchor & 0x20) != 0)
            y -= image.getHeight()>>1;
        else
        if ((anchor & 0x40) != 0)
            y -= image.getHeight();

        drawFrame(g, frame, x, y);
    }

    public void drawFrame(Graphics g, int frame, int x, int y) {
        int w, h;
        w = frameWidth;
        h = image.getHeight();

        int sx, sy;

        // Past the left or top edge the clip starts at 0 and shrinks by the overhang, so w 12 at x
        // -5 leaves 7 pixels; a fully hidden frame draws nothing.
        if (x < 0) {
            sx = 0;
            if (x <= -w)
                return;
            w += x;
        } else
            sx = x;

        if (y < 0) {
            sy = 0;
            if (y <= -h)
                return;
            h += y;
        } else
            sy = y;

        g.setClip(sx, sy, w, h);
        // Shifting the image by frame * frameWidth puts that frame under the clip, which stays set
        // afterwards.
        g.drawImage(image, x - frame * frameWidth, y, Graphics.LEFT | Graphics.TOP);
    }

    public int getFrameHeight() {
        return image.getHeight();
    }
} // Sprite
