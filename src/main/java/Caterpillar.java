// Segmented enemy whose body moves along a sine path
public final class Caterpillar extends Actor
{
    /**
     * Shared by all caterpillars; the first one loads it, and unload clears it.
     */
    public static AnimationSet sprite;

    /**
     * Five ActionTrigger objects registered with GameWorld2 as separate world objects. Only the
     * first is built with the true flag, and its dead flag is what update copies to the whole
     * body.
     */
    public ActionTrigger[] segments;
    /**
     * One row per segment: [0] is x and [1] is y, recomputed every update in state 0.
     */
    public int[][] segmentPos;

    /**
     * Bounding box of all segments, each padded by 512 on every side, filled in by updateHitbox.
     */
    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

    /**
     * Scales phase into the angle passed to DrawUtil.sin and cos. Each segment lags 3 phase steps,
     * which is 30 angle units with the default 10.
     */
    public int angleStep = 10;
    public int phase = 0;
    public int phaseStep = 1;

    public int centerX;
    public int centerY;

    public int state;

    public static void unload()
    {
        sprite = null;
    }

    public Caterpillar(int type, int x, int y, int w, int h, int flag, int ext)
    {
        super(type, x, y, w, h, flag, ext);
        // The path centre is taken after this downward shift, so the body swings around a point
        // 2560 below the spawn y.
        this.posY += 2560;
        centerX = this.posX + (width >> 1);
        centerY = this.posY;
        phase = 0;

        // Load animation
        if (sprite == null) {
            sprite = new AnimationSet("/animation/caterpillar");
        }
        // Sequence 0, not looping, transform index 2; draw later switches sequence and transform
        // per segment.
        super.anim = sprite.createPlayer(0, false, 2);

        segmentPos = new int[5][2];
        segments = new ActionTrigger[5];
        segments[0] = new ActionTrigger(type, x, y, w, h, flag, ext, true, this);
        GameWorld2.addObject(segments[0]);
        for (int i = 1; i < segments.length; i++)
        {
            segments[i] = new ActionTrigger(type, x, y, w, h, flag, ext, false, this);
            GameWorld2.addObject(segments[i]);
        }
    }

    public final void onCollide(Player2 player, int property)
    {
        if (dead) return;
    }

    public final void update()
    {
        if (dead) return;
        int prevX = posX;
        int prevY = posY;

        switch (state)
        {
            case 0:
                {
                    // Move in a sine wave phase
                    phase += phaseStep;

                    // Each segment trails the previous one along the wave
                    for (int k = 0; k < segmentPos.length; k++)
                    {
                        // Horizontal swing is half the width times cos over 100, and vertical
                        // swing uses the same amplitude over 200, so the body moves half as far
                        // vertically. For example, at phase 10 segment 2 uses angle 10 * (10 - 6)
                        // = 40.
                        segmentPos[k][0] = centerX - ((width  >> 1) * DrawUtil.cos(angleStep * ((phase) - k * 3)) / 100);
                        segmentPos[k][1] = centerY + ((width  >> 1) * DrawUtil.sin(angleStep * ((phase) - k * 3)) / 200);
                    }

                    // Move collision to front of caterpillar
                    posX = segmentPos[0][0];
                    // The caterpillar's own position follows the head segment.
                    posY = segmentPos[0][1];
                    for (int k = 0; k < segments.length; k++)
                    {
                        // Align to the correct position of the segment
                        segments[k].moveTo(segmentPos[k][0], segmentPos[k][1]);
                    }

                    // Receives both the position before this update and the new head position.
                    trackMove(prevX, prevY, posX, posY);
                    break;
                }
        }

        // All segments share the head's dead flag
        dead = segments[0].dead;

        // Any segment's dead flag is overwritten with the head's every update, so killing a
        // non-head segment alone has no lasting effect.
        for (int k = 1; k < segments.length; k++)
        {
            segments[k].dead = segments[0].dead;
        }
    }

    public final void draw(Painter painter)
    {
        if (dead) return;

        // Drawn tail first, so the head ends up painted on top.
        for (int i = segmentPos.length - 1; i >= 0; i--)
        {
            // Head, middle and tail sequences
            switch (i)
            {
                // One AnimationPlayer is shared by all segments; whenever the sequence differs
                // from the previous segment's, setSequence rewinds it to frame 0.
                case 0: super.anim.setSequence(0); break;
                case 1:
                case 2: super.anim.setSequence(1); break;
                case 3:
                case 4: super.anim.setSequence(2); break;
            }

            // Mirror flip at either end of the path
            if (segmentPos[i][0] == centerX - (width  >> 1)) super.anim.setTransform(2);
            else if (segmentPos[i][0] == centerX + (width  >> 1)) super.anim.setTransform(0);

            // The transform changes only at the exact ends of the swing, so segments in between
            // keep the last orientation that was set.
            GameWorld2.drawAnimation(painter, super.anim, segmentPos[i][0], segmentPos[i][1]);
        }

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].draw(painter);
        }

        drawOverlay(painter);
    }

    public final void updateHitbox(int x, int y)
    {
        // Allocates a zeroed array when segmentPos is null, for example after release, so the box
        // can still be built.
        if (segmentPos == null) {
            segmentPos = new int[5][2];
        }

        minX = segmentPos[0][0] - 512;
        minY = segmentPos[0][1] - 512;
        maxX = segmentPos[0][0] + 512;
        maxY = segmentPos[0][1] + 512;

        for (int i = 1; i < segmentPos.length; i++)
        {
            if (segmentPos[i][0] - 512 < minX) minX = segmentPos[i][0] - 512;
            if (segmentPos[i][1] - 512 < minY) minY = segmentPos[i][1] - 512;
            if (segmentPos[i][0] + 512 > maxX) maxX = segmentPos[i][0] + 512;
            if (segmentPos[i][1] + 512 > maxY) maxY = segmentPos[i][1] + 512;
        }

        // Union of 1024-by-1024 squares around each segment.
        hitbox.setPositionAndSize(minX, minY, maxX - minX, maxY - minY);
    }

    public final void release()
    {
        // Allow segment data to be collected
        segmentPos = null;
        super.release();
    }

    /**
     * Marks every segment dead; the next update then copies the head's flag into the caterpillar
     * itself.
     */
    public final void deactivate()
    {
        for (int i = 0; i < segments.length; i++)
        {
            segments[i].dead = true;
        }
    }
}
