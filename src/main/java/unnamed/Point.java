/*
 * A mutable x, y pair; the empty constructor leaves both at zero, the other sets them through set.
 */
package unnamed;

/** A pair of integer coordinates.
 */
public class Point {
    public int x;
    public int y;

    public Point() {
    }

    public Point(int x, int y) {
        set(x, y);
    }

    public void reset() {
        x   = 0;
        y   = 0;
    }

    public void set(int x, int y) {
        this.x  = x;
        this.y  = y;
    }
} // Point
