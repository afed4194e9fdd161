package unnamed;

import javax.microedition.lcdui.Graphics;

/** One screen of the game, run by GameCanvas.
 */
public interface Screen {
    public void init();
    public void release();

    /**
     * Returns 1 to leave the screen and -1 to stay on it.
     */
    public int update(int delta);
    public void draw(Graphics g);
    public void show();
    public void hide();
} // Screen
