// Hand that lifts player upward.
public final class RisingArm extends GameObject
{
	// Arm image.
	public static BitmapImage armImage = null;

	// Highest arm position.
	public int minY = posY - 7680;

	// State timer.
	public int timer;

	// Arm state (idle/rising/waiting/lowering).
	public byte state;

	// Arm hit area.
	public Rect hitArea;

	/*
	** RisingArm
	** RisingArm
	**
	** Offset arm and load its image.
	*/
	public RisingArm(int type, int x, int y, int width, int height, int setting, int flags)
	{
		super(type, x, y, width, height, setting, flags);

		posX += 128;

		// Read in arm image.
		if(armImage == null)
		{
			try
			{
				armImage = BitmapImage.load("/gimmick/up_arm.png");
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
		}
	}

	/*
	** draw
	** RisingArm
	**
	** Draw arm stem and hand.
	*/
	public final void draw(Painter painter)
	{
		int tileY;

		// Draw arm stem.
		for(tileY = minY; tileY < posY - 896 - 2048; tileY += 2048)
			GameWorld2.drawRegion(painter, armImage, 10, 0, 4, 32, 0, posX, tileY, 17);

		// Draw partial tile.
		if(tileY < posY - 896)
			GameWorld2.drawRegion(painter, armImage, 10, 0, 4, (posY - 896 - tileY) >> 6, 0, posX, tileY, 17);

		// Draw arm hand.
		GameWorld2.drawRegion(painter, armImage, 0, 32, 24, 19, 0, posX, posY - 896, 17);
	}

	/*
	** onCollide
	** RisingArm
	**
	** Handle touch for object.
	*/
	public final void onCollide(Player2 player, int dir)
	{
		// Player grabbed arm.
		if(hitArea.intersects(player.hitbox))
		{
			switch(state)
			{
				// Idle waiting.
				case 0 :
					state = 1;
					player.attachTo(this);
					GameWorld2.player.setPosition(posX, posY + 128);
					break;
			}
		}
	}

	/*
	** update
	** RisingArm
	**
	** Per-object update tick.
	*/
	public final void update()
	{
		// Update timer.
		if(timer > 0)
			timer--;

		switch(state)
		{
			// Rising.
			case 1 :
				// Move upward.
				posY -= 250;

				// Limit minimum y.
				if(posY < minY)
					posY = minY;

				GameWorld2.player.setPosition(posX, posY + 128);

				if(CollisionConfig.isKeyPressed(CollisionConfig.upKeys | 0x1000000))
				{
					GameWorld2.player.beingCarried = false;
					GameWorld2.player.jump();
					state = 2;
					timer = 15;
				}

				break;

			// Waiting.
			case 2 :
				// Wait until timer runs out.
				if(timer == 0)
					state = 3;
				break;

			// Lowering.
			case 3 :
				// Move back down.
				posY += 250;

				// Limit max y.
				if(posY >= minY + 7680)
				{
					posY = minY + 7680;
					state = 0;
				}

				break;
		}
	}

	/*
	** updateHitbox
	** RisingArm
	**
	** Set object collision boxes.
	*/
	public final void updateHitbox(int colX, int colY)
	{
		hitbox.setPositionAndSize(colX - 768, minY, 1536, colY - minY <= 0 ? 1 : colY - minY);

		if(hitArea == null)
			hitArea = new Rect();

		hitArea.setPositionAndSize(colX - 448, colY, 896, 320);
	}
}
