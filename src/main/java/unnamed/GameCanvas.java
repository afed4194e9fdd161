package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/** The game loop: runs the current screen each frame and switches between screens.
 */
public class GameCanvas extends Canvas implements Runnable {
    public static Random    random      = new Random();

    /**
     * One bit a key: 0 DOWN, 1 UP, 2 RIGHT, 3 LEFT, 4 FIRE, 5-13 keys 1-9, 14 key 0, 15 '*',
     * 16 '#', 17 and 18 the left and right soft keys.
     */
    public int              keyBits     = 0;

    /**
     * 16.16 seconds; grows by each frame's delta.
     */
    public int              elapsed     = 0;
    public Settings         settings;

    private MIDlet          midlet;
    Screen                  screen;
    private boolean         switchRequested = false;
    private boolean         running         = true;

    public GameCanvas(MIDlet midlet) {
        this.midlet     = midlet;
        setFullScreenMode(true);

        settings        = new Settings();
        settings.load();
        // A saved game is resumed by the game screen.
        Settings.resumeGame = settings.savedGame != null;

        screen          = new SplashScreen(this);
        screen.init();
    }

    /**
     * Ends the current game screen at the end of this frame and starts a new one.
     */
    public void requestSwitch() {
        switchRequested = true;
    }

    public void run() {
        long last = System.currentTimeMillis();
        while (running) {
            long now = System.currentTimeMillis();
            tick((int)(((now - last) << 16) / 1000));
            last = now;
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Runs one frame of delta (16.16 seconds).
     */
    void tick(int delta) {
        elapsed += delta;
        int result = screen.update(delta);
        if (switchRequested) {
            switchRequested = false;
            screen.release();
            settings.save();
            startGame();
        } else
        if (result == 1) {
            screen.release();
            if (screen instanceof SplashScreen)
                startGame();
            else {
                settings.save();
                running = false;
                midlet.notifyDestroyed();
            }
        }
    }

    private void startGame() {
        Screen game = new TutorialGameScreen(this);
        game.init();
        screen      = game;
    }

    /**
     * Screens draw a 128 by 128 view; the rest of a larger display is kept black.
     */
    protected void paint(Graphics g) {
        screen.draw(g);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.fillRect(128, 0, getWidth() - 128, getHeight());
        g.fillRect(0, 128, 128, getHeight() - 128);
    }

    protected void showNotify() {
        screen.show();
    }

    protected void hideNotify() {
        screen.hide();
    }

    protected void keyPressed(int keyCode) {
        keyBits |= keyBit(keyCode);
    }

    protected void keyReleased(int keyCode) {
        keyBits &= ~keyBit(keyCode);
    }

    private int keyBit(int keyCode) {
        if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9)
            return 1 << (5 + keyCode - KEY_NUM1);
        switch (keyCode) {
            case KEY_NUM0:  return 1 << 14;
            case KEY_STAR:  return 1 << 15;
            case KEY_POUND: return 1 << 16;
            case -6:        return 1 << 17;
            case -7:        return 1 << 18;
        }
        switch (getGameAction(keyCode)) {
            case DOWN:      return 1 << 0;
            case UP:        return 1 << 1;
            case RIGHT:     return 1 << 2;
            case LEFT:      return 1 << 3;
            case FIRE:      return 1 << 4;
        }
        return 0;
    }
} // GameCanvas
