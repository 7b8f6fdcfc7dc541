/**
 * A projectile that moves by its horizontal speed each update while gravity accelerates it
 * vertically. It reports itself finished once it is off screen or at or below the floor beneath
 * it.
 */
public final class Bullet extends Movement {
	public int boxWidth = 768;
	public int boxHeight = 768;

	public Bullet(int x, int y, int speedX, int speedY, int variant) {
		super(x, y, speedX, speedY, true);
		// The variant picks the hitbox size; any other value keeps the 768 default.
		switch(variant) {
			case 0:
				this.boxWidth = 768;
				this.boxHeight = 768;
				if(Movement.bulletAnims == null) {
					Movement.bulletAnims = new AnimationSet("/animation/dgfa_bullet");
				}
				break;
			case 1:
				this.boxWidth = 640;
				this.boxHeight = 640;
				if(Movement.bulletAnims == null) {
					Movement.bulletAnims = new AnimationSet("/animation/dgfn_bullet");
				}
		}

		this.anim = Movement.bulletAnims.createPlayer(0, true, 0);
	}

	public final void update() {
		int oldX = this.posX;
		int oldY = this.posY;
		this.posX += this.velocityX;
		// Gravity is added before moving, so the updated speed already applies in this frame.
		this.velocityY += GameWorld2.gravity;
		this.posY += this.velocityY;
		this.trackMove(oldX, oldY, this.posX, this.posY);
	}

	public final void draw(Painter painter) {
		this.drawAnimation(painter, this.anim);
		this.hitbox.draw(painter, Game.getCamera());
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - (this.boxWidth >> 1), y - (this.boxHeight >> 1), this.boxWidth, this.boxHeight);
	}

	public final boolean isFinished() {
		return !this.onScreen || this.posY >= this.floorYAt(this.posX, this.posY);
	}
}
