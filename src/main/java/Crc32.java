/**
 * Computes a CRC-32 over a byte range using a lazily built 256-entry lookup table. The register
 * starts at all ones and the result is inverted.
 */
public final class Crc32 {
    public static int[] crcTable;

    private static void buildTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int bit = 0; bit < 8; bit++) {
                if ((value & 1) == 1) {
                    // A 1 low bit is shifted out and the polynomial constant is XORed in; eight
                    // rounds for each byte value give that value's table entry.
                    value = -306674912 ^ (value >>> 1);
                } else {
                    value >>>= 1;
                }
            }
            crcTable[i] = value;
        }
    }

    private static int updateCrc(byte[] data, int offset, int length) {
        int crc = -1;
        if (crcTable == null) {
            buildTable();
        }
        for (int i = offset; i < length + offset; i++) {
            crc = crcTable[(crc ^ data[i]) & 0xff] ^ (crc >>> 8);
        }
        return crc;
    }

    public static int crc32(byte[] buf, int offset, int length) {
        return ~updateCrc(buf, offset, length);
    }
}
