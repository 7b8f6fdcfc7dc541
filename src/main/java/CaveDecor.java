/**
 * Places a cave mouth that sends the player to a fixed destination on contact. The destination
 * comes from variant and extra as coarse steps plus p1 and p2 as fine offsets. onCollide moves the
 * player there and resets the jump.
 */
public final class CaveDecor extends GameObject
{

	public static AnimationSet caveAnimSet;

	// Exact location within world coordinate system
	public int worldX;
	public int worldY;

	public AnimationPlayer animation;

	public CaveDecor(int id, int x, int y, int w, int h, int p1, int p2)
	{
		super(id, x, y, w, h, p1, p2);

		// Example: variant 2 and p1 10 give 2 * 32 * 512 + 640 = 33408.
		worldX = this.variant * 32 * 512 + (p1 << 6);
		worldY = this.extra * 32 * 512 + (p2 << 6);

		if (caveAnimSet == null)
		{
			caveAnimSet = new AnimationSet("/animation/cave");
		}
		animation = caveAnimSet.createPlayer(0, true, 0);
	}

	public void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 512, y - 512, 1024, 1024);
	}

	public void draw(Painter painter)
	{
		drawAnimation(painter, animation);
	}

	public void onCollide(Player2 player, int direction)
	{
		player.setPosition(worldX, worldY);
		player.resetJump();
	}

	public int getLayer()
	{
		return 0;
	}
	
	public static void releaseAssets()
	{
		caveAnimSet = null;
	}
}
