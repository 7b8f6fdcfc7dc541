/**
 * A deadly terrain strip: any collision kills the player. It draws shared static animation
 * players, a waterfall in zone 1 and sand in zone 5. In zone 5, variant 1 stacks rows stepping
 * down and left, and variant 0 draws clipped rows stepping down and right. The players are marked
 * manual and are stepped only by tickAnims, so all instances show the same frame. clearAnims drops
 * them so that the next construction reloads them.
 */
public final class Terrain extends GameObject {
	public static AnimationPlayer frontAnim;
	public static AnimationPlayer backAnim;
	public static AnimationPlayer sandAnim;
	public static AnimationPlayer sandAnimAlt;
	public int stepY = 3072;
	public int stepX = -6144;

	public Terrain(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		if(GameWorld.getZone() == 1) {
			if(frontAnim == null) {
				frontAnim = (new AnimationSet("/animation/water_fall_02")).createPlayer(0, true, 0);
				frontAnim.manual = true;
			}
		} else if(GameWorld.getZone() == 5) {
			AnimationSet animSet;
			if(this.variant == 1) {
				// Both players are rebuilt together from one set if either is missing.
				if(frontAnim == null || backAnim == null) {
					animSet = new AnimationSet("/animation/sand_06");
					frontAnim = animSet.createPlayer(1, true, 0);
					frontAnim.manual = true;
					backAnim = animSet.createPlayer(0, true, 0);
					backAnim.manual = true;
				}
				this.stepY = 3072;
				this.stepX = -6144;
			} else if(this.variant == 0) {
				if(sandAnim == null || sandAnimAlt == null) {
					animSet = new AnimationSet("/animation/sand_04");
					sandAnim = animSet.createPlayer(0, true, 0);
					sandAnim.manual = true;
					sandAnimAlt = animSet.createPlayer(1, true, 0);
					sandAnimAlt.manual = true;
				}
				this.stepY = 4096;
				this.stepX = 4096;
			}
		}

	}

	public final void draw(Painter painter) {
		int offset;
		int y;
		if(GameWorld.getZone() == 1) {
			this.drawAnimation(painter, frontAnim);
		} else if(GameWorld.getZone() == 5) {
			offset = 0;
			if(this.variant == 1) {
				// Rows start 1024 below the top and stop before 1536 above the bottom. For a
				// hitbox 10000 tall, rows land at 1024, 4096 and 7168 with x offsets of 0, -6144
				// and -12288 from right - 1024, and the first row uses backAnim when extra is 0.
				for(y = this.hitbox.top + 1024; y < this.hitbox.bottom - 1536; offset += this.stepX) {
					if(y == this.hitbox.top + 1024 && this.extra == 0) {
						GameWorld2.drawAnimation(painter, backAnim, this.hitbox.right - 1024 + offset, y);
					} else {
						GameWorld2.drawAnimation(painter, frontAnim, this.hitbox.right - 1024 + offset, y);
					}
					y += this.stepY;
				}
			} else {
				// The clip converts the hitbox to screen pixels by shifting right by 6 and
				// subtracting the camera, and it is reset to the full screen afterwards.
				DrawUtil.setClip(painter, (this.hitbox.left >> 6) - Game.getCamera().posX, (this.hitbox.top >> 6) - Game.getCamera().posY, this.hitbox.getWidth() >> 6, this.hitbox.getHeight() >> 6);
				for(y = this.hitbox.top + 1024; y < this.hitbox.bottom; offset += this.stepX) {
					GameWorld2.drawAnimation(painter, sandAnim, this.hitbox.left + offset, y);
					y += this.stepY;
				}
				DrawUtil.setClip(painter, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
			}
		}

		this.drawOverlay(painter);
	}

	public static void tickAnims() {
		if(frontAnim != null)
			frontAnim.advance();

		if(backAnim != null)
			backAnim.advance();

		if(sandAnim != null)
			sandAnim.advance();

		if(sandAnimAlt != null)
			sandAnimAlt.advance();

	}

	public final void onCollide(Player2 player, int hitType) {
		player.die();
	}
	
	public static void clearAnims() {
		frontAnim = null;
		backAnim = null;
		sandAnim = null;
		sandAnimAlt = null;
	}
}
