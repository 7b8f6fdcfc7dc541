public final class ScrollingBackground extends SceneManager {
    public static final int layerY = DrawUtil.adjustPosition(157, true);

    public static int farWidth = 256;
    public static int nearWidth = 256;

    public BitmapImage nearLayer;
    public BitmapImage farLayer;
    public int offset;

    public ScrollingBackground() {
        try {
            nearLayer = BitmapImage.load("/map/stage4_bg_0.png");
            farLayer = BitmapImage.load("/map/stage4_bg_1.png");
            nearWidth = DrawUtil.adjustPosition(farLayer.getWidth(), true);
            farWidth = DrawUtil.adjustPosition(nearLayer.getWidth(), true);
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

        if (farWidth < ScreenConfig.screenWidth) {
            DrawUtil.paintImageAt(painter, nearLayer, farWidth, 0, 20);
        }

        ++offset;
        offset %= nearWidth;

        // tile the scrolling strip across the view
        int drawOffset = offset;
        for (int i = 0; i < (Game.screenWidth + drawOffset); i += nearWidth) {
            DrawUtil.paintImageAt(painter, farLayer, -drawOffset + i, layerY, 20);
        }
    }
}
