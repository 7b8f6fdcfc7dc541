/**
 * An enemy that swings along a half circle around an anchor, pausing at each end and firing two
 * shots when traceContact returns 0. Update runs three modes: mode 0 waits up to maxWaitTicks,
 * mode 1 advances the swing, and mode 2 counts down and then shoots. Each mode selects its own
 * animation sequence.
 */
public final class LadybugEnemy extends Actor{
	
	public int swaySpeed = 10;
	public int swayPhase = 0;
	public int swayStep = 1;
	public int swayCentreX;
	public int swayCentreY;
	public static AnimationSet sprites;
	public int swayMode;
	public int heroReach;
	public int waitTicks = 0;
	public int maxWaitTicks = 16;
	public int shootTicks = 0;
	public int shootDelay = 4;
	public int shotType;
	public int shotSpeed = 300;
	
    public static void releaseSprites() {
        sprites = null;
    }
	
	public LadybugEnemy(int type, int x, int y, int width, int height, int flags1, int flags2) {
		super(type, x, y, width, height, flags1, flags2);
		// The anchor is the horizontal centre of the starting box, and the swing radius is half
		// the width.
		swayCentreX = posX + (this.width >> 1);
		swayCentreY = posY;
		swayPhase = 0;
		if (sprites == null)
            sprites = new AnimationSet("/animation/ladybug");
		super.anim = sprites.createPlayer(0, false, 0);
		shotType = type;
	}

	@Override
	public final void update() 
	{
		if (dead)
            return;
	
		heroReach = traceContact(posX >> 6, posY >> 6, 72, 64);
		
		int x = posX;
		int y = posY;
		switch(swayMode)
		{
			case 2:
				// With shootDelay 4, the shots leave on the fifth update after this mode is
				// entered, and then the swing resumes.
				if (shootTicks < shootDelay)
				{
					shootTicks++;
				} else
				{
					Movement.spawn(shotType, posX - 832, posY, -shotSpeed, -shotSpeed);
					Movement.spawn(shotType, posX + 832, posY, shotSpeed, -shotSpeed);
					swayMode = 1;
				}
				break;

			case 0:
				if (heroReach == 0)
				{
					swayMode = 2;
					super.anim.setSequence(2);
					super.anim.loop = true;
					shootTicks = 0;
				} else
				if (waitTicks < maxWaitTicks)
					waitTicks++;
				else
					swayMode = 1;
				break;

			case 1:
				super.anim.setSequence(1);
				super.anim.loop = true;
				if (swayStep > 0)
				{
					swayPhase += swayStep;
					// With swaySpeed 10 the phase runs from 0 to 18, so the angle passed to sin
					// and cos covers 0 to 180 over 18 updates. Reaching either end reverses the
					// step and pauses in mode 0.
					if (swayPhase >= 180 / swaySpeed)
					{
						swayPhase = 180 / swaySpeed;
						swayStep = -swayStep;
						swayMode = 0;
						super.anim.setSequence(0);
						super.anim.loop = true;
						waitTicks = 0;
					}
				} else
				{
					swayPhase += swayStep;
					if (swayPhase <= 0)
					{
						swayPhase = 0;
						swayStep = -swayStep;
						swayMode = 0;
						super.anim.setSequence(0);
						super.anim.loop = true;
						waitTicks = 0;
					}
				}
				// swing along a half circle around the anchor point
				posX = swayCentreX - (DrawUtil.cos(swaySpeed * swayPhase) * (width >> 1)) / 100;
				posY = swayCentreY + (DrawUtil.sin(swaySpeed * swayPhase) * (width >> 1)) / 100;
				break;

			default:
				// Unknown modes return here and skip the trackMove call below.
				return;
		}
		trackMove(x, y, posX, posY);
	}

	@Override
	public final void draw(Painter painter) 
	{
		if(dead)
			return;
		drawAnimation(painter, super.anim);
		drawOverlay(painter);	
	}

	@Override
	public final void updateHitbox(int x, int y) 
	{
		hitbox.setPositionAndSize(x - 832, y, 1664, 1024);
	}
}
