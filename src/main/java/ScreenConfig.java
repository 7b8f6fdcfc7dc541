public interface ScreenConfig {

    /**
     * Screen width.
     */
    static final int screenWidth = ScreenScale.scale(240, true);

    /**
     * Screen height.
     */
    static final int screenHeight = ScreenScale.scale(320, true);

    /**
     * Tile size in pixels, chosen by screen width.
     */
    static final int tileSize = screenWidth > 208 ? 20 : 16;

    /**
     * Width of the digit "0" in font 0.
     */
    static final int zeroWidth = Painter.stringWidth(0, "0");

    /**
     * True when the screen is at least as wide as it is tall.
     */
    boolean isLandscape = (screenWidth >= screenHeight);

    static final int clampedWidth = Math.min(screenWidth - 20, 220);

    static final int itemMargin = 20;

    static final int tileSizeWithMargin = tileSize + 2;

    /**
     * Half of tileSize.
     */
    static final int halfTileSize = tileSize >> 1;

    /**
     * Frame heights, scaled to the screen.
     */
    static final int frameSizes[] = {
            ScreenScale.scale(36,  true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(112, true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(32,  true),
            ScreenScale.scale(20,  true)
    };

    // Frame rows as {x, y, width, height}, scaled to the screen.
    static final int FRAME_ROW_RANGES[][] = {
            { 0, 0,                               ScreenScale.scale(672, true), ScreenScale.scale(276, true) },
            { 0, ScreenScale.scale(276, true),    ScreenScale.scale(672, true), ScreenScale.scale(24,  true) },
            { 0, ScreenScale.scale(300, true),    ScreenScale.scale(672, true), ScreenScale.scale(24,  true) },
            { 0, ScreenScale.scale(324, true),    ScreenScale.scale(672, true), ScreenScale.scale(32,  true) },
            { 0, ScreenScale.scale(356, true),    ScreenScale.scale(672, true), ScreenScale.scale(48,  true) },
            { 0, ScreenScale.scale(404, true),    ScreenScale.scale(672, true), ScreenScale.scale(148, true) }
    };

    /**
     * Row height, chosen by screen height.
     */
    static final int rowHeight = screenHeight > 208 ? 20 : 16;

    static final int listRowHeight = rowHeight;

    /**
     * Button height.
     */
    static final int buttonHeight = 24;

    static final int itemRowHeight = rowHeight;
}
