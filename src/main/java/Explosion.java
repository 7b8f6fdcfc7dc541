/**
 * Animates an explosion in bursts: every stepInterval draw calls, three particles restart at the
 * origin with random sideways and upward speeds from the tables and a random part sequence. Each
 * draw they move by their speed while half the world gravity is added to their vertical speed.
 * After maxSteps bursts, drawing stops and finished is set. All of this runs inside draw, since
 * update is empty. setOrigin moves the origin, adding random jitter once more than half the bursts
 * have passed.
 */
public final class Explosion extends Actor
{
    public int kind;

    public static AnimationSet boomSprite;
    public static AnimationSet partsSprite;

    public AnimationPlayer boomAnim;
    public AnimationPlayer partsAnim;
    /**
     * Negative values move particles up; gravity later pulls them back down.
     */
    public int[] upwardSpeeds = { -1200, -1050, -900, -750, -600 };
    public int[] sideSpeeds = { 750, -300, -150, 150, 450, -750, 600, 300, -450 };
    /**
     * Each row holds x, y, horizontal speed, vertical speed and a parts sequence from 0 to 5.
     */
    public int[][] particles;

    /**
     * Counts draw calls, while stepCount counts bursts; together they end the effect after 8
     * bursts of 10 draws with the defaults.
     */
    public int frameCounter;
    public int stepCount;
    public int maxSteps = 8;
    public int stepInterval = 10;

    public int startX;
    public int startY;
    public int yOffset = 0;

    /**
     * Values are shifted left by 6 before use, giving offsets of up to 960 either way.
     */
    public int[] jitterTable = { -15, -10, -5, 0, 5, 10, 15 };

    // Has explosion sequence finished
    public boolean finished;

    public static void unload()
    {
        boomSprite = null;
        partsSprite = null;
    }

    public Explosion(int id, int x, int y, int w, int h, int flag, int ext)
    {
        super(id, x, y, w, h, flag, ext);
        // The anchor offsets are multiplied by 8 before being subtracted from the spawn position.
        this.posX -= (anchorX << 3);
        this.posY -= (anchorY << 3);
        kind = id;

        switch (id)
        {
            // Only kinds 22 to 24 set an offset; any other kind keeps 0, so startY equals posY.
            case 22: yOffset = 1728; break;
            case 23: yOffset = 960; break;
            case 24: yOffset = 0; break;
        }
        startX = this.posX;
        startY = this.posY - yOffset;

        // Load animation
        if (boomSprite == null) {
            boomSprite = new AnimationSet("/animation/boom");
        }
        boomAnim = boomSprite.createPlayer(0, true, 0);

        // Kind 26 has no flying parts
        if (id != 26) {
            // Parts are loaded only by an explosion that needs them; kind 26 never touches
            // partsSprite.
            if (partsSprite == null) {
                partsSprite = new AnimationSet("/animation/parts");
            }
            partsAnim = partsSprite.createPlayer(0, true, 0);
        }

        // Three particles, all starting at rest at the origin.
        particles = new int[3][5];
        for (int i = 0; i < particles.length; i++)
        {
            particles[i][0] = startX;
            particles[i][1] = startY;
            particles[i][2] = 0;
            particles[i][3] = 0;
            particles[i][4] = 0;
        }

        maxSteps = 8;
        stepInterval = 10;
    }

    public final void onCollide(Player2 player, int side) { }

    public final void update() {}

    /**
     * While stepCount is at most half of maxSteps (4 with the default 8), the point is taken as
     * given. Later calls jitter x and y by a random table value times 64 and raise y by 1344 plus
     * yOffset; for example, jitter 10 moves x by 640.
     */
    public final void setOrigin(int x, int y)
    {
        // Use the original spawn point at the start
        if (stepCount <= maxSteps >> 1)
        {
            startX = x;
            startY = y;
            return;
        }
        startX = x + (jitterTable[RandomUtil.nextInt(jitterTable.length)] << 6);
        startY = y - 1344 + (jitterTable[RandomUtil.nextInt(jitterTable.length)] << 6) - yOffset;
    }

    public final void draw(Painter painter)
    {
        // Animate the particles (stop animation after certain amount of frames)
        if (stepCount < maxSteps)
        {
            frameCounter++;
            // With stepInterval 10, bursts fire on draw calls 10, 20 and so on; until the first,
            // the particles only fall under gravity from the origin.
            if ((frameCounter % stepInterval) == 0 || frameCounter == 0)
            {
                stepCount++;

                for (int i = 0; i < particles.length; i++)
                {
                    // All particles start from the same origin
                    particles[i][0] = startX;
                    particles[i][1] = startY;
                    particles[i][2] = sideSpeeds[RandomUtil.nextInt(sideSpeeds.length)];
                    particles[i][3] = upwardSpeeds[RandomUtil.nextInt(upwardSpeeds.length)];
                    particles[i][4] = RandomUtil.nextInt(6);
                }
            }

            // Move particles and apply gravity
            for (int i = 0; i < particles.length; i++)
            {
                particles[i][0] += particles[i][2];
                // Vertical speed grows by half of GameWorld2.gravity before it is applied, so each
                // draw pulls the particles further down.
                particles[i][3] += (GameWorld2.gravity >> 1);
                particles[i][1] += particles[i][3];
            }

            // Terminate explosion after last frame
            if (stepCount >= maxSteps) finished = true;

            // Draw the explosion sequence
            GameWorld2.drawAnimation(painter, boomAnim, startX, startY);
            // Kind 26 draws only the boom animation; partsAnim is null for it.
            if (kind != 26)
            {
                for (int i = 0; i < particles.length; i++)
                {
                    partsAnim.setSequence(particles[i][4]);
                    GameWorld2.drawAnimation(painter, partsAnim, particles[i][0], particles[i][1]);
                }
            }
        }
    }

    public final void updateHitbox(int x, int y)
    {
        // A 1-by-1 box at the given point.
        hitbox.setPositionAndSize(x, y, 1, 1);
    }

    public final boolean isFinished()
    {
        return finished;
    }

    public final void release()
    {
        // Allow explosion data to be collected
        boomAnim = null;
        partsAnim = null;
        particles = null;
    }
}
