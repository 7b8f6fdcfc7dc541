// An object that swings about its position, driven by a Wobble
public class PhysicsObject extends GameObject
{
    public static BitmapImage image;
    public Wobble wobble = new Wobble();

    public PhysicsObject(int id, int x, int y, int w, int h, int p1, int p2)
    {
        super(id, x, y, w, h, p1, p2);
    }
}
