/**
 * Connects the midlet's lifecycle calls to the static GameCanvas game. Start loads the assets,
 * shows screen 0 and records the MIDlet-Version property. Pause clears held keys before pausing
 * the game, and render selects font 0 before each frame is drawn.
 */
public final class AppHandler implements ScreenConfig {
    public GloftSOAD midlet;
    public static String version = "";

    public AppHandler(GloftSOAD midlet) {
        this.midlet = midlet;
    }

    public final int getFrameInterval() {
        return 50;
    }

    public final void start() {
        GameCanvas.loadAssets();
        GameCanvas.switchScreen(0);
        String appProperty;
        // When the property is absent, version keeps its empty default.
        if ((appProperty = this.midlet.getAppProperty("MIDlet-Version")) != null) {
            version = appProperty;
        }
    }

    public final void onPause() {
        CollisionConfig.clearKeys();
        GameCanvas.pauseGame();
    }

    public final void render(Painter g) {
        g.setFont(0);
        GameCanvas.renderGame(g);
    }

    public final void update() {
        GameCanvas.updateGame();
    }

    public final void onResume() {
        GameCanvas.resumeGame();
    }
}
