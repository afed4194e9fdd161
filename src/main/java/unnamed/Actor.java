package unnamed;

/** Base for game objects with a body and an active flag.
 */
public abstract class Actor {
    public Body     body;
    public boolean  active;

    /**
     * Each actor owns its own body and starts inactive.
     */
    public Actor() {
        body            = new Body();
        active          = false;
    }
} // Actor
