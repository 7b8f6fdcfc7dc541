/*
 * Wraps a MIDP Graphics so callers draw in coordinates relative to an origin, inside a clip
 * rectangle clamped to the screen. Images, regions and text can be aligned by an anchor, which
 * computeAlign turns into the static offsetX and offsetY before the draw adds them. create calls
 * setup, which stores the size, lets reset restore a full-screen clip and the small font, and then
 * applies that clip to the wrapped Graphics. The three system fonts are static and selected by
 * index 0 to 2; loadFonts must run first, or reset leaves currentFont null and text width lookups
 * fail.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Painter
{
    // Used for alignment
    public static int offsetX = 0;
    /**
     * Static, so all Painter instances share these; every aligned draw overwrites them before use.
     */
    public static int offsetY = 0;

    // Drawing offsets and clip rect
    public int originX;
    /**
     * Added to the coordinates of each drawing call and to setClip.
     */
    public int originY;
    /**
     * Stored in screen coordinates, with the origin already applied and the edges clamped to the
     * screen.
     */
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;

    // Core graphics context
    public Graphics graphics;

    // Screen dimensions
    public int width;
    public int height;

    // Transform tables, built but never used
    static
    {
        short[] transformSet1 = { 0, 90, 8192, 16474, 16384, 16654, 180, 270 };
        byte[] transformSet2 = { 0, 4, 2, 6, 3, 7, 1, 5 };
    }

    public static Font smallFont, mediumFont, largeFont;
    /**
     * Picks the font and also indexes the fixed height and baseline tables.
     */
    public int fontIndex;
    public Font currentFont;

    /**
     * Runs only once; later calls see smallFont set and return.
     */
    public static final void loadFonts()
    {
        if (smallFont == null) {
            smallFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
            mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
            largeFont  = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        }
    }

    /**
     * The g argument must be a javax.microedition.lcdui.Graphics, because setGraphics casts it.
     */
    public static final Painter create(Object g, int w, int h)
    {
        Painter painter = new Painter();
        painter.setup(g, w, h);
        return painter;
    }

    private void setGraphics(Object g)
    {
        this.graphics = (Graphics)g;
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * width and height are set first because reset copies them into the clip size.
     */
    public final void setup(Object g, int w, int h)
    {
        this.width = w;
        this.height = h;
        reset();
        setGraphics(g);
    }

    public final void reset()
    {
        originX = 0;
        originY = 0;
        clipX = 0;
        clipY = 0;
        clipWidth = width;
        clipHeight = height;
        currentFont = smallFont;
    }

    /**
     * With origin 0 and a 240-by-320 screen, setClip(-10, 5, 50, 300) gives a clip at 0, 5 of size
     * 40 by 300. A rectangle entirely right of the screen, such as x 300, keeps clipX at 300 with
     * width 0, so nothing is drawn.
     */
    public final void setClip(int rx, int ry, int rw, int rh)
    {
        // Offset clip coordinates by the drawing origin
        clipX = (rx += originX);
        clipY = (ry += originY);
        int cx = rx + rw;
        int cy = ry + rh;

        // Clamp clip region to screen space
        clipX = clipX < 0 ? 0 : clipX;
        clipY = clipY < 0 ? 0 : clipY;
        cx = cx > width ? width : cx;
        cy = cy > height ? height : cy;
        cx = cx < clipX ? clipX : cx;
        cy = cy < clipY ? clipY : cy;

        // Convert to width and height for MIDP usage
        clipWidth = cx - clipX;
        clipHeight = cy - clipY;

        // Apply to graphics
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void drawImageAligned(BitmapImage image, int tx, int ty, int anchor)
    {
        computeAlign(image.getWidth(), image.getHeight(), anchor);
        drawImage(image, tx + offsetX, ty + offsetY);
    }

    public final void drawRegionAligned(BitmapImage image, int srcX, int srcY, int srcW, int srcH, int transform, int tx, int ty, int anchor)
    {
        // Compute alignment offsets, rotated transforms swap width and height
        if ((transform) <= 3) {
            computeAlign(srcW, srcH, anchor);
        } else {
            computeAlign(srcH, srcW, anchor);
        }

        drawRegion(image, srcX, srcY, srcW, srcH, transform, tx + offsetX, ty + offsetY);
    }

    /**
     * HCENTER takes precedence over RIGHT, and VCENTER over BOTTOM; LEFT and TOP leave offsets at
     * 0. For example, a width of 41 with HCENTER gives offsetX -20.
     */
    private static void computeAlign(int width, int height, int anchor)
    {
        // Reset alignment offsets
        offsetX = 0;
        offsetY = 0;

        // Compute X alignment from provided width
        if ((anchor & Graphics.HCENTER) != 0)      offsetX -= width >> 1;
        else if ((anchor & Graphics.RIGHT) != 0)   offsetX -= width;

        // Compute Y alignment from provided height
        if ((anchor & Graphics.VCENTER) != 0)       offsetY -= height >> 1;
        else if ((anchor & Graphics.BOTTOM) != 0)   offsetY -= height;
    }

    public final void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        // The raw call takes absolute coordinates, so the origin is added here.
        x += originX;
        y += originY;
        drawRGBRaw(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }

    private void drawRGBRaw(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
    {
        graphics.drawRGB(rgbData, offset, scanlength, x, y, width, height, processAlpha);
    }

    public final void setColor(int color)
    {
        graphics.setColor(color);
    }

    public final void setColorRGB(int r, int g, int b)
    {
        // Components are not masked, so each must be 0 to 255 or it bleeds into the next channel.
        graphics.setColor(r << 16 | g << 8 | b);
    }

    public final void drawLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1 + originX, y1 + originY, x2 + originX, y2 + originY);
    }

    public final void drawRect(int x, int y, int w, int h)
    {
        // MIDP requires non-negative width and height to draw the line, otherwise nothing happens
        if (w < 0 || h < 0) return;

        graphics.drawRect(x + originX, y + originY, w, h);
    }

    public final void fillRect(int x, int y, int width, int height)
    {
        // Unlike drawRect, negative sizes are passed straight to Graphics.
        graphics.fillRect(x + originX, y + originY, width, height);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        graphics.fillArc(x + originX, y + originY, width, height, startAngle, arcAngle);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcSize)
    {
        // The same arc value is used for both corner width and corner height.
        graphics.fillRoundRect(x + originX, y + originY, width, height, arcSize, arcSize);
    }

    private static Font getFont(int font_type)
    {
        // Get requested font from index
        switch (font_type)
        {
            case 0: return smallFont;
            case 1: return mediumFont;
            case 2: return largeFont;
        }
        // Any index other than 0 to 2 yields null.
        return null;
    }

    public final void setFont(int font) {
        // An unknown index sets currentFont to null but leaves fontIndex and the Graphics font as
        // they were.
        if ((currentFont = getFont(font)) != null) {
            fontIndex = font;
            graphics.setFont(currentFont);
        }
    }

    /**
     * Pixel nudge added to y when drawing text, per font index.
     */
    private static int getFontBaseline(int font_type)
    {
        switch (font_type)
        {
            case 0: return 1; // Small
            case 1: return 1; // Medium
            case 2: return 0; // Large
        }
        return 0;
    }

    /**
     * Aligns using the measured string width and the table height, then draws at top-left. For
     * example, width 60 in the small font with HCENTER and VCENTER at (100, 50) is drawn at (70,
     * 42) plus the origin, after the 1-pixel baseline nudge.
     */
    public final void drawText(String msg, int tx, int ty, int anchor)
    {
        // Compute alignment offsets based on total string width
        computeAlign(currentStringWidth(msg), getCurrentFontHeight(), anchor);

        // 0x14 = TOP + LEFT
        graphics.drawString(msg, tx + offsetX + originX, ty + offsetY + getFontBaseline(fontIndex) + this.originY, 0x14);
    }

    private static int getFontHeight(int font)
    {
        switch (font)
        {
            // Fixed heights per index rather than values queried from the Font.
            case 0: return 18; // Small
            case 1: return 24; // Medium
            case 2: return 26; // Large
        }
        return 0;
    }

    public static final int stringWidth(int font_type, String msg)
    {
        // An index outside 0 to 2 gives a null font and throws NullPointerException here.
        return getFont(font_type).stringWidth(msg);
    }

    public final int getCurrentFontHeight()
    {
        return getFontHeight(fontIndex);
    }

    private int currentStringWidth(String msg)
    {
        return stringWidth(fontIndex, msg);
    }

    /**
     * Callers have already added alignment offsets; only the origin is added here.
     */
    private void drawImage(BitmapImage image, int x, int y)
    {
        // 0x14 = TOP + LEFT
        graphics.drawImage(image.image, x + originX, y + this.originY, 0x14);
    }

    private void drawRegion(BitmapImage image, int srcX, int srcY, int srcW, int srcH, int transform, int x, int y)
    {
        // 0x14 = TOP + LEFT
        graphics.drawRegion(image.image, srcX, srcY, srcW, srcH, transform, x + originX, y + this.originY, 0x14);
    }
}
