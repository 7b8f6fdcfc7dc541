import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameSettings {
    public static int savedLevel = 1;
    public static int lives = 5;
    public static int difficulty = 1;
    public static int hintShown = 0;
    public static AnimationSet animationCache;

    public GameSettings() {
    }

    public static void load() {
        ByteArrayInputStream bis = RecordStore2.load("SONIC_SYSTEM_RECORD");
        DataInputStream dis = null;

        try {
            dis = new DataInputStream(bis);
            lives = dis.readByte();
            difficulty = dis.readByte();
            hintShown = dis.readByte();
            savedLevel = dis.readByte();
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
            dos.writeByte(lives);
            dos.writeByte(difficulty);
            dos.writeByte(hintShown);
            dos.write(savedLevel);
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
        return hintShown == 0;
    }
}
