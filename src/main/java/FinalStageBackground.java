// Background of the last zone: one image, repeated across the view and scrolled at a quarter of
// the camera's speed
public final class FinalStageBackground extends SceneManager
{
    public BitmapImage image;

    public FinalStageBackground()
    {
        image = BitmapImage.load("/map/stage3_bg.png");
    }

    public final void unload()
    {
        image = null;
    }

    public final void render(Painter painter)
    {
        int width = image.getWidth();
        for (int x = -((Game.getCamera().posX >> 2) % width); x < viewWidth; x += width)
            DrawUtil.paintImageAt(painter, image, x, 0, 20);
    }
}
