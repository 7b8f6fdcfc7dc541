public final class CaveDecor extends GameObject
{

	public static AnimationSet caveAnimSet;

	// Exact location within world coordinate system
	public int worldX;
	public int worldY;

	public AnimationPlayer animation;

	public CaveDecor(int tileType, int tileIndex, int tileType2, int tileRow, int tileCol, int mapX, int mapY)
	{
		super(tileType, tileIndex, tileType2, tileRow, tileCol, mapX, mapY);

		worldX = this.variant * 32 * 512 + (mapX << 6);
		worldY = this.extra * 32 * 512 + (mapY << 6);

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

	public void draw(Painter lbk)
	{
		drawAnimation(lbk, animation);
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
