import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

// Named records, kept in GameController's "rms" store.
public final class RecordStore2 {

    // Returns null for a record that has not been saved yet
    public static ByteArrayInputStream load(String name) {
        byte[] data = GameController.getCached(name);
        if (data == null) {
            return null;
        }
        return new ByteArrayInputStream(data);
    }

    public static void save(String name, ByteArrayOutputStream data) {
        GameController.putCached(name, data.toByteArray());
    }
}
