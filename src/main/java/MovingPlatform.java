public final class MovingPlatform extends MovingObject {
    public int minX;
    public int maxX;
    public boolean movingRight = RandomUtil.nextInt(2) == 0;

    public int angle;
    public int floorY;

    public MovingPlatform(int variant, int index, int x, int y, int width, int minX, int maxX) {
        super(variant, index, x, y, width);
        this.minX = minX;
        this.maxX = maxX;
        if (this.movement != null) {
            this.movement.attach(this.x, this.y, (this.movingRight ? 1 : -1) * RandomUtil.nextInt(300), 0, this);
        }
        this.floorY = y - (100 << 6);
    }

    public final void update() {
        if (this.state != 2) {
            if (this.movement != null) {
                this.movement.update();
                this.x = this.movement.getX();
                this.y = this.movement.getY();
            }
        } else {
            if (!this.movingRight) {
                if (this.x < this.minX) {
                    this.movingRight = !this.movingRight;
                }
            } else if (this.x > this.maxX) {
                this.movingRight = !this.movingRight;
            }
            this.x += (this.movingRight ? -1 : 1) * -250;
            this.y -= (300);
            if (this.y < this.floorY) {
                this.y = this.floorY;
            }
            this.angle += 30;
            this.angle %= 360;
        }
        this.updateHitbox(this.x, this.y);
    }

    public final void onTick(int tick) {
        if (this.state == 1) {
            if (!this.movingRight) {
                if (this.movement.getX() < this.minX) {
                    this.movingRight = !this.movingRight;
                }
            } else if (this.movement.getX() > this.maxX) {
                this.movingRight = !this.movingRight;
            }
            this.movement.setVelocity((this.movingRight ? 1 : -1) * 300, -1000);
        }
    }

    public final void render(Painter g) {
        if (this.movingRight) {
            this.animation.setFrame(2);
        } else {
            this.animation.setFrame(0);
        }
        if (this.state == 1) {
            this.drawAnimation(g, this.animation);
            return;
        }
        GameWorld2.drawAnimation(g, this.animation, this.x, this.y + 640 * TrigTable.sin(this.angle) / 100);
    }
}
