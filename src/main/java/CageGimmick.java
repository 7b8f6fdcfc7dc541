public final class CageGimmick extends GameObject implements Actuator
{
	public static BitmapImage cageImage = null;
	public static BitmapImage doorImage = null;
	public CageBlock cageBlock;
	public PathMover mover;
	public int doorX;
	public int doorStartX;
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
		
		cageBlock = new CageBlock(posX, posY - 3904);
		Stage.addObject(cageBlock, posX, posY);
		this.mover = new PathMover(posX, posY, 0, 0, this, 1);
		this.mover.listener = this;
		this.state = 0;
		hidden = true;
		Level.setScrollLeft(Level.getCamera().x);
        Level.setScrollRight(Level.getCamera().x + Level.screenWidth);
	}
	
	public final void update()
	{
		switch (state)
		{
		case 0:
			mover.update();
            updatePosition(posX, posY, mover.getPosX(), mover.getPosY());
            posX = mover.getPosX();
            posY = mover.getPosY();
            // the block rides on top of the cage until it is broken
            if (!cageBlock.broken)
            {
        		cageBlock.posX = posX;
            	cageBlock.posY = posY - 3904;
            }
			break;
		
		case 1:
			hidden = false;
			if (cageBlock.broken)
			{
				state = 2;
				doorX = posX;
				doorStartX = posX;
				doorY = posY;
				doorVelY = -600;
				shotsLeft = 7;
				shotCooldown = 0;
			}
			break;
			
		case 2:
			// both door halves fly apart and fall
			doorX -= 300;
			doorStartX += 300;
			doorVelY += Stage.gravity;
			doorY += doorVelY;
			if (shotCooldown > 0)
				shotCooldown--;
			if (shotCooldown == 0 && shotsLeft > 0)
			{
				Effects.spawn(2, posX, posY - 640, 1, posX - 3200, posX + 3200);
				Effects.spawn(1, posX, posY - 640, 1, posX - 3200, posX + 3200);
				shotCooldown = 4;
				shotsLeft--;
			}
			break;
		}
	}

	public final void render(Painter painter)
	{
		switch (state)
		{
		case 2:
			Stage.drawRegion(painter, cageImage, 72, 0, 72, 72, 0, posX, posY, 33);
			cageBlock.draw(painter);
			Stage.drawImage(painter, doorImage, doorX, doorY, 40);
			Stage.drawRegion(painter, doorImage, 0, 0, MathUtil.scale(doorImage.getWidth()), MathUtil.scale(doorImage.getHeight()), 2, doorStartX, doorY, 36);
			break;
		
		default:
			Stage.drawRegion(painter, cageImage, 0, 0, 72, 72, 0, posX, posY, 33);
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
		hitbox.set(x - 1856, y - 3392, 3712, 3392);
	}
	
	public final int getLayer()
    {
        return 0;
    }
	
	public final void interact(Player2 player, int side)
    {
        if (hidden)
            player.fallIntoWater();
        else
            player.handleContact(side, this);
    }

	public final void activate(int trigger)
	{
		state = 1;
        Level.triggerEvent(8);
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
