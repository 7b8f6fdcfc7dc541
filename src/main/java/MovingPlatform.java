/**
 * Drives a small creature that either follows its movement object or, in state 2, flies up to a
 * ceiling while drifting between minX and maxX. In state 1, each activate call makes it hop, and
 * state 2 also turns a bob angle. Facing comes from movingRight, chosen at random on creation.
 */
public final class MovingPlatform extends MovingObject {
    public int minX;
    public int maxX;
    public boolean movingRight = RandomUtil.nextInt(2) == 0;

    public int angle;
    public int topY;

    public MovingPlatform(int variant, int index, int x, int y, int width, int minX, int maxX) {
        super(variant, index, x, y, width);
        this.minX = minX;
        this.maxX = maxX;
        if (this.movement != null) {
            // The starting horizontal speed is random from 0 to 299 and signed by the facing.
            this.movement.attachTo(this.posX, this.posY, (this.movingRight ? 1 : -1) * RandomUtil.nextInt(300), 0, this);
        }
        // The ceiling for state 2 lies 6400 units above the spawn y.
        this.topY = y - (100 << 6);
    }

    // One of the animals let out of an opened cage: state 1 hops between minX and maxX
    public static void spawn(int variant, int x, int y, int state, int minX, int maxX) {
        MovingPlatform animal = new MovingPlatform(variant, 0, x, y, 1024, minX, maxX);
        animal.state = state;
        GameWorld2.addObject(animal);
    }

    public final void update() {
        if (this.state != 2) {
            if (this.movement != null) {
                this.movement.update();
                this.posX = this.movement.getPosX();
                this.posY = this.movement.getPosY();
            }
        } else {
            if (!this.movingRight) {
                if (this.posX < this.minX) {
                    this.movingRight = !this.movingRight;
                }
            } else if (this.posX > this.maxX) {
                this.movingRight = !this.movingRight;
            }
            // Moves 250 right when movingRight and 250 left otherwise. The bound is checked before
            // moving, so the creature can pass it by one step.
            this.posX += (this.movingRight ? -1 : 1) * -250;
            this.posY -= (300);
            if (this.posY < this.topY) {
                this.posY = this.topY;
            }
            // The angle cycles through 0, 30 and on to 330 and only affects the bob in draw.
            this.angle += 30;
            this.angle %= 360;
        }
        this.updateHitbox(this.posX, this.posY);
    }

    public final void activate(int tick) {
        if (this.state == 1) {
            if (!this.movingRight) {
                if (this.movement.getPosX() < this.minX) {
                    this.movingRight = !this.movingRight;
                }
            } else if (this.movement.getPosX() > this.maxX) {
                this.movingRight = !this.movingRight;
            }
            // Each call launches a hop with a speed of 300 toward the facing and a vertical speed
            // of -1000.
            this.movement.start((this.movingRight ? 1 : -1) * 300, -1000);
        }
    }

    public final void draw(Painter g) {
        if (this.movingRight) {
            this.anim.setTransform(2);
        } else {
            this.anim.setTransform(0);
        }
        if (this.state == 1) {
            this.drawAnimation(g, this.anim);
            return;
        }
        // The bob offset is 640 times the sin value over 100; state 1 is drawn without it.
        GameWorld2.drawAnimation(g, this.anim, this.posX, this.posY + 640 * DrawUtil.sin(this.angle) / 100);
    }
}
