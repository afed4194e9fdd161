package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Boots GameMIDlet once in the headless emulator, record store in memory, and runs canvases
 * frame by frame with fixed deltas.
 */
class Phone {
    static final int    FRAME   = 0x1000;
    static final int    DOWN    = 1 << 0;
    static final int    UP      = 1 << 1;
    static final int    LEFT    = 1 << 3;
    static final int    FIRE    = 1 << 4;
    static final int    KEY2    = 1 << 6;
    static final int    KEY0    = 1 << 14;
    static final int    SOFT    = 1 << 17;

    /**
     * The MIDlet the emulator started, and what it showed once started.
     */
    static GameMIDlet   midlet;
    static Displayable  shown;

    /**
     * Boots the emulator once and returns the MIDlet that new canvases end. A game that ended
     * its MIDlet leaves none current, and images load through the current one, so a new one is
     * made then.
     */
    static MIDlet boot() {
        if (midlet == null) {
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                "unnamed.GameMIDlet" });
            midlet = (GameMIDlet)MIDletBridge.getCurrentMIDlet();
            // Display.setCurrent takes effect on the emulator's own thread.
            Display display = Display.getDisplay(midlet);
            try {
                for (int wait = 0; wait < 500 && display.getCurrent() == null; wait++)
                    Thread.sleep(10);
            } catch (InterruptedException e) {
            }
            shown  = display.getCurrent();
        }
        if (MIDletBridge.getCurrentMIDlet() == null)
            new GameMIDlet();
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Empties the record store, then saves stored in it unless it is null.
     */
    static void store(Settings stored) {
        boot();
        try {
            RecordStore.deleteRecordStore("GameData");
        } catch (Exception e) {
        }
        if (stored != null)
            stored.save();
    }

    /**
     * A new canvas on the record store, run past its splash.
     */
    static GameCanvas game() {
        GameCanvas canvas = new GameCanvas(boot());
        run(canvas, (6 << 16) + FRAME);
        return canvas;
    }

    static void run(GameCanvas canvas, int time) {
        for (int t = 0; t < time; t += FRAME)
            canvas.tick(FRAME);
    }

    static void hold(GameCanvas canvas, int keys, int time) {
        canvas.keyBits = keys;
        run(canvas, time);
        canvas.keyBits = 0;
        canvas.tick(FRAME);
    }

    static void press(GameCanvas canvas, int keys) {
        hold(canvas, keys, FRAME);
    }

    static Object get(Object object, String name) {
        try {
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object object, String name) {
        return ((Integer)get(object, name)).intValue();
    }
} // Phone
