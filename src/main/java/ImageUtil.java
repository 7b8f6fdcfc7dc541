import java.io.InputStream;

public final class ImageUtil implements ScreenConfig
{
    // Flags for each of the 8 sprite transforms
    public static final short[] transformFlags = { 0, 0x4000, 0x2000, 0x6000, 0x5000, 0x7000, 0x1000, 0x3000 };

    public static short readShort(InputStream stream)
    {
        short result = 0;
        short[] bytes = new short[2];

        try
        {
            // Little endian read
            bytes[0] = (short)stream.read();
            bytes[1] = (short)stream.read();

            result = (short)((bytes[1] << 8) + bytes[0]);
        }
        catch (Exception ex) { ex.printStackTrace(); }
        return result;
    }

    public static void drawClipped(Painter painter, int x, int y, BitmapImage image, int srcX, int srcY, int srcW, int srcH, int orientation) {
        // Image must be valid
        if (image == null) return;

        final int width  = image.getWidth();
        final int height = image.getHeight();

        // Source origin must lie inside the image
        if (srcX >= width || srcY >= height) return;

        // Map the orientation flags to a MIDP transform
        int transform = 0;
        if ((orientation & 0x1000) != 0)
        {
            transform = 6;
            if ((orientation & 0x2000) != 0) transform = 7;
            if ((orientation & 0x4000) != 0) transform ^= 2;
        }
        else
        {
            if ((orientation & 0x2000) != 0) transform = 2;
            if ((orientation & 0x4000) != 0) transform |= 1;
        }

        // Keep region within image bounds
        if (srcX + srcW > width)  srcW = width  - srcX; // X Limit
        if (srcY + srcH > height) srcH = height - srcY; // Y Limit

        DrawUtil.paintImageScaled(painter, image, srcX, srcY, srcW, srcH, transform, x, y, 0);
    }
}
