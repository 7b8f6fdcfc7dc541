/**
 * Animates the boss's jointed arm as six points: five tentacle segments and a claw at index 5. The
 * boss calls updateArm each frame with the base position and an action id. Actions 1 and 4 sweep
 * the arm around the base, and action 3 sweeps it around a claw anchored at pivotX/pivotY. Actions
 * 3 and 4 hand over to each other through armState when a sweep ends. Action 5 breaks the arm into
 * pieces that bounce on the floor. drawArm and updateHitbox read the points that updateArm leaves
 * behind.
 */
public final class BossArm extends Actor
{
	public int tipSize = 2112; // Width of claw

	public int segmentLength = 1152; // Width of tentacle segment

	public int tipOffset = 1536; // Displacement of claw relative to tentacle

	public int speed = 320; // Angular velocity

	/**
	 * Kept with 6 extra bits: DrawUtil.cos/sin receive angle >> 6, and sweeps run between 10880
	 * (170 << 6) and 23680 (370 << 6).
	 */
	public int angle = 0; // Angle

	public int direction = 1; // Angle velocity direction

	public static AnimationSet armAnimSet, boomAnimSet;

	public AnimationPlayer armSprite;
	public AnimationPlayer boomSprite;

	public int armState;

	/**
	 * Index 0 is the base end, indices 1 to 4 are further segments, and index 5 is the claw.
	 */
	public int[][] armPoints;

	/**
	 * Each piece's position before its last airborne step in action 5, where drawArm draws the
	 * explosion.
	 */
	public int[][] lastPoints;

	/**
	 * Claw position recorded by action 4 once armState becomes 3; action 3 keeps the claw fixed
	 * here.
	 */
	public int pivotX, pivotY;

	public boolean extending;

	public boolean flipped;

	/**
	 * Horizontal step per update for each piece while it falls apart, index 5 being the claw.
	 */
	public int[] swingSpeeds;

	/**
	 * One vertical speed shared by all pieces; each airborne piece adds gravity >> 3 to it in turn
	 * within one call.
	 */
	public int dropVelocity;

	/**
	 * Counts floor hits in action 5: 0 to 1 gives a -900 bounce, 1 to 2 gives -600, and at 2
	 * drawArm stops drawing.
	 */
	public int dropStage;

	public BossArm(int id, int x, int y, int w, int h, int mode, int option)
	{
		super(id, x, y, w, h, mode, option);

		this.posX -= 8 * super.anchorX;
		this.posY -= 8 * super.anchorY;
		// Starts at 10560, just below the 10880 turning point that action 1 clamps to.
		angle = 10560;

		if (armAnimSet == null)
		{
			armAnimSet = new AnimationSet("/animation/boss1_arm");
		}
		armSprite = armAnimSet.createPlayer(0, true, 0);
		if (boomAnimSet == null)
		{
			boomAnimSet = new AnimationSet("/animation/boom");
		}
		boomSprite = boomAnimSet.createPlayer(0, true, 0);

		armPoints = new int[5 + 1 /*claw*/][2];
		lastPoints = new int[6][2];

		flipped = false;
		swingSpeeds = new int[6];
		swingSpeeds[0] = -450;
		swingSpeeds[1] = -300;
		swingSpeeds[2] = -150;
		swingSpeeds[3] = 150;
		swingSpeeds[4] = 300;
		swingSpeeds[5] = 450;
		dropVelocity = -1200;
	}

	public void onCollide(Player2 player, int side)
	{
		if (dead)
		{
			return;
		}

		// Contact hurts only while the arm is whole; the pieces of action 5 are harmless.
		if (player == GameWorld2.player && armState != 5)
		{
			GameWorld2.player.hurt();
		}
	}

	public void update()
	{
		if (dead)
		{
			return;
		}
	}

	/**
	 * Returns the point the caller follows: armPoints[0] for action 3, where the free end is the
	 * base, otherwise the claw.
	 */
	public int[] updateArm(int x, int y, int actionId, int swingDirection)
	{
		if (dead)
		{
			return armPoints[0];
		}

		int oldX = armPoints[5][0];
		int oldY = armPoints[5][1];

		switch (actionId)
		{
			case 1: // Swing claw
				if (direction > 0)
				{
					angle += direction * speed;
					// Example: angle 23500 + 320 = 23820 is at least 23680, so it is clamped to
					// 23680, direction becomes -1, and sound 12 plus a screen shake mark the turn.
					if (angle >= 23680)
					{
						angle = 23680;
						direction = -direction;
						AudioManager.getInstance().playSe(12);
						Game.shakeScreen(8);
					}
				}
				else
				{
					angle += direction * speed;
					if (angle <= 10880)
					{
						angle = 10880;
						direction = -direction;
						AudioManager.getInstance().playSe(12);
						Game.shakeScreen(8);
					}
				}

				for (int i = 0; i < armPoints.length - 1; i++)
				{
					// Segment i lies segmentLength * i from (x, y) along the angle; the sin/cos
					// results are divided by 100.
					armPoints[i][0] = x - segmentLength * i * DrawUtil.cos(angle >> 6) / 100;
					armPoints[i][1] = y + segmentLength * i * DrawUtil.sin(angle >> 6) / 100;
				}

				// Claw distance is 4 * 1152 + 1536 = 6144 from the base.
				armPoints[5][0] = x - (segmentLength * 4 + tipOffset) * DrawUtil.cos(angle >> 6) / 100;
				armPoints[5][1] = y + (segmentLength * 4 + tipOffset) * DrawUtil.sin(angle >> 6) / 100;

				trackMove(oldX, oldY, armPoints[5][0], armPoints[5][1]);
				break;

			case 3: // Arm swings around the anchored claw
				speed = 1137;
				if (swingDirection > 0)
				{
					if (direction > 0)
					{
						if (angle <= 10880)
						{
							angle = 10880;
							direction = -direction;
						}
						else
						{
							angle += direction * speed;
						}
					}
					else
					{
						if (angle + direction * speed <= 23680)
						{
							angle = 23680;
							// Reaching the far limit ends the sweep around the claw and hands
							// control to action 4.
							armState = 4;
							extending = false;
						}
						else
						{
							angle += direction * speed;
						}
					}
				}
				else
				{
					if (direction > 0)
					{
						if (angle + direction * speed >= 10880)
						{
							angle = 10880;
							armState = 4;
							extending = false;
						}
						else
						{
							angle += direction * speed;
						}
					}
					else
					{
						if (angle >= 23680)
						{
							angle = 23680;
							direction = -direction;
						}
						else
						{
							angle += direction * speed;
						}
					}
				}

				armPoints[5][0] = pivotX;
				armPoints[5][1] = pivotY;

				for (int i = 1; i < armPoints.length; i++)
				{
					// Built outward from the pivot in the opposite sense to the base sweep:
					// armPoints[4] lies 1536 from the claw and armPoints[0] lies 6144 from it.
					armPoints[5 - i][0] = pivotX + (segmentLength * (i - 1) + tipOffset) * DrawUtil.cos(angle >> 6)
							/ 100;
					armPoints[5 - i][1] = pivotY - (segmentLength * (i - 1) + tipOffset) * DrawUtil.sin(angle >> 6)
							/ 100;
				}

				trackMove(oldX, oldY, armPoints[5][0], armPoints[5][1]);
				break;

			case 4: // Arm swings around the base
				speed = 914;
				if (swingDirection > 0)
				{
					if (direction > 0)
					{
						if (angle >= 23680)
						{
							angle = 23680;
							direction = -direction;
						}
						else
						{
							angle += direction * speed;
						}
					}
					else
					{
						if (angle + direction * speed <= 10880)
						{
							angle = 10880;
							// Reaching the far limit hands control to action 3; the armState check
							// below runs in this same call.
							armState = 3;
							extending = false;
						}
						else
						{
							angle += direction * speed;
						}
					}
				}
				else
				{
					if (direction > 0)
					{
						if (angle + direction * speed >= 23680)
						{
							angle = 23680;
							armState = 3;
							extending = false;
						}
						else
						{
							angle += direction * speed;
						}
					}
					else
					{
						if (angle <= 10880)
						{
							angle = 10880;
							direction = -direction;
						}
						else
						{
							angle += direction * speed;
						}
					}
				}

				for (int i = 0; i < armPoints.length - 1; i++)
				{
					armPoints[i][0] = x - segmentLength * i * DrawUtil.cos(angle >> 6) / 100;
					armPoints[i][1] = y + segmentLength * i * DrawUtil.sin(angle >> 6) / 100;
				}

				armPoints[5][0] = x - (segmentLength * 4 + tipOffset) * DrawUtil.cos(angle >> 6) / 100;
				armPoints[5][1] = y + (segmentLength * 4 + tipOffset) * DrawUtil.sin(angle >> 6) / 100;

				// Runs on the call that set armState to 3 and on any later action-4 call while it
				// stays 3. It records the claw as the pivot and shifts angle by 23040 (360 << 6):
				// 23680 becomes 640, and 10880 becomes 33920.
				if (armState == 3)
				{
					pivotX = armPoints[5][0];
					pivotY = armPoints[5][1];
					
					if (angle == 23680)
					{
						angle -= 23040;
					}
					if (angle == 10880)
					{
						angle += 23040;
					}
					Game.shakeScreen(8);
				}

				trackMove(oldX, oldY, armPoints[5][0], armPoints[5][1]);
				break;

			case 5: // Arm pieces fall apart
				armState = 5;

				if (!flipped)
				{
					// Mirrors every piece's sideways speed at most once, when the claw lies left
					// of the base, so the pieces fly toward the claw's side.
					if (armPoints[5][0] < armPoints[0][0])
					{
						for (int i = 0; i < swingSpeeds.length; i++)
						{
							swingSpeeds[i] = -swingSpeeds[i];
						}
					}
					flipped = true;
				}
				for (int i = 0; i < swingSpeeds.length; i++)
				{
					int radius;
					if (i == 5)
					{
						// Half of 2112 gives 1056 for the claw; the segments use half of 1152,
						// which is 576.
						radius = tipSize >> 1;
					}
					else
					{
						radius = segmentLength >> 1;
					}

					// Hit ground
					if (armPoints[i][1] + radius >= floorYAt(armPoints[i][0], armPoints[i][1]))
					{
						// The piece is set to rest on the floor with its radius above it, and it
						// takes no sideways step this call.
						armPoints[i][1] = floorYAt(armPoints[i][0], armPoints[i][1]) - radius;
						switch (dropStage)
						{
							case 0:
								dropVelocity = -900;
								dropStage = 1;
								break;

							case 1:
								dropVelocity = -600;
								dropStage = 2;
								break;
						}
					}
					else
					{
						lastPoints[i][0] = armPoints[i][0];
						lastPoints[i][1] = armPoints[i][1];
						armPoints[i][0] += swingSpeeds[i];
						dropVelocity += GameWorld2.gravity >> 3;
						armPoints[i][1] += dropVelocity;
					}
				}

				trackMove(oldX, oldY, armPoints[5][0], armPoints[5][1]);
				break;
		}

		if (actionId == 3)
		{
			return armPoints[0];
		}
		else
		{
			return armPoints[5];
		}
	}

	public void draw(Painter painter)
	{
		if (dead)
		{
			return;
		}
	}

	public void drawArm(Painter painter)
	{
		if (dead)
		{
			return;
		}

		for (int i = 0; i < armPoints.length; i++)
		{
			if (i == armPoints.length - 1)
			{
				// Tip
				armSprite.setSequence(1);
				armSprite.loop = true;
			}
			else
			{
				// Tentacle
				armSprite.setSequence(0);
				armSprite.loop = true;
			}
			// Explosions stay at lastPoints, so they appear where each piece was before its latest
			// step.
			if (armState == 5 && dropStage < 2)
			{
				// Explosion
				GameWorld2.drawAnimation(painter, boomSprite, lastPoints[i][0], lastPoints[i][1]);
			}
			if (dropStage < 2)
			{
				GameWorld2.drawAnimation(painter, armSprite, armPoints[i][0], armPoints[i][1]);
			}
		}
		drawOverlay(painter);
	}

	public void updateHitbox(int x, int y)
	{
		// armPoints is allocated only after super(...) returns, so a call made before that would
		// otherwise index a null array.
		if (armPoints == null)
		{
			armPoints = new int[6][2];
		}

		// Once the arm breaks apart the hitbox is no longer moved, so it stays at the claw's last
		// intact position.
		if (armState != 5)
		{
			hitbox.setPositionAndSize(armPoints[5][0] - 1088, armPoints[5][1] - 1088, 2176, 2176);
		}
	}

	public static void releaseAssets()
	{
		armAnimSet = null;
		boomAnimSet = null;
	}

	public void release()
	{
		armSprite = null;
		boomSprite = null;
		armPoints = null;
		lastPoints = null;
		swingSpeeds = null;
	}
}
