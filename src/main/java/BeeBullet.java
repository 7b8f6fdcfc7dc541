public final class BeeBullet extends Movement {
	
	public BeeBullet(int posX, int posY, int tileX, int tileY) {
		super(posX, posY, tileX, tileY, true);
		
		if (beeAnims == null)
			beeAnims = new AnimationSet("/animation/bee_bullet");
		animation = beeAnims.createPlayer(0, true, 0);
	}
	
	public final void sweepMove() {
		sweepTo(posX, posY, posX + ((MovingBody) this).x, posY + ((MovingBody) this).y);
		posX += ((MovingBody) this).x;
		posY += ((MovingBody) this).y;
	}

	public final void draw(Painter painter) {
		drawAnimation(painter, animation);
        hitbox.draw(painter, Stage.camera);
	}

	public final void updateHitBox(int posX, int posY) {
        hitbox.setPositionAndSize(posX - 0x0100, posY - 0x0100, 0x0200, 0x0200);
	}

	public final boolean isClear() {
		return (!isLanded()) || (isSunk());
	}
}
