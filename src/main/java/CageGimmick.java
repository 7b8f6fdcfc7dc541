/**
 * A hidden cage that follows a path, then opens to release platforms. In state 0 the PathMover
 * drives its position, and a CageBlock kept 3904 units above rides along with it. activate moves
 * it to state 1, where it becomes visible and waits for that block to be activated. State 2 then
 * throws both door halves outward under gravity and fires pairs of MovingPlatform spawns. Both
 * images are loaded once into static fields that all instances share.
 */
public final class CageGimmick extends GameObject implements Actuator
{
	public static BitmapImage cageImage = null;
	public static BitmapImage doorImage = null;
	public CageBlock cageBlock;
	public PathMover mover;
	public int leftDoorX;
	public int rightDoorX;
	public int doorY;
	public int doorVelY;
	public int state;
	public int shotsLeft;
	public int shotCooldown;
	public boolean hidden;
	
	public CageGimmick(int x, int y)
	{
		super(0, x, y, 0, 0, 0, 0);
		
		if (cageImage == null)
		{
			try {
				cageImage = BitmapImage.load("/gimmick/cage.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (doorImage == null)
		{
			try {
				doorImage = BitmapImage.load("/gimmick/cage_door.png");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// The block is added to the world as a separate object; update keeps this 3904 offset only
		// until the block is activated.
		cageBlock = new CageBlock(posX, posY - 3904);
		GameWorld2.addObject(cageBlock);
		this.mover = new PathMover(posX, posY, 0, 0, this, 1);
		this.mover.listener = this;
		this.state = 0;
		hidden = true;
		// Horizontal limits are pinned to the screen the camera shows at creation.
		Game.setLeftLimit(Game.getCamera().posX);
        Game.setRightLimit(Game.getCamera().posX + Game.screenWidth);
	}
	
	public final void update()
	{
		switch (state)
		{
		case 0:
			mover.update();
            trackMove(posX, posY, mover.getPosX(), mover.getPosY());
            posX = mover.getPosX();
            posY = mover.getPosY();
            // the block rides on top of the cage until it is broken
            if (!cageBlock.activated)
            {
        		cageBlock.posX = posX;
            	cageBlock.posY = posY - 3904;
            }
			break;
		
		case 1:
			hidden = false;
			if (cageBlock.activated)
			{
				state = 2;
				leftDoorX = posX;
				rightDoorX = posX;
				doorY = posY;
				// The doors start with an upward speed of 600, which gravity reduces each update.
				doorVelY = -600;
				shotsLeft = 7;
				shotCooldown = 0;
			}
			break;
			
		case 2:
			// both door halves fly apart and fall
			leftDoorX -= 300;
			rightDoorX += 300;
			doorVelY += GameWorld2.gravity;
			doorY += doorVelY;
			if (shotCooldown > 0)
				shotCooldown--;
			// Cooldown starts at 0, so the first pair spawns at once; after that it is reset to 4
			// and counts down, giving a pair every fourth update until all seven are used.
			if (shotCooldown == 0 && shotsLeft > 0)
			{
				MovingPlatform.spawn(2, posX, posY - 640, 1, posX - 3200, posX + 3200);
				MovingPlatform.spawn(1, posX, posY - 640, 1, posX - 3200, posX + 3200);
				shotCooldown = 4;
				shotsLeft--;
			}
			break;
		}
	}

	public final void draw(Painter painter)
	{
		switch (state)
		{
		case 2:
			// The second 72-wide frame of the cage image is drawn once the doors are open; other
			// states draw the first.
			GameWorld2.drawRegion(painter, cageImage, 72, 0, 72, 72, 0, posX, posY, 33);
			cageBlock.draw(painter);
			GameWorld2.drawImage(painter, doorImage, leftDoorX, doorY, 40);
			GameWorld2.drawRegion(painter, doorImage, 0, 0, DrawUtil.toDeviceX(doorImage.getWidth()), DrawUtil.toDeviceX(doorImage.getHeight()), 2, rightDoorX, doorY, 36);
			break;
		
		default:
			GameWorld2.drawRegion(painter, cageImage, 0, 0, 72, 72, 0, posX, posY, 33);
			cageBlock.draw(painter);
			break;
		}
	}

	public final boolean isActive()
	{
		return false;
	}

	public final boolean isReady()
	{
		return false;
	}

	public final void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 1856, y - 3392, 3712, 3392);
	}
	
	public final int getLayer()
    {
        return 0;
    }
	
	public final void onCollide(Player2 player, int side)
    {
        // Touching the cage before state 1 kills the player; after that it only applies a hit from
        // the contact side.
        if (hidden)
            player.die();
        else
            player.applyHit(side, this);
    }

	public final void activate(int trigger)
	{
		state = 1;
        Game.shakeScreen(8);
	}
	
	public final void release()
    {
        mover = null;
        cageBlock = null;
    }

    public static void releaseImages()
    {
        cageImage = null;
        doorImage = null;
    }
}
