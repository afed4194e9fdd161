package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A box drawn from a framed image, with optional wrapped text.
 *
 * The frame image is a 3 by 3 grid of tiles, tileSize pixels square: corners are drawn once,
 * edges and centre are tiled to fill the box.
 */
public class DialogBox {
    public static int   insetLeft;
    public static int   insetTop;
    public static int   insetRight;
    public static int   insetBottom;
    public static int   lineGap;
    public static int   tileSize;

    public int          width;
    public int          height;

    private Image       frame;
    private BitmapFont  font;
    private Vector      lines   = new Vector();

    public DialogBox(Image frame, int width, int height) {
        this.frame      = frame;
        this.width      = width;
        this.height     = height;
    }

    /**
     * The text is split at spaces into lines that fit between the side insets.
     */
    public DialogBox(Image frame, String text, BitmapFont font, int width, int height, int style) {
        this(frame, width, height);
        this.font       = font;

        int     maxWidth    = width - insetLeft - insetRight;
        String  line        = "";
        int     start       = 0;
        while (start < text.length()) {
            int end = text.indexOf(' ', start);
            if (end < 0)
                end = text.length();
            String word = text.substring(start, end);
            if (line.length() > 0 && font.textWidth(line + " " + word) > maxWidth) {
                lines.addElement(line);
                line    = word;
            } else
                line    = line.length() > 0 ? line + " " + word : word;
            start   = end + 1;
        }
        if (line.length() > 0)
            lines.addElement(line);
    }

    /**
     * Anchor bits follow the font's scheme.
     */
    public void draw(Graphics g, int x, int y, int anchor) {
        if ((anchor & 0x02) != 0)
            x -= width>>1;
        else
        if ((anchor & 0x04) != 0)
            x -= width;
        if ((anchor & 0x20) != 0)
            y -= height>>1;
        else
        if ((anchor & 0x40) != 0)
            y -= height;

        int t       = tileSize;
        int right   = x + width - t;
        int bottom  = y + height - t;

        // Centre and edges first, then the corners over them.
        for (int ty = y + t; ty < bottom; ty += t)
            for (int tx = x + t; tx < right; tx += t)
                drawTile(g, 1, 1, tx, ty, right, bottom);
        for (int tx = x + t; tx < right; tx += t) {
            drawTile(g, 1, 0, tx, y, right, y + t);
            drawTile(g, 1, 2, tx, bottom, right, bottom + t);
        }
        for (int ty = y + t; ty < bottom; ty += t) {
            drawTile(g, 0, 1, x, ty, x + t, bottom);
            drawTile(g, 2, 1, right, ty, right + t, bottom);
        }
        drawTile(g, 0, 0, x, y, x + t, y + t);
        drawTile(g, 2, 0, right, y, right + t, y + t);
        drawTile(g, 0, 2, x, bottom, x + t, bottom + t);
        drawTile(g, 2, 2, right, bottom, right + t, bottom + t);

        for (int i = 0; i < lines.size(); i++)
            font.drawString(g, (String)lines.elementAt(i), x + insetLeft,
                y + insetTop + i * (font.lineHeight + lineGap), 0);
    }

    /**
     * Draws tile column, row of the frame at x, y, cut off at limitX, limitY.
     */
    private void drawTile(Graphics g, int column, int row, int x, int y, int limitX, int limitY) {
        g.setClip(x, y, Math.min(tileSize, limitX - x), Math.min(tileSize, limitY - y));
        g.drawImage(frame, x - column * tileSize, y - row * tileSize,
            Graphics.LEFT | Graphics.TOP);
    }
} // DialogBox
