public final class PlatformFloor extends GameObject {

	public static BitmapImage floorImage;

	public boolean started;
	public PathMover mover;
	public boolean finished;

	public PlatformFloor(int posX, int posY, int tileX, int tileY, int tileCount, int direction, int id) {
		super(posX, posY, tileX, tileY, tileCount, direction, id);

		if (floorImage == null) {
			try {
				floorImage = BitmapImage.load("/gimmick/subeyuka_5.png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

        mover = new PathMover(this.posX, this.posY, 0, 0, this, this.direction);
	}

	public final void draw(Painter painter) {
		if (finished) return;

		Stage.drawSprite(painter, floorImage, posX, posY + 0x180, 33);
	}

	public final void onTouch(Player2 player, int p) {
		if (finished) return;

        if (p == 1) {
			if (!started) {
				started = true;
				mover.attachTo(posX, posY, 0, 0, this);
				mover.steps = 2;
			}
			player.registerContact(p, this);
		}
	}

	public final void update() {
		if (started && !finished) {
			mover.update();

			sweepTo(posX, posY, mover.getPosX(), mover.getPosY());
			
			posX = mover.getPosX();
			posY = mover.getPosY();

			if (mover.isDone()) {
				finished = true;

				if (Stage.player.isStandingOn(this)) {
					Stage.player.jump();
					EffectPlayer
					.play(Stage.effects, 0, posX >> 6, posY >> 6, 0);
				}
			}
		}
	}

	public final void updateHitBox(int posX, int posY) {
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
