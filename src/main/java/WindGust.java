/**
 * A gust marker that climbs 500 units per update for seven updates, then snaps back to its
 * starting height on the eighth and repeats. Its 1×1 hitbox moves with it, and the animation
 * sequence is chosen from the variant.
 */
public final class WindGust extends GameObject {
	public static AnimationSet sprites;
	public AnimationPlayer animation;
	public int baseY;
	public int frameCounter;
	
	public WindGust(int type, int x, int y, int width, int height, int flags1, int flags2)
	{
		super(type, x, y, width, height, flags1, flags2);
		if(sprites == null)
			sprites = new AnimationSet("/animation/wind_parts");
		animation = sprites.createPlayer(2 - variant, true, 0);
		baseY = posY;
		frameCounter = 0;
	}
	
	public final void update()
	{
		if(++frameCounter >= 8)
		{
			frameCounter = 0;
			posY = baseY;
		}
		else
		{
			posY -= 500;
		}
		updateHitbox(posX, posY);
	}

	public final void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x, y, 1, 1);
	}

	public final void draw(Painter painter)
	{
		drawAnimation(painter, animation);
	}

	public final void release()
	{
		animation = null;
	}
	
	public static void releaseSprites()
    {
        sprites = null;
    }
}
