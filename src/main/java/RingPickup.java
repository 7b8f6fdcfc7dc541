/*
 * Implements collectible rings plus a scattered burst of ring targets. A placed ring sits idle and
 * is collected on contact. Once activate is called, it joins the static activeRings list, and each
 * updateAll call moves it toward the player with growing speed until it reaches or touches the
 * player. collect then marks it active, which stops drawing it and lets updateAll drop it.
 * spawnRings separately adds up to 50 BlinkingTarget objects fanned out around a point. All rings
 * share one AnimationPlayer, created by the first constructor.
 */
import java.util.Vector;

public class RingPickup extends GameWorld2
{
    public boolean active, started;
    public int speed;
    public static AnimationSet ringAnimation;
    public static AnimationPlayer ringPlayer;
    /**
     * Added to every scattered vertical velocity, three tiles' worth in the negative direction.
     */
    public static final int ringOffset = -3 * tileSize;

    public static Vector activeRings = new Vector();

    public static RingPickup create(int tx, int ty)
    {
        // Tile coordinates become position units by shifting left 6, so tile 3 maps to 192.
        RingPickup ring = new RingPickup(tx << 6, ty << 6);
        ring.updateHitbox(ring.posX, ring.posY);
        return ring;
    }

    public static void spawnRings(int count, int px, int py, int shape)
    {
        // A burst of 50 means 25 mirrored pairs.
        if (count > 50) count = 50;

        int radius = 800;
        int i = 0;

        // Rings fly out in mirrored pairs; the radius grows each time the spread wraps past 170
        for (i = 0; i < count / 2; i++)
        {
            // The radius is 800 for i from 0 to 8 and 1100 at i = 9. The angles are 270 plus and
            // minus (spread % 170 + 10): i = 0 gives 280 and 260, and i = 9 gives 290 and 250.
            int spread = i * 20;
            radius = 800 + (300 * (spread / 170));

            int angle = (270 + (spread % 170) + 10) % 360;

            addObject(new BlinkingTarget(px, py, radius * DrawUtil.cos(angle) / 100,
                    radius * DrawUtil.sin(angle) / 100 + ringOffset, shape, frameCounter));

            angle = (270 - (spread % 170) - 10) % 360;

            addObject(new BlinkingTarget(px, py, radius * DrawUtil.cos(angle) / 100,
                    radius * DrawUtil.sin(angle) / 100 + ringOffset, shape, frameCounter));
        }

        // An odd count adds one ring on the positive side, using i = count / 2, which the loop
        // leaves behind.
        if (count % 2 == 1)
        {
            int spread = i * 20;
            radius = 800 + (300 * (spread / 170));
            int angle = (270 + (spread % 170) + 10) % 360;

            addObject(new BlinkingTarget(px, py, radius * DrawUtil.cos(angle) / 100,
                    radius * DrawUtil.sin(angle) / 100 + ringOffset, shape, frameCounter));
        }

        AudioManager.getInstance().playSe(8);
    }

    public static void clearAll()
    {
        activeRings.removeAllElements();
    }

    public static void updateAll()
    {
        // Removing at i and then decrementing i keeps the element that shifts into slot i from
        // being skipped.
        for (int i = 0; i < activeRings.size(); i++)
        {
            RingPickup p = (RingPickup) activeRings.elementAt(i);

            p.updateMovement();

            if (p.isFinished())
            {
                activeRings.removeElementAt(i);
                i--;
            }
        }
    }

    public static void renderAll(Painter g)
    {
        for (int i = 0; i < activeRings.size(); i++)
        {
            RingPickup p = (RingPickup) activeRings.elementAt(i);
            p.draw(g);
        }
    }

    public RingPickup(int px, int py)
    {
        posX = px;
        posY = py;
        speed = 0;

        // Created only once, so every ring draws the same looping player.
        if (ringPlayer == null)
        {
            ringAnimation = new AnimationSet("/animation/ring");
            ringPlayer = ringAnimation.createPlayer();
            ringPlayer.loop = true;
        }

        active = false;
        started = false;

        width = 1024;
        height = 1024;
    }

    public final void collect(Player2 player, int type)
    {
        // active doubles as the collected flag, so repeated contacts and contacts from a dead
        // player are ignored.
        if (active || player.dead) return;

        active = true;

        // Plays sequence 1 of the ring animation at the position shifted right 6 bits.
        AnimationPlayer2.spawn(ringAnimation, 1, posX >> 6, posY >> 6, 0);
        Player2.addRings(1);
        AudioManager.getInstance().playSe(7);
    }

    public final void onCollide(Player2 player, int type)
    {
        collect(player, type);
    }

    public void update()
    {
    }

    public void draw(Painter g)
    {
        if (active == false)
            drawAnimation(g, ringPlayer);
    }

    public final void release()
    {
    }

    public final void activate()
    {
        // Guards against adding the same ring to activeRings twice.
        if (started) return;

        started = true;
        activeRings.addElement(this);
    }

    public final void updateMovement()
    {
        if (!started) return;

        // Speed grows by 140 per update: 140, 280 and so on, until the 13th update would reach
        // 1820 and is capped at 1800.
        speed += 140;

        if (speed > 1800)
            speed = 1800;

        int dx = player.getCenterX() - posX;
        int dy = player.getCenterY() - posY;

        // A ring already on the player center is collected at once, so no angle is computed from a
        // zero vector.
        if (dx == 0 && dy == 0)
        {
            collect(player, 4);
            return;
        }

        int angle = FixedTrig.angleDegrees(dy, dx);
        // Brings a possibly negative angle into 0..359 before the cos and sin lookups.
        angle = (angle + 360) % 360;

        int moveX = (speed * DrawUtil.cos(angle)) / 100;
        int moveY = (speed * DrawUtil.sin(angle)) / 100;

        // Each component is clamped to the remaining distance, so the ring stops on the center
        // instead of overshooting.
        if (Math.abs(moveX) > Math.abs(dx)) moveX = dx;
        if (Math.abs(moveY) > Math.abs(dy)) moveY = dy;

        posX += moveX;
        posY += moveY;

        updateHitbox(posX, posY);

        if (hitboxCheckSingle(player))
            collect(player, 4);
    }

    public final void updateHitbox(int px, int py)
    {
        // Box centered on px, reaching height above py and 128 below it.
        hitbox.setPositionAndSize(px - (width >> 1), py - height, width, height + 128);
    }

    public boolean isFinished()
    {
        // Finished means collected; updateAll uses this to drop the ring from activeRings.
        return active;
    }
}
