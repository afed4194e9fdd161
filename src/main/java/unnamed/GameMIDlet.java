package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The start: shows the game canvas and runs its loop.
 */
public class GameMIDlet extends MIDlet {
    GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas  = new GameCanvas(this);
            new Thread(canvas).start();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
} // GameMIDlet
