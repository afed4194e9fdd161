package unnamed;

/** A point that is reset on construction.
 */
public class Body extends Point {
    public Body() {
        // Every Body starts from Point's reset state; Bouncer sets its position afterwards.
        reset();
    }
} // Body
