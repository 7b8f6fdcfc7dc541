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
                ex.printStackTrace();
            }
        }

        updateBounds(x, y);
    }

    public final void render(RenderContext g)
    {
        if (shipImage == null) return;

        drawSprite(g, shipImage, 3);
        drawOverlay(g);
    }

    public final void updateBounds(int px, int py)
    {
        hitbox.set(px - 640, py - 640, 1280, 1280);
    }

    public final void onRelease()
    {
    }

    public static void unloadAssets()
    {
        shipImage = null;
    }
}
