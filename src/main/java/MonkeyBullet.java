/**
 * Moves a projectile that arcs under gravity and bounces twice on the floor. It then waits, plays
 * a one-shot pop sequence and marks itself done. Touching the player hurts them and skips the
 * wait.
 */
public final class MonkeyBullet extends Movement
{
	public int state;
	
	public int timer;
	
	public int bounceCount;
	
	public boolean done;
	
	public boolean popped;
	
	public MonkeyBullet(int x, int y, int vx, int vy)
	{
		super(x, y, vx, vy, true);
		
		if (monkeyBulletAnims == null)
		{
			monkeyBulletAnims = new AnimationSet("/animation/monkey_bullet");
		}
		anim = monkeyBulletAnims.createPlayer(0, true, 0);
		
		done = false;
	}
	
	public void onCollide(Player2 player, int side)
	{
		if (player == GameWorld2.player && GameWorld2.player.isAlive())
		{
			GameWorld2.player.hurt();
			state = 1;
			// Setting timer to 10 makes the next state-1 update start the pop at once instead of
			// counting up.
			timer = 10;
		}
	}

	public void update()
	{
		int oldX = posX;
		int oldY = posY;
		
		switch (state)
		{
			case 0:
				// Moving
				popped = false;
				
				anim.setSequence(0);
				anim.loop = true;
				
				timer = 0;
				posX += velocityX;
				velocityY += GameWorld2.gravity;
				posY += velocityY;
				
				// 416 is half the unpopped hitbox height, so the bullet's lower edge rests on the
				// floor.
				if (posY + 416 >= floorYAt(posX, posY))
				{
					posY = floorYAt(posX, posY) - 416;
					// The first floor hit bounces at -450, the second at -300, and the third
					// starts the pop wait.
					switch (bounceCount)
					{
						case 0:
							velocityY = -450;
							bounceCount = 1;
							break;
							
						case 1:
							velocityY = -300;
							bounceCount = 2;
							break;
							
						case 2:
							state = 1;
							break;
					}
				}
				trackMove(oldX, oldY, posX, posY);
				break;
				
			case 1:
				// Counts up to 10 updates, then keeps requesting the one-shot sequence 1 on every
				// later update until it finishes.
				if (timer < 10)
				{
					timer++;
				}
				else 
				{
					anim.setSequence(1);
					anim.loop = false;
					popped = true;
				}
				
				if (anim.finished && popped)
				{
					done = true;
				}
				
				trackMove(oldX, oldY, posX, posY);
				break;
		}
	}
	
	public boolean isFinished()
	{
		// Before popping, the Movement rule decides; afterward, only the end of the pop animation
		// does.
		return popped ? done : super.isFinished();
	}
	
	public void draw(Painter painter)
	{
		if (!done)
		{
			drawAnimation(painter, anim);
		}

		hitbox.draw(painter, Game.getCamera());
	}
	
	public void updateHitbox(int x, int y)
	{
		if (!popped)
		{
			hitbox.setPositionAndSize(x - 320, y - 416, 640, 832);
		}
		else
		{
			// The popped bullet covers a 1600 square, larger than its 640 by 832 flight box.
			hitbox.setPositionAndSize(x - 800, y - 800, 1600, 1600);
		}
	}	
}
