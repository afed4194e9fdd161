package unnamed;

/** Steps through a run of sprite frames over time.
 */
public class Animation {
    private int firstFrame;
    private int lastFrame;
    private int frameTime;
    private int frame;
    private int time;

    /**
     * Shows each frame from firstFrame to lastFrame for frameTime (16.16 seconds), then starts
     * again. Mode 2 is that loop, the only mode the game uses.
     */
    public void configure(int firstFrame, int lastFrame, int frameTime, int mode) {
        this.firstFrame     = firstFrame;
        this.lastFrame      = lastFrame;
        this.frameTime      = frameTime;
        frame               = firstFrame;
        time                = 0;
    }

    public void advance(int dt) {
        time += dt;
        while (time >= frameTime) {
            time    -= frameTime;
            if (++frame > lastFrame)
                frame   = firstFrame;
        }
    }

    public int getFrame() {
        return frame;
    }
} // Animation
