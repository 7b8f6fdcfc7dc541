import java.io.DataInputStream;

// The stage's map and the camera. A map cell is 12 by 12 tiles of 8 pixels; the camera is the
// top-left corner of the view, in pixels.
public final class Game implements GimmickConstants
{
    public static final int screenOriginX = 0;
    public static final int screenOriginY = 0;
    public static final int screenWidth = ScreenConfig.screenWidth;
    public static final int screenHeight = ScreenConfig.screenHeight;

    // Cell at each cell column and row, for the front and the back layer
    public static short[][] gridA;
    public static short[][] gridB;

    // One entry per cell of the stage's .ci file
    public static short[] cellTypes;

    // The zone's terrain tiles, 8 by 8 pixels each, in rows
    public static BitmapImage tileSheet;

    public static IntPoint camera = new IntPoint();

    // The view's edges stay between these (pixels)
    public static int leftLimit, rightLimit, topLimit, bottomLimit;

    // While locked the camera stays where it is
    public static boolean cameraLocked;

    // Frames left of the screen shake
    public static int shake;

    public static boolean loadStage(String name)
    {
        DataInputStream stream = new DataInputStream(GameController.openResource("/map/" + name + ".mp"));
        try
        {
            int cols = stream.readShort();
            int rows = stream.readShort();
            cellTypes = new short[stream.readShort()];
            gridA = new short[cols][rows];
            gridB = new short[cols][rows];
            for (int x = 0; x < cols; x++)
                for (int y = 0; y < rows; y++) gridA[x][y] = stream.readShort();
            for (int x = 0; x < cols; x++)
                for (int y = 0; y < rows; y++) gridB[x][y] = stream.readShort();
            stream.close();
            tileSheet = BitmapImage.load("/map/tiles" + GameWorld.getZone() + ".png");
        }
        catch (Exception ex)
        {
            System.out.println("Error on loading: " + name);
        }
        return true;
    }

    public static int cellCols()
    {
        return gridA.length;
    }

    public static int cellRows()
    {
        return gridA[0].length;
    }

    public static int getMapWidth()
    {
        return cellCols() * 96;
    }

    public static int getMapHeight()
    {
        return cellRows() * 96;
    }

    // A new stage: the camera may go over the whole map, unlocked and still
    public static void reset()
    {
        leftLimit = 0;
        topLimit = 0;
        rightLimit = Integer.MAX_VALUE;
        bottomLimit = Integer.MAX_VALUE;
        cameraLocked = false;
        shake = 0;
    }

    // Play begins with the hero in view
    public static void start()
    {
        GameWorld2.updateScroll();
    }

    public static IntPoint getCamera()
    {
        return camera;
    }

    public static void setLeftLimit(int x)
    {
        leftLimit = x;
    }

    public static void setRightLimit(int x)
    {
        rightLimit = x;
    }

    public static void setTopLimit(int y)
    {
        topLimit = y;
    }

    public static void setBottomLimit(int y)
    {
        bottomLimit = y;
    }

    public static void setCameraLocked(boolean locked)
    {
        cameraLocked = locked;
    }

    // Shakes the screen for the given number of frames
    public static void shakeScreen(int frames)
    {
        shake = frames;
    }

    public static void drawBackground(Painter painter)
    {
        SceneManager.renderCurrent(painter);
    }

    // Nothing of the map stands between the objects and the hero
    public static void drawMidground(Painter painter)
    {
    }

    // Tiles marked to stand in front of everything
    public static void drawForeground(Painter painter)
    {
        GameWorld2.drawTiles(painter, gridA, true);
    }
}
