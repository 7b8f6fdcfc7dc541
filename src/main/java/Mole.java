// Enemy that lunges at player.
public final class Mole extends Actor
{
	// Current state.
	public int state;

	// Frame counter.
	public int timer;

	// Idle gap before lunge.
	public int waitFrames = 16;

	// Hit box size.
	public static int frameWidth = 1536;
	public static int frameHeight = 1600;

	// Mole animations.
	public static AnimationSet moleAnim = null;

	/*
	** releaseAssets
	** Mole
	**
	** Release mole assets.
	*/
	public static void releaseAssets()
	{
		moleAnim = null;
	}

	/*
	** Mole
	** Mole
	**
	** Configure mole with type/variant.
	*/
	public Mole(int id, int x, int y, int w, int h, int p1, int p2)
	{
		super(id, x, y, w, h, p1, p2);

		posX -= anchorX * 8;
		posY -= anchorY * 8;

		updateHitbox(posX, posY);

		// Load mole animation.
		if(moleAnim == null)
			moleAnim = new AnimationSet("/animation/mole");

		anim = moleAnim.createPlayer(0, true, 0);

		timer = 0;
	}

	/*
	** onCollide
	** Mole
	**
	** Handle touch for mole.
	*/
	public final void onCollide(Player2 player, int direction)
	{
		if(this.dead)
			return;

		if(player == GameWorld2.player)
			// Check if player attacks.
			if(GameWorld2.player.isAttacking())
			{
				// Player attacks from above.
				if(this.state == 1)
				{
					this.remove();
					AudioManager.getInstance().playSe(10);
				}
			}
			else
			{
				// Player touched attacking mole.
				if(this.state == 1)
					GameWorld2.player.hurt();
			}
	}

	/*
	** update
	** Mole
	**
	** Main update tick.
	*/
	public final void update()
	{
		if(this.dead)
		{
			anim.setSequence(0);
			return;
		}

		int lastX = posX;
		int lastY = posY;

		switch(this.state)
		{
			// Waiting.
			case 0 :
				// Wait for timer.
				if(this.timer < waitFrames)
					++this.timer;
				else
				{
					// If player right of mole.
					if(posX < GameWorld2.player.getCenterX())
					{
						anim.setSequence(1);
						anim.setTransform(2);
						anim.loop = false;
						this.state = 1;
					}
					else
					{
						anim.setSequence(1);
						anim.setTransform(0);
						anim.loop = false;
						this.state = 1;
					}
				}

				// Report movement.
				trackMove(lastX, lastY, posX, posY);
				break;

			// Attacking.
			case 1 :
				// mole finished attack.
				if(anim.finished)
				{
					anim.setSequence(0);
					anim.loop = true;
					this.state = 0;
					this.timer = 0;
				}

				trackMove(lastX, lastY, posX, posY);
				break;
		}
	}

	/*
	** draw
	** Mole
	**
	** Render the mole at screen position from the current frame.
	*/
	public final void draw(Painter painter)
	{
		drawAnimation(painter, anim);
		drawOverlay(painter);
	}

	/*
	** updateHitbox
	** Mole
	**
	** Calculate mole collision bounds.
	*/
	public final void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - (frameWidth >> 1), y - frameHeight, frameWidth, frameHeight);
	}
}
