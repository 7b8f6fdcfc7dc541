/**
 * Arms on a matching player contact and fires a speed-dependent boost on the next update
 * call.
 */
public final class BoostTrigger extends GameObject {

	public boolean triggered;

	public BoostTrigger(final int objectId, final int x, final int y, final int width, final int height, final int type, final int flags) {
		super(objectId, x, y, width, height, type, flags);
	}

	public final void onCollide(final Player2 player, final int direction) {
		if (player.skipTrigger) {
			player.skipTrigger = false;
			return;
		}
		// Id 28 needs direction 3 and id 29 direction 2, and the player must be in state 0.
		if ((this.type == 28 && direction == 3) || (this.type == 29 && direction == 2)) {
			if (player.state == 0) {
				this.triggered = true;
			}
		}
	}

	public final void update() {
		if (this.triggered) {
			// Id 28 at velocity 600 boosts, while at 400 it is only disarmed; the flag always
			// resets.
			if (((this.type == 28 && GameWorld2.player.velocityX > 500) || (this.type == 29 && GameWorld2.player.velocityX < -500))) {
				GameWorld2.player.startBoost();
			}
			this.triggered = false;
		}
	}
	
}
