// An animal let out of a cage: it moves along the ground by a PathMover, which reports its
// landings
public abstract class MovingObject extends GameWorld2 implements Actuator
{
    public static AnimationSet animals;
    public PathMover movement;
    public AnimationPlayer anim;
    public int state;

    // A new stage loads the animals again
    public static void resetAll()
    {
        animals = null;
    }

    public MovingObject(int variant, int index, int x, int y, int w)
    {
        posX = x;
        posY = y;
        width = w;
        height = w;
        if (animals == null) animals = new AnimationSet("/animation/animal");
        anim = animals.createPlayer(variant, true, 0);
        movement = new PathMover(this, 0);
        movement.listener = this;
    }

    public boolean isActive()
    {
        return true;
    }

    public boolean isReady()
    {
        return true;
    }
}
