/**
 * Moves a body across a tile collision map, either sliding along a surface or flying under
 * gravity, and reports when it has stopped enough times. attachTo records the parent's anchor and
 * the bottom centre of the parent's bounds, keeping the offset between them so getPosX and getPosY
 * give back anchor coordinates. Each update applies gravity, along the slope when sliding or to
 * velY in the air, and then advance spends remainX and remainY by calling moveOnSurface or
 * moveInAir until both are zero; either mover may switch state mid-frame and leave the rest to the
 * other. Positions use 512 units per tile and 64-unit columns or rows, eight per tile, when
 * reading edges from TileCollision probes. The four probes are static, so every instance shares
 * them and each call overwrites what the last one read.
 */
final public class PathMover extends GameWorld2
{
	public GameWorld2 parent;
	public Actuator listener;
	/**
	 * velX and velY drive air movement, speed is the signed distance along heading while sliding,
	 * and remainX and remainY hold the movement still to spend in the current frame.
	 */
	public int velX, velY, speed, state, heading, remainX, remainY;
	/**
	 * Difference between the tracked bottom-centre point and the anchor, subtracted again by
	 * getPosX and getPosY.
	 */
	public int offsetX, offsetY;
	/**
	 * Wall probes run from posX plus halfWidth when moving right and posX plus negHalfWidth when
	 * moving left, so they test the body's front edge.
	 */
	public int halfWidth, negHalfWidth;
	/**
	 * Wall probes sit 512 units, one tile, above the tracked point, because moving down is
	 * positive y here.
	 */
	public int rightProbeOffsetY = -512;
	public int leftProbeOffsetY = rightProbeOffsetY;
	/**
	 * Counts down on every wall stop, landing and ceiling hit; with the initial value of 1, the
	 * first such event makes isDone return true.
	 */
	public int steps = 1;
	/**
	 * probeA is read only by the sliding code, probeB by landing and ceiling checks, and probeC
	 * and probeD by the wall probes and clampTo.
	 */
	public static TileCollision probeA = new TileCollision();
	public static TileCollision probeB = new TileCollision();
	/**
	 * Set when a wall stops an air step so moveInAir returns early, and cleared again before it
	 * returns.
	 */
	public boolean blocked;
	public static TileCollision probeC = new TileCollision();
	public static TileCollision probeD = new TileCollision();

	private static final int STATE_SLIDE = 0;
	private static final int STATE_AIR = 1;

	/**
	 * Sets no position, velocity or width; attachTo must run before update, or offsets and
	 * halfWidth stay zero.
	 */
	public PathMover(GameWorld2 parent, int layer)
	{
		this.parent = parent;
		this.layer = layer;
	}

	public PathMover(int anchorX, int anchorY, int velX, int velY, GameWorld2 parent, int layer)
	{
		attachTo(anchorX, anchorY, velX, velY, parent);
		this.layer = layer;
	}

	/**
	 * Always puts the mover in the air, so the first update applies gravity to velY before any
	 * landing test.
	 */
	public final void attachTo(int anchorX, int anchorY, int velX, int velY, GameWorld2 parent)
	{
		this.state = STATE_AIR;
		this.anchorX = anchorX;
		this.anchorY = anchorY;
		this.velX = velX;
		this.velY = velY;
		this.parent = parent;
		// Lets the parent place its hitbox at the anchor before its bounds are read, so the
		// measured point matches the anchor.
		this.parent.updateHitbox(this.anchorX, this.anchorY);
		Rect bounds = this.parent.getBounds();
		// Addition binds tighter than the shift, so this is (left + right) / 2; for example left
		// 1000 and right 2024 give 1512.
		this.posX = bounds.left + bounds.right >> 1;
		this.posY = bounds.bottom;
		// Stored so later position changes can be mapped back to the anchor; with posX 1512 and
		// anchorX 1500, offsetX is 12 and getPosX returns posX - 12.
		this.offsetX = this.posX - this.anchorX;
		this.offsetY = this.posY - this.anchorY;
		this.halfWidth = bounds.getWidth() >> 1;
		this.negHalfWidth = -this.halfWidth;
	}

	public final void update()
	{
		switch (state)
		{
			case STATE_SLIDE:
				// A resting mover with speed 0 is not pushed by the slope; otherwise gravity adds
				// a share set by sin(heading), divided by 100 here as with every DrawUtil result
				// in this class.
				if (speed != 0) speed += gravity * DrawUtil.sin(heading) / 100;
				break;

			case STATE_AIR:
				velY += gravity;
				break;
		}
		// Runs after the velocity change, so gravity affects the distance moved in this same
		// frame.
		advance();
	}

	public final int getPosX()
	{
		return posX - offsetX;
	}

	public final int getPosY()
	{
		return posY - offsetY;
	}

	private void advance()
	{
		switch (state)
		{
			case STATE_SLIDE:
				// Slide movement is speed projected onto the current heading.
				remainX = speed * DrawUtil.cos(heading) / 100;
				remainY = speed * DrawUtil.sin(heading) / 100;
				break;
			case STATE_AIR:
				remainX = velX;
				remainY = velY;
				break;
		}

		// Both movers must shrink or zero the remaining movement each call, or this loop does not
		// end; a state change mid-loop makes the rest be spent by the other mover.
		while (remainX != 0 || remainY != 0)
		{
			switch (state)
			{
				case STATE_SLIDE:
					moveOnSurface();
					break;

				case STATE_AIR:
					moveInAir();
					break;
			}
		}
	}

	// Follows the surface under the mover until the remaining movement is used up
	private void moveOnSurface()
	{
		// tileIndex rounds towards negative infinity, unlike the plain division used for the first
		// read below.
		int tileIndexX = tileIndex(posX, 512);
		int tileIndexY = tileIndex(posY, 512);

		TileMap.readCollision(posX / 512, posY / 512, layer, probeA);
		int snappedAngle = probeA.getSnappedAngle(heading);
		boolean done = false;
		int newSpeed = speed;

		do
		{
			int preMoveX = posX;
			int preMoveY = posY;

			// Check if wall angle changed significantly while advancing
			int wallAngle = probeA.getSnappedAngle(snappedAngle);
			// Angles wrap, so the difference is folded into 0 to 180: 350 against 20 gives 330,
			// folded to 30, which keeps the mover on the surface.
			int wallChange = Math.abs(snappedAngle - wallAngle);
			if (wallChange > 180) wallChange = 360 - wallChange;
			if (wallChange >= 40)
			{
				// Switch to air movement along the previous angle
				velX = speed * DrawUtil.cos(snappedAngle) / 100;
				velY = speed * DrawUtil.sin(snappedAngle) / 100;
				state = STATE_AIR;
				heading = 0;
				return;
			}
			snappedAngle = wallAngle;

			// Surfaces within 45 degrees of 0 or 180 are crossed horizontally and followed in y;
			// others are crossed vertically and followed in x. For example, 30 and 200 move in x,
			// while 90 moves in y.
			boolean forwardX = ((snappedAngle <= 45) || (snappedAngle > 135 && snappedAngle <= 225) || (snappedAngle > 315));

			if (forwardX) // Wall going up or down, move horiz
			{
				// Chooses which way the tile searches below step when the column has no usable top
				// edge.
				boolean floorConvex = probeA.isWallBlocked(posX >> 6, probeA.getSnappedAngle(heading));

				if (remainX == 0)
				{
					done = true;
				}
				else
				{
					if (remainX > 0)
					{
						int nextPosX = posX + remainX;

						// If block on + x, fill all the way to corner
						if ((nextPosX) >> 6 >= tileStartX(tileIndexX + 1) >> 6)
						{
							tileIndexX += 1;
							posX = tileStartX(tileIndexX);
						}
						else
						{
							posX += remainX;
							done = true;
						}
					}
					else
					{
						int nextPosX = posX + remainX;

						// If block on - x, fill to the right-most to corner
						if ((nextPosX) >> 6 <= (tileEndX(tileIndexX - 1) >> 6))
						{
							tileIndexX -= 1;
							posX = tileEndX(tileIndexX);
						}
						else
						{
							posX += remainX;
							done = true;
						}
					}

					// Only one probe is made, one tile above the feet at the front edge, because
					// boundCount is -1.
					if (remainX > 0)
					{
						// Find edge if going right
						int edgeX = findWallX(posX, posY, halfWidth, -512, heading, -1);
						if (edgeX >= 0)
						{
							// On a wall hit, horizontal velocity is dropped and speed is rebuilt
							// from the vertical part alone projected onto the surface angle;
							// remainX 0 ends the horizontal move.
							setVelocity(snappedAngle);
							velX = 0;
							computeSpeed(snappedAngle);
							posX = edgeX;
							remainX = 0;
							tileIndexX = tileIndex(posX, 512);
							steps--;
						}
					}
					else if (remainX < 0)
					{
						// Find edge if going left
						int edgeX = findWallY(posX, posY, negHalfWidth, -512, heading, -1);
						if (edgeX >= 0)
						{
							setVelocity(snappedAngle);
							velX = 0;
							computeSpeed(snappedAngle);
							posX = edgeX;
							remainX = 0;
							tileIndexX = tileIndex(posX, 512);
							steps--;
						}
					}
				}

				// Reread because the tile indices may have changed above.
				TileMap.readCollision(tileIndexX, tileIndexY, layer, probeA);

				int topY = probeA.getTopEdge(posX >> 6);
				int tempTileIndexY = tileIndexY;

				int upCount = 0;
				boolean wentUp = false;

				// Handle convex bumps
				while (topY == 0)
				{
					if (floorConvex)
					{
						tempTileIndexY++;
					}
					else
					{
						tempTileIndexY--;
						wentUp = true;
					}
					TileMap.readCollision(tileIndexX, tempTileIndexY, layer, probeA);
					topY = probeA.getTopEdge(posX >> 6);
					if (++upCount > 3) break;
				}

				int downCount = 0;

				// Handle concave valleys
				while (topY == -1)
				{
					if (floorConvex)
					{
						tempTileIndexY--;
					}
					else
					{
						if (wentUp && probeA.getSnappedAngle(heading) != 0)
						{
							// After climbing onto a sloped tile, an empty column is taken as a
							// surface at row 8, the bottom of the tile, instead of dropping off.
							topY = 8;
							break;
						}
						tempTileIndexY++;
					}
					TileMap.readCollision(tileIndexX, tempTileIndexY, layer, probeA);
					topY = probeA.getTopEdge(posX >> 6);
					if (++downCount > 1) break;
				}

				// If no tile contact found, switch to air movement
				if (topY == -1)
				{
					tempTileIndexY = (floorConvex ? tempTileIndexY + 1 : tempTileIndexY - 1);
					TileMap.readCollision(tileIndexX, tempTileIndexY, layer, probeA);
					int actualMoveX = posX - preMoveX;
					int actualMoveY = posY - preMoveY;
					velX = speed * DrawUtil.cos(heading) / 100;
					velY = speed * DrawUtil.sin(heading) / 100;
					// Keep only the part of the movement not yet done
					remainX -= actualMoveX;
					remainY -= actualMoveY;
					state = STATE_AIR;
					return;
				}

				// Rows are 64 units, so topY 3 puts the feet 192 units below the tile's top.
				posY = tileStartY(tempTileIndexY) + (topY << 6);
			}
			else // forwardY is TRUE: Wall going left or right, check Y
			{
				// Mirrors the horizontal branch with rows and columns swapped: y advances tile by
				// tile and x is fitted to the surface.
				boolean ceilingSide = probeA.isCeilingBlocked(posY >> 6, probeA.getSnappedAngle(heading));

				if (remainY == 0)
				{
					done = true;
				}
				else
				{
					if (remainY > 0)
					{
						int nextPosY = posY + remainY;
						if ((nextPosY) >> 6 >= tileStartY(tileIndexY + 1) >> 6)
						{
							tileIndexY += 1;
							posY = tileStartY(tileIndexY);
						}
						else
						{
							posY += remainY;
							done = true;
						}
					}
					else
					{
						int nextPosY = posY + remainY;
						if ((nextPosY) >> 6 <= (tileEndY(tileIndexY - 1) >> 6))
						{
							tileIndexY -= 1;
							posY = tileEndY(tileIndexY);
						}
						else
						{
							posY += remainY;
							done = true;
						}
					}
				}

				TileMap.readCollision(tileIndexX, tileIndexY, layer, probeA);

				// For a row, the bottom edge gives the column where the surface lies, which sets
				// posX below.
				int topX = probeA.getBottomEdge(posY >> 6);
				int endTileIndex = tileIndexX;

				int rightCount = 0;
				// Handle convex bumps
				while (topX == 0)
				{
					if (ceilingSide)
					{
						endTileIndex++;
					}
					else
					{
						endTileIndex--;
					}
					TileMap.readCollision(endTileIndex, tileIndexY, layer, probeA);
					topX = probeA.getBottomEdge(posY >> 6);
					if (++rightCount > 3) break;
				}

				int leftCount = 0;
				// Handle concave valleys
				while (topX == -1)
				{
					if (ceilingSide)
					{
						endTileIndex--;
					}
					else
					{
						endTileIndex++;
					}
					TileMap.readCollision(endTileIndex, tileIndexY, layer, probeA);
					topX = probeA.getBottomEdge(posY >> 6);
					if (++leftCount > 1) break;
				}

				// If no tile contact found, switch to air movement
				if (topX == -1)
				{
					endTileIndex = (ceilingSide ? endTileIndex + 1 : endTileIndex - 1);
					TileMap.readCollision(endTileIndex, tileIndexY, layer, probeA);
					int actualMoveX = posX - preMoveX;
					int actualMoveY = posY - preMoveY;
					velX = speed * DrawUtil.cos(heading) / 100;
					velY = speed * DrawUtil.sin(heading) / 100;
					// Keep only the part of the movement not yet done
					remainX -= actualMoveX;
					remainY -= actualMoveY;
					state = STATE_AIR;
					return;
				}

				// A full row on the ceiling side is placed at column 7, 448 units in, instead of
				// at the tile's left edge.
				if (topX == 0 && ceilingSide && probeA.getBottomEdgeRaw(posY >> 6) == 8)
				{
					topX = 7;
				}
				posX = tileStartX(endTileIndex) + (topX << 6);
			}

			// Update remainX and remainY after movement to account for how far we actually moved
			int actualMoveX = (posX - preMoveX);
			int actualMoveY = (posY - preMoveY);
			remainX -= actualMoveX;
			remainY -= actualMoveY;

			// Quantize remainX and remainY to multiples of 64
			remainX = remainX / 64 * 64;
			remainY = remainY / 64 * 64;

			tileIndexX = tileIndex(posX, 512);
			tileIndexY = tileIndex(posY, 512);
			heading = probeA.getSnappedAngle(snappedAngle);
			int oldSpeed = newSpeed;
			// The leftover vector is projected onto the new heading as a dot product, so movement
			// continues along the new slope.
			newSpeed = (remainX * DrawUtil.cos(heading) + remainY * DrawUtil.sin(heading)) / 100;
			// Ensure movement is always forward relative to entry heading
			if (newSpeed * oldSpeed < 0) newSpeed = -newSpeed;
			remainX = newSpeed * DrawUtil.cos(heading) / 100;
			remainY = newSpeed * DrawUtil.sin(heading) / 100;

			// The movement ended inside this tile, finish the frame
			if (done)
			{
				remainX = 0;
				remainY = 0;
			}
		}
		while (!done);

		heading = probeA.getSnappedAngle(snappedAngle);
	}

	// Moves through the air in steps of at most one tile, stopping at walls, floors and ceilings
	private void moveInAir()
	{
		int moveX = remainX;
		int moveY = remainY;

		// Ceiling division: 1100 units gives 3 steps of at most 512, and 0 gives 0.
		int xSteps = (Math.abs(moveX) + 512 - 1) / 512;
		int ySteps = (Math.abs(moveY) + 512 - 1) / 512;
		// The axis with more tile steps drives the stepping; on a tie, y drives it.
		boolean useXAxis = xSteps > ySteps;

		int startX = posX;
		int startY = posY;

		blocked = false;

		if (moveY > 0)
		{ // Moving downwards
			// i runs from 0 to the step count inclusive, so the start point is tested and the last
			// index is clamped to the target. The bound is re-read each pass, so a wall hit that
			// clears useXAxis switches to the y count.
			for (int i = 0; i <= (useXAxis ? xSteps : ySteps); ++i)
			{
				int nextX, nextY;

				if (useXAxis)
				{
					nextX = startX + ((moveX >= 0) ? 1 : -1) * 512 * i;
					// Linear interpolation in integers: startY 1000, moveY 300, xSteps 3 and i 1
					// give (3000 + 300) / 3 = 1100. Here moveY > 0, so the divisor is at least 1.
					nextY = (startY * xSteps + moveY * i) / xSteps;
					if (moveX > 0)
					{
						if (nextX > startX + moveX)
						{
							nextX = startX + moveX;
							nextY = startY + moveY;
						}
					}
					else if (moveX < 0)
					{
						if (nextX < startX + moveX)
						{
							nextX = startX + moveX;
							nextY = startY + moveY;
						}
					}
					else
					{
						nextX = startX;
					}
				}
				else
				{
					nextY = startY + ((moveY >= 0) ? 1 : -1) * 512 * i;
					nextX = (startX * ySteps + moveX * i) / ySteps;

					// Ensure the final step lands exactly on the target position
					if (nextY > startY + moveY)
					{
						nextX = startX + moveX;
						nextY = startY + moveY;
					}
				}

				// Check for walls before landing
				if (listener == null || listener.isActive())
				{
					if (moveX > 0)
					{
						int actualY = addOffset(nextY, rightProbeOffsetY);
						int edgeX = probeLeft(add(nextX, halfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -halfWidth);
							// Resetting startX and moveX to the wall makes the rest of the step
							// fall straight down from it.
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
					else if (moveX < 0)
					{
						int actualY = addOffset(nextY, leftProbeOffsetY);
						int edgeX = probeRight(add(nextX, negHalfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -negHalfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
				}

				// clampTo returns the floor y reached at this point, or -1 if there is none.
				int clampedPosY = clampTo(nextX, nextY);

				if (clampedPosY >= 0)
				{
					// Landed: continue sliding with the overflow
					state = STATE_SLIDE;
					posY = clampedPosY;
					posX = nextX;
					blocked = false;

					// Overflow is the movement past the landing point; parts that point backwards
					// or upward are dropped, then projected onto the landing surface to keep
					// sliding.
					int overflowX = (startX + moveX) - nextX;
					int overflowY = (startY + moveY) - clampedPosY;

					if (overflowX * moveX < 0) overflowX = 0;
					if (overflowY < 0) overflowY = 0;

					TileMap.readCollision(nextX / 512, clampedPosY / 512, layer, probeB);
					// The landing heading comes from the tile under the landing point.
					heading = probeB.getSnappedAngle(0);

					int overflowDist = (overflowX * DrawUtil.cos(heading) + overflowY * DrawUtil.sin(heading)) / 100;

					remainX = overflowDist * DrawUtil.cos(heading) / 100;
					remainY = overflowDist * DrawUtil.sin(heading) / 100;

					state = STATE_SLIDE;
					// Speed is rebuilt from the air velocity along the new heading.
					applyHeading();
					steps--;
					if (listener != null)
					{
						// The listener receives the vertical speed at impact.
						listener.activate(velY);
						return;
					}
					return;
				}

				// The wall test is repeated after the landing test for the same step.
				if (listener == null || listener.isActive())
				{
					if (moveX > 0)
					{
						int actualY = addOffset(nextY, rightProbeOffsetY);
						int edgeX = probeLeft(add(nextX, halfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -halfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
					else if (moveX < 0)
					{
						int actualY = addOffset(nextY, leftProbeOffsetY);
						int edgeX = probeRight(add(nextX, negHalfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -negHalfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
				}

				posX = nextX;
				posY = nextY;
				// The last step lands exactly on the target, so a full run of the loop leaves the
				// remainder at zero.
				remainX = moveX - (posX - startX);
				remainY = moveY - (posY - startY);

				// After a wall stop, the unspent vertical movement stays in remainY for the next
				// pass of advance.
				if (blocked)
				{
					blocked = false;
					return;
				}
			} // End of downward loop
		}
		else if (moveY < 0)
		{ // Moving upwards
			for (int i = 0; i <= (useXAxis ? xSteps : ySteps); ++i)
			{
				int nextX, nextY;

				if (useXAxis)
				{
					nextX = startX + ((moveX >= 0) ? 1 : -1) * 512 * i;
					nextY = (startY * xSteps + moveY * i) / xSteps;
					if (moveX > 0)
					{
						if (nextX > startX + moveX)
						{
							nextX = startX + moveX;
							nextY = startY + moveY;
						}
					}
					else if (moveX < 0 && nextX < startX + moveX)
					{
						nextX = startX + moveX;
						nextY = startY + moveY;
					}
				}
				else
				{
					nextY = startY + ((moveY >= 0) ? 1 : -1) * 512 * i;
					nextX = (startX * ySteps + moveX * i) / ySteps;

					// Ensure the final step lands exactly on the target position
					if (nextY < startY + moveY)
					{
						nextX = startX + moveX;
						nextY = startY + moveY;
					}
				}

				if (listener == null || listener.isActive())
				{
					if (moveX > 0)
					{
						int actualY = addOffset(nextY, rightProbeOffsetY);
						int edgeX = probeLeft(add(nextX, halfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -halfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
					else if (moveX < 0)
					{
						int actualY = addOffset(nextY, leftProbeOffsetY);
						int edgeX = probeRight(add(nextX, negHalfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -negHalfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
				}

				// Ceiling check at the top of the bounds
				int height = parent.getBounds().getHeight();
				int playerTopY = nextY - height;
				TileMap.readCollision(nextX / 512, playerTopY / 512, layer, probeB);

				int topEdge = probeB.getTopEdge(nextX >> 6);
				if (topEdge >= 0)
				{
					// An edge of 0 counts as 8, the bottom of the tile. With playerTopY 1300, the
					// tile starts at 1024 and the collision y becomes 1536, so the head is
					// stopped.
					if (topEdge == 0) topEdge = 8;

					int ceilingCollisionY = ((playerTopY / 512) * 512) + (topEdge << 6);

					// A hit also needs a non-empty tile and, if there is a listener, that it is
					// ready.
					if (playerTopY <= ceilingCollisionY && !probeB.isEmptyTile && (listener == null || listener.isReady()))
					{
						velY = 0;
						remainY = 0;
						// The body is placed with its head at the ceiling, keeping the horizontal
						// remainder but no vertical movement.
						posY = ceilingCollisionY + height;
						posX = nextX;
						remainX = moveX - (posX - startX);
						steps--;
						return;
					}
				}

				nextY = playerTopY + height;

				if (listener == null || listener.isActive())
				{
					if (moveX > 0)
					{
						int actualY = addOffset(nextY, rightProbeOffsetY);
						int edgeX = probeLeft(add(nextX, halfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -halfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
					else if (moveX < 0)
					{
						int actualY = addOffset(nextY, leftProbeOffsetY);
						int edgeX = probeRight(add(nextX, negHalfWidth), actualY);
						if (edgeX >= 0)
						{
							edgeX = add(edgeX, -negHalfWidth);
							posX = nextX = startX = edgeX;
							remainX = moveX = 0;
							velX = 0;
							useXAxis = false;
							blocked = true;
							steps--;
						}
					}
				}

				posX = nextX;
				posY = nextY;
				remainX = moveX - (posX - startX);
				remainY = moveY - (posY - startY);

				if (blocked)
				{
					blocked = false;
					return;
				}
			}
		}
		else if (trySlide(moveX, moveY, true))
		{ // remainY == 0, just sliding horizontally
			remainX = 0;
			velX = 0;
		}
	}

	/**
	 * Moves horizontally from the front edge, one tile above the feet, and returns true only when
	 * a wall stops it.
	 */
	private boolean trySlide(int moveX, int moveY, boolean enabled)
	{
		if (enabled)
		{
			// The caller passes a nonzero moveX here, so stepCount is at least 1 and the division
			// below cannot be by zero.
			int stepCount = (Math.abs(moveX) + 512 - 1) / 512;
			if (moveX > 0)
			{
				int startY = addOffset(posY, rightProbeOffsetY);
				int startX = add(posX, halfWidth);
				for (int i = 0; i <= stepCount; ++i)
				{
					int nextX = startX + 512 * i;
					int nextY = (startY * stepCount + moveY * i) / stepCount;
					// Ensure the final step lands EXACTLY on the integer target
					if (nextX > startX + moveX)
					{
						nextX = startX + moveX;
						nextY = startY + moveY;
					}
					int collisionPosX = probeLeft(nextX, nextY);
					if (collisionPosX >= 0)
					{
						this.remainX = 0;
						posX = add(collisionPosX, -halfWidth);
						return true;
					}

					posX = add(nextX, -halfWidth);
					// Removing the probe offset returns the stored y to the feet.
					posY = addOffset(nextY, -rightProbeOffsetY);
					this.remainX = moveX - (nextX - startX);
					this.remainY = moveY - (nextY - startY);
				}
			}
			else if (moveX < 0)
			{
				int startY = addOffset(posY, leftProbeOffsetY);
				int startX = add(posX, negHalfWidth);
				for (int i = 0; i <= stepCount; ++i)
				{
					int nextX = startX - 512 * i;
					int nextY = (startY * stepCount + moveY * i) / stepCount;
					// Ensure the final step lands EXACTLY on the integer target
					if (nextX < startX + moveX)
					{
						nextX = startX + moveX;
						nextY = startY + moveY;
					}
					int collisionPosX = probeRight(nextX, nextY);
					if (collisionPosX >= 0)
					{
						this.remainX = 0;
						posX = add(collisionPosX, -negHalfWidth);
						return true;
					}

					posX = add(nextX, -negHalfWidth);
					posY = addOffset(nextY, -leftProbeOffsetY);
					this.remainX = moveX - (nextX - startX);
					this.remainY = moveY - (nextY - startY);
				}
			}
		}
		return false;
	}

	// Tile index rounding towards negative infinity
	public final int tileIndex(int coord, int size)
	{
		// Zero and negatives go through the shifted formula: 0 gives 0, -1 and -512 give -1, and
		// -513 gives -2.
		if (coord > 0)
		{
			return coord / size;
		}
		return (coord - (size - 1)) / size;
	}

	/**
	 * Collisions are not handled by the mover itself.
	 */
	public final void onCollide(Player2 player, int which)
	{
	}

	public final void draw(Painter painter)
	{
	}

	/**
	 * Empty on purpose, so the mover keeps no hitbox of its own.
	 */
	public final void updateHitbox(int x, int y)
	{
	}

	/**
	 * Makes |boundCount| probes with probeLeft, each 512 units further in the direction of
	 * boundCount's sign, and returns the centre x for the first wall. A boundCount of 0 makes no
	 * probe and returns -1.
	 */
	private int findWallX(int baseX, int baseY, int offsetX, int offsetY, int heading, int boundCount)
	{
		int current_count = 0;

		while (current_count < Math.abs(boundCount))
		{
			int stepY = offsetY + current_count * (8 * boundCount / Math.abs(boundCount) << 6);
			int y = addOffset(baseY, stepY);
			int x = add(baseX, offsetX);

			int wallX = probeLeft(x, y);
			if (wallX >= 0)
			{
				return add(wallX, -offsetX);
			}

			current_count++;
		}

		return -1;
	}

	/**
	 * Same as findWallX, but uses probeRight for leftward movement.
	 */
	private int findWallY(int baseX, int baseY, int offsetX, int offsetY, int heading, int boundCount)
	{
		int current_count = 0;

		while (current_count < Math.abs(boundCount))
		{
			int stepY = offsetY + current_count * (8 * boundCount / Math.abs(boundCount) << 6);
			int y = addOffset(baseY, stepY);
			int x = add(baseX, offsetX);

			int wallX = probeRight(x, y);
			if (wallX >= 0)
			{
				return add(wallX, -offsetX);
			}

			current_count++;
		}

		return -1;
	}

	private static int add(int a, int b)
	{
		return a + b;
	}

	private static int addOffset(int a, int b)
	{
		return a + b;
	}

	// Looks for a wall while moving right; returns the stopping x or -1
	private int probeLeft(int x, int y)
	{
		int wallX = 0;
		// probeC holds the tile containing x and probeD holds the tile to its left, both at the
		// row of y.
		TileMap.readCollision(tileIndex(x, 512) - 1, tileIndex(y, 512), layer, probeD); // Left tile
		TileMap.readCollision(tileIndex(x, 512), tileIndex(y, 512), layer, probeC);     // Right tile

		int leftBottomEdge = probeD.getBottomEdge(y >> 6);
		int rightBottomEdge = probeC.getBottomEdge(y >> 6);

		// 1. Check for Left Tile Boundary Collision
		if (leftBottomEdge < 0 && rightBottomEdge >= 0)
		{
			int angle_diff = Math.abs(heading - probeC.getSnappedAngle(this.heading));
			if (angle_diff > 180) angle_diff = 360 - angle_diff;

			int leftTopEdge = probeD.getTopEdge(7);
			int edgeGap = Math.abs(leftTopEdge - probeC.getTopEdge(0));

			// A rising edge counts as a wall if its slope differs from the heading by 45 degrees
			// or more, or if the mover is flat and the left tile has no top or its top differs by
			// 4 or more columns.
			if (angle_diff >= 45 || this.heading == 0 && (leftTopEdge < 0 || edgeGap >= 4))
			{
				// The stop point is one column, 64 units, before the edge and applies only once x
				// has reached it.
				wallX = tileStartX(tileIndex(x, 512)) + (rightBottomEdge << 6) - 64;
				if (x >= wallX)
				{
					return wallX;
				}
			}
		}

		// 2. Check for Right Tile Collision (if no collision found yet)
		int holePairD = probeD.getBottomEdgeRaw(y >> 6);
		int holePairC = probeC.getBottomEdgeRaw(y >> 6);
		// A raw 8 in the left tile but not the right tile means no wall at this row.
		if (holePairD == 8 && holePairC != 8)
		{
			return -1;
		}

		if (rightBottomEdge == 0 && leftBottomEdge >= 0)
		{
			int angle_diff = Math.abs(heading - probeD.getSnappedAngle(this.heading));
			if (angle_diff > 180) angle_diff = 360 - angle_diff;

			if (angle_diff >= 45)
			{
				wallX = tileStartX(tileIndex(x, 512) - 1) + (leftBottomEdge << 6) - 64;
				if (x >= wallX)
				{
					return wallX;
				}
			}
		}

		return -1;
	}

	// Looks for a wall while moving left; returns the stopping x or -1
	private int probeRight(int x, int y)
	{
		int wallX = 0;
		// Mirrors probeLeft: probeD is the tile to the right, the stop point is one column past
		// the edge, and an edge of 0 is taken as column 7.
		TileMap.readCollision(tileIndex(x, 512) + 1, tileIndex(y, 512), layer, probeD); // Right tile
		TileMap.readCollision(tileIndex(x, 512), tileIndex(y, 512), layer, probeC);     // Left tile

		int rightBottomEdge = probeD.getBottomEdge(y >> 6);
		int leftBottomEdge = probeC.getBottomEdge(y >> 6);

		// 1. Check for Right Tile Boundary Collision
		if (rightBottomEdge < 0 && leftBottomEdge >= 0)
		{
			int angle_diff = Math.abs(heading - probeC.getSnappedAngle(this.heading));
			if (angle_diff > 180) angle_diff = 360 - angle_diff;

			int rightTopEdge = probeD.getTopEdge(0);
			int edgeGap = Math.abs(rightTopEdge - probeC.getTopEdge(7));

			if (angle_diff >= 45 || this.heading == 0 && (rightTopEdge < 0 || edgeGap >= 4))
			{
				if (leftBottomEdge == 0) leftBottomEdge = 7;
				wallX = tileStartX(tileIndex(x, 512)) + (leftBottomEdge << 6) + 64;
				if (x <= wallX)
				{
					return wallX;
				}
			}
		}

		// 2. Check for Left Tile Collision (if no collision found yet)
		int holePairD = probeD.getBottomEdgeRaw(y >> 6);
		int holePairC = probeC.getBottomEdgeRaw(y >> 6);
		if (holePairD == 8 && holePairC != 8)
		{
			return -1;
		}

		if (leftBottomEdge == 0 && rightBottomEdge >= 0)
		{
			int angle_diff = Math.abs(heading - probeD.getSnappedAngle(this.heading));
			if (angle_diff > 180) angle_diff = 360 - angle_diff;

			if (angle_diff >= 45)
			{
				if (rightBottomEdge == 0) rightBottomEdge = 7;
				wallX = tileStartX(tileIndex(x, 512) + 1) + (rightBottomEdge << 6) + 64;
				if (x <= wallX)
				{
					return wallX;
				}
			}
		}

		return -1;
	}

	// Returns the floor y the point has reached, climbing to the topmost solid tile, or -1
	public final int clampTo(int x, int y)
	{
		TileMap.readCollision(tileIndex(x, 512), tileIndex(y, 512), layer, probeC);

		int topEdge = probeC.getTopEdge(x >> 6);
		// Only a column with a top edge that is not wall-blocked can be landed on.
		if (topEdge >= 0 && !probeC.isWallBlocked(x >> 6, probeC.getSnappedAngle(heading)))
		{
			int wallY = tileStartY(tileIndex(y, 512)) + (topEdge << 6);
			int tileIndexY = tileIndex(y, 512);

			if (y >= wallY)
			{
				int topEdgeExact = topEdge;
				// Climbs while the tiles above also have an edge here, so the result is the top of
				// a stacked column; the loop ends reading the first tile with no edge.
				while (topEdgeExact >= 0)
				{
					wallY = tileStartY(tileIndexY) + (topEdgeExact << 6);
					tileIndexY -= 1;
					TileMap.readCollision(tileIndex(x, 512), tileIndexY, layer, probeC);
					topEdgeExact = probeC.getTopEdge(x >> 6);
				}

				int finalTileIndexY = tileIndex(wallY, 512);

				// Rereads the landing tile so probeC holds it for any later use.
				TileMap.readCollision(tileIndex(x, 512), finalTileIndexY, layer, probeC);

				return wallY;
			}
		}

		return -1;
	}

	private void setVelocity(int snappedAngle)
	{
		velX = speed * DrawUtil.cos(snappedAngle) / 100;
		velY = speed * DrawUtil.sin(snappedAngle) / 100;
	}

	private void applyHeading()
	{
		computeSpeed(heading);
	}

	/**
	 * Speed is the dot product of velocity and the angle's direction, divided by 100.
	 */
	private void computeSpeed(int snappedAngle)
	{
		speed = (velX * DrawUtil.cos(snappedAngle) + velY * DrawUtil.sin(snappedAngle)) / 100;
	}

	public final boolean isDone()
	{
		if (steps <= 0) return true;
		return false;
	}

	public final void start(int vx, int vy)
	{
		// Launching works only while sliding; the remainder is cleared so the new velocity drives
		// the next update.
		if (state == STATE_SLIDE)
		{
			state = STATE_AIR;
			velX = vx;
			velY = vy;
			remainX = 0;
			remainY = 0;
		}
	}

	/**
	 * State and position are kept; blocked is left set.
	 */
	public final void reset()
	{
		speed = 0;
		velX = 0;
		velY = 0;
		remainX = 0;
		remainY = 0;
		blocked = true;
	}

	public final void release()
	{
	}
}
