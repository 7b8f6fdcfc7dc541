// An object that animates and moves by itself: enemies, bosses and what they throw
public class Actor extends GameObject
{
    public AnimationPlayer anim;

    // Whether the hero is near (x, y), in pixels: 0 when his hit box meets the box of w by h
    // pixels centred there, 1 when it meets the box twice that size, 2 otherwise
    public static int traceContact(int x, int y, int w, int h)
    {
        for (int reach = 0; reach < 2; reach++)
        {
            scratchRect.setPositionAndSize((x - (w << reach >> 1)) << 6, (y - (h << reach >> 1)) << 6, w << reach << 6, h << reach << 6);
            if (scratchRect.intersects(GameWorld2.player.getBounds())) return reach;
        }
        return 2;
    }

    public Actor(int id, int x, int y, int w, int h, int p1, int p2)
    {
        super(id, x, y, w, h, p1, p2);
    }

    // An enemy hurts the hero, unless he attacks: then it is beaten and he rebounds
    public void onCollide(Player2 player, int side)
    {
        if (dead || player != GameWorld2.player) return;
        if (player.isAttacking())
        {
            player.stomp(side);
            remove();
            AudioManager.getInstance().playSe(10);
        }
        else player.hurt();
    }

    // Beaten: it bursts where it was
    public void remove()
    {
        dead = true;
        addObject(new Explosion(26, hitbox.getCenterX(), hitbox.getCenterY(), 0, 0, 0, 0));
    }
}
