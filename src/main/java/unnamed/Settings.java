package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Game settings kept in the record store.
 */
public class Settings extends RecordStorage {
    public static boolean   verbose         = false;
    public int              timeout         = 5000;
    public boolean          soundEnabled    = true;
    public int              difficulty      = 1;
    public byte[]           extraData       = null;

    public void readFrom(InputStream stream) {
        try {
            DataInputStream input = new DataInputStream(stream);
            // Only format 4 is read. Any other leading byte leaves every field as it was.
            int version = input.readUnsignedByte();
            switch (version) {
                case 4:
                    timeout     = input.readInt();
                    soundEnabled = input.readBoolean();
                    difficulty  = input.readUnsignedByte();
                    // The extra-data length reuses the version variable. It is an unsigned byte,
                    // so it ranges from 0 to 255.
                    version     = input.readUnsignedByte();
                    if (version == 0) {
                        extraData = null;
                    } else {
                        extraData = new byte[version];
                        input.readFully(extraData);
                    }
                    break;
            }
        } catch (IOException e) {

        }
    }

    public void writeTo(OutputStream stream) {
        try {
            DataOutputStream output = new DataOutputStream(stream);
            // Field order here must match readFrom exactly.
            output.writeByte(4);
            output.writeInt(timeout);
            output.writeBoolean(soundEnabled);
            output.writeByte(difficulty);
            if (extraData == null)
                output.writeByte(0);
            else {
                // The length goes in one byte, so only arrays of up to 255 bytes read back whole.
                output.writeByte(extraData.length);
                output.write(extraData, 0, extraData.length);
            }
        } catch (IOException e) {

        }
    }
} // Settings
