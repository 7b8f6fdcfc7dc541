/**
 * An enemy that walks back and forth between minX and maxX and is snapped to the floor each
 * update. Contact is handled only once until reset: an attacking player stomps and removes it, an
 * attacking invincible player bounces off through handleHit, and any other contact hurts the
 * player.
 */
public final class Clown extends Actor {
	public int speed = 192;
	/**
	 * Field initializers run after the superclass constructor, so these read the posX and width it
	 * has already set.
	 */
	public int minX = this.posX;
	public int maxX = this.posX + this.width;
	public static AnimationSet clownAnim;
	public boolean touched;

	public static void clearAnim() {
		clownAnim = null;
	}

	public Clown(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		if(clownAnim == null) {
			clownAnim = new AnimationSet("/animation/clown");
		}

		this.anim = clownAnim.createPlayer(0, true, 0);
	}

	public final void onCollide(Player2 player, int hitType) {
		if(this.dead)
			return;
		if(player != GameWorld2.player)
			return;
		if(!this.touched)
			if(GameWorld2.player.isAttacking()) {
				if(GameWorld2.player.isInvincible())
					this.handleHit(player, hitType);
				else {
					GameWorld2.player.stomp(hitType);
					this.remove();
					AudioManager.getInstance().playSe(10);
				}
			} else
				GameWorld2.player.hurt();
		// This is set after every handled contact, whatever the outcome, so later contacts are
		// ignored until reset.
		this.touched = true;
	}

	public final void reset() {
		this.touched = false;
	}

	private void handleHit(Player2 player, int hitType) {
		// This is captured before applyHit, so the player leaves with its pre-hit speed negated
		// whatever applyHit set; for example, 300 becomes -300.
		int reverseVelocity = -GameWorld2.player.velocityX;
		if(this.speed > 0) {
			if(GameWorld2.player.velocityX < 0) {
				this.speed = -this.speed;
				this.anim.setSequence(0);
				this.anim.setTransform(2);
			}
		} else if(GameWorld2.player.velocityX > 0) {
			this.speed = -this.speed;
			this.anim.setSequence(0);
			this.anim.setTransform(0);
		}

		int savedState = GameWorld2.player.animation;
		switch(hitType) {
			case 0:
				player.applyHit(hitType, this);
				break;
			case 1:
				player.applyHit(hitType, this);
				break;
			case 2:
				player.applyHit(hitType, this);
				break;
			case 3:
				player.applyHit(hitType, this);
				break;
			case 4:
				player.applyHit(hitType, this);
		}

		GameWorld2.player.setVelocityX(reverseVelocity);
		GameWorld2.player.animation = savedState;
	}

	public final void update() {
		if(this.dead)
			return;
		int oldX = this.posX;
		int oldY = this.posY;
		if(this.speed > 0) {
			this.posX += this.speed;
			this.anim.setSequence(0);
			this.anim.setTransform(2);
			// With minX 1000, maxX 1500 and speed 192, positions go 1192, then 1384, then 1576,
			// which is clamped to 1500, and the speed turns to -192.
			if(this.posX >= this.maxX) {
				this.posX = this.maxX;
				this.speed = -this.speed;
			}
		} else {
			this.posX += this.speed;
			this.anim.setSequence(0);
			this.anim.setTransform(0);
			if(this.posX <= this.minX) {
				this.posX = this.minX;
				this.speed = -this.speed;
			}
		}

		this.posY = this.floorYAt(this.posX, this.posY);
		this.trackMove(oldX, oldY, this.posX, this.posY);
	}

	public final void draw(Painter painter) {
		if(this.dead)
			return;
		this.drawAnimation(painter, this.anim);
		this.drawOverlay(painter);
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 896, y - 3072, 1792, 3072);
	}
}
