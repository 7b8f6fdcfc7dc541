/*
 * Loads a map in four calls to load, one phase each, so loading can be spread over frames: open
 * "<name>.ci", read a 12 by 12 grid of 16-bit tile words per cell type, read "<name>.co" collision
 * rows and heights, then report true and rewind to phase 0. readCollision turns a tile coordinate
 * into a cell through Game.gridA or gridB, takes the tile word, and passes the collision row and
 * height chosen by its low 13 bits, plus three flag bits, to TileCollision. Outside the map, rows
 * above or below read empty, columns to the left read solid, and columns to the right repeat the
 * last four cells.
 */
import java.io.DataInputStream;
import java.io.IOException;

public final class TileMap implements GimmickConstants {
    public static final byte[] emptyRow = new byte[8];

    public static final byte[] solidRow = new byte[8];

    public static byte[][] collision;

    public static byte[] heights;

    public static short[][][] tiles;

    public static int loadPhase = 0;

    public static DataInputStream stream;

    static {
        for (int i = 0; i < solidRow.length; ++i) {
            solidRow[i] = -120;
        }
    }

    public static boolean load(String filename) {
        switch (loadPhase) {
            case 0:
                stream = new DataInputStream(GameController.openResource(
                        new StringBuffer().append("/map/").append(filename).append(".ci").toString()));
                break;
            case 1:
                // One 12 by 12 block per entry in Game.cellTypes, indexed [cell][x][y].
                tiles = new short[Game.cellTypes.length][12][12];

                int cell = 0;
                try {
                    // The file lists each cell row by row (y outer, x inner); a read error ends
                    // the loop silently, leaving later entries 0.
                    for (; cell < tiles.length; cell++) {
                        for (int y = 0; y < 12; y++) {
                            for (int x = 0; x < 12; x++) {
                                tiles[cell][x][y] = (short) (stream.readShort() & 0xffff);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 2:
                stream = new DataInputStream(GameController.openResource(
                        new StringBuffer().append("/map/").append(filename).append(".co").toString()));

                try {
                    int count = stream.readShort();
                    // The count comes first; each entry is 8 row bytes followed by one height
                    // byte.
                    collision = new byte[count][8];
                    heights = new byte[count];

                    for (int i = 0; i < count; i++) {
                        for (int j = 0; j < 8; j++) {
                            collision[i][j] = stream.readByte();
                        }
                        heights[i] = stream.readByte();
                    }
                } catch (Exception e) {
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // Only this phase returns true, and it skips the increment, so the next call starts
            // over at phase 0.
            case 3:
                loadPhase = 0;
                return true;
        }

        ++loadPhase;
        return false;
    }

    public static void readCollision(int x, int y, int layer, TileCollision tileCollision) {
        if (y < 0 || y >= Game.cellRows() * 12) {
            tileCollision.setData(emptyRow, false, false, 0, false);
            return;
        }

        if (x < 0) {
            // To the left the row is solid with height 64; above or below it is empty with height
            // 0.
            tileCollision.setData(solidRow, false, false, 64, false);
            return;
        }

        // past the right edge, repeat the last four cells
        if (x >= Game.cellCols() * 12) {
            // Example: 10 cell columns (120 tiles) map x = 130 to 72 + 10 = 82, and x = 168 back
            // to 72.
            x = (Game.cellCols() - 4) * 12
                    + (x - Game.cellCols() * 12) % 48;
        }

        int tile;
        // Bits 0 to 12 index collision; bits 13, 14 and 15 are flags. Sign extension from a
        // negative short leaves these masks unaffected.
        int index = (tile = tileAt(x, y, layer)) & 8191;
        tileCollision.setData(collision[index], (tile & 16384) != 0,
                (tile & 0x8000) != 0, heights[index], (tile & 8192) != 0);
    }

    private static int tileAt(int x, int y, int layer) {
        int tile = 0;

        // Layer 1 reads gridB; every other layer reads gridA.
        if (layer == 1) {
            tile = lookup(Game.gridB, x, y);
        } else {
            tile = lookup(Game.gridA, x, y);
        }

        return tile;
    }

    private static int lookup(short[][] grid, int x, int y) {
        // Example: x 30, y 5 is local (6, 5) in the cell at grid[2][0].
        int cellX = x / 12;
        int cellY = y / 12;
        int localX = x % 12;
        int localY = y % 12;
        short[][] cell = tiles[grid[cellX][cellY]];
        return cell[localX][localY];
    }

    public static void clear() {
        collision = null;
        heights = null;
        tiles = null;
    }
}
