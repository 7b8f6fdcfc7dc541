// Spring gimmick that carries the player along a curve.
public final class Spring2 extends GameObject
{
	// Draw offsets of each spring part.
	public static final int springOffsets[][] = { { 0, 0 }, { 1024, -1024 }, { 7168, -3072 }, { 12288, -6144 }, { 18432, -5120 } };
	
	// Spring animations.
	public static AnimationPlayer springFrames[];

	// Active state.
	public boolean active = false;

	/*
	** Spring2
	** Spring2
	**
	** Load spring part animations.
	*/
	public Spring2(int type, int x, int y, int width, int height, int setting, int flags)
	{
		super(type, x, y, width, height, setting, flags);

		this.active = false;

		if(springFrames == null)
		{
			int u;

			springFrames = new AnimationPlayer[5];

			for(u = 0; u < 5; u++)
				springFrames[u] = (new AnimationSet("/animation/spring_0" + u)).createPlayer(0, true, 0);
		}
	}

	/*
	** draw
	** Spring2
	**
	** Draw all spring parts.
	*/
	public final void draw(Painter painter)
	{
		// Draw each frame.
		for(int u = 0; u < 5; u++)
			GameWorld2.drawAnimation(painter, springFrames[u],
				springOffsets[u][0] + hitbox.left + 448, springOffsets[u][1] + hitbox.bottom - 384);

		drawOverlay(painter);
	}

	/*
	** onCollide
	** Spring2
	**
	** Handle touch for object.
	*/
	public final void onCollide(Player2 player, int dir)
	{
		if(!this.active && hitbox.containsPoint(player.posX, player.posY))
		{
			int playerY = player.posY;
			int targetY = getTargetY(player.posX);

			if(playerY >= targetY)
			{
				this.active = true;
				GameWorld2.player.attachTo(this);
				GameWorld2.player.setGroundY(targetY);
				GameWorld2.player.actionTimer = 30;
				GameWorld2.player.state = 1;
				GameWorld2.player.requestRedraw();
				GameWorld2.player.redrawFlag = true;
			}
		}
	}

	/*
	** onExit
	** Spring2
	**
	** Called when player exits object.
	*/
	public final void onExit()
	{
		if(this.active)
		{
			this.active = false;
			GameWorld2.player.beingCarried = false;
		}
	}

	/*
	** update
	** Spring2
	**
	** Per-object update tick.
	*/
	public final void update()
	{
		int playerX;

		// Carry the player along the spring while he is carried.
		if(this.active && GameWorld2.player.beingCarried)
		{
			if(GameWorld2.player.velocityX < 0)
				GameWorld2.player.setVelocityX(GameWorld2.player.velocityX + 300);
			else
				GameWorld2.player.setVelocityX(GameWorld2.player.velocityX + 100);

			GameWorld2.player.setVelocityY(0);

			// Lock player to spring.
			playerX = GameWorld2.player.posX;
			GameWorld2.player.actionTimer = 0x1E;
			GameWorld2.player.requestRedraw();
			GameWorld2.player.redrawFlag = true;
			GameWorld2.player.grounded = false;

			// Move player along the spring curve.
			GameWorld2.player.launchTo(playerX + GameWorld2.player.velocityX, getTargetY(playerX + GameWorld2.player.velocityX) + 768, true);

			if(GameWorld2.player.state == 0)
			{
				this.active = false;
				GameWorld2.player.beingCarried = false;
				GameWorld2.player.standingOn = null;
			}
		}
	}

	/*
	** getTargetY
	** Spring2
	**
	** Get spring position at player x.
	*/
	private int getTargetY(int playerX)
	{
		int distance = (playerX - posX) >> 6;

		// Return target position.
		return ((distance * distance * 80 / 36864) << 6) + hitbox.top;
	}

	/*
	** updateHitbox
	** Spring2
	**
	** Set spring collision box.
	*/
	public final void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 12288 - 512, y + variant * 512, 24576, height);
	}

	/*
	** getLayer
	** Spring2
	**
	** Select render layer for object.
	*/
	public final int getLayer()
	{
		return 0;
	}

	/*
	** release
	** Spring2
	**
	** Release spring animations.
	*/
	public final void release()
	{
		springFrames = null;
	}
}
