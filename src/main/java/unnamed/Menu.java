/*
 * A Menu is a MenuItem whose selected index picks one of up to eight child items, some of which
 * may be menus. handleInput forwards keys down the chain of entered submenus, moves the selection
 * with hold-to-repeat timing, or hands keys to the selected item. drawMenu draws only the deepest
 * entered menu. Fonts, cursors and spacing are static and shared by all menus.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** A list of menu items.
 */
public class Menu extends MenuItem {
    private MenuItem[]  items;
    public  int         count;
    private boolean     inSubmenu;

    private static int itemSpacing = 0;

    private static Sprite       leftCursor;
    private static Animation    leftCursorAnim;
    private static int          leftCursorGap;
    private static Sprite       rightCursor;
    private static Animation    rightCursorAnim;
    private static int          rightCursorGap;

    private static BitmapFont normalFont;
    private static BitmapFont selectedFont;
    private static BitmapFont disabledFont;
    private static BitmapFont disabledSelectedFont;

    public static int   upKeys      = 66;
    public static int   downKeys    = 4097;
    public static int   selectKeys  = 393744;
    public static int   backKeys    = 114688;

    public Menu(String label, int flags) {
        super(label, 0);

        super.maxIndex  = 0;
        super.minIndex  = 0;
        items           = new MenuItem[8];
        count           = 0;
        inSubmenu       = false;

        // MOVE is forced so that selecting this menu inside a parent enters it; of the caller's
        // flags only CLAMP and THRESHOLD survive.
        super.flags  = MOVE | (flags & (CLAMP | THRESHOLD));
    }

    /**
     * Reset menu globals so they're usable again.
     */
    public static void reset() {
        // After this, drawMenu needs setFonts again before it can run, while nulled cursors are
        // simply skipped.
        rightCursor                 = null;
        leftCursor                  = null;
        rightCursorAnim             = null;
        leftCursorAnim              = null;
        disabledSelectedFont        = null;
        disabledFont                = null;
        selectedFont                = null;
        normalFont                  = null;
    }

    public static void setFonts(BitmapFont normal, BitmapFont selected, BitmapFont disabled,
            BitmapFont disabledSelected
    ) {
        normalFont          = normal;
        selectedFont        = selected;
        disabledFont        = disabled;
        disabledSelectedFont = disabledSelected;
    }

    /**
     * Bit 0x01 sets the left cursor and 0x04 the right; passing both bits gives the two sides the
     * same sprite.
     */
    public static void setCursors(Sprite cursor, Animation animation, int gap, int anchor) {
        if ((anchor & 0x01) != 0) {
            leftCursor      = cursor;
            leftCursorAnim  = animation;
            leftCursorGap   = gap;
        }
        if ((anchor & 0x04) != 0) {
            rightCursor         = cursor;
            rightCursorAnim     = animation;
            rightCursorGap      = gap;
        }
    }

    public static void setSpacing(int spacing) {
        itemSpacing = spacing;
    }

    public void addItem(MenuItem item) {
        // Items past the eighth are dropped; each kept item raises maxIndex, so moves clamp or
        // wrap over exactly the items present.
        if (count < 8) {
            items[count++]  = item;
            super.maxIndex = count - 1;
        }
    }

    public MenuItem getItem(int index) {
        return items[index];
    }

    public Menu getActiveMenu() {
        Menu active = this;
        if (inSubmenu)
            active  = ((Menu)items[super.selected]).getActiveMenu();
        return active;
    }

    public MenuItem getActiveItem() {
        Menu active = getActiveMenu();
        return active.getItem(active.selected);
    }

    /**
     * Codes returned here: -100 asks the parent to close this menu, and -96 follows a move or a
     * submenu being entered or left. -97 is a select that does neither, a CENTERED item's select
     * returns its selected value, and other results come from the selected item.
     */
    public int handleInput(KeyState keys, int delta) {
        if (inSubmenu) {
            int result = ((Menu)items[super.selected]).handleInput(keys, delta);
            // The child's back request stops here: this menu leaves the submenu and reports -96,
            // so one back press closes one level.
            if (result == -100) {
                inSubmenu = false;
                return -96;
            }
            return result;
        }

        if (keys.isPressed(backKeys))
            return -100;
        else
        if (keys.isPressed(selectKeys)) {
            if (items[super.selected].isFocusable()) {
                inSubmenu = true;
                return -96;
            } else
            if (items[super.selected].isCentered()){
                return items[super.selected].selected;
            }
            return -97;
        }
        boolean hasInput = false;

        if (keys.isHeld(upKeys | downKeys)) {
            // Holding up or down drains repeatCountdown by delta from its reset value of
            // repeatDelay - repeatInterval; with the defaults the first repeat fires after 0xC000
            // of holding and later ones every 0x2000.
            if ((super.repeatCountdown -= delta) <= -super.repeatInterval) {
                super.repeatCountdown += super.repeatInterval;
                hasInput         = true;
            }
        } else
            super.repeatCountdown = super.repeatDelay - super.repeatInterval;

        // A fresh press moves at once; up is checked first, so holding both keys only moves back.
        if (keys.isHeld(upKeys) && (hasInput || keys.isPressed(upKeys))) {
            moveBack(1);
            return -96;
        }

        if (keys.isHeld(downKeys) && (hasInput || keys.isPressed(downKeys))) {
            moveForward(1);
            return -96;
        }

        // Active menu will handle input
        return items[super.selected].handleInput(keys, delta);
    }

    public void drawMenu(Graphics g, int x, int y, int anchor) {
        Menu    menu        = getActiveMenu();
        int     numItems    = menu.count;
        int     space       = itemSpacing;
        int     start       = y;

        // Bit 0x20 centres the block on y and 0x40 ends it at y; three rows of lineHeight 10 with
        // spacing 2 span 34, so centring starts 17 above y.
        if ((anchor & 0x20) != 0) {
            int menuHeight    = numItems * normalFont.lineHeight + (numItems - 1) * space;
            start             -= menuHeight>>1;
        } else
        if ((anchor & 0x40) != 0) {
            int menuHeight    = numItems * normalFont.lineHeight + (numItems - 1) * space;
            start             -= menuHeight - 1;
        }

        // Draw unselected items first
        start += normalFont.lineHeight>>1;
        // start now holds the first row's middle, matching the 0x20 anchor drawItem uses. The loop
        // only remembers the selected row and draws it afterwards, so that row and its cursors lie
        // over the others.
        int selectedPosition = 0;
        int index = menu.selected;
        for (int j = 0; j < numItems; j++) {
            if (j == index)
                selectedPosition    = start;
            else
                drawItem(g, menu.getItem(j), x, start, anchor, false);
            start += normalFont.lineHeight + space;
        }

        // Draw selected item
        drawItem(g, menu.getItem(index), x, selectedPosition, anchor, true);
    } // drawMenu

    private void drawItem(Graphics g, MenuItem item, int x, int y, int anchor, boolean active) {
        BitmapFont  font = null;

        int         width           = 0;
        int         leftFrame, rightFrame;

        if (item.active)
            if (active)
                font    = selectedFont;
            else
                font    = normalFont;
        else
            if (active)
                font    = disabledSelectedFont;
            else
                font    = disabledFont;

        // Only the horizontal anchor bits pass through, so labels always centre on y; the returned
        // width places the cursors.
        width = item.drawLabel(g, font, x, y, 0x20 | (anchor & 0x07));

        if (active) {
            if (leftCursor != null) {
                leftFrame               = 0;
                int lx                  = x;
                int ly                  = y - (leftCursor.getFrameHeight()>>1);
                if (leftCursorAnim != null)
                    leftFrame           = leftCursorAnim.getFrame();
                // The left cursor sits gap pixels left of the label's left edge, whatever the
                // anchor. No centre or right bit means left, as in the font.
                if ((anchor & 0x06) == 0)
                    lx                  -= leftCursor.frameWidth + leftCursorGap;
                else
                if ((anchor & 0x02) != 0)
                    lx                  -= leftCursor.frameWidth + (width>>1) + leftCursorGap;
                else
                if ((anchor & 0x04) != 0)
                    lx                  -= leftCursor.frameWidth + width + leftCursorGap;
                leftCursor.drawFrame(g, leftFrame, lx, ly);
            }

            if (rightCursor != null) {
                rightFrame              = 0;
                int rx                  = x;
                int ry                  = y - (rightCursor.getFrameHeight()>>1);
                if (rightCursorAnim != null)
                    rightFrame          = rightCursorAnim.getFrame();
                // The right cursor starts gap pixels past the label's right edge: at x for a right
                // anchor, x + width/2 when centred, and x + width otherwise.
                if ((anchor & 0x04) != 0)
                    rx                  += rightCursorGap;
                else
                if ((anchor & 0x02) != 0)
                    rx                  += (width>>1) + rightCursorGap;
                else
                if ((anchor & 0x06) == 0)
                    rx                  += width + rightCursorGap;
                rightCursor.drawFrame(g, rightFrame, rx, ry);
            }
        }
    } } // Menu
