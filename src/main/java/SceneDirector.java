/**
 * All-static state machine: update runs once per frame and returns 0 until a choice is made, and
 * render draws the current state. States go 0 (allocate image slots, wrap string 158), 1 (load one
 * image per update), 4 (show frameOrder images for totalDuration ms, then free them), 3 (wrapped
 * messages for another totalDuration), 2 (wait for requestNext or requestBack, returning 1 or 2),
 * then 5, which returns 3 on every later update. Time comes from wall-clock deltas capped at 100
 * ms; reset sets the clock so the next delta counts from that call.
 */
public final class SceneDirector {
    private static final int FRAME_DURATION = 3000;

    public static boolean nextRequested;
    public static boolean backRequested;
    public static boolean paused = false;

    /**
     * Each entry picks the image shown during one 3000 ms slot.
     */
    public static int[] frameOrder;
    /**
     * One slot per frameOrder entry; with the single entry here it is 3000.
     */
    public static final int totalDuration;
    public static BitmapImage[] images;
    public static String[] imagePaths;
    public static int state;
    public static int imageIndex;
    public static int elapsed;
    public static long lastTime;
    public static long now;
    public static long delta;
    public static String[] messages;

    static {
        frameOrder = new int[]{0};
        totalDuration = frameOrder.length * FRAME_DURATION;
        imagePaths = new String[]{"/standard/cp.png"};
        state = 0;
    }

    public static void requestNext() {
        nextRequested = true;
    }

    public static void requestBack() {
        backRequested = true;
    }

    public static void pause() {
        paused = true;
    }

    public static void reset() {
        paused = false;
        now = System.currentTimeMillis();
        lastTime = now;
        delta = 0L;
    }

    public static int update() {
        now = System.currentTimeMillis();
        delta = now - lastTime;
        // A stall longer than 100 ms advances elapsed by only 100, so slow frames stretch the
        // display.
        if (delta > 100L) {
            delta = 100L;
        }

        int result = 0;
        // While paused the state holds, yet lastTime still moves and requests are cleared, so
        // paused time is not counted and requests made during a pause are lost.
        if (!paused) {
            switch (state) {
                case 0:
                    images = new BitmapImage[imagePaths.length];
                    imageIndex = 0;
                    state = 1;
                    elapsed = 0;
                    messages = DrawUtil.wrapText(GameCanvas.strings[158], DrawUtil.toDeviceX(220));
                    break;
                case 1:
                    if (imageIndex < images.length) {
                        try {
                            // A failed load leaves that slot null and loading continues with the
                            // next.
                            images[imageIndex] = BitmapImage.load(imagePaths[imageIndex]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ++imageIndex;
                    } else {
                        state = 4;
                    }
                    break;
                case 2:
                    // Next wins if both were requested before the same update.
                    if (nextRequested) {
                        state = 5;
                        result = 1;
                    } else if (backRequested) {
                        state = 5;
                        result = 2;
                    }
                    break;
                case 3:
                    // elapsed continues from the 0 set when state 4 ended.
                    elapsed = (int) (elapsed + delta);
                    if (elapsed > totalDuration) {
                        state = 2;
                        messages = null;
                    }
                    break;
                case 4:
                    elapsed = (int) (elapsed + delta);
                    if (elapsed > totalDuration) {
                        // The images are dropped once shown; state 3 needs only messages.
                        for (int i = 0; i < images.length; ++i) {
                            images[i] = null;
                        }
                        images = null;
                        state = 3;
                        elapsed = 0;
                    }
                    break;
                case 5:
                    result = 3;
            }
        }

        // A request counts only for the next update, so requestNext or requestBack must be called
        // between updates.
        lastTime = now;
        nextRequested = false;
        backRequested = false;
        return result;
    }

    public static void render(Painter painter, int width, int height) {
        painter.setColor(16777215);
        painter.fillRect(0, 0, width, height);

        switch (state) {
            case 0:
                return;
            case 1:
            default:
                break;
            case 2:
                GameCanvas.drawTextCentered(painter, GameCanvas.strings[148], 2, DrawUtil.toDeviceX(height) - 10, 4);
                GameCanvas.drawTextCentered(painter, GameCanvas.strings[149], DrawUtil.toDeviceX(width) - 2, DrawUtil.toDeviceX(height) - 10, 8);
                GameCanvas.drawTextCentered(painter, GameCanvas.strings[157], DrawUtil.toDeviceX(width) >> 1, (DrawUtil.toDeviceX(height) >> 1) + 30, 17);
                drawFrame(painter, width, height);
                return;
            case 3:
                painter.setColor(0);
                // Fills a fixed 240 by 320 area; message rows start at toDeviceX(80) and sit 20
                // apart.
                painter.fillRect(0, 0, 240, 320);

                for (int row = 0; row < messages.length; ++row) {
                    GameCanvas.drawTextCentered(painter, messages[row], DrawUtil.toDeviceX(120), DrawUtil.toDeviceX(80) + row * 20, 3);
                }
                break;
            case 4:
                // Example: elapsed 2500 gives slot 2500 / 3000 = 0; the check keeps the index
                // inside frameOrder once elapsed reaches totalDuration.
                if (elapsed < totalDuration) {
                    painter.drawImageAligned(images[frameOrder[elapsed / FRAME_DURATION]], width / 2, height / 2, 3);
                }
        }
    }

    /**
     * Always 0.
     */
    public static int getSelection() {
        return 0;
    }

    /**
     * Draws a 64-pixel rounded square with a 1-pixel border and a 2-pixel inset, then a figure of
     * two discs and three bars twice: first in the border colour with two extra lines, then in the
     * inner square's colour shifted 2 pixels up and left.
     */
    private static void drawFrame(Painter painter, int width, int height) {
        int x = (width >> 1) - 32;
        int y = (height >> 1) - 48;
        painter.setColor(5263440);
        painter.fillRoundRect(x - 1, y - 1, 66, 66, 16);
        painter.setColor(16777215);
        painter.fillRoundRect(x, y, 64, 64, 16);
        painter.setColor(22708);
        painter.fillRoundRect(x + 2, y + 2, 60, 60, 16);
        painter.setColor(5263440);
        y += 2;
        painter.fillArc(x + 12, y + 36, 16, 16, 0, 360);
        painter.fillArc(x + 36, y + 32, 16, 16, 0, 360);
        painter.drawLine(x + 12 + 8, y + 36 + 8, x + 12 + 16, y + 36 + 8);
        painter.drawLine(x + 36 + 8, y + 32 + 8, x + 36 + 16, y + 32 + 8);
        painter.fillRect(x + 24, y + 12, 4, 34);
        painter.fillRect(x + 24, y + 12, 24, 4);
        painter.fillRect(x + 48, y + 12, 4, 26);
        painter.setColor(16777215);
        x -= 2;
        y -= 2;
        painter.fillArc(x + 12, y + 36, 16, 16, 0, 360);
        painter.fillArc(x + 36, y + 32, 16, 16, 0, 360);
        painter.fillRect(x + 24, y + 12, 4, 34);
        painter.fillRect(x + 24, y + 12, 24, 4);
        painter.fillRect(x + 48, y + 12, 4, 26);
    }
}
