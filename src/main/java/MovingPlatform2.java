/**
 * Platform the player rides and steers. A collision while touched is set attaches the player and
 * sets triggered. Each update then holds the player at the platform's y, moves them 500 per tick
 * with left or right, and detaches them when they leave the hitbox sideways or press up.
 */
public final class MovingPlatform2 extends GameObject {
    public boolean triggered = false;

    public MovingPlatform2(int type, int posX, int posY, int w, int h, int param, int flags) {
        super(type, posX, posY, w, h, param, flags);
    }

    public final void update() {
        if (triggered) {
            int ox = GameWorld2.player.posX;
            int oy = GameWorld2.player.posY;
            GameWorld2.player.setGroundY(posY);

            // When both directions are held, left wins.
            if (CollisionConfig.isKeyHeld(CollisionConfig.leftKeys)) {
                GameWorld2.player.posX -= 500;
                GameWorld2.player.animation = 28;
                GameWorld2.player.facingRight = false;
            } else if (CollisionConfig.isKeyHeld(CollisionConfig.rightKeys)) {
                GameWorld2.player.posX += 500;
                GameWorld2.player.animation = 28;
                GameWorld2.player.facingRight = true;
            }

            if (GameWorld2.player.getBounds().right < hitbox.left
                    || GameWorld2.player.getBounds().left > hitbox.right
                    || CollisionConfig.isKeyPressed(CollisionConfig.upKeys | 0x1000000)) {
                GameWorld2.player.beingCarried = false;
                GameWorld2.player.animation = 10;
                triggered = false;
            }
            // ox and oy were taken before input, so updateCarry receives the whole step of this
            // tick, including a step that ends in release.
            GameWorld2.player.updateCarry(ox, oy, GameWorld2.player.posX, GameWorld2.player.posY);
        }
    }

    public final void onCollide(Player2 player, int contactDirection) {
        if (!triggered && touched) {
            triggered = true;
            GameWorld2.player.attachTo(this);
            GameWorld2.player.setGroundY(posY);
        }
    }

    public final void updateHitbox(int x, int y) {
        // The x and y arguments are ignored. The box is shifted right by variant*512; for example,
        // variant 2 gives 2*8<<6 = 1024.
        hitbox.setPositionAndSize(posX + (variant * 8 << 6), posY, width, height);
    }
}
