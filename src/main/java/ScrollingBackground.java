public final class ScrollingBackground extends Background {
    public static final int layerY = TrigTable.toScreen(157, true);

    public static int farWidth = 256;
    public static int nearWidth = 256;

    public BitmapImage nearLayer;
    public BitmapImage farLayer;
    public int offset;

    public ScrollingBackground() {
        try {
            nearLayer = BitmapImage.load("/map/stage4_bg_0.png");
            farLayer = BitmapImage.load("/map/stage4_bg_1.png");
            nearWidth = TrigTable.toScreen(farLayer.getWidth(), true);
            farWidth = TrigTable.toScreen(nearLayer.getWidth(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void clearImages() {
        nearLayer = null;
        farLayer = null;
    }

    @Override
    public final void paint(Painter painter) {
        TrigTable.drawImage(painter, nearLayer, 0, 0, 20);

        if (farWidth < ScreenConfig.screenWidth) {
            TrigTable.drawImage(painter, nearLayer, farWidth - 0, 0, 20);
        }

        ++offset;
        offset %= nearWidth;

        // tile the scrolling strip across the view
        int drawOffset = offset;
        for (int i = 0; i < (Game.cameraX + drawOffset); i += nearWidth) {
            TrigTable.drawImage(painter, farLayer, -drawOffset + i, layerY, 20);
        }
    }
}
