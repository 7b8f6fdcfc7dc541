/**
 * Plays one-shot animations from a fixed pool of ten slots that are never reallocated. spawn fills
 * the first slot with no animator and silently drops the request when all are busy. renderAll
 * draws every busy slot at its world position minus the camera, then frees the slot once its
 * non-looping animator finishes.
 */
public final class AnimationPlayer2 {

	public static AnimationPlayer2[] pool;

	public AnimationPlayer animator;
	public int posX, posY;

	static {
		AnimationPlayer2.pool = new AnimationPlayer2[10];
		// Every slot exists up front with a null animator, meaning free.
		for (int i = 0; i < 10; ++i) {
			AnimationPlayer2.pool[i] = new AnimationPlayer2(null, 0, 0, 0, 0);
		}
	}
	
	public static void spawn(final AnimationSet animSet, final int sequence, final int x, final int y, final int transform) {
		for (int i = 0; i < 10; ++i) {
			if (AnimationPlayer2.pool[i].animator == null) {
				AnimationPlayer2.pool[i].init(animSet, sequence, x, y, transform);
				return;
			}
		}
	}

	public static void renderAll(final Painter painter) {
		for (int i = 0; i < 10; ++i) {
			AnimationPlayer2.pool[i].renderStep(painter);
		}
	}

	private AnimationPlayer2(final AnimationSet animSet, final int sequence, final int x, final int y, final int transform) {
		this.animator = null;
		if (animSet != null) {
			// Animators are created non-looping so finished eventually becomes true and the slot
			// is released.
			this.animator = animSet.createPlayer(sequence, false, transform);
			this.posX = x;
			this.posY = y;
		}
	}

	private void init(final AnimationSet animSet, final int sequence, final int x, final int y, final int transform) {
		if (animSet != null) {
			this.animator = animSet.createPlayer(sequence, false, transform);
			this.posX = x;
			this.posY = y;
		}
	}

	private boolean renderStep(final Painter painter) {
		if (this.animator == null) {
			return true;
		}
		// The finished check comes after drawing, so the final frame is still shown once.
		this.animator.draw(painter, this.posX - Game.getCamera().posX, this.posY-Game.getCamera().posY);
		if (this.animator.finished) {
			this.animator = null;
			return true;
		}
		return false;
	}
	
}
