package unnamed;

/** Fixed point helpers.
 *
 * Angles have 16 bits to a turn, so 0x4000 is a quarter turn. Results have 1 << 30 as one.
 */
public class MathUtil {
    private static final double TURN = 2 * Math.PI / 0x10000;

    public static int sin(int angle) {
        return (int)(Math.sin((angle & 0xFFFF) * TURN) * (1 << 30));
    }

    public static int cos(int angle) {
        return (int)(Math.cos((angle & 0xFFFF) * TURN) * (1 << 30));
    }

    /**
     * t is 16.16, so 0 gives a and 1 << 16 gives b.
     */
    public static int lerp(int a, int b, int t) {
        return a + (int)((long)(b - a) * t / 65536);
    }
} // MathUtil
