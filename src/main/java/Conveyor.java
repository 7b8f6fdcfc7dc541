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
            conveyorSprite = new AnimationSet("/animation/conveyor_" + GameWorld.getBonusCount());
        }
        int seq = ((flag / 2) == 6 ? 0 : 2) + (subtype == 0 ? 0 : 1);
        anim = conveyorSprite.createPlayer(seq, true, 0);
    }

    public final void paint(Painter painter)
    {
        Stage.drawAnim(painter, anim, x + (width >> 1), y + 1024);
    }

    public final void update()
    {
        if (hitbox.intersects(Stage.player.getBounds()))
        {
            // Push the player along the belt
            if (Stage.player.motionState == 0) Stage.player.setPosition(Stage.player.posX + (subtype == 0 ? -128 : 128), Stage.player.posY);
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

    public final int getKind()
    {
        return 0;
    }
}
