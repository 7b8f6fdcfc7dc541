/**
 * Draws a hint icon whose animation sequence is chosen by variant. draw shows nothing when hints
 * are off or the sequence is 3, 6 or 8. The hitbox is a 2048 square centred on the icon.
 */
public final class TutorialIcon extends GameObject
{

	public static AnimationSet tutorialAnimSet;

	public AnimationPlayer anim;

	public TutorialIcon(int id, int x, int y, int w, int h, int p1, int p2)
	{
		super(id, x, y, w, h, p1, p2);

		if (tutorialAnimSet == null)
		{
			tutorialAnimSet = new AnimationSet("/animation/tutorial_icon");
		}
		if (tutorialAnimSet != null)
		{
			anim = tutorialAnimSet.createPlayer(this.variant, true, 0);
		}
	}


	public void draw(Painter painter)
	{
		if (GameSettings.isHintOff()) return;
		if (anim != null)
		{
			if (anim.sequence == 3 || anim.sequence == 8 || anim.sequence == 6)
			{
				return;
			}
			drawAnimation(painter, anim);
		}
	}

	public void updateHitbox(int x, int y)
	{
		hitbox.setPositionAndSize(x - 1024, y - 1024, 2048, 2048);
	}


	public int getLayer()
	{
		return 0;
	}
	
	public void release()
	{
		anim = null;
	}
	
	public static void releaseAssets()
	{
		tutorialAnimSet = null;
	}
}
