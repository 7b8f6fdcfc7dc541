public final class RotatingPlatform extends GameObject {

    public static int globalAngle;

    public int radius;
    public int centerX;
    public int centerY;
    public boolean clockwise;

    public RotatingPlatform(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        if (range > altRange) {
            radius = range;
            clockwise = false;
        } else {
            radius = altRange;
            clockwise = true;
        }
        centerX = worldX;
        centerY = worldY;

        if (platformImage == null) {
            try {
                platformImage = BitmapImage.load(
                        new StringBuffer().append("/gimmick/platform").append(GameWorld.getBonusCount())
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
        globalAngle += 320;
        globalAngle %= 23040;
    }

    @Override
    public final void update() {
        // each platform is offset by a sixteenth of a full turn
        int angle = (globalAngle + mode * 23040 / 16);
        int oldX = worldX;
        int oldY = worldY;

        int scaledAngle = (angle + 23040) % 23040;
        if (!clockwise) {
            scaledAngle = (-scaledAngle + 23040) % 23040;
        }

        worldX = (centerX * 100 + radius
                * TrigTable.cos(scaledAngle >> 6))
                / 100;
        worldY = (centerY * 100 + radius
                * TrigTable.sin(scaledAngle >> 6))
                / 100;

        trackMove(oldX, oldY, worldX, worldY);
    }

    @Override
    public final void onTouch(Player2 player, int mode) {
        if (GameWorld2.player.isAttached(this)) {
            return;
        }

        switch (mode) {
            case 1:
                player.attach(1, this);
                done = true;
                return;
            case 4:
                if (player.motion.y > 0 && player.getHitbox().bottom < hitbox.bottom) {
                    player.attach(1, this);
                    done = true;
                }
                break;
        }
    }

    @Override
    public final void paint(Painter painter) {
        GameWorld2.drawImage(painter, platformImage, worldX, worldY, 3);
    }

    @Override
    public final void updateBounds(int screenX, int screenY) {
        hitbox.setBounds(screenX - 1536, screenY + 256 - 768, 3072, 960);
    }

    public final int getZero() {
        return 0;
    }
}
