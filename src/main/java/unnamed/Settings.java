/*
 * Serialises the persistent settings as a version byte followed by the fields, and reads back only
 * version 4, keeping current values for any other. resumeGame is static and never written, so it
 * does not persist.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Game settings kept in the record store.
 */
public class Settings extends RecordStorage {
    public static boolean   resumeGame      = false;
    public int              highScore       = 5000;
    public boolean          showTutorial    = true;
    public int              hints           = 1;
    public byte[]           savedGame       = null;

    public void readFrom(InputStream stream) {
        try {
            DataInputStream input = new DataInputStream(stream);
            // The read order mirrors writeTo: int high score, boolean tutorial flag, hints byte,
            // saved-game length byte, then that many bytes.
            int version = input.readUnsignedByte();
            switch (version) {
                case 4:
                    highScore   = input.readInt();
                    showTutorial = input.readBoolean();
                    hints       = input.readUnsignedByte();
                    // The saved game's length reuses the version variable. It is an unsigned byte,
                    // so it ranges from 0 to 255.
                    version     = input.readUnsignedByte();
                    if (version == 0) {
                        savedGame = null;
                    } else {
                        savedGame = new byte[version];
                        // If the record ends early, readFully or an earlier read throws
                        // EOFException, an IOException; fields already read keep their new values.
                        input.readFully(savedGame);
                    }
                    break;
            }
        } catch (IOException e) {

        }
    }

    public void writeTo(OutputStream stream) {
        try {
            DataOutputStream output = new DataOutputStream(stream);
            output.writeByte(4);
            output.writeInt(highScore);
            output.writeBoolean(showTutorial);
            output.writeByte(hints);
            if (savedGame == null)
                output.writeByte(0);
            else {
                output.writeByte(savedGame.length);
                output.write(savedGame, 0, savedGame.length);
            }
        } catch (IOException e) {

        }
    }
} // Settings
