// An object placed by a stage record: id, position, size and two parameters
public class GameObject extends GameWorld2
{
    // Images and animations shared by several kinds of object
    public static BitmapImage hookImage;
    public static BitmapImage sharedImage;
    public static BitmapImage platformImage;
    public static AnimationSet doorAnims;

    // The record's id and its two parameters
    public int type;
    public int variant;
    public int extra;

    // Set once the object has gone off (checkpoint passed, platform let go, ...)
    public boolean triggered;

    // Set once the object's one-time action has run (a boss's entrance, the cage's button pressed)
    public boolean activated;

    public static void releaseImages()
    {
        hookImage = null;
        sharedImage = null;
        platformImage = null;
        doorAnims = null;
    }

    public GameObject(int id, int x, int y, int w, int h, int p1, int p2)
    {
        type = id;
        posX = x;
        posY = y;
        width = w;
        height = h;
        variant = p1;
        extra = p2;
    }
}
