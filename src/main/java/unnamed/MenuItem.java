/*
 * A menu entry that holds either a plain value or an index into option strings. setSelected,
 * moveBack and moveForward keep selected within minIndex..maxIndex, clamping or wrapping according
 * to CLAMP. handleInput drives the moves from the decrease and increase keys with hold-to-repeat
 * timing, and drawLabel draws the label beside the selected option.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Base class for item in a menu.
 */
public class MenuItem {
    public String   label;
    public String[] options;

    public int      selected;        // index of selected option
    public int      minIndex;        // first option index
    public int      maxIndex;        // last option index
    public int      flags;           // item type
    public boolean  active       = true;
    public boolean  measureAll   = false;

    public int      repeatDelay         = 0xC000;
    public int      repeatInterval      = 0x2000;
    public int      repeatCountdown     = repeatDelay - repeatInterval;

    // Menu item flags (union of the below)
    public final static int MOVE        = (1<<0);
    public final static int CLAMP       = (1<<1);
    public final static int MODIFY      = (1<<2);
    public final static int THRESHOLD   = (1<<3);
    public final static int CENTERED    = (1<<4);

    // Default keys for moving over item in the menu
    public static int decreaseKeys      = 264;
    public static int increaseKeys      = 1028;

    /**
     * A plain item has no options and an unbounded range, so selected just stores type; Menu
     * returns that value when such a CENTERED item is selected.
     */
    public MenuItem(String label, int type) {
        this.label      = label;
        flags           = CENTERED;
        minIndex        = Integer.MIN_VALUE;
        maxIndex        = Integer.MAX_VALUE;
        options         = null;
        setSelected(type);
    }

    /**
     * Options are indexed 0 to length - 1 with type clamped into that range; MODIFY is forced, and
     * only CLAMP, THRESHOLD and CENTERED come from flags.
     */
    public MenuItem(String label, int type, String[] options, int flags) {
        this.label      = label;
        minIndex        = 0;
        maxIndex        = options.length - 1;
        this.flags      = MODIFY | (flags & (CLAMP | THRESHOLD | CENTERED));
        setSelected(type);
        this.options    = options;
    }

    public boolean isFocusable() {
        return (flags & MOVE) != 0;
    }

    public boolean isCentered() {
        return (flags & CENTERED) != 0;
    }

    public boolean isInteractive() {
        return (flags & MODIFY) != 0;
    }

    public void setSelected(int index) {
        if (index > maxIndex)
            selected = maxIndex;
        else
        if (index < minIndex)
            selected = minIndex;
        else
            selected = index;
    }

    public String getSelectedOption() {
        if (options == null)
            return null;
        return options[selected];
    }

    public String getOption(int index) {
        if ((options == null) || (index < minIndex) || (index > maxIndex))
            return null;
        return options[index];
    }

    /**
     * An overshoot lands on the far end, not by the remainder: with indices 0 to 4, moving back 3
     * from 1 gives 4.
     */
    public void moveBack(int steps) {
        selected -= steps;
        // Move cursor back and wrap if necessary
        if (selected < minIndex) {
            // With CLAMP set, the index stops at the end. Without it, passing an end wraps to the
            // other end.
            if ((flags & CLAMP) != 0)
                selected = minIndex;
            else
                selected = maxIndex;
        }
    }

    public void moveForward(int steps) {
        selected += steps;
        // Advance cursor and wrap if necessary
        if (selected > maxIndex) {
            if ((flags & CLAMP) != 0)
                selected = maxIndex;
            else
                selected = minIndex;
        }
    }

    /**
     * Returns -99 when the item takes no input or nothing moved, and -98 after a move; decrease is
     * checked before increase.
     */
    public int handleInput(KeyState keys, int delta) {
        if (!isInteractive())
            return -99;

        boolean hasInput = false;

        if (keys.isHeld(decreaseKeys | increaseKeys)) {
            if ((repeatCountdown -= delta) <= -repeatInterval) {
                repeatCountdown += repeatInterval;
                hasInput         = true;
            }
        } else
            repeatCountdown = repeatDelay - repeatInterval;

        if (keys.isHeld(decreaseKeys)) {
            if ((flags & THRESHOLD) != 0) {
                // THRESHOLD items move on every update while held, by repeatInterval * delta >> 16
                // steps: the default 0x2000 with delta 0x800 moves 256, and a delta below 8 moves
                // none yet still returns -98.
                moveBack((repeatInterval * delta)>>16);
                return -98;
            } else
            if (hasInput || keys.isPressed(decreaseKeys)) {
                moveBack(1);
                return -98;
            }
        }

        if (keys.isHeld(increaseKeys)) {
            if ((flags & THRESHOLD) != 0) {
                moveForward((repeatInterval * delta)>>16);
                return -98;
            } else
            if (hasInput || keys.isPressed(increaseKeys)) {
                moveForward(1);
                return -98;
            }
        }
        return -99;
    }

    public int drawLabel(Graphics g, BitmapFont font, int x, int y, int anchor) {
        int size = 0;

        // Only the vertical bits stay in align; each string below gets its own horizontal anchor.
        int align = anchor & (Graphics.BASELINE | Graphics.BOTTOM | Graphics.TOP);
        if (isInteractive()) {
            String selected = getSelectedOption();
            // An interactive item without options draws nothing and returns 0.
            if (selected != null) {
                int optionWidth = 0;
                // Measuring every option keeps the layout fixed as the choice changes; the loop
                // stops when getOption returns null one past maxIndex.
                if (measureAll) {
                    String  option;
                    int     index = 0;
                    while ((option = getOption(index++)) != null) {
                        size = font.textWidth(option);
                        if (size > optionWidth)
                            optionWidth = size;
                    }
                } else
                    optionWidth = font.textWidth(selected);
                optionWidth += font.charWidth(' ');

                // With no horizontal bit the label starts at x and the option ends at x + size, so
                // a 30-pixel label, a widest option of 20 and a 4-pixel space give size 54.
                if ((anchor & 0x06) == 0) {
                    size    = font.drawString(g, label, x, y, 0x01 | align)
                                + optionWidth;
                    font.drawString(g, selected, x + size, y, 0x04 | align);
                } else
                if ((anchor & 0x02) != 0) {
                    size    = font.textWidth(label) + optionWidth;
                    font.drawString(g, label, x - (size>>1), y, 0x01 | align);
                    font.drawString(g, selected, x + (size>>1), y, 0x04 | align);
                } else
                if ((anchor & 0x04) != 0) {
                    size    = font.drawString(g, label, x - optionWidth, y, 0x04 | align)
                                + optionWidth;
                    font.drawString(g, selected, x, y, 0x04 | align);
                }
            }
        } else
            size = font.drawString(g, label, x, y, anchor);
        return size;
    }
} // MenuItem
