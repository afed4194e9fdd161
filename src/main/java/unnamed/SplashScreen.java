/*
 * Animates a spring sprite over a static logo screen in a four-phase cycle driven by timer: frame
 * changes, an arcing move to the right, frame changes back, then a restart. update returns -1
 * while the splash continues, and 1 once key bit 64 is held or the game's elapsed value passes
 * 0x60000.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen implements Screen {
    private GameCanvas game;
    private KeyState    keys;
    private int         phase;
    private int         timer;
    private Image       logo;
    private Image       licensee;
    private Sprite      springSprite;
    private Point       springPos;
    private int         springFrame;

    public SplashScreen(GameCanvas game) {
        this.game = game;
    }

    public void init() {
        keys = new KeyState(game.keyBits);
        try {
            logo     = Image.createImage("/logo.png");
            licensee = Image.createImage("/licensee.png");
            springSprite = new Sprite(Image.createImage("/spring.png"), 12);
            // x is 16.16 fixed point, starting 12 pixels (one frame width) left of the screen; y
            // is in plain pixels.
            springPos = new Point(-786432, 100);
            springFrame = 9;
            timer = 0;
            phase = 1;
        } catch (Exception e) {}
    }

    public void release() { }

    public int update(int delta) {
        keys.update(game.keyBits);
        if (!keys.isHeld(64) &&
            game.elapsed <= 0x60000)
                switch (phase) {
                    case 0:
                        // Phase 0 runs until timer reaches 0xF000, deriving the frame from a
                        // cosine of timer >> 2 and holding results of 10 or more at 9.
                        timer += (delta>>8) * 0x0AC0;
                        if (timer >= 0x0000F000) {
                            timer = 0;
                            springFrame = 9;
                            phase++;
                        } else
                        if ((springFrame = 10 - (int)(10L * MathUtil.cos(timer>>2)>>30)) >= 10)
                            springFrame = 9;
                        break;
                    case 1:
                        timer += (delta>>8) * 0x0090;
                        if (timer >= 0x00010000) {
                            timer = 0;
                            springPos.y = 100;
                            phase++;
                        } else {
                            springPos.x += delta * 30;
                            springPos.y = 100 - (int)(100L * MathUtil.sin(timer>>1)>>30);
                        }
                        break;
                    case 2:
                        timer += (delta>>8) * 0x0AC0;
                        if (timer >= 0x00010000) {
                            timer = 0;
                            springFrame = 0;
                            phase++;
                        } else
                        if ((springFrame = 10 - (int)(10L * MathUtil.cos((0x00010000 - timer)>>2)>>30)) >= 10)
                            springFrame = 9;
                        break;
                    case 3:
                        timer += delta;
                        // timer was zeroed on entry, so with a non-negative delta phase 3 lasts a
                        // single update.
                        if (timer >= 0) {
                            timer = 0;
                            phase = 0;
                        }
                        break;
                }
            else return 1;
        return -1;
    }

    public void drawLoading(Graphics g) {
        // drawFrame and drawString leave the clip on their last cell, so the full screen is
        // reopened first; setColor uses only the low 24 bits, giving black.
        g.setColor(0xFF000000);
        g.setClip(0, 0, 128, 128);
        g.fillRect(0, 0, 128, 128);
    }

    public void draw(Graphics g) {
        drawLoading(g);
        g.drawImage(logo, 64, 64, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(licensee, 64, 127, Graphics.BOTTOM | Graphics.HCENTER);
        springSprite.drawFrame(g, springFrame, springPos.x>>16, springPos.y);
    }

    public void show() { }

    public void hide() { }
}
