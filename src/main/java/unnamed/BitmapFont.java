/*
 * Draws text from one atlas image that packs the glyphs for character codes 32 upward in rows,
 * each glyph as wide as its byte in a width table. load works out each glyph's atlas position and
 * the row height once. The other methods index the same table by code minus 32.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Glyph renderer using an image atlas.
 */
public class BitmapFont {
    private byte[]  glyphWidths;
    private int[]   glyphX;
    private int[]   glyphY;
    private Image   atlas;
    public  int     lineHeight;
    public  int     letterSpacing;
    public  int     spaceWidth;

    public BitmapFont(String atlasPath, String widthsPath) throws IOException {
        Image   newAtlas = Image.createImage(atlasPath);
        byte[]  widths   = new byte[128];

        InputStream widthsFile = getClass().getResourceAsStream(widthsPath);
        widthsFile.read(widths);
        widthsFile.close();

        load(newAtlas, widths);
    }

    private void load(Image atlasImage, byte[] widths) {
        atlas        = atlasImage;
        glyphWidths  = widths;

        int numGlyphs   = glyphWidths.length;
        glyphX          = new int[numGlyphs];
        glyphY          = new int[numGlyphs];

        int x   = 0;
        int y   = 0;
        int w   = atlas.getWidth();

        for (int i = 0; i < numGlyphs; i++) {
            // A glyph that would cross the atlas's right edge opens a new row, so y counts rows
            // here: with a 100-pixel atlas and 10-pixel glyphs, glyph 10 starts row 1 at x 0.
            if (x + glyphWidths[i] > w) {
                x = 0;
                y++;
            }
            glyphX[i] = x;
            glyphY[i] = y;
            x += glyphWidths[i];
        }
        // The y + 1 rows split the atlas height evenly, so three rows in a 30-pixel atlas give
        // lineHeight 10; the loop below turns row numbers into pixel offsets.
        lineHeight = atlas.getHeight()/(y + 1);
        for (int i = 0; i < numGlyphs; i++)
            glyphY[i] *= lineHeight;

        letterSpacing   = 1;
        spaceWidth      = glyphWidths['o' - 32];
    }

    public int charWidth(char glyph) {
        byte w = glyphWidths[glyph - 32];
        if (w == 0) return spaceWidth;
        return w;
    }

    public int textWidth(String string) {
        int size = 0;
        int i = string.length() - 1;
        byte w;
        // Zero-width glyphs add spaceWidth alone and others add width plus letterSpacing; the
        // final subtraction drops one spacing, so widths 5 and 6 give 6 + 7 - 1 = 12, and an empty
        // string gives -letterSpacing.
        while (i >= 0) {
            char glyph  = string.charAt(i--);
            w            = glyphWidths[glyph - 32];
            if (w == 0)
                size    += spaceWidth;
            else
                size    += w + letterSpacing;
        }
        return size - letterSpacing;
    }

    public int drawString(Graphics g, String string, int x, int y, int anchor) {
        int size    = 0;
        int length  = string.length();

        size = textWidth(string);
        if ((anchor & 0x02) != 0)
            x -= (size>>1);
        else
        if ((anchor & 0x04) != 0)
            x -= (size);

        if ((anchor & 0x20) != 0)
            y -= (lineHeight>>1);
        else
        if ((anchor & 0x40) != 0)
            y -= (lineHeight - 1);

        int     index, w;
        for (int i = 0; i < length; i++) {
            index   = string.charAt(i) - 32;
            w        = glyphWidths[index];
            if (w == 0) {
                x   += spaceWidth;
            } else {
                // Clipping to the glyph's cell and shifting the atlas draws just that glyph at x,
                // y; the clip stays set afterwards.
                g.setClip(x, y, w, lineHeight);
                g.drawImage(atlas, x - glyphX[index], y - glyphY[index],
                    Graphics.LEFT | Graphics.TOP);
                x   += w + letterSpacing;
            }
        }
        return size;
    }
} // BitmapFont
