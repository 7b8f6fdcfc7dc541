public final class Balloon extends GameObject
{
    // Animated background sprite
    public static AnimationSet balloonSprite;
    public AnimationPlayer anim;

    public Balloon(int id, int x, int y, int w, int h, int flag, int ext)
    {
        super(id, x, y, w, h, flag, ext);

        // Initialize the animation instance
        if ((balloonSprite == null))
        {
            balloonSprite = new AnimationSet("/animation/balloon");
        }
        anim = balloonSprite.createPlayer(Math.abs(subtype) % 3 << 1, true, 0);
    }

    public final void paint(Painter painter)
    {
        paintAnim(painter, anim);
    }

    public final void onHit(Player2 player, int type)
    {
        // Popping the balloon
        if (!popped)
        {
            AudioManager.getInstance().playSound(10);

            Stage.player.startEffect(2000, 1);
            popped = true;

            // Popped animation, do not loop
            anim.setSequence((Math.abs(subtype) % 3 << 1) + 1);
            anim.loop = false;
        }
    }

    public final void computeBounds(int x, int y)
    {
        hitbox.setRect(x - 704, y - 1600, 1408, 1600);
    }

    public final void release()
    {
        anim = null;
    }

    public static void unload()
    {
        balloonSprite = null;
    }

    public final void rearm()
    {
        popped = false;
        anim.setSequence(Math.abs(subtype) % 3 << 1);
        anim.loop = true;
    }

    public final int getKind()
    {
        return 0;
    }
}
