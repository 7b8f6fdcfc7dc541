/**
 * Acts as an invisible area that hurts the world's player on contact and sets state to 1, as long
 * as it is neither disabled nor triggered. moveTo relocates it and re-centres its 3200-by-3200
 * hitbox.
 */
public final class ActivationZone extends Actor
{
	public int state;

	public boolean disabled; 

	public boolean triggered = false;

	public ActivationZone(int type, int x, int y, int width, int height, int setting, int flags)
	{
		super(type, x, y, width, height, setting, flags);
		triggered = false;
	}

	public void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 1600, y - 1600, 3200, 3200);
	}

	public void draw(Painter painter)
	{
	}

	public void onCollide(Player2 player, int direction)
	{
		if (!disabled && !triggered && player == GameWorld2.player)
		{
			GameWorld2.player.hurt();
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
		// The hitbox is given the new position shifted right by 6 bits (divided by 64), not posX
		// and posY themselves.
		updateHitbox(posX >> 6, posY >> 6);
		trackMove(oldX, oldY, posX, posY);
	}
}
