/**
 * Balloons share one AnimationSet, which the first balloon loads and unload drops. It holds a
 * looping idle sequence and a popped sequence right after it, chosen by variant: abs(variant) % 3
 * doubled gives 0, 2 or 4, so variant -4 idles on 2 and pops on 3. The first player contact plays
 * sound effect 10, pushes the player with applyForce(2000, 1) and switches to the non-looping
 * popped sequence. reset brings back the idle state.
 */
public final class Balloon extends GameObject
{
    // Animated background sprite
    public static AnimationSet balloonSprite;
    public AnimationPlayer anim;
    public boolean popped;

    public Balloon(int id, int x, int y, int w, int h, int flag, int ext)
    {
        super(id, x, y, w, h, flag, ext);

        // Initialize the animation instance
        if ((balloonSprite == null))
        {
            balloonSprite = new AnimationSet("/animation/balloon");
        }
        anim = balloonSprite.createPlayer(Math.abs(variant) % 3 << 1, true, 0);
    }

    public final void draw(Painter painter)
    {
        drawAnimation(painter, anim);
    }

    public final void onCollide(Player2 player, int side)
    {
        // Popping the balloon
        if (!popped)
        {
            AudioManager.getInstance().playSe(10);

            GameWorld2.player.applyForce(2000, 1);
            popped = true;

            // Popped animation, do not loop
            anim.setSequence((Math.abs(variant) % 3 << 1) + 1);
            anim.loop = false;
        }
    }

    public final void updateHitbox(int x, int y)
    {
        // Box 1408 wide centred on x, extending 1600 up from y.
        hitbox.setPositionAndSize(x - 704, y - 1600, 1408, 1600);
    }

    public final void release()
    {
        anim = null;
    }

    public static void unload()
    {
        balloonSprite = null;
    }

    public final void reset()
    {
        popped = false;
        anim.setSequence(Math.abs(variant) % 3 << 1);
        anim.loop = true;
    }

    public final int getLayer()
    {
        return 0;
    }
}
