// Animation object (torch fire).
public final class TorchFire extends GameObject
{
	// Torch fire animation.
	public static AnimationPlayer fireAnim = null;

	/*
	** TorchFire
	** TorchFire
	**
	** Set object position and offset from bg.
	*/
	public TorchFire(int id, int x, int y, int w, int h, int p1, int p2)
	{
		super(id, x, y, w, h, p1, p2);

		if(fireAnim == null)
		{
			fireAnim = (new AnimationSet("/animation/torch_fire")).createPlayer(0, true, 0);
			fireAnim.manual = true;
		}

		this.posX += 256;
		this.posY += 1024;
	}

	/*
	** advanceAnimation
	** TorchFire
	**
	** Advance the shared fire animation.
	*/
	public static void advanceAnimation()
	{
		if(fireAnim != null)
		fireAnim.advance();
	}

	/*
	** draw
	** TorchFire
	**
	** Draw the torch fire.
	*/
	public final void draw(Painter painter)
	{
		drawAnimation(painter, fireAnim);
	}

	/*
	** getLayer
	** TorchFire
	**
	** Select render layer for object.
	*/
	public final int getLayer()
	{
		return 0;
	}

	/*
	** unloadFire
	** TorchFire
	**
	** Release shared fire animation.
	*/
	public static void unloadFire()
	{
		fireAnim = null;
	}
}
