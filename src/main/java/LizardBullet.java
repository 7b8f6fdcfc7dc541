/**
 * Drives a projectile that rises under gravity until its vertical speed stops being negative. It
 * then switches to a one-shot sequence and freezes its hitbox. isFinished reports done when that
 * animation ends.
 */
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

	public void update()
	{
		int oldX = posX;
		int oldY = posY;

		if (velocityY < 0)
		{
			// Gravity is added before moving, so an upward shot slows each frame until velocityY
			// reaches 0 or more.
			velocityY += GameWorld2.gravity;
			posY += velocityY;
		}
		else
		{
			velocityY = 0;
			anim.setSequence(1);
			anim.loop = false;
			landed = true;
		}

		trackMove(oldX, oldY, posX, posY);
	}

	public boolean isFinished()
	{
		return anim.finished;
	}

	public void draw(Painter painter)
	{
		if (!anim.finished)
		{
			drawAnimation(painter, anim);
		}
		hitbox.draw(painter, Game.getCamera());
	}
	
	public void updateHitbox(int x, int y)
	{
		// After landing the hitbox is not updated, so it stays where the bullet came to rest.
		if (!landed)
		{
			hitbox.setPositionAndSize(x - 384, y - 384, 768, 768);
		}
	}
}
