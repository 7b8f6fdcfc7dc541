// The colour table of a paletted PNG, as 0xRRGGBB values.
public final class Palette {
    public int[] colors;

    public Palette(int size) {
        this.colors = new int[size];
    }

    public Palette(int[] rgb) {
        this.colors = rgb;
    }

    public final void setColor(int index, int rgb) {
        this.colors[index] = rgb;
    }
}
