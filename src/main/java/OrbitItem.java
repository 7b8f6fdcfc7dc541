/**
 * Item that circles its spawn point on a static angle shared by all instances. advanceAngle moves
 * the angle by -4 degrees per call and wraps it into 0..359. Each instance adds its own phase and
 * uses the larger hitbox side as its radius.
 */
public final class OrbitItem extends HobinBall {
    public static int angle;
    public int phase;
    public int radius = width > height ? width : height;
    public int centerX = posX;
    public int centerY = posY;

    public OrbitItem(int type, int x, int y, int w, int h, int extra, int flags) {
        super(type, x, y, w, h, extra, flags);
        // The phase is variant eighths of a turn; for example, variant 2 gives 90.
        phase = 360 * variant / 8;
        updatePosition();
    }

    private void updatePosition() {
        int current = angle + phase;
        posX = centerX + radius * DrawUtil.cos(current) / 100;
        posY = centerY + radius * DrawUtil.sin(current) / 100;
    }

    public final void update() 
    {
        int prevX = posX;
        int prevY = posY;
        updatePosition();
        trackMove(prevX, prevY, posX, posY);
    }

    public static void advanceAngle() 
    {
        angle -= 4;
        angle += 360;
        angle %= 360;
    }

    public final void release() 
    {
    }

    public static void clearCache() 
    {
    }
}
