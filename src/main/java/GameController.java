/*
 * Runs the MIDlet's frame loop on the display's serial queue and forwards canvas input. It pauses
 * and resumes the game when the canvas is hidden or turned against its 240x320 portrait layout. It
 * also keeps a string-to-bytes cache persisted in a record store. start builds the canvas, loads
 * the cache and fonts, and queues gameLoop; each run ticks one frame, waits out the handler's
 * frame interval, and queues itself again. Key state is guarded by the gameLoop monitor, so canvas
 * key events and the per-frame key update never interleave.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

public final class GameController {
    public static boolean hidden = false;
    public static Canvas canvas;
    public static Painter renderer;
    public static boolean rotated;
    public static boolean paused;
    public static long lastFrameTime;
    public static long currentTime;
    public static boolean reloadPending;
    public static AppHandler currentHandler;
    public static AppHandler nextHandler;
    public static boolean running;
    /**
     * These four zero bytes read back as an entry count of zero and seed record 1 of an empty
     * store.
     */
    public static final byte[] emptyRecord = new byte[]{0, 0, 0, 0};
    public static Hashtable cache;
    public static RecordStore recordStore;
    /**
     * Each run handles one frame and queues the next through callSerially. Once reloadPending is
     * set, no further frame is queued and the MIDlet is destroyed instead.
     */
    public static Runnable gameLoop = new Runnable() {
        public final void run() {
            if (!reloadPending) {
                tick();
                // wait until the current handler's frame interval has elapsed
                do {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    GameController.currentTime = System.currentTimeMillis();
                } while (GameController.currentHandler != null && GameController.currentTime - GameController.lastFrameTime > 0 && GameController.currentTime - GameController.lastFrameTime < GameController.currentHandler.getFrameInterval());
                lastFrameTime = System.currentTimeMillis();
                Display.getDisplay(GloftSOAD.getMidlet()).callSerially(gameLoop);
                return;
            }
            if (pendingLevel != null) {
                requestLevel(pendingLevel, false);
            }
            GloftSOAD.getMidlet().notifyDestroyed();
        }

        private void tick() {
            if (renderer != null) {
                renderer.reset();
            }
            checkOrientation();
            // While the screen is turned, only the renderer is resized and repainted; input,
            // handler switching and updates are skipped until the orientation matches again.
            if (rotated) {
                if (renderer != null) {
                    GloftSOAD.resize(renderer, canvas.getWidth(), canvas.getHeight());
                }
                GameController.repaintNow();
                return;
            }
            synchronized (gameLoop) {
                // Uses the same monitor as pressKey and releaseKey, so canvas key events cannot
                // change key state in the middle of this update.
                KeyState.updateKeys();
            }
            ActionManager.update();
            // Handler switches happen at the start of a frame, and start runs before the new
            // handler's first update.
            if (nextHandler != null) {
                currentHandler = nextHandler;
                currentHandler.start();
                nextHandler = null;
            }
            if (!paused) {
                currentHandler.update();
                // A handler that requests a reload during update is not rendered in that frame.
                if (!reloadPending && renderer != null) {
                    currentHandler.render(renderer);
                }
            }
            GameController.repaintNow();
        }
    };

    public static final void repaintNow() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public static final void pressKey(int key) {
        synchronized (gameLoop) {
            KeyState.pressKey(key);
        }
    }

    public static final void releaseKey(int key) {
        synchronized (gameLoop) {
            KeyState.releaseKey(key);
        }
    }

    public static String pendingLevel;

    /**
     * The level is stored and the reload flagged only when isReload is true; with false the call
     * changes nothing.
     */
    public static final void requestLevel(String level, boolean isReload) {
        if (isReload) {
            GameController.pendingLevel = level;
            requestReload();
        }
    }

    public static final void start() {
        setNextHandler(GloftSOAD.getMidlet().getAppHandler());
        rotated = false;
        canvas = new Canvas() {
            public final void paint(Graphics g) {
                // Draws nothing itself. It creates the renderer at the 240x320 logical size on the
                // first call and afterwards rebinds it to whatever Graphics the platform passes.
                if (renderer == null) {
                    renderer = Painter.create(g, 240, 320);
                } else if (renderer.graphics != g) {
                    renderer.graphics = g;
                }
            }

            public final void hideNotify() {
                GameController.hidden = true;
                GameController.pause();
            }

            public final void showNotify() {
                GameController.hidden = false;
                GameController.resume();
            }

            public final void keyPressed(int keyCode) {
                GameController.pressKey(keyCode);
            }

            public final void keyReleased(int keyCode) {
                GameController.releaseKey(keyCode);
            }

            public final void pointerPressed(int x, int y) {
                PointerHandler.onPressed(x, y);
            }

            public final void pointerReleased(int x, int y) {
                PointerHandler.onReleased(x, y);
            }

            public final void pointerDragged(int x, int y) {
                PointerHandler.onDragged(x, y);
            }
        };
        // Forces an initial paint so the renderer can be created from the canvas Graphics before
        // the loop starts.
        canvas.repaint();
        canvas.serviceRepaints();
        canvas.setFullScreenMode(true);
        Display.getDisplay(GloftSOAD.getMidlet()).setCurrent(canvas);
        rotated = false;
        paused = false;
        running = true;
        reloadPending = false;
        lastFrameTime = System.currentTimeMillis();
        // Must run before any getCached or putCached call, since those use the table loaded here.
        loadCache();
        Painter.loadFonts();
        ActionManager.init();
        KeyState.clearKeys();
        if (Display.getDisplay(GloftSOAD.getMidlet()) != null) {
            Display.getDisplay(GloftSOAD.getMidlet()).callSerially(gameLoop);
        }
    }

    /**
     * Ignored while not running or already paused. When the canvas is both turned and hidden,
     * onPause still runs but paused is left false.
     */
    public static final void pause() {
        synchronized (gameLoop) {
            if (running) {
                if (!paused) {
                    KeyState.clearKeys();
                    ActionManager.pause();
                    if (currentHandler != null) {
                        currentHandler.onPause();
                    }
                    if (!(rotated && hidden)) {
                        paused = true;
                    }
                }
            }
        }
    }

    /**
     * If the canvas is still hidden, onResume runs but paused stays true, so a later showNotify
     * has to call resume again to unpause.
     */
    public static final void resume() {
        synchronized (gameLoop) {
            if (running) {
                if (paused) {
                    KeyState.clearKeys();
                    ActionManager.resume();
                    if (currentHandler != null) {
                        currentHandler.onResume();
                    }
                    if (!hidden) {
                        paused = false;
                    }
                }
            }
        }
    }

    public static final void requestReload() {
        reloadPending = true;
    }

    public static final void checkOrientation() {
        // The XOR is true when exactly one of the layout and the canvas is portrait. For example,
        // a 320x240 canvas against the 240x320 layout marks the screen rotated, sets the renderer
        // to 320x240 and pauses the game.
        if ((logicalWidth() < logicalHeight()) ^ (canvas.getWidth() < canvas.getHeight())) {
            if (!rotated) {
                rotated = true;
                if (renderer != null) {
                    renderer.setup(renderer.graphics, canvas.getWidth(), canvas.getHeight());
                }
                pause();
            }
        } else if (rotated) {
            rotated = false;
            if (renderer != null) {
                renderer.setup(renderer.graphics, 240, 320);
            }
            resume();
        }
    }

    private static void setNextHandler(AppHandler handler) {
        nextHandler = handler;
    }

    private static int logicalWidth() {
        return 240;
    }

    private static int logicalHeight() {
        return 320;
    }

    public static final InputStream openResource(String resourcePath) {
        InputStream stream = null;
        try {
            // Resolves an absolute resource path; a missing resource or an exception gives null.
            stream = Runtime.getRuntime().getClass().getResourceAsStream(resourcePath);
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Error on loading: ").append(resourcePath).toString());
        }
        return stream;
    }

    public static final byte[] getCached(String key) {
        // Returns null for an unknown key.
        return (byte[]) cache.get(key);
    }

    /**
     * Every put rewrites the whole table to the record store.
     */
    public static final void putCached(String key, byte[] value) {
        cache.put(key, value);
        saveCache();
    }

    /**
     * Record 1 holds an int entry count, then for each entry a UTF key, an int length and that
     * many bytes. Any error stops reading and keeps the entries read so far. Each close sits in
     * its own try, so one failure, including a null stream, does not skip the others.
     */
    private static void loadCache() {
        if (cache == null) {
            cache = new Hashtable();
            DataInputStream dataInputStream = null;
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                recordStore = RecordStore.openRecordStore("rms", true);
                if (recordStore.getNumRecords() <= 0) {
                    recordStore.addRecord(emptyRecord, 0, emptyRecord.length);
                }
                byte[] recordData = recordStore.getRecord(1);
                byteArrayInputStream = new ByteArrayInputStream(recordData);
                dataInputStream = new DataInputStream(byteArrayInputStream);
                int entryCount = dataInputStream.readInt();
                int i = 0;
                while (i < entryCount) {
                    String key = dataInputStream.readUTF();
                    int bytesRead = 0;
                    byte[] buffer = new byte[dataInputStream.readInt()];
                    while (true) {
                        bytesRead = dataInputStream.read(buffer, bytesRead, buffer.length - bytesRead);
                        if (bytesRead >= buffer.length) {
                            break;
                        }
                    }
                    cache.put(key, buffer);
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                recordStore.closeRecordStore();
            } catch (Exception e2) {
            }
            try {
                dataInputStream.close();
            } catch (Exception e3) {
            }
            try {
                byteArrayInputStream.close();
            } catch (Exception e4) {
            }
        }
    }

    /**
     * Writes the same layout that loadCache reads and overwrites record 1. It relies on loadCache
     * having created that record in an empty store.
     */
    private static void saveCache() {
        DataOutputStream dataOutputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            recordStore = RecordStore.openRecordStore("rms", true);
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            dataOutputStream.writeInt(cache.size());
            Enumeration keys = cache.keys();
            int i = 0;
            // Counting up to size while walking the enumeration writes each key once, in Hashtable
            // order.
            while (i < cache.size()) {
                String key = (String) keys.nextElement();
                byte[] value = (byte[]) cache.get(key);
                dataOutputStream.writeUTF(key);
                dataOutputStream.writeInt(value.length);
                dataOutputStream.write(value);
                i++;
            }
            dataOutputStream.flush();
            byte[] currentBytes = byteArrayOutputStream.toByteArray();
            recordStore.setRecord(1, currentBytes, 0, currentBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            recordStore.closeRecordStore();
        } catch (Exception e2) {
        }
        try {
            dataOutputStream.close();
        } catch (Exception e3) {
        }
        try {
            byteArrayOutputStream.close();
        } catch (Exception e4) {
        }
    }
}
