/**
 * An invisible hazard tied to a Caterpillar. It hurts the main player on contact, unless it
 * requires an action and the player is attacking; then the player stomps it, it removes itself and
 * it deactivates the linked Caterpillar. It has no motion of its own, and its position changes
 * only through moveTo.
 */
public final class ActionTrigger extends Actor {
	public boolean requiresAction = false;
	public Caterpillar action;

	public ActionTrigger(int id, int x, int y, int w, int h, int mode, int option, boolean requiresAction, Caterpillar action) {
		super(id, x, y, w, h, mode, option);
		this.requiresAction = requiresAction;
		this.action = action;
	}

	public final void onCollide(Player2 player, int hitType) {
		if(this.dead)
			return;
		if(player != GameWorld2.player)
			return;
		if(this.requiresAction && GameWorld2.player.isAttacking()) {
			GameWorld2.player.stomp(hitType);
			this.remove();
			this.action.deactivate();
			AudioManager.getInstance().playSe(10);
		} else
			GameWorld2.player.hurt();
	}

	public final void update() {
	}

	public final void moveTo(int x, int y) {
		if(this.dead)
			return;
		int oldX = this.posX;
		int oldY = this.posY;
		this.posX = x;
		this.posY = y;
		this.trackMove(oldX, oldY, this.posX, this.posY);
	}

	public final void draw(Painter painter) {
		if(this.dead)
			return;
		this.drawOverlay(painter);
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 512, y - 512, 1024, 1024);
	}
}
