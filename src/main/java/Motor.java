/**
 * An enemy that patrols between minX and maxX and charges at triple speed along its current
 * heading. Each update it computes heroReach with traceContact. In state 0 it patrols, and it
 * switches to state 1 when heroReach is 0, the cooldown is full and it faces the player away from
 * either end. State 1 waits five frames, then charges until it reaches an end, and returns to
 * state 0 with the cooldown cleared.
 */
public final class Motor extends Actor {
	public int speed = 192;
	public int minX;
	public int maxX;
	public static AnimationSet motorAnim;
	public int state;
	public int heroReach;
	public int pause = 0;
	public int cooldown = 0;
	public int cooldownMax = 5;

	public static void clearAnim() {
		motorAnim = null;
	}

	public Motor(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		this.minX = this.posX;
		this.maxX = this.posX + this.width;
		// It starts at the middle of its range, so with a width of 4096 it begins 2048 past minX.
		this.posX = this.minX + (this.width >> 1);
		if(motorAnim == null) {
			motorAnim = new AnimationSet("/animation/motor");
		}

		this.anim = motorAnim.createPlayer(1, true, 0);
	}

	public final void update() {
		if(this.dead)
			return;
		this.heroReach = Actor.traceContact(this.posX >> 6, this.posY >> 6, 88, 20);
		int oldX = this.posX;
		int oldY = this.posY;
		switch(this.state) {
			case 0:
				if(this.speed > 0) {
					this.posX += this.speed;
					this.anim.setSequence(0);
					this.anim.setTransform(2);
					if(this.posX >= this.maxX) {
						this.posX = this.maxX;
						this.speed = -this.speed;
						// Sequence 1 is set only on the frame it turns at an end. The next patrol
						// frame restores sequence 0, which the charge test requires.
						this.anim.setSequence(1);
						this.anim.setTransform(0);
					}
				} else {
					this.posX += this.speed;
					this.anim.setSequence(0);
					this.anim.setTransform(0);
					if(this.posX <= this.minX) {
						this.posX = this.minX;
						this.speed = -this.speed;
						this.anim.setSequence(1);
						this.anim.setTransform(0);
					}
				}

				// The cooldown counts up to cooldownMax, so a new charge needs at least five
				// patrol frames after the last one ends.
				if(this.cooldown < this.cooldownMax) {
					++this.cooldown;
				}

				// charge towards the player when facing them
				if(this.heroReach == 0)
					if(this.cooldown == this.cooldownMax)
						if(this.posX != this.minX && this.posX != this.maxX) {
							if(this.posX < GameWorld2.player.getCenterX()) {
								if(this.anim.transformIndex == 2 && this.anim.sequence == 0) {
									this.state = 1;
									this.pause = 0;
								}
							} else if(this.posX > GameWorld2.player.getCenterX())
								if(this.anim.transformIndex == 0 && this.anim.sequence == 0) {
									this.state = 1;
									this.pause = 0;
								}
						}

				this.posY = this.floorYAt(this.posX, this.posY);
				this.trackMove(oldX, oldY, this.posX, this.posY);
				break;
			case 1:
				if(this.anim.transformIndex == 2 && this.anim.sequence == 0) {
					if(this.speed < 0)
						this.speed = -this.speed;
					if(this.pause < 5)
						++this.pause;
					else {
						// With speed 192 the charge moves 576 per frame and is clamped at maxX.
						this.posX += this.speed * 3;
						if(this.posX >= this.maxX)
							this.posX = this.maxX;
					}
				}

				if(this.anim.transformIndex == 0 && this.anim.sequence == 0) {
					if(this.speed > 0)
						this.speed = -this.speed;
					if(this.pause < 5)
						++this.pause;
					else {
						this.posX += this.speed * 3;
						if(this.posX <= this.minX)
							this.posX = this.minX;
					}
				}

				if(this.posX == this.minX || this.posX == this.maxX) {
					this.state = 0;
					this.cooldown = 0;
				}

				this.posY = this.floorYAt(this.posX, this.posY);
				this.trackMove(oldX, oldY, this.posX, this.posY);
		}

	}

	public final void draw(Painter painter) {
		if(this.dead)
			return;
		this.drawAnimation(painter, this.anim);
		this.drawOverlay(painter);
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 1024, y - 2048, 2048, 2048);
	}
}
