/**
 * Patrols a 4096-wide span starting at its middle, turning at each end, with one sprite set loaded
 * lazily and shared by all. Swimming adds up the distance travelled; once that reaches 5120 while
 * heading toward the main player and traceContact returns 0, it enters a still jump phase of
 * pauseFrames + 1 updates, then swims again. An attacking main player removes it while it swims;
 * otherwise, including during the jump, touching it hurts the main player.
 */
public final class RabbitFish extends Actor {
    public static AnimationSet sprite;

    public static void releaseSprite() {
        sprite = null;
    }

    private static final int MODE_SWIM = 0;
    private static final int MODE_JUMP = 1;

    /**
     * Sign gives direction; at 140 per update the 5120 distance takes 37 updates.
     */
    public int speed = 140;
    public int minX;
    public int maxX;
    /**
     * Holds MODE_SWIM or MODE_JUMP.
     */
    public int phase;
    public int distance = 0;
    public int timer = 0;
    /**
     * The jump phase counts timer from 0 to 16 and leaves on the update after, so it lasts 17
     * updates.
     */
    public int pauseFrames = 16;
    public int heroReach;

    public RabbitFish(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        // Overrides the passed width: the span runs from the spawn x to 4096 beyond it, and the
        // fish starts 2048 in.
        width = 4096;
        minX = posX;
        maxX = posX + width;
        posX += width >> 1;

        if (sprite == null) {
            sprite = new AnimationSet("/animation/rabbit_fish");
        }

        super.anim = sprite.createPlayer(0, true, 0);
    }

    @Override
    public final void onCollide(Player2 player, int side) {
        if (dead) {
            return;
        }

        if (player == GameWorld2.player) {
            if (GameWorld2.player.isAttacking() && phase == MODE_SWIM) {
                GameWorld2.player.stomp(side);
                remove();
                AudioManager.getInstance().playSe(10);
                return;
            }
            GameWorld2.player.hurt();
        }
    }

    /**
     * True only when the speed points at the player: player to the left with speed negative, or to
     * the right with speed positive; equal x gives false.
     */
    private boolean isMovingToward() {
        if ((posX <= GameWorld2.player.posX || speed >= 0) && (posX >= GameWorld2.player.posX || speed <= 0)) {
            return false;
        }
        return true;
    }

    @Override
    public final void update() {
        if (dead) {
            return;
        }

        int oldX = posX;
        int oldY = posY;

        switch (phase) {
            case MODE_SWIM:
                // Sampled only while swimming, from positions shifted right by 6.
                heroReach = Actor.traceContact(posX >> 6, posY >> 6, 80, 80);
                if (speed > 0) {
                    posX += speed;
                    distance += Math.abs(speed);
                    super.anim.setSequence(0);
                    super.anim.setTransform(2);

                    // Clamped to the bound and reversed; distance keeps accumulating across turns
                    // and is reset only when a jump starts.
                    if (posX >= maxX) {
                        posX = maxX;
                        speed = -speed;
                    }
                } else {
                    posX += speed;
                    distance += Math.abs(speed);
                    super.anim.setSequence(0);
                    super.anim.setTransform(0);

                    if (posX <= minX) {
                        posX = minX;
                        speed = -speed;
                    }
                }

                if (heroReach == 0 && isMovingToward() && distance >= 5120) {
                    phase = MODE_JUMP;
                    super.anim.setSequence(1);
                    timer = 0;
                    distance = 0;
                    // Facing follows the current speed so the jump sprite matches the swim
                    // direction.
                    if (speed > 0) {
                        super.anim.setTransform(2);
                    } else {
                        super.anim.setTransform(0);
                    }
                }

                trackMove(oldX, oldY, posX, posY);
                return;
            case MODE_JUMP:
                if (timer < pauseFrames) {
                    ++timer;
                } else {
                    phase = MODE_SWIM;
                    super.anim.setSequence(0);
                    if (speed > 0) {
                        super.anim.setTransform(2);
                    } else {
                        super.anim.setTransform(0);
                    }
                }
                // Position is unchanged in the jump phase, so the move reported has zero length.
                trackMove(oldX, oldY, posX, posY);
        }
    }

    @Override
    public final void draw(Painter painter) {
        if (dead) {
            return;
        }
        drawAnimation(painter, super.anim);
        drawOverlay(painter);
    }

    @Override
    public final void updateHitbox(int x, int y) {
        // 1536 square centred on the position.
        hitbox.setPositionAndSize(x - 768, y - 768, 1536, 1536);
    }
}
