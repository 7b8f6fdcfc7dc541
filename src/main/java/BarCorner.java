// Diagonal corner bar gimmick.
public final class BarCorner extends GameObject
{
	// Wobble angle.
	public int angle;

	// Vertical facing.
	public int facing;

	// Rendering flags.
	public int flags;

	// Horizontal corner side.
	public int corner;

	// Wobble offset after a hit.
	public Wobble wobble;

	// Diagonal collision line.
	public ClipRect clip;

	// Bar corner image.
	public static BitmapImage cornerImage = null;

	/*
	** BarCorner
	** BarCorner
	**
	** Configure barCorner with type/variant.
	*/
	public BarCorner(int id, int x, int y, int width, int height, int param1, int param2)
	{
		super(id, x, y, width, height, param1, param2);

		if(cornerImage == null)
		{
			try
			{
				cornerImage = BitmapImage.load("/gimmick/barCorner.png");
			}
			catch(Exception err)
			{
				err.printStackTrace();
			}
		}

		this.angle = -45;
		this.flags = 0;
		this.corner = 2;

		if(this.variant == 0)
		{
			this.corner = 3;
			this.flags |= 2;
			this.angle = 180 - this.angle;
		}

		facing = 1;

		if(extra == 0)
		{
			facing = 0;
			this.flags |= 1;
			this.angle = -this.angle;
		}

		wobble = new Wobble();
	}

	/*
	** draw
	** BarCorner
	**
	** Render barCorner.
	*/
	public final void draw(Painter painter)
	{
		GameWorld2.drawRegion(painter, cornerImage, 0, 0, DrawUtil.toDeviceX(cornerImage.getWidth()), DrawUtil.toDeviceX(cornerImage.getHeight()), flags, (posX + wobble.getOffsetX()), (posY + wobble.getOffsetY()),
			(this.corner == 2 ? 4 : 8) | (facing == 1 ? 32 : 16));

		wobble.update();
	}

	/*
	** updateHitbox
	** BarCorner
	**
	** Define collision bounds.
	*/
	public final void updateHitbox(int centerX, int centerY)
	{
		hitbox.setPositionAndSize(centerX - (corner == 3 ? 2816 : 0), centerY - (facing == 1 ? 2816 : 0), 2816, 2816);

		if(clip == null)
			clip = new ClipRect();

		if((corner == 2 && facing == 1) || (corner == 3 && facing == 0))
			clip.setFromPoints(hitbox.left, hitbox.top, hitbox.right, hitbox.bottom);
		else
			clip.setFromPoints(hitbox.left, hitbox.bottom, hitbox.right, hitbox.top);
	}

	/*
	** onCollide
	** BarCorner
	**
	** Push player out of the bar and start the wobble.
	*/
	public final void onCollide(Player2 player, int side)
	{
		if(side == 4 && player == GameWorld2.player)
		{
			boolean hasTouched = false;

			// Calculate new player position.
			if(facing == 1)
			{
				if(this.clip.yAt(GameWorld2.player.posX) < GameWorld2.player.posY)
				{
					GameWorld2.player.posY = this.clip.yAt(GameWorld2.player.posX);
					hasTouched = true;
				}
			}
			else
				if(this.clip.yAt(GameWorld2.player.posX) > GameWorld2.player.posY)
				{
					GameWorld2.player.setGroundY(this.clip.yAt(GameWorld2.player.posX));
					hasTouched = true;
				}

			if(hasTouched)
			{
				GameWorld2.player.applyForce(0xaf * 4, facing);
				GameWorld2.player.applyForce(0xaf * 4, corner);
				GameWorld2.player.launch();
				wobble.start(this.angle + 180);
			}
		}
	}

	/*
	** release
	** BarCorner
	**
	** Release collision line.
	*/
	public final void release()
	{
		clip = null;
	}

	/*
	** releaseImage
	** BarCorner
	**
	** Release barCorner image.
	*/
	public static void releaseImage()
	{
		cornerImage = null;
	}

	/*
	** getLayer
	** BarCorner
	**
	** Select render layer for object.
	*/
	public final int getLayer()
	{
		return 0;
	}
}
