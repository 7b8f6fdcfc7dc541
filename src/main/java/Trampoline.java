// Item that bounces player upward.
public final class Trampoline extends GameObject
{
	// Trampoline animation.
	public AnimationPlayer anim;

	// Shared animation set.
	public static AnimationSet trampolineAnim = null;

	/*
	** Trampoline
	** Trampoline
	**
	** Load trampoline animation.
	*/
	public Trampoline(int id, int x, int y, int w, int h, int mode, int option)
	{
		super(id, x, y, w, h, mode, option);

		if(trampolineAnim == null)
			trampolineAnim = new AnimationSet("/animation/se_toramporin_" + GameWorld.getZone());

		anim = trampolineAnim.createPlayer(0, false, 0);
	}

	/*
	** draw
	** Trampoline
	**
	** Draw trampoline and restart idle sequence when finished.
	*/
	public final void draw(Painter painter)
	{
		drawAnimation(painter, anim);

		if(anim.finished)
			anim.setSequence(0);
	}

	/*
	** onCollide
	** Trampoline
	**
	** Handle touch for object.
	*/
	public final void onCollide(Player2 player, int dir)
	{
		int velY = GameWorld2.player.velocityY;

		player.applyHit(dir, this);

		switch(dir)
		{
			case 1 :
				if(player == GameWorld2.player)
				{
					int force = Math.abs(velY) * 4 / 3;

					// get bounce speed.
					if(force > 0xb84)
						force = 0xb84;

					if(force < 0x43a)
						force = 0x43a;

					GameWorld2.player.applyForce(force, dir);
					anim.setSequence(1);
					GameWorld2.player.actionTimer = 14;
				}
				break;
		}
	}

	/*
	** updateHitbox
	** Trampoline
	**
	** Set object collision boxes.
	*/
	public final void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 1472, y - 768, 2944, 768);
	}

	/*
	** release
	** Trampoline
	**
	** Release animation player.
	*/
	public final void release()
	{
		anim = null;
	}

	/*
	** releaseAssets
	** Trampoline
	**
	** Release shared animation set.
	*/
	public static void releaseAssets()
	{
		trampolineAnim = null;
	}
}
