/**
 * Runs a platform that starts following a path the first time it is touched from side 1, taking
 * each position the PathMover gives until the mover is done. After that it no longer draws or
 * collides. If the player is standing on it at that moment, the player is made to jump and a steam
 * effect is spawned.
 */
public final class PlatformFloor extends GameObject {

	public static BitmapImage floorImage;

	public boolean started;
	public PathMover mover;
	public boolean finished;

	public PlatformFloor(int id, int x, int y, int w, int h, int p1, int p2) {
		super(id, x, y, w, h, p1, p2);

		if (floorImage == null) {
			try {
				floorImage = BitmapImage.load("/gimmick/subeyuka_5.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

        mover = new PathMover(this.posX, this.posY, 0, 0, this, this.variant);
	}

	public final void draw(Painter painter) {
		if (finished) return;

		GameWorld2.drawImage(painter, floorImage, posX, posY + 0x180, 33);
	}

	public final void onCollide(Player2 player, int side) {
		if (finished) return;

        if (side == 1) {
			if (!started) {
				started = true;
				mover.attachTo(posX, posY, 0, 0, this);
				mover.steps = 2;
			}
			player.applyHit(side, this);
		}
	}

	public final void update() {
		if (started && !finished) {
			mover.update();

			// trackMove needs the old position and the mover's new one, so it must run before posX
			// and posY are overwritten.
			trackMove(posX, posY, mover.getPosX(), mover.getPosY());
			
			posX = mover.getPosX();
			posY = mover.getPosY();

			if (mover.isDone()) {
				finished = true;

				if (GameWorld2.player.isStandingOn(this)) {
					GameWorld2.player.jump();
					AnimationPlayer2
					.spawn(GameWorld2.steamEffect, 0, posX >> 6, posY >> 6, 0);
				}
			}
		}
	}

	public final void updateHitbox(int posX, int posY) {
		hitbox.setPositionAndSize(posX - 0x0600,
				posY - 0x0680,
				0x0c00,
				0x0680);
	}

	public final void release() {
		mover = null;
	}

	public static void clearFloorImage() {
		floorImage = null;
	}
}
