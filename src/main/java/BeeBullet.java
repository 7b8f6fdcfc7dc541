/**
 * Moves a projectile in a straight line by its fixed velocity, reporting each step through
 * trackMove before changing the position. It counts as finished once it is off screen or at or
 * below the floor under it.
 */
public final class BeeBullet extends Movement {
	
	public BeeBullet(int x, int y, int vx, int vy) {
		super(x, y, vx, vy, true);
		
		if (beeAnims == null)
			beeAnims = new AnimationSet("/animation/bee_bullet");
		anim = beeAnims.createPlayer(0, true, 0);
	}
	
	public final void update() {
		trackMove(posX, posY, posX + velocityX, posY + velocityY);
		posX += velocityX;
		posY += velocityY;
	}

	public final void draw(Painter painter) {
		drawAnimation(painter, anim);
        hitbox.draw(painter, Game.getCamera());
	}

	public final void updateHitbox(int x, int y) {
        hitbox.setPositionAndSize(x - 0x0100, y - 0x0100, 0x0200, 0x0200);
	}

	public final boolean isFinished() {
		return (!onScreen) || (posY >= floorYAt(posX, posY));
	}
}
