/*
 * Keeps the key bitmask from the last two update calls: pressed holds bits that just went down,
 * released holds those that just went up, and each query tests any bit of a mask.
 */
package unnamed;

/** Track state of keys.
 */
public class KeyState {
    private int current;
    private int previous;
    private int pressed;
    private int released;

    /**
     * Equal masks at the start mean that nothing counts as pressed.
     */
    public KeyState(int keys) {
        previous    = keys;
        current     = keys;
        pressed     = 0;
        released    = 0;
    }

    public void update(int keys) {
        previous    = current;
        current     = keys;
        pressed     = current & ~previous;
        released    = previous & ~current;
    }

    public boolean isPressed(int keyMask) {
        return (keyMask & pressed) != 0;
    }
    public boolean isReleased(int keyMask) {
        return (keyMask & released) != 0;
    }
    public boolean isHeld(int keyMask) {
        return (keyMask & current) != 0;
    }
} // KeyState
