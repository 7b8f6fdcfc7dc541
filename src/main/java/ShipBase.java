/**
 * Shows a static ship image as a pickup with a 1280-unit square hitbox centered on its position.
 * The image is loaded once and shared by all instances, and unloadAssets clears it.
 */
public final class ShipBase extends AbstractPickup
{
    public static BitmapImage shipImage;

    public ShipBase(int px, int py)
    {
        super(px, py);

        if (shipImage == null)
        {
            try
            {
                shipImage = BitmapImage.load("/gimmick/ship_base.png");
            }
            catch (Exception ex)
            {
                // A failed load leaves shipImage null, and draw then skips this object.
                ex.printStackTrace();
            }
        }

        updateHitbox(posX, posY);
    }

    public final void draw(Painter g)
    {
        if (shipImage == null) return;

        drawImage(g, shipImage, 3);
        drawOverlay(g);
    }

    public final void updateHitbox(int px, int py)
    {
        hitbox.setPositionAndSize(px - 640, py - 640, 1280, 1280);
    }

    public final void release()
    {
    }

    public static void unloadAssets()
    {
        shipImage = null;
    }
}
