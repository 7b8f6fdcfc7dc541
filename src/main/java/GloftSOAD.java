import javax.microedition.midlet.MIDlet;

// The MIDlet that the host starts; it hands the game to GameController.
public final class GloftSOAD extends MIDlet {
    public static GloftSOAD midlet;

    public GloftSOAD() {
        midlet = this;
    }

    public static GloftSOAD getMidlet() {
        return midlet;
    }

    public final AppHandler getAppHandler() {
        return new AppHandler(this);
    }

    // Paints the frames shown while the screen is not in 240x320 portrait; the game waits meanwhile
    public static void resize(Painter painter, int width, int height) {
        painter.setColor(0);
        painter.fillRect(0, 0, width, height);
    }

    protected final void startApp() {
        // The host calls startApp again after a pause; the game is built only once
        if (GameController.canvas == null) {
            GameController.start();
        }
    }

    protected final void pauseApp() {
        GameController.pause();
    }

    protected final void destroyApp(boolean unconditional) {
    }
}
