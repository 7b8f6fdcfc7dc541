public final class SpringIsland extends GameObject
{
	public static final int duration = BaneKiro.speeds[0];
	
	public static AnimationSet springAnimSet;
	
	public AnimationPlayer anim;
	
	public boolean horizontal; // true: Swing left and right; false: Swing up and down
	
	public Pendulum swing;
	
	// Custom hitbox height; 0 uses the default height
	public int swingOffset = 0;
	
	public SpringIsland(int tileType, int tileIndex, int tileType2, int tileRow, int tileCol, int mapX, int mapY)
	{
		super(tileType, tileIndex, tileType2, tileRow, tileCol, mapX, mapY);
		
		if (springAnimSet == null)
		{
			springAnimSet = new AnimationSet("/animation/spring_island");
		}
		anim = springAnimSet.createPlayer(0, false, 0);
		
		boolean forward = false;
		if (maxX >= maxY)
		{
			horizontal = true;
			forward = (this.tileCol != 0);
		}
		else
		{
			horizontal = false;
			forward = (this.tileRow != 0);
		}
		
		if (this.mapX == 69632 && this.mapY == 35328)
		{
			swingOffset = 3200;
		}
		
		swing = new Pendulum(horizontal ? this.mapX : this.mapY, horizontal ? maxX : maxY, forward);
	}
	
	public void updateBox(int x, int y)
	{
		int boxHeight = swingOffset;
		
		
		if (swingOffset == 0)
		{
			boxHeight = 2688; // Full height
		}
		
		hitbox.set(x - 384*2, y + 928*2 - 2688, 768*2, boxHeight);
	}
	
	public void draw(Painter lbk)
	{
		drawAnimation(lbk, anim);
		if (anim.finished && anim.sequence == 1)
		{
			anim.setSequence(0);
		}
	}
	
	public void onCollide(Player player, int direction)
	{
		player.onEntity(direction, this);
		
		if (direction == 1)
		{
			player.handleTrigger(duration, direction);
			GameWorld2.audio.playSfx(13);
		}
	}
	
	public void update()
	{
		int oldX = mapX;
		int oldY = mapY;
		
		if (horizontal)
		{
			mapX = swing.getSwingPosition();
		}
		else 
		{
			mapY = swing.getSwingPosition();
		}
				
		sweepBlocks(oldX, oldY, mapX, mapY);
	}

	public void releaseAnimation()
	{
		anim = null;
	}
	
	public static void releaseAssets()
	{
		springAnimSet = null;
	}
}
