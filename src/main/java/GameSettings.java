/*
 * Keeps four option values in static fields and persists them as one record named
 * SONIC_SYSTEM_RECORD. load reads volume, difficulty, hints and soundEffects as single bytes in
 * that order, and save writes them back in the same order. isEasyMode and isHintOff test for the
 * value 0.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {
    public static int soundEffects = 1;
    public static int volume = 5;
    public static int difficulty = 1;
    public static int hints = 0;
    public static AnimationSet animationCache;

    public GameSettings() {
    }

    public static void load() {
        // If this returns null, the first readByte throws and the catch writes the current values
        // as a new record.
        ByteArrayInputStream bis = RecordStore2.load("SONIC_SYSTEM_RECORD");
        DataInputStream dis = null;

        try {
            dis = new DataInputStream(bis);
            // Fields read before a failure keep their new values, so a short record is re-saved as
            // those values mixed with the untouched defaults.
            volume = dis.readByte();
            difficulty = dis.readByte();
            hints = dis.readByte();
            soundEffects = dis.readByte();
        } catch (Exception e) {
            // Missing or broken record: write the defaults
            save();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
    }

    public static void save() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeByte(volume);
            dos.writeByte(difficulty);
            dos.writeByte(hints);
            // write(int) also stores only the low byte, so the record is still four bytes long.
            dos.write(soundEffects);
            RecordStore2.save("SONIC_SYSTEM_RECORD", bos);
        } catch (Exception e) {
        } finally {
            try {
                dos.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public static boolean isEasyMode() {
        return difficulty == 0;
    }

    public static boolean isHintOff() {
        return hints == 0;
    }
}
