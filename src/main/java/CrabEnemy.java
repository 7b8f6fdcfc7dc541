public final class CrabEnemy extends Actor {
    public int state;
    public int velocity;
    public int minX;
    public int maxX;
    public int spawnSpeed;
    public int spawned;
    public int layer;
    public static AnimationSet animations;

    public static void releaseAnimations() {
        animations = null;
    }

    public CrabEnemy(int layer, int x, int y, int p1, int p2, int p3, int p4) {
        super(layer, x, y, p1, p2, p3, p4);
        this.velocity = 192;
        this.spawnSpeed = 300;
        this.minX = this.x;
        this.maxX = this.x + this.width;
        if (CrabEnemy.animations == null) {
            CrabEnemy.animations = new AnimationSet("/animation/crab");
        }
        this.animation = CrabEnemy.animations.createPlayer(0, true, 0);
        this.layer = layer;
    }

    public final void update() {
        if (this.released) {
            return;
        }
        int oldX = this.x;
        int oldY = this.y;
        switch (this.state) {
            default: {
                return;
            }
            case 0: {
                if (this.velocity > 0) {
                    this.x += this.velocity;
                    if (this.x >= this.maxX) {
                        this.x = this.maxX;
                        this.velocity = -this.velocity;
                        this.state = 1;
                        this.animation.play(1);
                        this.animation.looping = false;
                        this.spawned = 0;
                    }
                } else {
                    this.x += this.velocity;
                    if (this.x <= this.minX) {
                        this.x = this.minX;
                        this.velocity = -this.velocity;
                        this.state = 1;
                        this.animation.play(1);
                        this.animation.looping = false;
                        this.spawned = 0;
                    }
                }
                this.y = this.snapToGround(this.x, this.y);
                this.sweepMove(oldX, oldY, this.x, this.y);
                return;
            }
            case 1: {
                if (this.spawned == 0) {
                    Movement.spawn(this.layer, this.x - 1344, this.y - 1792, -this.spawnSpeed, -this.spawnSpeed);
                    Movement.spawn(this.layer, this.x + 1344, this.y - 1792, this.spawnSpeed, -this.spawnSpeed);
                    ++this.spawned;
                }
                if (this.animation.finished) {
                    this.state = 0;
                    this.animation.play(0);
                    this.animation.looping = true;
                }
                this.y = this.snapToGround(this.x, this.y);
                this.sweepMove(oldX, oldY, this.x, this.y);
            }
        }
    }

    public final void render(Painter g) {
        if (this.released) {
            return;
        }
        this.drawAnimation(g, this.animation);
        this.drawExtras(g);
    }

    public final void updateHitbox(int x, int y) {
        hitbox.set(x - 1344, y - 1792, 2688, 1792);
    }
}
