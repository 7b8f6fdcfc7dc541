/*
 * Reads a bitmap font from a binary resource: a character range, a charset string, two vertical
 * offsets, then a packed atlas rectangle, an offset and an advance per glyph, a zero marker byte
 * and the page image bytes. Drawing text first sums the advances so the pen can be placed by
 * anchor bits, then draws each glyph's atlas region and moves the pen on. Glyphs are found through
 * the charset string, with a cached table for up to 128 codes from firstChar. withFilter returns a
 * shallow copy whose page is rebuilt from the kept page bytes with another palette.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public final class BitmapFont {
    public String name = null;
    public final int firstChar;
    public final int lastChar;
    public final String charset;
    public final int minOffset;
    public final int maxOffset;
    public final int spacing;
    public final int lineHeight;
    public final int glyphCount;
    public final int[] glyphCodes;
    public final byte[] glyphX;
    public final byte[] glyphY;
    public final byte[] advance;
    /**
     * Indexed by code minus firstChar; each entry is that character's position in charset, or -1
     * if charset lacks it.
     */
    public final int[] charIndex;
    public BitmapImage pageImage;
    private byte[] pageBytes;
    /**
     * Scratch space shared by all loads; readPage fills it, then the constructor hands the array
     * to the new font and clears this field.
     */
    public static byte[] buffer = null;

    public BitmapFont(String path) throws IOException {
        DataInputStream in = new DataInputStream(GameController.openResource(path));

        firstChar = in.readUnsignedShort();
        lastChar = in.readUnsignedShort();
        charset = in.readUTF();

        // lastChar itself is excluded; e.g. firstChar 32 and lastChar 200 give 168, capped to 128,
        // so codes 32 to 159 use the table and the rest fall back to a charset search.
        int charCount = lastChar - firstChar;
        if (charCount > 128) {
            charCount = 128;
        }

        charIndex = new int[charCount];
        int c = firstChar;

        for (int i = 0; i < charIndex.length; ++i) {
            charIndex[i] = charset.indexOf((char) (c++));
        }

        minOffset = in.readByte();
        maxOffset = in.readByte();
        // drawText uses this to shift text down when the anchor asks for vertical alignment.
        spacing = maxOffset - minOffset;
        glyphCount = in.readUnsignedShort();
        glyphCodes = new int[glyphCount];

        for (int i = 0; i < glyphCount; ++i) {
            glyphCodes[i] = in.readInt();
        }

        glyphX = new byte[glyphCount];
        in.readFully(glyphX);
        glyphY = new byte[glyphCount];
        in.readFully(glyphY);
        advance = new byte[glyphCount];
        in.readFully(advance);
        // Smallest positive advance; stays Integer.MAX_VALUE if no glyph has one.
        lineHeight = minPositive(advance, glyphCount);

        // The byte after the advance table must be zero, or construction fails.
        if (in.readByte() != 0) {
            throw new IllegalArgumentException();
        }

        pageImage = readPage(in);
        // the page keeps its own bytes, since the next font reads into a new buffer
        pageBytes = buffer;
        buffer = null;
        in.close();
    }

    /**
     * Shallow copy: all glyph arrays and pageBytes are shared with the source, so only fields
     * reassigned afterwards, such as pageImage in withFilter, differ.
     */
    private BitmapFont(BitmapFont font) {
        name = font.name;
        firstChar = font.firstChar;
        lastChar = font.lastChar;
        charset = font.charset;
        minOffset = font.minOffset;
        maxOffset = font.maxOffset;
        spacing = font.spacing;
        glyphCount = font.glyphCount;
        glyphCodes = font.glyphCodes;
        glyphX = font.glyphX;
        glyphY = font.glyphY;
        advance = font.advance;
        pageImage = font.pageImage;
        pageBytes = font.pageBytes;
        charIndex = font.charIndex;
        lineHeight = font.lineHeight;
    }

    private static int minPositive(byte[] values, int count) {
        int min = Integer.MAX_VALUE;

        for (int i = 0; i < count; ++i) {
            if (values[i] > 0 && values[i] < min) {
                min = values[i];
            }
        }
        return min;
    }

    /**
     * Example: with firstChar 32, 'A' (65) reads charIndex[33]; a character outside the table is
     * found with lastIndexOf, and -1 means no glyph.
     */
    private int glyphIndex(char c) {
        int offset;
        if ((offset = c - firstChar) >= 0 && offset < charIndex.length) {
            return charIndex[offset];
        } else {
            return charset.lastIndexOf(c);
        }
    }

    public final int measure(char[] text) {
        return measure(text, 0, text.length);
    }

    /**
     * Characters with no glyph add nothing to the sum of advances.
     */
    private int measure(char[] text, int offset, int length) {
        int width = 0;

        for (int i = 0, pos = offset; i < length; ++i, ++pos) {
            int index;
            if ((index = glyphIndex(text[pos])) >= 0) {
                width += advance[index];
            }
        }

        return width;
    }

    private void drawGlyph(Painter painter, BitmapImage image, int index, int x, int y) {
        // packed as x:9, y:9, width:7, height:7 bits
        int packed = glyphCodes[index];
        // A null image draws from the font's own page, at the pen plus the glyph's own offset.
        // Example: packed = 10 + (20 << 9) + (8 << 18) + (12 << 25) cuts an 8 by 12 region at (10,
        // 20).
        painter.drawRegionAligned(image == null ? pageImage : image,
                packed & 511,
                packed >> 9 & 511,
                packed >> 18 & 127,
                packed >> 25 & 127,
                0,
                x + glyphX[index],
                y + glyphY[index],
                20);
    }

    /**
     * Reads a 16-bit length and that many bytes; the buffer is reused when big enough, otherwise
     * replaced by one of at least 2500 bytes.
     */
    private static BitmapImage readPage(DataInput in) throws IOException {
        int length = in.readUnsignedShort();

        if (buffer == null || buffer.length < length) {
            buffer = new byte[length > 2500 ? length : 2500];
        }

        in.readFully(buffer, 0, length);
        return BitmapImage.loadFromStream(new ByteArrayInputStream(buffer));
    }

    public final void drawText(Painter painter, String text, int x, int y, int anchor) {
        drawText(painter, text, null, x, y, anchor);
    }

    private void drawText(Painter painter, String text, BitmapImage image, int x, int y, int anchor) {
        int textWidth = 0;
        int penX = x;

        char[] chars = new char[text.length()];

        for (int i = 0; i < chars.length; ++i) {
            chars[i] = text.charAt(i);
            int index;

            if ((index = glyphIndex(chars[i])) != -1) {
                textWidth += advance[index];
            }
        }

        // Bit 1 centres: a textWidth of 41 moves the pen left by 21, rounding the odd half up. Bit
        // 8 right-aligns by the whole width, and both may combine.
        if ((anchor & 1) != 0) {
            penX -= textWidth + 1 >> 1;
        }

        if ((anchor & 8) != 0) {
            penX -= textWidth;
        }

        // Bits 2 and 32 push the text down by half or all of spacing.
        if ((anchor & 2) != 0) {
            y += spacing >> 1;
        }

        if ((anchor & 32) != 0) {
            y += spacing;
        }

        // Unknown characters are skipped without moving the pen, matching the width pass.
        for (int i = 0; i < chars.length; ++i) {
            int index = glyphIndex(chars[i]);

            if (index != -1) {
                drawGlyph(painter, image, index, penX, y);
                penX += advance[index];
            }
        }
    }

    /**
     * The original font keeps its page image; the copy decodes pageBytes again through the
     * palette.
     */
    public final BitmapFont withFilter(Palette palette) {
        PaletteImage image;
        BitmapFont filtered = new BitmapFont(this);
        (image = PaletteImage.fromBytes(pageBytes)).setPalette(palette);
        filtered.pageImage = image.getImage();
        return filtered;
    }
}
