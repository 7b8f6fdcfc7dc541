import java.io.InputStream;

// The frames and sequences of one animation resource, and its images.
// Layout of /animation/NAME, little-endian shorts as ImageUtil.readShort reads them:
//   images:    count, then per image the length and the characters of its PNG path
//   frames:    count, then per frame image, source x, y, width, height, and the signed offset
//              of its top-left corner from the drawing point
//   sequences: count, then per sequence its step count and per step a frame and its ticks
public final class AnimationSet
{
    public BitmapImage[] images;
    public short[][] frames;
    public short[][] sequences;

    // The sequence and frame chosen by prepare
    public short currentSequence;
    public byte currentFrame;

    public AnimationSet(String path)
    {
        InputStream stream = GameController.openResource(path);
        try
        {
            images = new BitmapImage[ImageUtil.readShort(stream)];
            for (int i = 0; i < images.length; i++)
            {
                StringBuffer name = new StringBuffer();
                for (int c = ImageUtil.readShort(stream); c > 0; c--) name.append((char)stream.read());
                images[i] = BitmapImage.load(name.toString());
            }
            frames = new short[ImageUtil.readShort(stream)][7];
            for (int i = 0; i < frames.length; i++)
            {
                for (int k = 0; k < 7; k++) frames[i][k] = ImageUtil.readShort(stream);
            }
            sequences = new short[ImageUtil.readShort(stream)][];
            for (int i = 0; i < sequences.length; i++)
            {
                sequences[i] = new short[ImageUtil.readShort(stream) * 2];
                for (int k = 0; k < sequences[i].length; k++) sequences[i][k] = ImageUtil.readShort(stream);
            }
            stream.close();
        }
        catch (Exception ex)
        {
            System.out.println("Error on loading: " + path);
        }
    }

    public final AnimationPlayer createPlayer()
    {
        return new AnimationPlayer(this);
    }

    public final AnimationPlayer createPlayer(int seq, boolean loop, int transformIndex)
    {
        return new AnimationPlayer(this, seq, loop, transformIndex);
    }

    public final void prepare(short seq)
    {
        currentSequence = seq;
    }

    public final void prepare(byte frame)
    {
        currentFrame = frame;
    }

    // True once the prepared frame of the prepared sequence has been shown for its ticks
    public final boolean frameElapsed(int tick)
    {
        return tick >= sequences[currentSequence][currentFrame * 2 + 1];
    }

    public final int getFrameCount(short seq)
    {
        return sequences[seq].length >> 1;
    }

    public final void drawFrame(Painter painter, short seq, byte frame, int x, int y, short flags)
    {
        short[] f = frameOf(seq, frame);
        int left = f[5];
        int top = f[6];
        // A mirrored frame keeps its drawing point: its offsets turn with it
        if ((flags & 0x1000) != 0)
        {
            int turned = left;
            left = -top - f[4];
            top = turned;
        }
        if ((flags & 0x2000) != 0) left = -left - ((flags & 0x1000) != 0 ? f[4] : f[3]);
        if ((flags & 0x4000) != 0) top = -top - ((flags & 0x1000) != 0 ? f[3] : f[4]);
        ImageUtil.drawClipped(painter, x + left, y + top, images[f[0]], f[1], f[2], f[3], f[4], flags);
    }

    public final int getFrameWidth(short seq, byte frame)
    {
        return frameOf(seq, frame)[3];
    }

    public final int getFrameHeight(short seq, byte frame)
    {
        return frameOf(seq, frame)[4];
    }

    private short[] frameOf(short seq, byte frame)
    {
        return frames[sequences[seq][frame * 2]];
    }
}
