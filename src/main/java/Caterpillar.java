// Segmented enemy whose body moves along a sine path
public final class Caterpillar extends Actor
{
    public static AnimationSet sprite;

    public ActionTrigger[] segments;
    public int[][] segmentPos;

    public int minX;
    public int minY;
    public int maxX;
    public int maxY;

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
        this.y += 2560;
        centerX = this.x + (width >> 1);
        centerY = this.y;
        phase = 0;

        // Load animation
        if (sprite == null) {
            sprite = new AnimationSet("/animation/caterpillar");
        }
        super.anim = sprite.createPlayer(0, false, 2);

        segmentPos = new int[5][2];
        segments = new ActionTrigger[5];
        segments[0] = new ActionTrigger(type, x, y, w, h, flag, ext, true, this);
        for (int i = 1; i < segments.length; i++)
        {
            segments[i] = new ActionTrigger(type, x, y, w, h, flag, ext, false, this);
            Stage.addObject(segments[i], x, y);
        }
    }

    public final void onHit(Player2 player, int property)
    {
        if (inactive) return;
    }

    public final void update()
    {
        if (inactive) return;
        int prevX = x;
        int prevY = y;

        switch (state)
        {
            case 0:
                {
                    // Move in a sine wave phase
                    phase += phaseStep;

                    // Each segment trails the previous one along the wave
                    for (int k = 0; k < segmentPos.length; k++)
                    {
                        segmentPos[k][0] = centerX - ((width  >> 1) * RenderUtil.cos(angleStep * ((phase) - k * 3)) / 100);
                        segmentPos[k][1] = centerY + ((width  >> 1) * RenderUtil.sin(angleStep * ((phase) - k * 3)) / 200);
                    }

                    // Move collision to front of caterpillar
                    x = segmentPos[0][0];
                    y = segmentPos[0][1];
                    for (int k = 0; k < segments.length; k++)
                    {
                        // Align to the correct position of the segment
                        segments[k].moveTo(segmentPos[k][0], segmentPos[k][1]);
                    }

                    handleMove(prevX, prevY, x, y);
                    break;
                }
        }

        // All segments share the head's inactive flag
        inactive = segments[0].inactive;

        for (int k = 1; k < segments.length; k++)
        {
            segments[k].inactive = segments[0].inactive;
        }
    }

    public final void paint(Painter painter)
    {
        if (inactive) return;

        for (int i = segmentPos.length - 1; i >= 0; i--)
        {
            // Head, middle and tail sequences
            switch (i)
            {
                case 0: super.anim.setSequence(0); break;
                case 1:
                case 2: super.anim.setSequence(1); break;
                case 3:
                case 4: super.anim.setSequence(2); break;
            }

            // Mirror flip at either end of the path
            if (segmentPos[i][0] == centerX - (width  >> 1)) super.anim.setTransform(2);
            else if (segmentPos[i][0] == centerX + (width  >> 1)) super.anim.setTransform(0);

            Stage.drawAnim(painter, super.anim, segmentPos[i][0], segmentPos[i][1]);
        }

        for (int i = 0; i < segments.length; i++)
        {
            segments[i].draw(painter);
        }

        paintOverlay(painter);
    }

    public final void computeBounds(int x, int y)
    {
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

        hitbox.setRect(minX, minY, maxX - minX, maxY - minY);
    }

    public final void release()
    {
        // Allow segment data to be collected
        segmentPos = null;
        super.release();
    }

    public final void deactivate()
    {
        for (int i = 0; i < segments.length; i++)
        {
            segments[i].inactive = true;
        }
    }
}
