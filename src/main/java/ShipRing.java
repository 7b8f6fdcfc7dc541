/**
 * Pendulum gimmick. The constructor adds a ShipGimmick and a ShipBase to the world and loads the
 * shared image once. drive swings rotation under gravity and places the gimmick 5632 from the
 * pivot, and draw lays six copies of the image along that arm.
 */
public final class ShipRing extends GameObject
{
    public GameObject orbitTarget;
    public int speed = 0;
    /**
     * Rotation is kept in 1/64 degree; rotation >> 6 gives whole degrees, so 11520 starts the arm
     * at 180.
     */
    public int rotation = 11520;

    public ShipRing(int type, int posX, int posY, int width, int height, int param, int flags)
    {
        super(type, posX, posY, width, height, param, flags);
        orbitTarget = new ShipGimmick(type, posX, posY, this);
        GameWorld2.addObject(orbitTarget);
        GameWorld2.addObject(new ShipBase(posX, posY));
        if (GameObject.sharedImage == null)
        {
            try
            {
                GameObject.sharedImage = BitmapImage.load("/gimmick/ship_ring.png");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void draw(Painter painter)
    {
        // Copy i sits at i/5 of the arm length; for example, i=0 is at the pivot and i=5 at 5632,
        // where the gimmick is.
        for (int i = 0; i < 6; i++)
            GameWorld2.drawImage(painter, GameObject.sharedImage, posX + 5632 * i / 5 * DrawUtil.cos(rotation >> 6) / 100, posY + 5632 * i / 5 * DrawUtil.sin(rotation >> 6) / 100, 3);
    }

    // Swings the ring like a pendulum and moves the attached gimmick to its end
    public final void drive(ShipGimmick gimmick)
    {
        // sin(angle-90) is zero at 90 degrees, where sin puts the arm at +y below the pivot;
        // starting at 180 it is 100, so speed grows by gravity*2/3.
        speed += GameWorld2.gravity * 2 * DrawUtil.sin((rotation >> 6) - 90) / 100 / 3;
        // Speed becomes a step in 1/64 degree. For example, speed 100 gives 6400/5632 = 1, then
        // 1<<6 = 64, then 64*180/201 = 57.
        rotation -= ((speed << 6) / 5632 << 6) * 180 / 201;
        int prevX = gimmick.posX;
        int prevY = gimmick.posY;
        gimmick.posX = posX + 5632 * DrawUtil.cos(rotation >> 6) / 100;
        gimmick.posY = posY + 5632 * DrawUtil.sin(rotation >> 6) / 100;
        gimmick.trackMove(prevX, prevY, gimmick.posX, gimmick.posY);
    }

    public final void updateHitbox(int hitX, int hitY)
    {
        hitbox.setPositionAndSize(hitX - 5632, hitY, 11264, 5632);
    }

    public final int getLayer()
    {
        return 0;
    }

    public final void release()
    {
        orbitTarget = null;
    }
}
