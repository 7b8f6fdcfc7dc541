public final class BeeBullet extends Movement {
	
	public BeeBullet(int posX, int posY, int tileX, int tileY) {
		super(posX, posY, tileX, tileY, true);
		
		if (beeAnims == null)
			beeAnims = new AnimationSet("/animation/bee_bullet");
		anim = beeAnims.createPlayer(0, true, 0);
	}
	
	public final void update() {
		trackMove(posX, posY, posX + ((PositionedEntity) this).x, posY + ((PositionedEntity) this).y);
		posX += ((PositionedEntity) this).x;
		posY += ((PositionedEntity) this).y;
	}

	public final void draw(Painter painter) {
		drawAnimation(painter, anim);
        hitbox.draw(painter, Game.getCamera());
	}

	public final void updateHitbox(int posX, int posY) {
        hitbox.setPositionAndSize(posX - 0x0100, posY - 0x0100, 0x0200, 0x0200);
	}

	public final boolean isFinished() {
		return (!onScreen) || (posY >= floorYAt(posX, posY));
	}
}
