/**
 * Orbits its spawn point at a radius equal to the larger of width and height; spawns wider than
 * tall turn the opposite way to the rest. All platforms share globalAngle, which advanceAngle
 * steps by 320 and wraps at 23040, and each adds its variant in sixteenths of a turn. The shared
 * platformImage loads once from the zone's file, falling back to zone 0's. A side-1 hit, or a
 * landing from above, sets triggered unless the main player already stands on it.
 */
public final class RotatingPlatform extends GameObject {

    public static int globalAngle;

    public int radius;
    public int centerX;
    public int centerY;
    public boolean clockwise;

    public RotatingPlatform(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        // Ties count as tall, so a square spawn gets clockwise set.
        if (width > height) {
            radius = width;
            clockwise = false;
        } else {
            radius = height;
            clockwise = true;
        }
        centerX = posX;
        centerY = posY;

        if (platformImage == null) {
            try {
                platformImage = BitmapImage.load(
                        new StringBuffer().append("/gimmick/platform").append(GameWorld.getZone())
                                .append(".png").toString());
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    platformImage = BitmapImage.load("/gimmick/platform0.png");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static void advanceAngle() {
        // 320 becomes 5 after the >> 6 used for trig, and 23040 becomes 360.
        globalAngle += 320;
        globalAngle %= 23040;
    }

    @Override
    public final void update() {
        // each platform is offset by a sixteenth of a full turn
        int angle = (globalAngle + variant * 23040 / 16);
        int oldX = posX;
        int oldY = posY;

        // Wraps sums past a turn: globalAngle 20000 plus variant 4 (5760) gives 25760, which
        // becomes 2720.
        int scaledAngle = (angle + 23040) % 23040;
        if (!clockwise) {
            // Mirrors the angle, e.g. 5760 becomes 17280, reversing the direction of travel.
            scaledAngle = (-scaledAngle + 23040) % 23040;
        }

        // The centre is scaled by 100 so the single division by 100 applies to centre and offset
        // together.
        posX = (centerX * 100 + radius
                * DrawUtil.cos(scaledAngle >> 6))
                / 100;
        posY = (centerY * 100 + radius
                * DrawUtil.sin(scaledAngle >> 6))
                / 100;

        trackMove(oldX, oldY, posX, posY);
    }

    @Override
    public final void onCollide(Player2 player, int side) {
        if (GameWorld2.player.isStandingOn(this)) {
            return;
        }

        switch (side) {
            case 1:
                player.applyHit(1, this);
                triggered = true;
                return;
            case 4:
                if (player.velocityY > 0 && player.getBounds().bottom < hitbox.bottom) {
                    player.applyHit(1, this);
                    triggered = true;
                }
                break;
        }
    }

    @Override
    public final void draw(Painter painter) {
        GameWorld2.drawImage(painter, platformImage, posX, posY, 3);
    }

    @Override
    public final void updateHitbox(int x, int y) {
        // 3072 wide centred on x, 960 tall from y - 512.
        hitbox.setPositionAndSize(x - 1536, y + 256 - 768, 3072, 960);
    }

    public final int getLayer() {
        return 0;
    }
}
