public final class LizardBullet extends Movement
{
	public boolean landed;
	
	public LizardBullet(int x, int y, int vx, int vy)
	{
		super(x, y, vx, vy, true);
		
		if (lizardAnimSet == null)
		{
			lizardAnimSet = new AnimationSet("/animation/lizard_bullet");
		}
		anim = lizardAnimSet.createPlayer(0, true, 0);
		
		landed = false;
	}

	public void updateMotion()
	{
		int oldX = mapX;
		int oldY = mapY;

		if (y < 0)
		{
			y += GameWorld2.gravity;
			mapY += y;
		}
		else
		{
			y = 0;
			anim.setSequence(1);
			anim.loop = false;
			landed = true;
		}

		sweepBlocks(oldX, oldY, mapX, mapY);
	}

	public boolean isFinished()
	{
		return anim.finished;
	}

	public void draw(Painter lbk)
	{
		if (!anim.finished)
		{
			drawAnimation(lbk, anim);
		}
		hitbox.draw(lbk, GameWorld2.shadowImage);
	}
	
	public void updateBox(int x, int y)
	{
		if (!landed)
		{
			hitbox.set(x - 384, y - 384, 768, 768);
		}
	}
}
