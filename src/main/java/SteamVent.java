/**
 * A steam vent that, on construction, creates its SteamColumn hazard and a SteamPlatform cloud 768
 * above it and adds both to GameWorld2. Launch timing is shared: the static tick counts down one
 * timer and activates SteamPlatform every 50 ticks.
 */
public final class SteamVent extends GameObject {
	public static AnimationSet steamAnim;
	public AnimationPlayer anim;
	public static byte timer;
	public SteamPlatform cloud;
	public SteamColumn column;

	public SteamVent(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		if(steamAnim == null) {
			steamAnim = new AnimationSet("/animation/steam");
		}

		this.anim = steamAnim.createPlayer(0, true, 0);
		this.column = new SteamColumn(this.posX, this.posY, this);
		this.cloud = new SteamPlatform(this.posX, this.posY - 768, this);
		GameWorld2.addObject(this.column);
		GameWorld2.addObject(this.cloud);
	}
	
	public final void release() {
		this.anim = null;
		this.cloud = null;
		this.column = null;
	}

	public static void clearAnim() {
		steamAnim = null;
	}

	public static void tick() {
		if(timer > 0)
			--timer;
		// The timer starts at 0, so the first tick activates at once.
		if(timer == 0) {
			SteamPlatform.activate();
			timer = 50;
		}

		SteamPlatform.updatePhysics();
	}

	public final void draw(Painter painter) {
		// Sequence 1 plays while the shared platform is launched.
		this.anim.setSequence(SteamPlatform.isLaunched() ? 1 : 0);
		this.drawAnimation(painter, this.anim);
		this.cloud.renderOverlay(painter);
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 640, y - 768, 1280, 768);
	}

	public final void onCollide(Player2 player, int hitType) {
		player.applyHit(hitType, this);
	}
}
