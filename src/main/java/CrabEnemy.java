/**
 * Patrols a ground enemy back and forth across the width of its spawn rectangle and snaps it to
 * the floor each frame. At each end it stops to play a one-shot animation and fires two
 * projectiles up and outward. State 0 walks, state 1 attacks, and any other state leaves it
 * frozen. The animation set is shared by all crabs and loaded by the first one built.
 */
public final class CrabEnemy extends Actor {
    public int state;
    public int velocity;
    public int minX;
    public int maxX;
    public int spawnSpeed;
    public int spawned;
    public int shotType;
    /**
     * Cleared by releaseAnimations and reloaded by the next constructor that finds it null.
     */
    public static AnimationSet animations;

    public static void releaseAnimations() {
        animations = null;
    }

    public CrabEnemy(int id, int x, int y, int w, int h, int p1, int p2) {
        super(id, x, y, w, h, p1, p2);
        this.velocity = 192;
        this.spawnSpeed = 300;
        // The patrol range runs from the starting posX to posX plus width, for example 1000 to
        // 1500 for a width of 500.
        this.minX = this.posX;
        this.maxX = this.posX + this.width;
        if (CrabEnemy.animations == null) {
            CrabEnemy.animations = new AnimationSet("/animation/crab");
        }
        this.anim = CrabEnemy.animations.createPlayer(0, true, 0);
        this.shotType = id;
    }

    public final void update() {
        if (this.dead) {
            return;
        }
        int oldX = this.posX;
        int oldY = this.posY;
        switch (this.state) {
            default: {
                return;
            }
            case 0: {
                if (this.velocity > 0) {
                    this.posX += this.velocity;
                    // At 192 per frame from 1000, with maxX at 1500, the crab reaches 1192, 1384
                    // and 1576. It is then clamped to 1500, reverses and starts attacking.
                    if (this.posX >= this.maxX) {
                        this.posX = this.maxX;
                        this.velocity = -this.velocity;
                        this.state = 1;
                        this.anim.setSequence(1);
                        this.anim.loop = false;
                        // Reset here so that state 1 fires exactly one pair of shots per stop.
                        this.spawned = 0;
                    }
                } else {
                    this.posX += this.velocity;
                    if (this.posX <= this.minX) {
                        this.posX = this.minX;
                        this.velocity = -this.velocity;
                        this.state = 1;
                        this.anim.setSequence(1);
                        this.anim.loop = false;
                        this.spawned = 0;
                    }
                }
                this.posY = this.floorYAt(this.posX, this.posY);
                this.trackMove(oldX, oldY, this.posX, this.posY);
                return;
            }
            case 1: {
                if (this.spawned == 0) {
                    // Shots start 1344 to each side and 1792 above the crab, each moving upward at
                    // spawnSpeed and away from the crab horizontally.
                    Movement.spawn(this.shotType, this.posX - 1344, this.posY - 1792, -this.spawnSpeed, -this.spawnSpeed);
                    Movement.spawn(this.shotType, this.posX + 1344, this.posY - 1792, this.spawnSpeed, -this.spawnSpeed);
                    ++this.spawned;
                }
                // Walking resumes only once the non-looping attack sequence has ended; the
                // velocity was already reversed on entry to this state.
                if (this.anim.finished) {
                    this.state = 0;
                    this.anim.setSequence(0);
                    this.anim.loop = true;
                }
                this.posY = this.floorYAt(this.posX, this.posY);
                this.trackMove(oldX, oldY, this.posX, this.posY);
            }
        }
    }

    public final void draw(Painter g) {
        if (this.dead) {
            return;
        }
        this.drawAnimation(g, this.anim);
        this.drawOverlay(g);
    }

    public final void updateHitbox(int x, int y) {
        // The box is 2688 wide, centred on x, and 1792 tall with its bottom edge at y.
        hitbox.setPositionAndSize(x - 1344, y - 1792, 2688, 1792);
    }
}
