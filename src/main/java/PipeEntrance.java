/**
 * Runs a side-facing pipe mouth that a rolling player enters and a non-rolling player bumps into.
 * onCollide starts the entry, either by teleporting an airborne player or by setting a ground
 * player's horizontal speed from variant. It then calls updatePipe, which sticks the player and
 * pushes them with a fixed vertical speed. The flag pipeInPlaying is set and cleared within that
 * one onCollide call.
 */
public final class PipeEntrance extends GameObject
{
	public int direction;

	public AnimationPlayer animation;

	// Animation transform for each of 4 directions
	public static final int[] directionTransforms = new int[] { 0, 3, 6, 5 };

	public boolean pipeInPlaying;
	
	public PipeEntrance(int id, int x, int y, int width, int height, int param1, int param2)
	{
		super(id, x, y, width, height, param1, param2);

		if (EffectAssets.pipeInAnims == null)
		{
			EffectAssets.pipeInAnims = new AnimationSet("/animation/pipe_in");
		}
		
		// Only directions 2 and 3 are chosen here, so the hitbox opens to the right of x for a
		// positive variant and to the left otherwise.
		if (this.variant > 0)
		{
			direction = 2;
		}
		else
		{
			direction = 3;
		}
		
		this.posY -= 256;
		
		animation = EffectAssets.pipeInAnims.createPlayer(1, true, directionTransforms[direction]);
	}


	public void draw(Painter painter)
	{
		drawAnimation(painter, animation);
		drawOverlay(painter);
	}

	public void updateHitbox(int x, int y)
	{
		switch (direction)
		{
			case 0:
				hitbox.setPositionAndSize(x - 1152, y, 2304, 2560);
				break;
				
			case 1:
				hitbox.setPositionAndSize(x - 1152, y - 2560, 2304, 2560);
				break;
			
			case 2:
				hitbox.setPositionAndSize(x, y - 1152, 2560, 2304);
				break;
			
			case 3:
				hitbox.setPositionAndSize(x - 2560, y - 1152, 2560, 2304);
				break;
		}
	}

	public void onCollide(Player2 player, int side)
	{
		if (onScreen && GameWorld2.player.rolling)
		{
			pipeInPlaying = true;
			if (GameWorld2.player.velocityY != 0)
			{
				GameWorld2.player.teleportTo(posX, posY, variant, 0);
			}
			else
			{
				// Example: variant 3 gives 3 << 6 = 192, and a negative variant pushes left.
				GameWorld2.player.velocityX = variant << 6;
				GameWorld2.player.velocityY = 0;
			}
			
			if (variant > 0)
			{
				GameWorld2.player.facingRight = true;
			}
			// A variant of 0 leaves the player's facing unchanged.
			if (variant < 0)
			{
				GameWorld2.player.facingRight = false;
			}
		}
		// Without rolling, the pipe acts as a solid object through applyHit, whichever way it
		// faces.
		if (!GameWorld2.player.rolling)
		{
			player.applyHit(direction, this);
		}
		updatePipe();
	}
	
	// Right after the contact, before the hero's next move
	public void updatePipe()
	{
		// Takes effect only when onCollide has just set the flag while the player is still
		// rolling; clearing it stops the push from repeating.
		if (pipeInPlaying && GameWorld2.player.rolling)
		{
			GameWorld2.player.resetJump();
			GameWorld2.player.setStuck(true);
			pipeInPlaying = false;
			GameWorld2.player.setVelocityY(640);
		}
	}
	
	public void release()
	{
		animation = null;
	}

	
	public int getLayer()
	{
		return 2;
	}
}
