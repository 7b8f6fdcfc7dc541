public final class MonkeyEnemy extends Actor {
    public int id;
    public int minX, maxX;
    public int minY, maxY;
    public int rangeX = 320;

    public int state;
    public int tileType;
    public int detectWidth = 256;
    public int detectHeight = 160;
    public int chaseSpeed = 384;
    public int waitCounter = 0;
    public static AnimationSet monkeyAnimation;

    public static void unloadAssets() {
        MonkeyEnemy.monkeyAnimation = null;
    }

    public MonkeyEnemy(int id, final int x, int y, final int width, final int height, final int direction, final int flags) {
        super(id, x, y, width, height, direction, flags);
        this.y -= 1024;
        this.maxX = this.x;
        this.minX = this.x - this.rangeX * 2;
        this.minY = this.y;
        this.maxY = this.y + this.hitHeight;
        if (MonkeyEnemy.monkeyAnimation == null){
            MonkeyEnemy.monkeyAnimation = new AnimationSet("/animation/monkey");
        }
        super.animation = MonkeyEnemy.monkeyAnimation.createPlayer(0, true, 0);
        this.id = id;
    }

    // state 0: bob up and down; state 1: play the attack animation and launch once it finishes
    public final void onTick() {
        if (super.removed) {
            return;
        }
        this.tileType = Actor.getTileType(this.x >> 6, this.y >> 6, this.detectWidth, this.detectHeight);
        int tmp = 0;
        final int oldY = this.y;
        if (this.x < GameWorld2.player.getCenterX()) {
            this.x = this.minX;
        }
        else {
            this.x = this.maxX;
        }
        final int oldX = this.x;

        switch (this.state) {
            case 0: {
                if (this.tileType == 0 || this.tileType == 1) {
                    if (this.x < GameWorld2.player.getCenterX()) {
                        super.animation.setDirection(2);
                    }
                    else {
                        super.animation.setDirection(0);
                    }

                }
                if (this.rangeX > 0) {
                    this.y += this.rangeX;
                    if (this.y >= this.maxY) {
                        this.y = this.maxY;
                        this.rangeX = -this.rangeX;
                    }
                }
                else {
                    this.y += this.rangeX;
                    if (this.y <= this.minY) {
                        this.y = this.minY;
                        this.rangeX = -this.rangeX;
                    }
                }
                if (this.y == this.minY && this.tileType == 0) {
                    ++this.waitCounter;
                    if (this.waitCounter == 2) {
                        this.state = 1;
                        this.waitCounter = 0;
                    }
                }
                this.trackMove(oldX, oldY, this.x, this.y);
                return;
            }
            case 1: {
                super.animation.setSequence(1);
                super.animation.paused = false;
                if (this.x < GameWorld2.player.getCenterX()) {
                    super.animation.setDirection(2);
                }
                else {
                    super.animation.setDirection(0);
                }
                if (super.animation.finished) {
                    int speed = -(this.x - GameWorld2.player.getCenterX()) / 12;
                    if (Math.abs(speed) > this.chaseSpeed) {
                        if (speed > 0) {
                            speed = this.chaseSpeed;
                        }
                        else {
                            speed = -this.chaseSpeed;
                        }
                    }
                    Movement.move(this.id, this.x, this.y, speed, 0);
                    this.state = 0;
                    super.animation.setSequence(0);
                    super.animation.paused = true;
                }
                this.trackMove(oldX, oldY, this.x, this.y);
                break;
            }
            default: {}
        }
    }

    @Override
    public final void render(final RenderContext g) {
        if (super.removed) {
            return;
        }
        this.drawAnimation(g, super.animation);
        this.drawOverlay(g);
    }

    @Override
    public final void updateBounds(final int px, final int py) {
        hitbox.set(px - 768, py, 1536, 1280);
    }
}
