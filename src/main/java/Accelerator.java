/**
 * A trigger that plays a sound once when the main player touches it and passes an isBeyond check
 * whose sign follows its direction; triggered then stays set until reset. Both animation sets are
 * static, loaded on first construction and shared by all instances until clearAnims drops them.
 */
public final class Accelerator extends GameObject {
	public static AnimationSet accelAnim;
	public static AnimationSet accelAnimFast;
	public AnimationPlayer anim;
	public boolean triggered = false;
	public boolean reversed = false;

	public Accelerator(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		// Variant 0 marks it reversed, which mirrors the animation with transform 2 and negates
		// the onCollide check.
		this.reversed = this.variant == 0;
		if(this.type == 100) {
			if(accelAnimFast == null)
				accelAnimFast = new AnimationSet("/animation/accelerate2");
			this.anim = accelAnimFast.createPlayer(0, true, this.reversed ? 2 : 0);
			this.posY += 512;
		} else {
			if(accelAnim == null)
				accelAnim = new AnimationSet("/animation/accelerate");
			// The sequence comes from the type, so type 31 plays sequence 0 and type 32 plays
			// sequence 1.
			this.anim = accelAnim.createPlayer(this.type - 31, true, this.reversed ? 2 : 0);
		}
		
	}
	
	public final void release() {
		this.anim = null;
	}

	public static void clearAnims() {
		accelAnim = null;
		accelAnimFast = null;
	}

	public final void draw(Painter painter) {
		this.drawAnimation(painter, this.anim);
		this.drawOverlay(painter);
	}

	public final void onCollide(Player2 player, int hitType) {
		if(this.triggered)
			return;
		if(player != GameWorld2.player)
			return;
		boolean proximity;
		if(this.reversed)
			proximity = GameWorld2.player.isBeyond(-4000);
		else
			proximity = GameWorld2.player.isBeyond(4000);
		if(proximity) {
			this.triggered = true;
			AudioManager.getInstance().playSe(15);
		}
	}

	public final void reset() {
		this.triggered = false;
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 768, y - 640, 1536, 640);
	}

	public final int getLayer() {
		return 0;
	}
}
