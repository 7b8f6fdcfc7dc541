import java.util.Vector;

public class RingPickup extends GameWorld2
{
    public boolean active, started;
    public int speed;
    public static AnimationSet ringAnimation;
    public static final int ringOffset = -3 * tileSize;

    public static Vector activeRings = new Vector();

    public static RingPickup create(int tx, int ty)
    {
        RingPickup ring = new RingPickup(tx << 6, ty << 6);
        ring.updateBounds(ring.x, ring.y);
        return ring;
    }

    public static void spawnRings(int count, int px, int py, int shape)
    {
        if (count > 50) count = 50;

        int radius = 800;
        int i = 0;

        // Rings fly out in mirrored pairs; the radius grows each time the spread wraps past 170
        for (i = 0; i < count / 2; i++)
        {
            int spread = i * 20;
            radius = 800 + (300 * (spread / 170));

            int angle = (270 + (spread % 170) + 10) % 360;

            addEntity(new BlinkingTarget(px, py, radius * TrigTable.cos(angle) / 100,
                    radius * TrigTable.sin(angle) / 100 + ringOffset, shape, gameMode));

            angle = (270 - (spread % 170) - 10) % 360;

            addEntity(new BlinkingTarget(px, py, radius * TrigTable.cos(angle) / 100,
                    radius * TrigTable.sin(angle) / 100 + ringOffset, shape, gameMode));
        }

        if (count % 2 == 1)
        {
            int spread = i * 20;
            int angle = (270 + (spread % 170) + 10) % 360;

            addEntity(new BlinkingTarget(px, py, radius * TrigTable.cos(angle) / 100,
                    radius * TrigTable.sin(angle) / 100, shape, gameMode));
        }

        sound.playSfx(8);
    }

    public static void clearAll()
    {
        activeRings.removeAllElements();
    }

    public static void updateAll()
    {
        for (int i = 0; i < activeRings.size(); i++)
        {
            RingPickup p = (RingPickup) activeRings.elementAt(i);

            p.updateMovement();

            if (p.isDone())
            {
                activeRings.removeElementAt(i);
                i--;
            }
        }
    }

    public static void renderAll(RenderContext g)
    {
        for (int i = 0; i < activeRings.size(); i++)
        {
            RingPickup p = (RingPickup) activeRings.elementAt(i);
            p.render(g);
        }
    }

    public RingPickup(int px, int py)
    {
        x = px;
        y = py;
        speed = 0;

        if (ringPlayer == null)
        {
            ringAnimation = new AnimationSet("/animation/ring");
            ringPlayer = ringAnimation.createPlayer();
            ringPlayer.looping = true;
        }

        active = false;
        started = false;

        hitWidth = 1024;
        hitHeight = 1024;
    }

    public final void collect(Player2 player, int type)
    {
        if (active || player.dead) return;

        active = true;

        AnimationPlayer2.play(ringAnimation, 1, x >> 6, y >> 6, 0);
        Player2.addScore(1);
        sound.playSfx(7);
    }

    public final void onPlayerContact(Player2 player, int type)
    {
        collect(player, type);
    }

    public void onTick()
    {
    }

    public void render(RenderContext g)
    {
        if (active == false)
            drawAnimation(g, ringPlayer);
    }

    public final void onRelease()
    {
    }

    public final void activate()
    {
        if (started) return;

        started = true;
        activeRings.addElement(this);
    }

    public final void updateMovement()
    {
        if (!started) return;

        speed += 140;

        if (speed > 1800)
            speed = 1800;

        int dx = player.getCenterX() - x;
        int dy = player.getCenterY() - y;

        if (dx == 0 && dy == 0)
        {
            collect(player, 4);
            return;
        }

        int angle = FixedTrig.angleDegrees(dy, dx);
        angle = (angle + 360) % 360;

        int moveX = (speed * TrigTable.cos(angle)) / 100;
        int moveY = (speed * TrigTable.sin(angle)) / 100;

        if (Math.abs(moveX) > Math.abs(dx)) moveX = dx;
        if (Math.abs(moveY) > Math.abs(dy)) moveY = dy;

        x += moveX;
        y += moveY;

        updateBounds(x, y);

        if (hitboxCheckSingle(player))
            collect(player, 4);
    }

    public final void updateBounds(int px, int py)
    {
        hitbox.set(px - (hitWidth >> 1), py - hitHeight, hitWidth, hitHeight + 128);
    }

    public boolean isDone()
    {
        return active;
    }
}
