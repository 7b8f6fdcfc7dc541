/**
 * Once touched, it attaches the main player, and each update moves that player one step around a
 * circle centred on the lift, 512 times the trig value over 100. The variant decides which
 * direction keys release the player and with what velocity; on release the player is put back on
 * the lift's x, given state 1 and actionTimer 4, and launched. The angle is kept between rides, so
 * the next ride starts where the last one ended.
 */
public final class MovingLift extends GameObject {
    public int angle;
    public boolean carrying;

    public MovingLift(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        // The stored y sits 256 below the spawn value in numeric terms.
        posY -= 256;
    }

    @Override
    public final void updateHitbox(int x, int y) {
        // 1024 square centred on the position.
        hitbox.setPositionAndSize(x - 512, y - 512, 1024, 1024);
    }

    @Override
    public final void update() {
        if (carrying) {
            // Cleared on every ride step, so onCollide does not call attachTo again until touched
            // is set anew.
            touched = false;
            // angle is held times 64: each step adds 40 after the shift, and 23040 wraps it when
            // angle >> 6 reaches 360.
            angle += 2560;
            angle %= 23040;
            GameWorld2.player.posX = posX + 512 * DrawUtil.cos(angle >> 6) / 100;
            GameWorld2.player.setGroundY(posY + 512 * DrawUtil.sin(angle >> 6) / 100);

            boolean jump = false;
            int jumpX = 0;
            int jumpY = 0;
            // Variant 0: down gives (0, 2700), otherwise right gives (2700, -gravity). Variant 1:
            // left or right give (∓2700, 2700 - gravity), left checked first. Variant 2: right
            // only. Variant 3: down only. Other values never release.
            switch (variant) {
                case 0:
                    if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
                        jump = true;
                        jumpX = 0;
                        jumpY = 2700;
                        break;
                    }

                    if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
                        jump = true;
                        jumpX = 2700;
                        jumpY = 0 - GameWorld2.gravity;
                        GameWorld2.player.facingRight = true;
                    }
                    break;
                case 1:
                    if (CollisionConfig.isKeyPressed(CollisionConfig.leftKeys)) {
                        jump = true;
                        jumpX = -2700;
                        jumpY = 2700 - GameWorld2.gravity;
                        GameWorld2.player.facingRight = false;
                        break;
                    }

                    if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
                        jump = true;
                        jumpX = 2700;
                        jumpY = 2700 - GameWorld2.gravity;
                        GameWorld2.player.facingRight = true;
                    }
                    break;
                case 2:
                    if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
                        jump = true;
                        jumpX = 2700;
                        jumpY = 0 - GameWorld2.gravity;
                        GameWorld2.player.facingRight = true;
                    }
                    break;
                case 3:
                    if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
                        jump = true;
                        jumpX = 0;
                        jumpY = 2700;
                    }
                    break;
            }

            if (jump) {
                // Clearing both flags ends the ride before the velocity is set, so later updates
                // of this lift no longer move the player.
                GameWorld2.player.beingCarried = false;
                carrying = false;
                GameWorld2.player.posX = posX;
                GameWorld2.player.state = 1;
                GameWorld2.player.actionTimer = 4;
                GameWorld2.player.setVelocityX(jumpX);
                GameWorld2.player.setVelocityY(jumpY);
            }
        }
    }

    @Override
    public final void onCollide(Player2 player, int side) {
        if (touched) {
            carrying = true;
            GameWorld2.player.attachTo(this);
        }
    }
}
