/**
 * Every instance draws from one animation set loaded by the first constructor and dropped by
 * releaseAnimation, each with its own player. Only the main player triggers it, and only while
 * sequence 0 shows: sides 1 to 3 pass the hit on, and side 2 or 3 with the player beyond 3000 or
 * -3000 starts one-shot sequence 1, mirrored by transform 2 for side 3. draw restores the looping,
 * unmirrored sequence 0 after the one-shot finishes, which re-arms collisions.
 */
public final class FlipGimmick extends GameObject {
    public static AnimationSet flipAnimation;

    public AnimationPlayer animator;

    public FlipGimmick(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        if (flipAnimation == null) {
            flipAnimation = new AnimationSet("/animation/flip");
        }
        animator = flipAnimation.createPlayer(0, true, 0);
    }

    @Override
    public final void draw(Painter painter) {
        drawAnimation(painter, animator);
        if (animator.finished) {
            animator.setSequence(0);
            animator.loop = true;
            animator.setTransform(0);
        }
    }

    @Override
    public final void updateHitbox(int x, int y) {
        // Centred on x with 64 extra width, spanning 3072 from y - 512.
        hitbox.setPositionAndSize(x - 512, y - 512, 1024 + 64, 3072);
    }

    @Override
    public final void onCollide(Player2 player, int side) {
        if (player != GameWorld2.player || animator.sequence != 0) {
            return;
        }

        switch (side) {
            case 1:
                GameWorld2.player.applyHit(side, this);
                break;
            case 2:
                GameWorld2.player.applyHit(side, this);
                if (GameWorld2.player.isBeyond(3000)) {
                    animator.setSequence(1);
                    animator.loop = false;
                }
                break;
            case 3:
                GameWorld2.player.applyHit(side, this);
                if (GameWorld2.player.isBeyond(-3000)) {
                    animator.setSequence(1);
                    animator.loop = false;
                    animator.setTransform(2);
                }
        }
    }

    @Override
    public final void release() {
        animator = null;
    }

    public static void releaseAnimation() {
        flipAnimation = null;
    }
}
