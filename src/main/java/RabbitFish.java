public final class RabbitFish extends Actor {
    public static AnimationSet sprite;

    public static void releaseSprite() {
        sprite = null;
    }

    private static final int MODE_SWIM = 0;
    private static final int MODE_JUMP = 1;

    public int speed = 140;
    public int minX;
    public int maxX;
    public int phase;
    public int distance = 0;
    public int timer = 0;
    public int pauseFrames = 16;
    public int tileHeight;

    public RabbitFish(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        range = 4096;
        minX = worldX;
        maxX = worldX + range;
        worldX += range >> 1;

        if (sprite == null) {
            sprite = new AnimationSet("/animation/rabbit_fish");
        }

        super.animator = sprite.createPlayer(0, true, 0);
    }

    @Override
    public final void onTouch(Player2 player, int mode) {
        if (defeated) {
            return;
        }

        if (player == GameWorld2.player) {
            if (GameWorld2.player.isGrounded() && phase == 0) {
                GameWorld2.player.addScore(mode);
                collect();
                AudioManager.getInstance().playSe(10);
                return;
            }
            GameWorld2.player.respawn();
        }
    }

    private boolean isMovingToward() {
        if ((worldX <= GameWorld2.player.posX || speed >= 0) && (worldX >= GameWorld2.player.posX || speed <= 0)) {
            return false;
        }
        return true;
    }

    @Override
    public final void update() {
        if (defeated) {
            return;
        }

        int oldX = worldX;
        int oldY = worldY;

        switch (phase) {
            case MODE_SWIM:
                tileHeight = Actor.tileHeightAt(worldX >> 6, worldY >> 6, 80, 80);
                if (speed > 0) {
                    worldX += speed;
                    distance += Math.abs(speed);
                    super.animator.setSequence(0);
                    super.animator.setTransform(2);

                    if (worldX >= maxX) {
                        worldX = maxX;
                        speed = -speed;
                    }
                } else {
                    worldX += speed;
                    distance += Math.abs(speed);
                    super.animator.setSequence(0);
                    super.animator.setTransform(0);

                    if (worldX <= minX) {
                        worldX = minX;
                        speed = -speed;
                    }
                }

                if (tileHeight == 0 && isMovingToward() && distance >= 5120) {
                    phase = MODE_JUMP;
                    super.animator.setSequence(1);
                    timer = 0;
                    distance = 0;
                    if (speed > 0) {
                        super.animator.setTransform(2);
                    } else {
                        super.animator.setTransform(0);
                    }
                }

                trackMove(oldX, oldY, worldX, worldY);
                return;
            case MODE_JUMP:
                if (timer < pauseFrames) {
                    ++timer;
                } else {
                    phase = MODE_SWIM;
                    super.animator.setSequence(0);
                    if (speed > 0) {
                        super.animator.setTransform(2);
                    } else {
                        super.animator.setTransform(0);
                    }
                }
                trackMove(oldX, oldY, worldX, worldY);
        }
    }

    @Override
    public final void paint(Painter painter) {
        if (defeated) {
            return;
        }
        drawAnimation(painter, super.animator);
        drawOverlay(painter);
    }

    @Override
    public final void updateBounds(int screenX, int screenY) {
        hitbox.setBounds(screenX - 768, screenY - 768, 1536, 1536);
    }
}
