/*
 * Holds a PNG's bytes together with its decoded image and lets the palette be replaced in place.
 * fromBytes finds the PLTE chunk, copies its colours into a Palette and decodes the image.
 * setPalette writes new colours into the byte array and marks it dirty, and the next getImage
 * rewrites the chunk's CRC and decodes again, so several palette changes cost a single decode.
 */
import java.io.ByteArrayInputStream;

public final class PaletteImage {
    public byte[] data;
    public BitmapImage image = null;
    public Palette palette;
    public int paletteOffset;
    public int paletteSize;
    public int pixelOffset;
    public boolean dirty;

    public PaletteImage() {
    }

    public final BitmapImage getImage() {
        if (dirty) {
            reload();
        }
        return image;
    }

    public static PaletteImage fromBytes(byte[] data) {
        PaletteImage pi = new PaletteImage();
        pi.data = data;
        pi.readPalette();
        pi.image = BitmapImage.loadFromStream(new ByteArrayInputStream(pi.data));
        return pi;
    }

    private void readPalette() {
        // Offset 8 skips the PNG signature. Each chunk holds a 4-byte length, a 4-byte type, the
        // data and a 4-byte CRC.
        int pos = 8;
        // Walk the PNG chunks until the PLTE chunk is found
        while (data[pos + 4] != 'P' || data[pos + 5] != 'L' || data[pos + 6] != 'T' || data[pos + 7] != 'E') {
            // For example, a 13-byte IHDR at offset 8 moves pos to 8+8+13+4 = 33.
            pos += 8 + readInt(pos) + 4;
        }
        int size = readInt(pos);
        paletteSize = size / 3;
        paletteOffset = pos + 8;
        // This offset is where the PLTE chunk's CRC sits, and it is the spot writeCrc overwrites.
        pixelOffset = pos + 8 + size;
        palette = new Palette(paletteSize);
        int dataOffset = paletteOffset;
        for (int i = 0; i < paletteSize; i++, dataOffset += 3) {
            int color = (data[dataOffset] & 0xFF) << 16 |
                        (data[dataOffset + 1] & 0xFF) << 8 |
                        (data[dataOffset + 2] & 0xFF);
            palette.setColor(i, color);
        }
    }

    private int readInt(int offset) {
        // Big-endian, matching how PNG stores chunk lengths.
        return (data[offset] & 0xFF) << 24 |
               (data[offset + 1] & 0xFF) << 16 |
               (data[offset + 2] & 0xFF) << 8 |
               data[offset + 3] & 0xFF;
    }

    // Recomputes the CRC of the PLTE chunk and stores it after the palette data
    private void writeCrc() {
        // The CRC covers the 4 type bytes plus the palette data, so it starts at paletteOffset-4.
        int crc = Crc32.crc32(data, paletteOffset - 4, paletteSize * 3 + 4);
        data[pixelOffset] = (byte) (crc >> 24 & 0xFF);
        data[pixelOffset + 1] = (byte) (crc >> 16 & 0xFF);
        data[pixelOffset + 2] = (byte) (crc >> 8 & 0xFF);
        data[pixelOffset + 3] = (byte) (crc & 0xFF);
    }

    private void reload() {
        writeCrc();
        // Dropping the old image before decoding avoids holding both at once; gc then reclaims it.
        image = null;
        image = BitmapImage.loadFromStream(new ByteArrayInputStream(data));
        dirty = false;
        System.gc();
    }

    public final void setPalette(Palette palette) {
        int dataOffset;
        int col;
        this.palette = palette;
        col = 0;
        // The loop count comes from the new palette's length, not from paletteSize.
        for(dataOffset = paletteOffset; col < palette.colors.length; dataOffset += 3) {
            data[dataOffset] = (byte)(palette.colors[col] >> 16 & 255);
            data[dataOffset + 1] = (byte)(palette.colors[col] >> 8 & 255);
            data[dataOffset + 2] = (byte)(palette.colors[col] & 255);
            ++col;
        }

        dirty = true;
    }
}
