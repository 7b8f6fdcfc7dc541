public final class ActivationZone extends Actor
{
	public int state;

	public boolean disabled; 

	public boolean triggered = false;

	public ActivationZone(int tileType, int tileIndex, int tileType2, int tileRow, int tileCol, int mapX, int mapY)
	{
		super(tileType, tileIndex, tileType2, tileRow, tileCol, mapX, mapY);
		triggered = false;
	}

	public void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 1600, y - 1600, 3200, 3200);
	}

	public void draw(Painter lbk)
	{
	}

	public void onCollide(Player2 player, int direction)
	{
		if (!disabled && !triggered && player == GameWorld2.player)
		{
			GameWorld2.player.respawn();
			state = 1;
		}
	}

	public void update()
	{
	}
	
	public void moveTo(int x, int y)
	{
		int oldX = posX;
		int oldY = posY;
		posX = x;
		posY = y;
		updateHitbox(posX >> 6, posY >> 6);
		trackMove(oldX, oldY, posX, posY);
	}
}
