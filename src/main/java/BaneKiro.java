// Spring pad that pushes the player away.
public final class BaneKiro extends GameObject
{
	// Animation player instance.
	public AnimationPlayer anim;

	// Shared animation set.
	public static AnimationSet kiroAnim = null;

	// Per-type hit boxes (x, y, width, height).
	public static final int hitBoxes[][] = { { -15, -15, 30, 15 }, { -15, 0, 30, 15 }, { -16, -28, 16, 28 }, { 0, -28, 16, 28 }, { -22, -30, 26, 26 }, { -4, -30, 26, 26 }, { -22, -21, 26, 13 }, { -4, -21, 26, 13 } };

	// Push strength for each variant.
	public static final int speeds[] = { 1968 + (GameWorld2.gravity >> 1), 2351 + (GameWorld2.gravity >> 1), 2744 + (GameWorld2.gravity >> 1), 3234 };

	// Current variant push strength.
	public int speed;

	// Horizontal center of hit box.
	public int centerX;

	/*
	** BaneKiro
	** BaneKiro
	**
	** Configure spring based on type/variant.
	*/
	public BaneKiro(int id, int x, int y, int w, int h, int p1, int p2)
	{
		super(id, x, y, w, h, p1, p2);

		if(kiroAnim == null)
			kiroAnim = new AnimationSet("/animation/se_bane_kiro");

		// Clamps the variant to 0..3 so it always indexes one of the four entries in speeds; for
		// example, variant 5 becomes 3 and gives a push of 3234, the one entry without half of
		// gravity added.
		this.variant = this.variant < 0 ? 0 : (this.variant > 3 ? 3 : this.variant);
		speed = speeds[this.variant];
		// The idle sequence is (type - 8) * 2, so type 8 uses 0 and type 11 uses 6; the bounce
		// sequence used in onCollide is the next odd index.
		anim = kiroAnim.createPlayer((this.type - 8) * 2, false, 0);

		// Types 8 and 9 at variant 2 use sequence type * 2 instead, which is 16 or 18.
		if((this.type == 8 || this.type == 9) && this.variant == 2)
			anim.setSequence(this.type * 2);

		// The hitbox must be placed before centerX is taken from it, because onCollide compares
		// the player's centre against centerX for types 12 to 15.
		updateHitbox(posX, posY);
		centerX = ((hitbox.left + hitbox.right) >> 1);
	}

	/*
	** draw
	** BaneKiro
	**
	** Draw spring and restart idle sequence when finished.
	*/
	public final void draw(Painter painter)
	{
		GameWorld2.drawAnimation(painter, anim, posX, posY);

		// The player is created without looping, so once a bounce sequence ends, this picks the
		// same idle sequence the constructor chose.
		if(anim.finished)
			if(type == 8 || type == 9)
				if(variant == 2)
					anim.setSequence(type * 2);
				else
					anim.setSequence((type - 8) * 2);
			else
				anim.setSequence((type - 8) * 2);

		drawOverlay(painter);
	}

	/*
	** onCollide
	** BaneKiro
	**
	** Handle touch for spring.
	*/
	public final void onCollide(Player2 player, int dir)
	{
		if(this.dead)
			return;

		// applyHit runs for every player that touches the spring, but only GameWorld2.player gets
		// a push.
		player.applyHit(dir, this);

		if(player == GameWorld2.player)
			switch(dir)
			{
				case 0 :
					switch(type)
					{
						case 9 :
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);
							return;
					}

					break;
				case 1 :
					switch(type)
					{
						case 8 :
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);

							// Only contacts with dir 1 at variant 1 set actionTimer to 14.
							if(variant == 1)
								GameWorld2.player.actionTimer = 14;

							return;

						case 12 :
						case 14 :
							// Types 12 and 14 react only while the player's centre is left of
							// centerX; the reverse check at 124 and 149 covers types 13 and 15.
							if(GameWorld2.player.getCenterX() >= centerX)
								return;

							// Adds 70 percent of speed sideways on top of the full push in dir; at
							// speed 3234 the side force is 2263. The player is then snapped to
							// hitbox.top.
							GameWorld2.player.applyForce((speed * 7) / 10, 3);
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);

							if(variant == 1)
								GameWorld2.player.actionTimer = 14;

							GameWorld2.player.posY = hitbox.top;
							return;

						case 13 :
						case 15 :
							if(GameWorld2.player.getCenterX() <= centerX)
								return;

							GameWorld2.player.applyForce((speed * 7) / 10, 2);
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);

							if(variant == 1)
								GameWorld2.player.actionTimer = 14;

							GameWorld2.player.posY = hitbox.top;
							return;
					}
					break;
				case 2 :
					switch(type)
					{
						case 11 :
							// Types 10 and 11 use (type - 8) * 2 + 1 directly, because the variant
							// 2 rule only applies to types 8 and 9.
							GameWorld2.player.facingRight = true;
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type - 8) * 2 + 1);
							return;

						case 13 :
						case 15 :
							if(GameWorld2.player.getCenterX() <= centerX)
								return;

							// On dir 2 and 3 contacts the forces swap: the full speed goes in dir
							// 1 and 70 percent goes in the touching dir.
							GameWorld2.player.applyForce(speed, 1);
							GameWorld2.player.applyForce((speed * 7) / 10, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);

							GameWorld2.player.posY = hitbox.top;
							return;
					}
					break;
				case 3 :
					switch(type)
					{
						case 10 :
							GameWorld2.player.facingRight = false;
							GameWorld2.player.applyForce(speed, dir);
							anim.setSequence((type - 8) * 2 + 1);
							return;

						case 12 :
						case 14 :
							if(GameWorld2.player.getCenterX() >= centerX)
								return;

							GameWorld2.player.applyForce(speed, 1);
							GameWorld2.player.applyForce((speed * 7) / 10, dir);
							anim.setSequence((type == 8 || type == 9) && variant == 2 ? type * 2 + 1 : (type - 8) * 2 + 1);

							GameWorld2.player.posY = hitbox.top;
							return;
					}
					break;
			}
	}

	/*
	** updateHitbox
	** BaneKiro
	**
	** Set spring hit box offsets.
	*/
	public final void updateHitbox(int x, int y)
	{
		// The table is in pixels and shifting left by 6 multiplies by 64; type 8 gives offset
		// (-960, -960) and size 1920 by 960.
		hitbox.setPositionAndSize(x + (hitBoxes[type - 8][0] << 6), y + (hitBoxes[type - 8][1] << 6),
			hitBoxes[type - 8][2] << 6, hitBoxes[type - 8][3] << 6);
	}

	/*
	** release
	** BaneKiro
	**
	** Release animation player.
	*/
	public final void release()
	{
		anim = null;
	}

	/*
	** releaseAssets
	** BaneKiro
	**
	** Release shared animation set.
	*/
	public static void releaseAssets()
	{
		// Dropping the shared set makes the next constructor load it again.
		kiroAnim = null;
	}
}
