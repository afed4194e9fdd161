package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/** Bouncing ball on a spring.
 *
 * Controlled by holding and releasing any of the keys.
 */
public class Bouncer extends Actor {
    private Sprite  ballSprite;
    private Sprite  arrowSprite;

    /**
     * Body is reused here as a plain 16.16 x,y pair.
     */
    private Body    velocity;

    private int     phase;
    private int     tension;
    private int     springVelocity;
    public  int     height;

    private KeyState  keys;

    public Bouncer(KeyState keys, Sprite ballSprite, Sprite arrowSprite) {
        this.ballSprite     = ballSprite;
        this.arrowSprite    = arrowSprite;
        this.keys           = keys;
        phase               = 0;

        // Tension is a 16.16 fraction from 0 to 0xFFFF. The rest value 45875 is about 0.7 of full.
        tension             = 45875;
        updateHeight();

        springVelocity      = 0;
        active              = true;

        velocity            = new Body();
        // Starts at pixel 64,64.
        body.set((64<<16), (64<<16));
    }

    public void update(int delta) {
        boolean controlled = false;
        // Any key within 0x1FFFF counts as the control.
        if (keys.isHeld(0x1FFFF) && active) {
            // Held: advance the phase and squash the spring
            phase   += (delta * 3)>>2;
            controlled = true;

            // While held, tension drains by 0x01A0 per delta>>8 unit and stops at 0.
            tension    -= (delta>>8) * 0x01A0;
            if (tension < 0)
                tension = 0;
            updateHeight();
            springVelocity = 0;
        } else
        if (keys.isReleased(0x1FFFF) && active) {
            // Released: launch along the current phase
            int aim = aimAngle();
            velocity.x        = (int)(6422528L * MathUtil.cos(aim) >> 30);
            controlled        = true;
            springVelocity    = 0;
            // Speed grows with how far tension sits below rest; tension 0 gives 179 * 104256. It
            // is stored as a downward speed. Since controlled blocks the bounce on this update, the
            // next grounded update turns it upward.
            if (isGrounded() && tension < 45875)
                velocity.y    = ((45875 - tension)>>8) * 104256;
        } else {
            // damped spring
            tension                += (springVelocity>>8) * (delta>>8);
            if (tension >= 0x010000) {
                tension             = 0xFFFF;
                springVelocity      = 0;
            } else
            if (tension < 0) {
                tension             = 0;
                springVelocity      = 0;
            }

            springVelocity += (40 * (45875 - tension)>>8) * (delta>>8);
            springVelocity  -= (springVelocity*3>>10) * (delta>>8);

            // Within 12288 of zero speed and 16<<8 of rest, the spring snaps to rest so it
            // settles.
            if (springVelocity < 12288 && springVelocity > -12288 &&
                    (45875 - tension) < (16<<8) && (45875 - tension) > -(16<<8)) {
                springVelocity = 0; tension = 45875; }
            updateHeight(); // apply lerp
        }

        // Apply gravity and integrate position
        velocity.y        += 24192 * (delta>>8);
        body.x      += (velocity.x>>8) * (delta>>8);
        body.y      += (velocity.y>>8) * (delta>>8);

        // Walls at pixels 6 and 122 reflect the horizontal speed.
        if (body.x>>16 > 128-6) {
            body.x  = (128-6)<<16;
            velocity.x = -velocity.x;
        } else
        if ((body.x>>16) < 6) {
            body.x  = 6<<16;
            velocity.x = -velocity.x;
        }

        // Roof and floor both shift by half the height.
        if ((body.y>>16) < -4 - (height>>1)) {
            body.y = (-4 - (height>>1))<<16;
            System.out.println("Roof hit velocity: " + (velocity.y>>16));
            velocity.y = 0;
        } else
        if (isGrounded()) {
            // An inactive bouncer resets its spring on landing.
            if (!active) {
                tension = 45875;
                springVelocity = 0;
                updateHeight();
            }
            body.y = (118 - (height>>1))<<16;
            velocity.x            -= (velocity.x>>7) * (delta>>8);
            if (velocity.y > 0 && !controlled) {
                springVelocity  = 0x18000;
                // A bounce keeps 0x90/256 = 0.5625 of the speed and kicks the spring.
                velocity.y = -((velocity.y>>8) * 0x90);
            }
        }
    }

    public boolean isGrounded() {
        return (body.y>>16) >= 118 - (height>>1);
    }

    /** Interpolate from max size to min size. */
    private void updateHeight() {
        height = MathUtil.lerp((12<<16), (22<<16), tension)>>16;
    }

    private int aimAngle() {
        // Swings up to a sixth of a turn either side of straight up as the phase runs.
        return 0x4000 + (int)(MathUtil.cos(phase) * 21846L >> 31);
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    /** Draw the current frame. */
    public void paint(Graphics g) {
        int x = (body.x>>16);
        int y = (body.y>>16);
        // Tension is scaled to frames 0..9. The rest value gives 45875*10>>16 = 6.
        ballSprite.drawFrame(g, (tension * 10)>>16, x - 6, y - 22 + (height>>1));

        if (keys.isHeld(0x1FFFF) && active) {
            int frameHalfWidth  = 5;
            int frameHalfHeight = 5;

            // compute arrow position here
            int aim = aimAngle();
            int fx = x + (int)(20L * MathUtil.cos(aim) >> 30);
            if (fx < frameHalfWidth)
                fx = frameHalfWidth;
            else
            if (fx > 128 - frameHalfWidth)
                fx = 128 - frameHalfWidth;

            // 7733248 is 118<<16 and 393216 is 6<<16, so dy is ((112<<16) - body.y)/28. At pixel
            // 84, dy is 1<<16.
            int dy = (7733248 - body.y - 393216)/((32 - 4));

            int fy = y;
            // Below that height the arrow is pulled up by the y part of the launch vector, more the
            // lower the ball.
            if (dy < 0x010000) {
                fy -= ((0x010000 - dy) * ((int)(20L * MathUtil.sin(aim) >> 30)))>>16;
            } else
            if (fy < frameHalfHeight)
                fy = frameHalfHeight;

            // The aim is clamped to arrow frames 0..8.
            int arrowFrame = (9*(0x6AAB - aim))/21846;
            if (arrowFrame < 0) {
                arrowFrame = 0;
            } else
            if (arrowFrame >= 9) {
                arrowFrame = 8;
            }

            arrowSprite.drawFrame(g, arrowFrame, fx - frameHalfWidth, fy - frameHalfHeight);
        }
    }

    /**
     * Field order must match writeState. A short read leaves the remaining fields unchanged.
     */
    public void readState(DataInputStream input) {
        try {
            body.x      = input.readInt();
            body.y      = input.readInt();
            velocity.x     = input.readInt();
            velocity.y     = input.readInt();
            phase          = input.readInt();
            tension        = input.readInt();
            springVelocity = input.readInt();
            height         = input.readInt();
        } catch (Exception e) {

        }
    }

    public void writeState(DataOutputStream output) throws IOException {
        try {
            output.writeInt(body.x);
            output.writeInt(body.y);
            output.writeInt(velocity.x);
            output.writeInt(velocity.y);
            output.writeInt(phase);
            output.writeInt(tension);
            output.writeInt(springVelocity);
            output.writeInt(height);
        } catch (IOException e) {
            // saveState clears the save rather than keep a partial one.
            throw e;
        }
    }
} // Bouncer
