// Conveyor belt that carries the player sideways
public final class Conveyor extends GameObject
{
    // Animated background sprite
    public static AnimationSet conveyorSprite;
    public AnimationPlayer anim;

    public Conveyor(int id, int x, int y, int w, int h, int flag, int ext)
    {
        super(id, x, y, w, h, flag, ext);

        // Load animation from shared sprite
        if ((conveyorSprite == null)) {
            // The file is chosen by the current zone but loaded only once; later zones reuse it
            // until unload clears it.
            conveyorSprite = new AnimationSet("/animation/conveyor_" + GameWorld.getZone());
        }
        // flag / 2 equal to 6 picks base 0, anything else base 2, plus 1 when extra is nonzero. So
        // flag 12 with extra 1 gives 1, and flag 4 with extra 0 gives 2.
        int seq = ((flag / 2) == 6 ? 0 : 2) + (extra == 0 ? 0 : 1);
        anim = conveyorSprite.createPlayer(seq, true, 0);
    }

    public final void draw(Painter painter)
    {
        // Anchored at the horizontal centre, 1024 below the top.
        GameWorld2.drawAnimation(painter, anim, posX + (width >> 1), posY + 1024);
    }

    public final void update()
    {
        // Applies only in player state 0, moving 128 per update: left when extra is 0, right
        // otherwise.
        if (hitbox.intersects(GameWorld2.player.getBounds()))
        {
            // Push the player along the belt
            if (GameWorld2.player.state == 0) GameWorld2.player.setPosition(GameWorld2.player.posX + (extra == 0 ? -128 : 128), GameWorld2.player.posY);
        }
    }

    public final void release()
    {
        anim = null;
    }

    public static void unload()
    {
        conveyorSprite = null;
    }

    public final int getLayer()
    {
        return 0;
    }
}
