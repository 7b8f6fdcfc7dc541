/**
 * A rail the player slides along while attached. A first touch attaches the player, sets animation
 * 25 and sets launched. Each update then pushes the player right at a speed chosen by the held
 * key, stopping at the hitbox's right edge. Pressing up or down detaches the player with vertical
 * velocity -1700 or 1700 and clears launched, so a later touch can grab again.
 */
public final class Spring3 extends GameObject {
    public boolean launched = false;

    public Spring3(int type, int x, int y, int hitW, int hitH, int param, int flags) {
        super(type, x, y, hitW, hitH, param, flags);
    }

    public final void updateHitbox(int hitX, int hitY) {
        // The box is shifted right by variant*512 and is always 512 tall.
        hitbox.setPositionAndSize(posX + variant * 512, posY, width, 512);
    }

    public final void release() {}

    public final void draw(Painter g) {
        drawOverlay(g);
    }

    public final void onCollide(Player2 player, int side) {
        if (touched && !launched) {
            player.attachTo(this);
            player.animation = 25;
            player.posY = posY;
            launched = true;
        }
    }

    public final void update() {
        if (launched) {
            // The step is 300 per tick, 150 with left held and 450 with right; for example, x 1000
            // with right held becomes 1450.
            int launchForce = 300;
            if (CollisionConfig.isKeyHeld(CollisionConfig.leftKeys)) {
                launchForce = 150;
            } else if (CollisionConfig.isKeyHeld(CollisionConfig.rightKeys)) {
                launchForce = 450;
            }

            int targetX = GameWorld2.player.posX + launchForce;
            // The clamp holds the player at the right edge until up or down is pressed.
            if (targetX > hitbox.right) {
                targetX = hitbox.right;
            }

            // updateCarry gets the position before the move, because posX is overwritten just
            // after.
            GameWorld2.player.updateCarry(GameWorld2.player.posX, GameWorld2.player.posY, targetX, GameWorld2.player.posY);
            GameWorld2.player.posX = targetX;
            GameWorld2.player.posY = posY;

            // Up is checked first, so pressing up and down together launches upward.
            if (CollisionConfig.isKeyPressed(CollisionConfig.upKeys | 0x1000000 | 0x2000000)) {
                GameWorld2.player.beingCarried = false;
                GameWorld2.player.setVelocityX(0);
                GameWorld2.player.state = 1;
                GameWorld2.player.setVelocityY(-1700);
                GameWorld2.player.posY = posY;
                GameWorld2.player.animation = 4;
                launched = false;
            } else if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
                GameWorld2.player.beingCarried = false;
                GameWorld2.player.setVelocityX(0);
                GameWorld2.player.state = 1;
                GameWorld2.player.setVelocityY(1700);
                GameWorld2.player.animation = 4;
                launched = false;
            }
            // touched is cleared on every launched tick, so onCollide needs a fresh touch before
            // it can attach again.
            touched = false;
        }
    }
}
