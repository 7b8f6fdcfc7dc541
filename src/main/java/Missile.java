/**
 * Missile that speeds up sideways and homes vertically on the player until it hits, then plays a
 * non-looping explosion in place. The sign of dir sets the sign of its speed and its sprite
 * transform. Both animation sets are statics loaded on first use.
 */
public final class Missile extends Movement {
    public int speed;
    public AnimationPlayer explosionAnim;
    public boolean exploding;

    public Missile(int centerX, int centerY, int dir, int vy) {
        super(centerX, centerY, dir, vy, true);
        this.speed = 320;
        if (missileAnimation == null) {
            missileAnimation = new AnimationSet("/animation/missile");
        }
        if (dir > 0) {
            this.speed = Math.abs(this.speed);
            anim = missileAnimation.createPlayer(0, true, 2);
        } else if (dir < 0) {
            this.speed = -Math.abs(this.speed);
            anim = missileAnimation.createPlayer(0, true, 0);
        }
        if (explosionAnimation == null) {
            explosionAnimation = new AnimationSet("/animation/boom");
        }
        this.explosionAnim = explosionAnimation.createPlayer(0, true, 0);
    }

    public final void update() {
        int oldX = posX;
        int oldY = posY;
        if (!hasHit) {
            // x grows by speed every frame, so the sideways motion keeps accelerating.
            velocityX += this.speed;
            posX += velocityX;
            // The vertical step is one eighth of the gap to the player's centre y. A missile 800
            // units past that centre moves 100 back toward it.
            velocityY = -(posY - GameWorld2.player.getCenterY() >> 3);
            posY += velocityY;
        } else {
            this.explosionAnim.setSequence(0);
            this.explosionAnim.loop = false;
            this.exploding = true;
        }
        trackMove(oldX, oldY, posX, posY);
    }

    public final boolean isFinished() {
        return super.isFinished();
    }

    public final void draw(Painter g) {
        if (!this.exploding) {
            drawAnimation(g, anim);
        }
        // Once the explosion finishes, only the hit box is drawn.
        if (this.exploding && !this.explosionAnim.finished) {
            drawAnimation(g, this.explosionAnim);
        }
        hitbox.draw(g, Game.getCamera());
    }

    public final void updateHitbox(int centerX, int centerY) {
        // The 1920 by 768 box extends left of the centre while the missile is left of the player's
        // posX, and right of it otherwise.
        if (posX < GameWorld2.player.posX) {
            hitbox.setPositionAndSize(centerX - 1920, centerY - 384, 1920, 768);
        } else {
            hitbox.setPositionAndSize(centerX, centerY - 384, 1920, 768);
        }
    }

    public final void release() {
        super.release();
        this.explosionAnim = null;
    }
}
