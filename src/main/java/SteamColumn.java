/**
 * An invisible column above a SteamVent that hurts the player unless the player is within the
 * vent's cloud.
 */
public final class SteamColumn extends GameObject {
	public SteamVent steam;

	public SteamColumn(int x, int y, SteamVent steam) {
		super(0, x, y, 0, 0, 0, 0);
		this.steam = steam;
	}

	public final void release() {
		this.steam = null;
	}

	public final void updateHitbox(int x, int y) {
		int columnOffset;
		// An offsetY of -1500 gives -732, so the top is posY - 2012 and the height is 732. A
		// result of zero gives an empty box, which onCollide ignores.
		if((columnOffset = 768 + SteamPlatform.offsetY) > 0)
			columnOffset = 0;
		if(columnOffset < -1024)
			columnOffset = -1024;
		this.hitbox.setPositionAndSize(this.posX - 64, this.posY - 1280 + columnOffset, 128, Math.abs(columnOffset));
	}

	public final void onCollide(Player2 player, int hitType) {
		if(this.hitbox.getHeight() == 0)
			return;
		if(player.isWithin(this.steam.cloud) == false)
			player.hurt();
	}
}
