// Scales the layout's design values, made for a 240x320 screen. The game always runs at 240x320,
// so every value is kept as it is. It must not call into DrawUtil, which reads ScreenConfig while
// it starts.
public final class ScreenScale {

    public static int scale(int value, boolean horizontal) {
        return value;
    }
}
