/**
 * Moves a spring platform that swings along one axis and launches the player when struck with
 * direction 1. Each update asks its Pendulum for the position on the chosen axis. That position
 * depends on Pendulum's static phase, so the island moves only when Pendulum.updateSwing advances
 * it. Islands with the same amplitude and direction therefore stay in step.
 */
public final class SpringIsland extends GameObject
{
	public static final int launchSpeed = BaneKiro.speeds[0];
	
	public static AnimationSet springAnimSet;
	
	public AnimationPlayer anim;
	
	public boolean horizontal; // true: Swing left and right; false: Swing up and down
	
	public Pendulum swing;
	
	// Custom hitbox height; 0 uses the default height
	public int hitboxHeight = 0;
	
	public SpringIsland(int id, int x, int y, int w, int h, int mode, int option)
	{
		super(id, x, y, w, h, mode, option);
		
		if (springAnimSet == null)
		{
			springAnimSet = new AnimationSet("/animation/spring_island");
		}
		anim = springAnimSet.createPlayer(0, false, 0);
		
		boolean forward = false;
		// Wider-or-square areas swing horizontally, with variant choosing the sense; taller ones
		// swing vertically, with extra choosing it.
		if (width >= height)
		{
			horizontal = true;
			forward = (this.variant != 0);
		}
		else
		{
			horizontal = false;
			forward = (this.extra != 0);
		}
		
		// Only the island placed at exactly (69632, 35328) uses the 3200 hitbox height.
		if (this.posX == 69632 && this.posY == 35328)
		{
			hitboxHeight = 3200;
		}
		
		// Example: amplitude 4096 puts the island between centre - 4096 and centre + 4096 as
		// displacement runs from -17 to 17.
		swing = new Pendulum(horizontal ? this.posX : this.posY, horizontal ? width : height, forward);
	}
	
	public void updateHitbox(int x, int y)
	{
		int boxHeight = hitboxHeight;
		
		
		if (hitboxHeight == 0)
		{
			boxHeight = 2688; // Full height
		}
		
		// The box is 1536 wide and centred on x; its top is at y + 1856 - 2688 = y - 832.
		hitbox.setPositionAndSize(x - 384*2, y + 928*2 - 2688, 768*2, boxHeight);
	}
	
	public void draw(Painter painter)
	{
		drawAnimation(painter, anim);
		// Once the one-shot sequence 1 ends, the player returns to the idle sequence 0.
		if (anim.finished && anim.sequence == 1)
		{
			anim.setSequence(0);
		}
	}
	
	public void onCollide(Player2 player, int direction)
	{
		player.applyHit(direction, this);
		
		// Only direction 1 launches the player and plays sound 13; other sides just act as a solid
		// hit.
		if (direction == 1)
		{
			player.applyForce(launchSpeed, direction);
			AudioManager.getInstance().playSe(13);
		}
	}
	
	public void update()
	{
		int oldX = posX;
		int oldY = posY;
		
		if (horizontal)
		{
			posX = swing.getSwingPosition();
		}
		else 
		{
			posY = swing.getSwingPosition();
		}
				
		trackMove(oldX, oldY, posX, posY);
	}

	public void release()
	{
		anim = null;
	}
	
	public static void releaseAssets()
	{
		springAnimSet = null;
	}
}
