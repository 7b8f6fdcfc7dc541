/**
 * Drives a stationary enemy that snaps between two horizontal anchors depending on which side of
 * the player it is on, bobs up and down, and periodically attacks. update runs a two-state
 * machine: state 0 bobs and counts arrivals at the top of its range, and state 1 waits for the
 * non-looping attack sequence to end, calls Movement.spawn with a clamped horizontal speed, then
 * returns to state 0. Every instance shares one animation set, which is loaded lazily and cleared
 * by unloadAssets.
 */
public final class MonkeyEnemy extends Actor {
    public int id;
    /**
     * Horizontal anchors: maxX is the spawn x and minX lies 2 * rangeX to its left, 640 units with
     * the initial rangeX.
     */
    public int minX, maxX;
    public int minY, maxY;
    /**
     * First the horizontal spread used for minX, then reused as the signed vertical bob step per
     * update, which flips sign at minY and maxY.
     */
    public int rangeX = 320;

    public int state;
    public int heroReach;
    public int detectWidth = 256;
    public int detectHeight = 160;
    public int chaseSpeed = 384;
    /**
     * Counts arrivals at minY in state 0 while heroReach is 0; the second arrival switches to
     * state 1.
     */
    public int waitCounter = 0;
    public static AnimationSet monkeyAnimation;

    public static void unloadAssets() {
        MonkeyEnemy.monkeyAnimation = null;
    }

    public MonkeyEnemy(int id, final int x, int y, final int width, final int height, final int direction, final int flags) {
        super(id, x, y, width, height, direction, flags);
        // Raises the actor by 1024 units before the ranges are derived, so minY is the raised
        // position and maxY lies height beyond it.
        this.posY -= 1024;
        this.maxX = this.posX;
        this.minX = this.posX - this.rangeX * 2;
        this.minY = this.posY;
        this.maxY = this.posY + this.height;
        // Loaded once and shared; the first constructor after unloadAssets loads it again.
        if (MonkeyEnemy.monkeyAnimation == null){
            MonkeyEnemy.monkeyAnimation = new AnimationSet("/animation/monkey");
        }
        super.anim = MonkeyEnemy.monkeyAnimation.createPlayer(0, true, 0);
        this.id = id;
    }

    // state 0: bob up and down; state 1: play the attack animation and launch once it finishes
    public final void update() {
        if (super.dead) {
            return;
        }
        // Queried from the position shifted right 6 bits; state 0 only compares the result with 0
        // and 1.
        this.heroReach = Actor.traceContact(this.posX >> 6, this.posY >> 6, this.detectWidth, this.detectHeight);
        // Captured before the snap and the bob so that trackMove receives the whole displacement
        // of this update.
        final int oldY = this.posY;
        final int oldX = this.posX;
        // The same comparison with the player center later picks transform 2 or 0, so the sprite
        // faces the player from either anchor.
        if (this.posX < GameWorld2.player.getCenterX()) {
            this.posX = this.minX;
        }
        else {
            this.posX = this.maxX;
        }

        switch (this.state) {
            case 0: {
                if (this.heroReach == 0 || this.heroReach == 1) {
                    if (this.posX < GameWorld2.player.getCenterX()) {
                        super.anim.setTransform(2);
                    }
                    else {
                        super.anim.setTransform(0);
                    }

                }
                // Example with minY 0, maxY 1000 and step 320: posY goes 320, 640, 960, then 1280
                // is clamped to 1000 and the step becomes -320.
                if (this.rangeX > 0) {
                    this.posY += this.rangeX;
                    if (this.posY >= this.maxY) {
                        this.posY = this.maxY;
                        this.rangeX = -this.rangeX;
                    }
                }
                else {
                    this.posY += this.rangeX;
                    if (this.posY <= this.minY) {
                        this.posY = this.minY;
                        this.rangeX = -this.rangeX;
                    }
                }
                // Only the update that clamps to minY matches exactly, so waitCounter grows once
                // per upward arrival.
                if (this.posY == this.minY && this.heroReach == 0) {
                    ++this.waitCounter;
                    if (this.waitCounter == 2) {
                        this.state = 1;
                        this.waitCounter = 0;
                    }
                }
                this.trackMove(oldX, oldY, this.posX, this.posY);
                return;
            }
            case 1: {
                super.anim.setSequence(1);
                super.anim.loop = false;
                if (this.posX < GameWorld2.player.getCenterX()) {
                    super.anim.setTransform(2);
                }
                else {
                    super.anim.setTransform(0);
                }
                if (super.anim.finished) {
                    // One twelfth of the gap to the player center, capped at chaseSpeed: a gap of
                    // +6000 gives 500, clamped to 384, while a gap of -2400 gives -200 unchanged.
                    int speed = -(this.posX - GameWorld2.player.getCenterX()) / 12;
                    if (Math.abs(speed) > this.chaseSpeed) {
                        if (speed > 0) {
                            speed = this.chaseSpeed;
                        }
                        else {
                            speed = -this.chaseSpeed;
                        }
                    }
                    Movement.spawn(this.id, this.posX, this.posY, speed, 0);
                    // Returning to state 0 restores the looping idle sequence; waitCounter was
                    // already reset on entry to state 1.
                    this.state = 0;
                    super.anim.setSequence(0);
                    super.anim.loop = true;
                }
                this.trackMove(oldX, oldY, this.posX, this.posY);
                break;
            }
            default: {}
        }
    }

    @Override
    public final void draw(final Painter g) {
        if (super.dead) {
            return;
        }
        this.drawAnimation(g, super.anim);
        this.drawOverlay(g);
    }

    @Override
    public final void updateHitbox(final int px, final int py) {
        // Box 1536 wide centered on px and 1280 tall, starting at py.
        hitbox.setPositionAndSize(px - 768, py, 1536, 1280);
    }
}
