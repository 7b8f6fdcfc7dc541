/**
 * Draws a fixed near layer at the top-left, repeated once to its right when narrower than the
 * screen, then tiles a far layer at layerY that slides one unit left per render and wraps after
 * farWidth. Both widths pass through adjustPosition; a failed load leaves the 256 defaults.
 */
public final class ScrollingBackground extends SceneManager {
    public static final int layerY = DrawUtil.adjustPosition(157, true);

    public static int nearWidth = 256;
    public static int farWidth = 256;

    public BitmapImage nearLayer;
    public BitmapImage farLayer;
    public int offset;

    public ScrollingBackground() {
        try {
            nearLayer = BitmapImage.load("/map/stage4_bg_0.png");
            farLayer = BitmapImage.load("/map/stage4_bg_1.png");
            farWidth = DrawUtil.adjustPosition(farLayer.getWidth(), true);
            nearWidth = DrawUtil.adjustPosition(nearLayer.getWidth(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void unload() {
        nearLayer = null;
        farLayer = null;
    }

    @Override
    public final void render(Painter painter) {
        DrawUtil.paintImageAt(painter, nearLayer, 0, 0, 20);

        if (nearWidth < ScreenConfig.screenWidth) {
            DrawUtil.paintImageAt(painter, nearLayer, nearWidth, 0, 20);
        }

        ++offset;
        offset %= farWidth;

        // tile the scrolling strip across the view
        int drawOffset = offset;
        // Example: farWidth 256, screen width 240 and offset 100 draw at -100 and 156, then stop
        // at i = 512.
        for (int i = 0; i < (Game.screenWidth + drawOffset); i += farWidth) {
            DrawUtil.paintImageAt(painter, farLayer, -drawOffset + i, layerY, 20);
        }
    }
}
