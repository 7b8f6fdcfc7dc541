/**
 * A platform that copies its Mover's startPoint on every update and reports each step through
 * trackMove. It draws a 96x40 frame from an image shared by all instances, animating only after
 * the Mover is released. A colliding player gets applyHit.
 */
public final class FreefallPlatform extends GameObject
{
    public Mover mover;
    public static BitmapImage platformImage = null;

    public FreefallPlatform(Mover mover, int posX, int posY)
    {
        super(0, posX, posY, 0, 0, 0, 0);
        this.mover = mover;
        if (platformImage == null)
        {
            try
            {
                // Loaded once for every instance until clearImage resets it; if loading fails it
                // stays null and the next constructor tries again.
                platformImage = BitmapImage.load("/gimmick/freefall_platform.png");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void updateMovement()
    {
        IntPoint startPoint = mover.startPoint;
        // trackMove is given the old position before the fields are overwritten, so the step from
        // old to new is known.
        trackMove(posX, posY, startPoint.posX, startPoint.posY);
        posX = startPoint.posX;
        posY = startPoint.posY;
    }

    public final void draw(Painter painter)
    {
        // Once released, alternate between two frames every 5 ticks
        if (mover.released)
            drawRegion(painter, platformImage, (int)(GameWorld2.frameCounter / 5L % 2L) * 96, 0, 96, 40, 0, 17);
        else
            drawRegion(painter, platformImage, 0, 0, 96, 40, 0, 17);
        drawOverlay(painter);
    }

    public final void updateHitbox(int hitX, int hitY)
    {
        // The box is 6144 wide, centred on hitX (minus 3072), and 1792 tall, starting 768 below
        // hitY.
        hitbox.setPositionAndSize(hitX - 3072, hitY + 768, 6144, 1792);
    }

    public final int getLayer()
    {
        return 0;
    }

    public final void release()
    {
        mover = null;
    }

    public static void clearImage()
    {
        platformImage = null;
    }

    public final void onCollide(Player2 player, int side)
    {
        player.applyHit(side, this);
    }
}
