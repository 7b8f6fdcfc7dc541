// Plays back the frames of an animation set
public final class AnimationPlayer
{
    /**
     * Shared by every player: while true, render still draws, but no instance advances its frame.
     */
    public static boolean globalPaused = false;

    public AnimationSet sprite;
    public boolean manual;
    /**
     * Counts advance calls since the last frame change; sprite.frameElapsed(tick) decides when the
     * current frame has lasted long enough.
     */
    public int tick;
    public byte frame;
    public short sequence;
    /**
     * Flag value looked up in ImageUtil.transformFlags; transformIndex keeps the table index it
     * came from, and an index outside 0 to 7 throws.
     */
    public short transform;
    public boolean loop;
    /**
     * Set once a non-looping sequence reaches its last frame; only reset clears it.
     */
    public boolean finished;
    public byte transformIndex;

    /**
     * Defaults to sequence 0, transform index 0 (flags 0) and looping.
     */
    public AnimationPlayer(AnimationSet animation)
    {
        this.sprite = animation;
        this.sequence = 0;
        this.transform = ImageUtil.transformFlags[0];
        this.transformIndex = 0;
        this.loop = true;
    }

    public AnimationPlayer(AnimationSet animation, int seq, boolean loop, int transformIndex)
    {
        this.sprite = animation;
        this.sequence = (short)seq;
        this.transform = ImageUtil.transformFlags[transformIndex];
        this.transformIndex = (byte)transformIndex;
        this.loop = loop;
    }

    /**
     * Rewinds to frame 0 only when the sequence actually changes, so calling this every frame with
     * the same value does not freeze the animation.
     */
    public final void setSequence(int seq)
    {
        if (sequence != (short)seq) reset();
        this.sequence = (short)seq;
    }

    public final void setTransform(int id)
    {
        this.transform = ImageUtil.transformFlags[id];
        this.transformIndex = (byte)id;
    }

    //======================================================================
    // Sprite Render Methods
    //======================================================================

    private void drawSequence(Painter painter, int seq, int x, int y, boolean looping, int transformIndex, boolean unscale)
    {
        if (sequence != (short)seq) reset();
        sequence = (short)seq;
        this.transform = ImageUtil.transformFlags[transformIndex];
        this.transformIndex = (byte)transformIndex;
        this.loop = looping;
        render(painter, x, y, unscale);
    }

    public final void draw(Painter painter, int x, int y) {
        render(painter, x, y, true);
    }

    public final void drawWithLoop(Painter painter, int seq, int x, int y, boolean looping, int transformIndex) {
        drawSequence(painter, seq, x, y, looping, transformIndex, true);
    }

    /**
     * Each call bumps tick, and when sprite.frameElapsed(tick) reports the frame is done, it steps
     * frame. With 4 frames and looping, frame 3 becomes 4, wraps to 0 and tick restarts. Without
     * looping, frame is held at 3, finished is set, and tick is not reset on that path.
     */
    public final void advance()
    {
        tick++;
        sprite.prepare(sequence);
        sprite.prepare(frame);
        if (sprite.frameElapsed(tick))
        {
            // Signal that this is the last frame
            boolean finishing = false;
            // finishing is true only when the frame was still in range and the sequence had not
            // already finished.
            if (frame < sprite.getFrameCount(sequence))
            {
                // The animation is finished if not being updated and has already finished
                if (!finished) finishing = true;
            }

            // Advance to next frame
            frame++;
            if (frame >= sprite.getFrameCount(sequence))
            {
                if (!loop)
                {
                    // Remain on the last frame
                    frame = (byte)(sprite.getFrameCount(sequence) - 1);
                    finished = true;

                    // Exit without resetting the speed ticker on the stop frame
                    if (finishing) return;
                }

                // Reset state for looping animation
                else
                {
                    frame = 0;
                    tick = 0;
                    return;
                }
            }
            else tick = 0;
        }
    }

    /**
     * Drawing drives the animation: every render also advances unless manual or globalPaused is
     * set, so a player drawn twice per game frame runs twice as fast.
     */
    private void render(Painter painter, int x, int y, boolean unscale)
    {
        sprite.prepare(sequence);
        if (unscale) sprite.drawFrame(painter, sequence, frame, DrawUtil.toDeviceX(x), DrawUtil.toDeviceX(y), transform);
        else sprite.drawFrame(painter, sequence, frame, x, y, transform);

        // Only update state if animation controller mode is off
        if (manual || globalPaused) return;
        advance();
    }

    /**
     * tick is left as it is, so the next frame change depends on the count carried over.
     */
    public final void reset()
    {
        this.finished = false;
        this.frame = 0;
    }

    /**
     * Size of the current frame of the current sequence, converted with DrawUtil.toDeviceX.
     */
    public final int getFrameWidth() {
        return DrawUtil.toDeviceX(sprite.getFrameWidth(sequence, frame));
    }

    public final int getFrameHeight() {
        return DrawUtil.toDeviceX(sprite.getFrameHeight(sequence, frame));
    }
}
