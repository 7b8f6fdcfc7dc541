/**
 * Drives the game's screens: one screen object is held in current, and updateGame and renderGame
 * forward each frame to its update and render, after handling a key sequence and cheat overlay on
 * some menu states. switchScreen calls onExit on the old screen before it builds the new one by id
 * and calls onEnter. pauseGame, resumeGame and releaseScreen pass the other lifecycle events on.
 * loadAssets must run first, because it fills the shared animation cache, the strings and the
 * cursor players that the drawing helpers and the per-frame cursor advance use. The instance
 * helpers give subclasses common menu pieces: two-choice prompts, a scrolling tiled backdrop, a
 * sliding icon strip, framed text pages with page navigation, and list input that returns an
 * index, 400 for back or -1 for nothing.
 */
public abstract class GameCanvas implements GimmickConstants {
    /**
     * The active screen. It is null between an onExit and the next construction, and the per-frame
     * entry points skip their work while it is null.
     */
    public static GameCanvas current;
    /**
     * Id of the screen held in current. It starts at -1, so the first switchScreen call builds a
     * screen whatever id it gets.
     */
    public static int screenId = -1;
    public static boolean cheatsEnabled;
    public static boolean soundMuted;
    public static boolean flagC;
    public static boolean flagD;
    /**
     * Progress through the six-step mask sequence read in updateGame. In a frame that has input, a
     * wrong mask drops it back to 0.
     */
    public static int cheatStep = 0;
    /**
     * Cheat keys are read only while this and cheatWindowVisible are both true. The close key
     * clears only cheatWindowVisible, and entering the sequence again sets both.
     */
    public static boolean cheatWindowOpen = false;
    public static boolean cheatWindowVisible = false;
    public static boolean cheatFreeMove = false;
    public static boolean cheatInvincible = false;
    public static boolean fadeActive;
    public static boolean showConfirm;
    public static boolean gameOver;
    public static boolean restartStage;
    public static boolean endingPending;
    public static boolean needsRepaint;
    public static String[] strings;
    public static String[] aboutLines;
    public static BitmapImage volumeImage;
    public static BitmapImage skipImage;
    public static final int dotSpacing = DrawUtil.toDeviceY(8);
    public static final int dotSize = DrawUtil.toDeviceY(10);
    /**
     * Left x that centres a row of ten dots spaced dotSpacing - 1 apart. The subtraction runs
     * before the shift, so a 240-wide screen with a spacing of 8 gives (240 - 71) >> 1 = 84.
     */
    public static int dotStartX = ScreenConfig.screenWidth - (10 * (dotSpacing - 1) + 1) >> 1;
    public static AnimationSet cursorSheet = null;
    public static AnimationPlayer cursorLeft;
    public static AnimationPlayer cursorRight;
    public static AnimationPlayer cursorUp;
    public static AnimationPlayer cursorDown;
    public static AnimationSet cursorAnimation;
    public static int fadeStart, fadeTarget;
    /**
     * The low byte becomes the alpha of every pixel in the 40 by 40 fadePixels tile, and a
     * value of 0 turns tiling off. fadeAlphaCached holds the value the pixels were last
     * built for.
     */
    public static int fadeAlpha = 40;
    public static int fadeAlphaCached = 0;
    public static int[] fadePixels = new int[1600];
    public static AnimationPlayer iconSprite;
    /**
     * Indexed by the iconIndex or cycle argument of the icon-row helpers.
     */
    public static final int[] topIconIds = {103, 102, 118};
    public static final int titleTopMargin;
    public int menuOffsetX, menuOffsetY;
    public static final int centerX = ScreenConfig.screenWidth >> 1;
    public static final int centerY = ScreenConfig.screenHeight >> 1;
    public int selectedIndex;
    public static final int panelX;
    public static final int dialogOffset = -5;
    public static final int iconSize = ScreenConfig.tileSize + 4;
    public static int textScrollPos;
    public static final int scrollSpeed = DrawUtil.toDeviceY(1);
    public static BitmapImage menuBackground;
    public int stripScroll = 0;
    public static final int stripWidth = 80;
    /**
     * This and rowCount both take the larger of stripWidth and 120, which is 120 while stripWidth
     * is 80.
     */
    public static final int stripStep = stripWidth > 120 ? stripWidth : 120;
    public static final int maxStripSteps = 224;
    /**
     * Number of strips that cover the screen plus two steps. A 240-wide screen gives (240 + 240) /
     * 120 = 4.
     */
    public static final int stripCount = (ScreenConfig.screenWidth + 2 * stripStep) / stripStep;
    /**
     * Ceiling of screenWidth / 80, the number of 80-pixel copies drawIconRow places. A width of
     * 240 gives 3 and 250 gives 4.
     */
    public static final int columns = (ScreenConfig.screenWidth + 80 - 1) / 80;
    public static final int rowCount = stripWidth > 120 ? stripWidth : 120;
    /**
     * Ceiling of screenWidth / rowCount, plus two spare icons, so the strip in drawScrollStrip
     * still reaches the right edge while it slides left. A width of 240 gives 2 + 2 = 4.
     */
    public static final int rowLength = (ScreenConfig.screenWidth + rowCount - 1) / rowCount + 2;
    public static final int panelWidth;
    public int menuIndex;
    public static String[] wrappedLines;
    public static String currentLine;
    public static String[] menuItems;
    public static String[] menuLabels;
    /**
     * Left edge that centres a box clampedWidth wide. The subtraction runs before the shift.
     */
    public static final int textBoxX = ScreenConfig.screenWidth - ScreenConfig.clampedWidth >> 1;
    public static final int textBoxWidth = ScreenConfig.clampedWidth;
    /**
     * Text box height that leaves 54 pixels above the box, which is its top in drawTextPage, and
     * 30 pixels below it.
     */
    public static final int textBoxHeight = ScreenConfig.screenHeight - 54 - 30;

    static {
        // titleTopMargin is the larger of tileSize and 18, plus 2. panelX is the larger of
        // rowHeight and 32, plus 20.
        titleTopMargin = (ScreenConfig.tileSize > 18 ? ScreenConfig.tileSize : 18) + 2;
        panelX = (ScreenConfig.rowHeight > 32 ? ScreenConfig.rowHeight : 32) + 20;
        // panelWidth is passed to drawScrollStrip as the strip's y. A compact layout or a screen
        // under 220 high puts it at 10 instead of 30.
        panelWidth = ScreenConfig.isLandscape ? 10 : ScreenConfig.screenHeight < 220 ? 10 : 30;
    }

    public int listOffsetY;
    public int listOffsetX;
    public int[] itemList;
    public boolean itemListMode;
    public int itemCount;
    public int defaultIndex;
    public static final int leftMargin;
    public static final int bottomY;
    public static int bottomYCopy;
    public static final int rightEdgeX;
    public static final int rightPanelX;
    public static String[] itemLabels;
    public static BitmapImage nullImage;
    public static int nullRegionWidth;
    public static int nullRegionHeight;
    public static int headerLeft;
    public static int headerRightCopy;
    public int listCursor;
    public int backMode;
    public static final int headerWidth;
    public static String[] menuLabelsAlt;
    public static int bestScore;
    public static int totalScore;
    public static BitmapImage pressedImage;
    public static BitmapImage hoverImage;
    public static int animFrame;
    public static int animTimer;
    public static int lastKey;
    public static int lastSelection;
    public static int columnOffset;
    public static BitmapImage itemIcons;
    public static int itemIconWidth, itemIconHeight;
    public static int[] itemCounts;
    public static int panelTargetY, panelHeight;
    public static String[] panelLines;
    public static byte[] saveBuffer;

    public GameCanvas() {
        // listOffsetY is four rowHeight rows plus 20, and listOffsetX centres that many pixels
        // within screenHeight. With a height of 320 and rowHeight 20 these are 100 and (320 -
        // 100) >> 1 = 110.
        this.listOffsetY = ScreenConfig.rowHeight * 4 + 20;
        this.listOffsetX = ScreenConfig.screenHeight - this.listOffsetY >> 1;
        this.itemListMode = true;
        this.defaultIndex = 0;
        // headerRightCopy is set to bottomY by the second static block. Class initialisation
        // finishes before any constructor runs, so the value is already in place here.
        this.listCursor = headerRightCopy;
    }

    static {
        // leftMargin is 50 on a screen wider than it is tall and 26 otherwise. The fields after it
        // are built from leftMargin and bottomY, so their order in this block matters.
        leftMargin = ScreenConfig.screenWidth > ScreenConfig.screenHeight ? 50 : 26;
        bottomY = ScreenConfig.screenHeight + 40;
        bottomYCopy = bottomY;
        rightEdgeX = ScreenConfig.screenWidth - leftMargin * 2;
        rightPanelX = ScreenConfig.screenWidth - (leftMargin + 5) * 2;
        nullImage = null;
        nullRegionWidth = 0;
        nullRegionHeight = 0;
        headerLeft = leftMargin;
        headerRightCopy = bottomY;
        headerWidth = rightEdgeX;
        saveBuffer = new byte[4];
    }

    public abstract void update();

    public abstract void render(Painter g);

    public abstract void onExit();

    public abstract void onEnter();

    public abstract void onPause();

    public abstract void onResume();

    /**
     * Does nothing when the id matches the current one. Otherwise the old screen gets onExit and
     * is dropped before the new one is built, so the two never exist together, and the new
     * screen's onEnter runs last. Ids 2 to 5 all use MenuScreen, which receives the id.
     */
    public static void switchScreen(int screenId) {
        if (GameCanvas.screenId != screenId) {
            if (current != null) {
                current.onExit();
                current = null;
                // Asks for a collection after the old screen is released and before the next one
                // loads its resources.
                System.gc();
            }
            GameCanvas.screenId = screenId;
            switch (GameCanvas.screenId) {
                case 0:
                    current = new MenuScreen();
                    break;
                case 1:
                    current = new TitleScreen();
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    current = new MenuScreen(GameCanvas.screenId);
                    break;
                default:
                    break;
            }
            current.onEnter();
        }
    }

    public static void updateGame() {
        // Called every frame, so the music queued by startAudio(num, frame) starts once the track
        // before it ends.
        AudioManager.getInstance().checkResumeAudio();
        if (current != null) {
            try {
                // && binds tighter than ||, so this holds on screen 0 or 2 while MenuScreen.state
                // is 3, or on screen 1 while TitleScreen.state is 0.
                if ((screenId == 0 || screenId == 2) && MenuScreen.state == 3 || screenId == 1 && TitleScreen.state == 0) {
                    // Key sequence that opens the cheat window
                    if (CollisionConfig.isAnyKeyPressed()) {
                        // The steps expect 65536, 262144, 262144, 65536, 262144 and 65536 in that
                        // order. Any other mask in a frame with input resets to step 0, and step 0
                        // simply waits.
                        switch (cheatStep) {
                            case 0:
                                if (CollisionConfig.isKeyPressed(65536)) {
                                    cheatStep++;
                                }
                                break;
                            case 1:
                                if (CollisionConfig.isKeyPressed(262144)) {
                                    cheatStep++;
                                } else {
                                    cheatStep = 0;
                                }
                                break;
                            case 2:
                                if (CollisionConfig.isKeyPressed(262144)) {
                                    cheatStep++;
                                } else {
                                    cheatStep = 0;
                                }
                                break;
                            case 3:
                                if (CollisionConfig.isKeyPressed(65536)) {
                                    cheatStep++;
                                } else {
                                    cheatStep = 0;
                                }
                                break;
                            case 4:
                                if (CollisionConfig.isKeyPressed(262144)) {
                                    cheatStep++;
                                } else {
                                    cheatStep = 0;
                                }
                                break;
                            case 5:
                                if (CollisionConfig.isKeyPressed(65536)) {
                                    // The sixth step resets the counter and both opens and shows
                                    // the cheat window.
                                    cheatStep = 0;
                                    cheatWindowOpen = true;
                                    cheatWindowVisible = true;
                                } else {
                                    cheatStep = 0;
                                }
                                break;
                            default:
                                cheatStep = 0;
                                break;
                        }
                    }
                    if (cheatWindowOpen) {
                        if (cheatWindowVisible) {
                            // Mask 131072 turns every cheat flag off and returns, which skips
                            // updateCursors and the screen's update for this frame. Every handled
                            // mask below except 128 also returns early.
                            if (CollisionConfig.isKeyPressed(131072)) {
                                cheatWindowOpen = false;
                                cheatFreeMove = false;
                                cheatWindowVisible = false;
                                cheatInvincible = false;
                                return;
                            }
                            if (CollisionConfig.isKeyPressed(128)) {
                                // Sets furthestStage to the last stage index. It does not return,
                                // so the screen still updates this frame.
                                GameWorld.furthestStage = GameWorld.stageCount - 1;
                            }
                            // These four toggles work only on screen 1 in title state 0, although
                            // the window can also be open on menu screens 0 and 2.
                            if (screenId == 1 && TitleScreen.state == 0) {
                                if (CollisionConfig.isKeyPressed(256)) {
                                    cheatFreeMove = !cheatFreeMove;
                                    return;
                                }
                                if (CollisionConfig.isKeyPressed(512)) {
                                    cheatInvincible = !cheatInvincible;
                                    return;
                                }
                                if (CollisionConfig.isKeyPressed(1024)) {
                                    TitleScreen.state = 4;
                                    return;
                                }
                                if (CollisionConfig.isKeyPressed(2048)) {
                                    Flags.showHitboxes = !Flags.showHitboxes;
                                    return;
                                }
                            }
                            // Hides the overlay. Keys are read only while it is visible, so they
                            // stay off until the sequence is entered again.
                            if (CollisionConfig.isKeyPressed(4096)) {
                                cheatWindowVisible = false;
                                return;
                            }
                        }
                    }
                }
                updateCursors();
                current.update();
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    public static void renderGame(Painter g) {
        if (current != null) {
            try {
                current.render(g);
                if (cheatWindowVisible) {
                    g.setColor(0);
                    g.fillRect(0, 0, 130, 100);
                    g.setColorRGB(255, 0, 0);
                    g.drawText("press 1,unlock all levels", 0, 2, 0);
                    g.drawText("press 2,free move", 0, 15, 0);
                    g.drawText("press 3,be invincible", 0, 28, 0);
                    g.drawText("press 4,pass to next level", 0, 41, 0);
                    g.drawText("press 5,show collision rect", 0, 54, 0);
                    g.drawText("press 6,close cheat window", 0, 67, 0);
                    g.drawText("press 0,exit cheat mode", 0, 80, 0);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // This call sits outside the try, so an exception here reaches the caller.
            if (fadeActive) {
                current.drawFastFade(g);
            }
        }
    }

    /**
     * Loads the shared status animation, the strings, the volume pane and the cursors.
     */
    public static void loadAssets() {
        CollisionConfig.setMenuKeys();
        if (cursorSheet == null) {
            cursorSheet = new AnimationSet("/animation/all_status");
        }
        // Must happen before loadIconSprite, which builds iconSprite from
        // GameSettings.animationCache.
        GameSettings.animationCache = cursorSheet;
        // The strings and the status sheet are loaded once and kept, while volumeImage is loaded
        // again on every call.
        if (strings == null) {
            strings = DrawUtil.loadLines("/all_strings");
        }
        volumeImage = BitmapImage.load("/title/volume_pane.png");
        // Must run before the first updateGame, which advances the cursor players without a null
        // check.
        initCursors();
        GameWorld.loadRecord();
        GameSettings.load();
    }

    /**
     * Ends the current screen without building another and asks GameController to reload. screenId
     * keeps its old value, so a later switchScreen with that same id does nothing.
     */
    public static void releaseScreen() {
        if (current != null) {
            current.onExit();
            current = null;
        }
        GameController.requestReload();
    }

    public static void pauseGame() {
        if (current != null) {
            current.onPause();
        }
        // stopAudio also drops a queued resume, so the music stays off until the screen starts it
        // again.
        AudioManager.getInstance().stopAudio();
    }

    public static void resumeGame() {
        if (current != null) {
            current.onResume();
        }
    }

    public static void initCursors() {
        // The cursor animation set is loaded once, but the four players are rebuilt on every call.
        // cursorUp and cursorDown share sequence 2 and differ only in the last createPlayer
        // argument.
        if (cursorAnimation == null) {
            cursorAnimation = new AnimationSet("/animation/cursor_jia");
        }
        cursorLeft = cursorAnimation.createPlayer(0, true, 0);
        cursorRight = cursorAnimation.createPlayer(1, true, 0);
        cursorUp = cursorAnimation.createPlayer(2, true, 0);
        cursorDown = cursorAnimation.createPlayer(2, true, 2);
        // The players are stepped by updateCursors, which updateGame calls before each screen
        // update.
        cursorLeft.manual = true;
        cursorRight.manual = true;
        cursorUp.manual = true;
        cursorDown.manual = true;
    }

    public static void updateCursors() {
        cursorLeft.advance();
        cursorRight.advance();
        cursorUp.advance();
        cursorDown.advance();
    }

    /**
     * Starts the fade at start and aims it at target. Setting the cache to -1 forces
     * drawFade to rebuild the pixels on its next call.
     */
    public static void startFade(int start, int target) {
        fadeStart = start;
        fadeTarget = target;
        fadeAlpha = fadeStart;
        fadeAlphaCached = -1;
    }

    public static void drawFade(Painter g, int step) {
        // Moves fadeAlpha toward fadeTarget through DrawUtil.approachValue, using the
        // step the caller passes, then tiles the overlay. A value of 0 draws nothing.
        fadeAlpha = DrawUtil.approachValue(fadeAlpha, fadeTarget, 1, step, 3);
        if (fadeAlpha != 0) {
            // The 1600 pixels are rewritten only when the value changed since the last rebuild.
            if (fadeAlphaCached != fadeAlpha) {
                for (int i = 0; i < 40; ++i) {
                    for (int j = 0; j < 40; ++j) {
                        // The mask keeps only the low byte of fadeAlpha as the alpha byte,
                        // and each pixel keeps its RGB. A value of 40 gives an alpha part of
                        // 0x28000000, and 256 wraps to alpha 0.
                        fadePixels[i + j * 40] = (fadeAlpha << 24) & 0xFF000000 | fadePixels[i + j * 40] & 0xFFFFFF;
                    }
                }
                fadeAlphaCached = fadeAlpha;
            }
            // The 40 by 40 tile repeats in 40-pixel steps over DrawUtil.toDeviceX of the screen
            // width and height, drawn with alpha processing on.
            for (int k = 0; k < DrawUtil.toDeviceX(ScreenConfig.screenWidth); k += 40) {
                for (int l = 0; l < DrawUtil.toDeviceX(ScreenConfig.screenHeight); l += 40) {
                    g.drawRGB(fadePixels, 0, 40, k, l, 40, 40, true);
                }
            }
        }
    }

    /**
     * Runs the same fade as drawSlowFade; only the step passed to approachValue differs, 3 here
     * and 6 there.
     */
    public final void drawFastFade(Painter g) {
        drawFade(g, 3);
    }

    public final void drawSlowFade(Painter g) {
        drawFade(g, 6);
    }

    public static boolean isFadeDone() {
        // True once drawFade has carried fadeAlpha all the way to fadeTarget.
        return fadeAlpha == fadeTarget;
    }

    public static void drawCorners(Painter g, boolean left, boolean right) {
        if (left) {
            drawLeftCorner(g);
        }
        if (right) {
            drawRightCorner(g);
        }
    }

    public static void drawLeftCorner(Painter g) {
        // Icon 92 here and icon 93 in drawRightCorner sit 2 pixels in from the bottom corners.
        drawIcon(g, 92, 2, ScreenConfig.screenHeight - 2);
    }

    public static void drawRightCorner(Painter g) {
        drawIcon(g, 93, ScreenConfig.screenWidth - 2, ScreenConfig.screenHeight - 2);
    }

    public static void drawStatusIcon(Painter g) {
        // Uses iconSprite directly, so loadIconSprite or drawIconAligned must have run first. It
        // leaves the shared sprite on sequence 96.
        iconSprite.setSequence(96);
        iconSprite.draw(g, ScreenConfig.screenWidth - 10, ScreenConfig.screenHeight - 10);
    }

    public static void drawSkipButton(Painter g) {
        // The skip image is loaded on first use and kept.
        if (skipImage == null) {
            skipImage = BitmapImage.load("/title/softkey_skip.png");
        }
        DrawUtil.paintImageAt(g, skipImage, 2, ScreenConfig.screenHeight - 2, 36);
    }

    public static void loadIconSprite() {
        // Builds the shared iconSprite once from GameSettings.animationCache, which loadAssets
        // sets, and makes it loop.
        if (iconSprite == null) {
            iconSprite = GameSettings.animationCache.createPlayer();
            iconSprite.loop = true;
        }
    }

    public static void drawIcon(Painter g, int iconId, int x, int y) {
        drawIconAligned(g, iconId, x, y, 0);
    }

    public static void drawIconAligned(Painter g, int iconId, int x, int y, int alignment) {
        if (iconSprite == null) {
            loadIconSprite();
        }
        // Ids 152 and 153 bypass the sprite and draw a nullRegionWidth by nullRegionHeight region of
        // nullImage, from source y 0 and from source y nullRegionHeight.
        if (iconId == 152) {
            DrawUtil.paintImageScaled(g, nullImage, 0, 0, nullRegionWidth, nullRegionHeight, 0, x, y, 3);
            return;
        }
        if (iconId == 153) {
            DrawUtil.paintImageScaled(g, nullImage, 0, nullRegionHeight, nullRegionWidth, nullRegionHeight, 0, x, y, 3);
            return;
        }
        // All icons share one sprite, so the sequence is set on every call.
        iconSprite.setSequence(iconId);
        iconSprite.setTransform(alignment);
        iconSprite.draw(g, x, y);
        // Puts the transform back to 0 so the next user of the shared sprite does not inherit this
        // alignment.
        iconSprite.setTransform(0);
    }

    public static void drawText(Painter g, String string, int x, int y, int alignment, int color, int outlineColor) {
        // halfTileSize is subtracted from y before drawTextLine, so every text helper below draws
        // half a tile higher than the y it receives.
        DrawUtil.drawTextLine(g, string, x, y - ScreenConfig.halfTileSize, alignment, color, outlineColor);
    }

    public static void drawLocalizedText(Painter g, int id, int x, int y) {
        // Passes alignment 17, and drawLocalizedTextAligned then passes 0 for both trailing
        // arguments.
        drawLocalizedTextAligned(g, id, x, y, 17);
    }

    public static void drawLocalizedTextAligned(Painter g, int id, int x, int y, int alignment) {
        // id indexes strings, which loadAssets must have loaded.
        drawText(g, strings[id], x, y, alignment, 0, 0);
    }

    public static void drawTextCentered(Painter g, String string, int x, int y, int alignment) {
        // Same as drawText, with 16777215 as the color argument and 0 as outlineColor.
        drawText(g, string, x, y, alignment, 16777215, 0);
    }

    public static void drawIconRow(Painter g, int iconIndex, int x, int y) {
        // Draws columns copies of topIconIds[iconIndex] 80 pixels apart. x is the x of the first
        // copy and y the shared y, so with 3 columns and x 0 the copies land at x 0, 80 and 160.
        for (int i = 0; i < columns; ++i) {
            drawIcon(g, topIconIds[iconIndex], x + 80 * i, y);
        }
    }

    public static void drawIconRowAlt(Painter g, int iconIndex, int x, int y) {
        // Same placement as drawIconRow.
        for (int j = 0; j < columns; ++j) {
            drawIcon(g, topIconIds[iconIndex], x + 80 * j, y);
        }
    }

    public static void drawIconRowAt(Painter g, int iconIndex, int y) {
        // drawIconRow starting at x 0.
        drawIconRow(g, iconIndex, 0, y);
    }

    public static void drawFrame(Painter g, int x, int y, int width, int height) {
        // Icon 117 goes at the bottom corners, icon 116 every 24 pixels down both sides and icon
        // 115 at the top corners. The right-hand copies use alignment 2.
        drawIcon(g, 117, x, y + height);
        drawIconAligned(g, 117, x + width, y + height, 2);
        // The middle rectangle and side pieces appear only when height exceeds 48. A height of 100
        // fills 52 pixels from y + 24 and places side pieces at offsets 0, 24 and 48.
        if (height - 48 > 0) {
            DrawUtil.setClip(g, x, y + 24, width, height - 48);
            for (int k = 0; k < height - 48; k += 24) {
                drawIcon(g, 116, x, y + 24 + k);
                drawIconAligned(g, 116, x + width, y + 24 + k, 2);
            }
        }
        DrawUtil.setClip(g, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        drawIcon(g, 115, x, y);
        drawIconAligned(g, 115, x + width, y, 2);
    }

    /**
     * Input for a two-choice prompt. It returns selectedIndex on confirm, 400 on back and
     * otherwise -1 after any left or right move. Confirm is tested first, so it wins over the
     * other inputs in the same frame.
     */
    public final int pollMenuSelection() {
        if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
            // The confirm sound is skipped only on screen 0 while MenuScreen.state is 17 or 10.
            if (screenId != 0 || (MenuScreen.state != 17 && MenuScreen.state != 10)) {
                AudioManager.getInstance().playSe(7);
            }
            return this.selectedIndex;
        }
        if (CollisionConfig.isKeyPressed(2)) {
            AudioManager.getInstance().playSe(15);
            // 400 is the back code that handleListInput also returns.
            return 400;
        }
        if (CollisionConfig.isKeyPressed(CollisionConfig.leftKeys)) {
            // Either direction toggles between 0 and 1: (0 - 1 + 2) % 2 = 1, and (1 + 1 + 2) % 2 =
            // 0.
            this.selectedIndex = (this.selectedIndex - 1 + 2) % 2;
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
            this.selectedIndex = (this.selectedIndex + 1 + 2) % 2;
        }
        return -1;
    }

    public final void drawMessage(Painter g, int messageId) {
        // Draws the dialog icon, the message strings[messageId], the two options strings[148] and
        // strings[149], and a highlight behind the option at selectedIndex.
        drawIcon(g, 100, centerX, centerY);
        int width;
        // Messages wider than 140 scroll as a marquee inside the 140 by 25 clip at (50, 135). The
        // first copy sits at 70 + width / 2 - textScrollPos. Once textScrollPos passes 20, a
        // second copy is drawn 210 further right, and once it passes 210 the counter resets. A
        // width of 200 starts the first copy at 170.
        if ((width = DrawUtil.measureText(0, strings[messageId])) > 140) {
            g.setClip(50, 135, 140, 25);
            // textScrollPos is static, so the scroll position carries over between messages and
            // screens.
            ++textScrollPos;
            int position = 70 + (width >> 1) - textScrollPos;
            drawLocalizedText(g, messageId, position, centerY - (ScreenConfig.rowHeight >> 1) - 4);
            if (position < 50 + (width >> 1)) {
                position += 140 + 70;
                drawLocalizedText(g, messageId, position, centerY - (ScreenConfig.rowHeight >> 1) - 4);
                if (position < 70 + (width >> 1)) {
                    textScrollPos = 0;
                }
            }
            // The clip is restored to a fixed 240 by 320, not to the screen size.
            g.setClip(0, 0, 240, 320);
        } else {
            drawLocalizedText(g, messageId, centerX, centerY - (ScreenConfig.rowHeight >> 1) - 4);
        }
        g.setColor(16773039);
        // With dialogOffset at -5 the highlight centres at centerX - 17 + selectedIndex * 34.
        // Index 0 sits under the left option at centerX - 17 and index 1 under the right option at
        // centerX + 17.
        DrawUtil.fillRect(g, centerX - (22 + dialogOffset) + this.selectedIndex * (44 + dialogOffset * 2) - (iconSize >> 1), centerY + (ScreenConfig.rowHeight >> 1) - (iconSize >> 1), iconSize, iconSize);
        drawLocalizedText(g, 148, centerX - (22 + dialogOffset), centerY + (ScreenConfig.rowHeight >> 1));
        drawLocalizedText(g, 149, centerX + (22 + dialogOffset), centerY + (ScreenConfig.rowHeight >> 1));
        drawText(g, "/", centerX, centerY + (ScreenConfig.rowHeight >> 1), 17, 16777215, 0);
    }

    public final void drawDialog(Painter g, String string) {
        drawIcon(g, 100, centerX, centerY);
        DrawUtil.drawTextLine(g, string, centerX, centerY - panelX + 10 + ScreenConfig.tileSizeWithMargin, 17, 16777215, 4656650);
        // The marker moves 40 pixels per index, from centerX - 20 for index 0 to centerX + 20 for
        // index 1.
        drawIcon(g, 101, this.selectedIndex * 4 * 10 + centerX - 20, centerY + (ScreenConfig.rowHeight >> 1));
        drawIcon(g, 10, centerX, centerY + (ScreenConfig.rowHeight >> 1));
    }

    public final void drawMenuBackground(Painter g) {
        if (menuBackground == null) {
            menuBackground = BitmapImage.load("/title/menu_bg.png");
        }
        // The offsets are per instance, grow by scrollSpeed on each call and wrap at 24. Tiles
        // start 24 pixels off-screen and repeat every 48, with x drifting right and y drifting up
        // as the offsets grow.
        this.menuOffsetX += scrollSpeed;
        this.menuOffsetY += scrollSpeed;
        this.menuOffsetX %= 24;
        this.menuOffsetY %= 24;
        for (int x = -24 + this.menuOffsetX; x < ScreenConfig.screenWidth; x += 48) {
            for (int y = -24 - this.menuOffsetY; y < ScreenConfig.screenHeight; y += 48) {
                DrawUtil.paintImageAt(g, menuBackground, x, y, 20);
            }
        }
    }

    public final void drawPanel(Painter g, int iconId) {
        // The strip sits at y panelWidth and wraps every rowCount (120) pixels.
        drawScrollStrip(g, iconId, panelWidth, rowCount);
    }

    public final void drawPanelWithHeight(Painter g, int iconId, int spacing) {
        // A spacing of zero or less falls back to rowCount.
        drawScrollStrip(g, iconId, panelWidth, spacing > 0 ? spacing : rowCount);
    }

    public final void drawScrollStrip(Painter g, int iconId, int y, int spacing) {
        // Draws a row of topIconIds[0] at y, then a row of iconId that slides left
        // 3 pixels per call and wraps every spacing pixels.
        drawIconRowAt(g, 0, y);
        this.stripScroll += 3;
        this.stripScroll %= spacing;
        int offset;
        for (offset = 0; offset - this.stripScroll > 0; offset -= spacing) {
        }
        // Icons sit spacing apart and are shifted left by stripScroll. With spacing 120,
        // stripScroll 30 and rowLength 4 they land at x -30, 90, 210 and 330.
        for (int x = 0; x < rowLength; ++x) {
            drawIcon(g, iconId, offset + x * spacing - this.stripScroll, y);
        }
    }

    public final void initMenu() {
        // Opens the paged text on its first entry. The entry is wrapped to clampedWidth - 20, the
        // width drawTextPage gives the text block, and its first wrapped line becomes the title in
        // currentLine. menuItems must not be empty.
        this.menuIndex = 0;
        DrawUtil.resetState();
        wrappedLines = DrawUtil.wrapText(menuItems[this.menuIndex], ScreenConfig.clampedWidth - 20);
        currentLine = DrawUtil.stripTag(wrappedLines[0]);
    }

    public final void handleMenuNav() {
        int index = this.menuIndex;
        boolean key2down = false;
        boolean key8down = false;
        // Ceiling checks on masks C and B go to DrawUtil.updateScroll on every call, while floor
        // checks on masks A and D change the page.
        if (CollisionConfig.isKeyHeld(CollisionConfig.downKeys)) {
            key2down = true;
        }
        if (CollisionConfig.isKeyHeld(CollisionConfig.upKeys)) {
            key8down = true;
        }
        if (CollisionConfig.isKeyPressed(CollisionConfig.leftKeys)) {
            --this.menuIndex;
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
            ++this.menuIndex;
        }
        DrawUtil.updateScroll(key2down, key8down);
        // Adding the length before the modulo wraps in both directions. With 3 items, stepping
        // back from 0 gives -1 + 3 = 2, and stepping forward from 2 gives 3 % 3 = 0.
        this.menuIndex += menuItems.length;
        this.menuIndex %= menuItems.length;
        // Text is rewrapped only when the page changes, so the scroll state is kept while one page
        // is being read.
        if (this.menuIndex != index) {
            DrawUtil.resetState();
            wrappedLines = DrawUtil.wrapText(menuItems[this.menuIndex], ScreenConfig.clampedWidth - 20);
            currentLine = DrawUtil.stripTag(wrappedLines[0]);
        }
    }

    public final void drawTextPage(Painter g) {
        // Needs wrappedLines and currentLine from initMenu or handleMenuNav. The frame starts at y
        // 54 and is textBoxHeight tall, the title sits at y 62 between cursorUp and cursorDown,
        // and the body fills the space below it less 16 pixels.
        drawMenuBackground(g);
        drawPanel(g, 6);
        drawFrame(g, textBoxX, 54, textBoxWidth, textBoxHeight);
        DrawUtil.drawTextLine(g, currentLine, ScreenConfig.screenWidth >> 1, 62, 17, 16777215, 0);
        cursorUp.draw(g, textBoxX + 17, 62 + ScreenConfig.halfTileSize);
        cursorDown.draw(g, ScreenConfig.screenWidth - (textBoxX + 17), 62 + ScreenConfig.halfTileSize);
        g.setColor(0);
        DrawUtil.drawTextLines(g, wrappedLines, textBoxX + 10, 62 + ScreenConfig.tileSizeWithMargin, ScreenConfig.clampedWidth - 20, textBoxHeight - 16 - ScreenConfig.tileSizeWithMargin, 1, true, 16777215, 4656650, 0);
        // The bottom cursors appear only when DrawUtil reports more text above or below.
        if (DrawUtil.canScrollBack) {
            cursorLeft.draw(g, (ScreenConfig.screenWidth >> 1) - 22, ScreenConfig.screenHeight - 30);
        }
        if (DrawUtil.overflowed) {
            cursorRight.draw(g, (ScreenConfig.screenWidth >> 1) + 22, ScreenConfig.screenHeight - 30);
        }
    }

    public final void setItems(int[] itemIds) {
        this.itemList = itemIds;
        // Switches to list mode, in which handleListInput returns -1 at once. selectedIndex ends
        // at defaultIndex.
        this.selectedIndex = 0;
        this.itemListMode = true;
        this.itemCount = this.itemList.length;
        this.stripScroll = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void setItemCount(int count) {
        // Count mode: handleListInput takes selectedIndex modulo count, so count must be positive.
        this.selectedIndex = 0;
        this.itemListMode = false;
        this.itemCount = count;
        this.stripScroll = 0;
        this.selectedIndex = this.defaultIndex;
    }

    public final void setItemCountAndIndex(int count, int index) {
        setItemCount(count);
        // Replaces the defaultIndex that setItemCount applied.
        this.selectedIndex = index;
    }

    public static int rowCenterY(int index, int count) {
        // Gives the y of row index when count rows spaced rowHeight apart are centred on the
        // screen. With a height of 320, rowHeight 20 and 3 rows, the first row is at (320 - 40)
        // >> 1 = 140, and the rows fall at 140, 160 and 180.
        return (ScreenConfig.screenHeight - (count - 1) * ScreenConfig.rowHeight >> 1) + index * ScreenConfig.rowHeight;
    }

    public static int rowCenterYLarge(int index, int count) {
        // Same centring as rowCenterY, but with itemRowHeight spacing.
        return (ScreenConfig.screenHeight - (count - 1) * ScreenConfig.itemRowHeight >> 1) + index * ScreenConfig.itemRowHeight;
    }

    /**
     * Count-mode input. It returns the index on confirm, 400 on back and -1 otherwise. A move
     * resets stripScroll, then calls the matching hook.
     */
    public final int handleListInput() {
        if (this.itemListMode) {
            return -1;
        }
        if (CollisionConfig.isKeyPressed(CollisionConfig.upKeys)) {
            // Wraps in both directions: with 4 items, 0 steps back to 3 and 3 steps forward to 0.
            this.selectedIndex = (this.selectedIndex - 1 + this.itemCount) % this.itemCount;
            this.stripScroll = 0;
            onSelectionPrev();
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
            this.selectedIndex = (this.selectedIndex + 1 + this.itemCount) % this.itemCount;
            this.stripScroll = 0;
            onSelectionNext();
        } else {
            if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
                // Adding itemCount before the modulo brings any index from -itemCount upward back
                // into 0 to itemCount - 1 before it is returned. This covers an index set by
                // setItemCountAndIndex.
                this.selectedIndex = (this.selectedIndex + this.itemCount) % this.itemCount;
                return this.selectedIndex;
            }
            if (CollisionConfig.isKeyPressed(2)) {
                AudioManager.getInstance().playSe(15);
                return 400;
            }
        }
        return -1;
    }

    /**
     * Hooks for subclasses, which handleListInput calls after the index moves back or forward.
     * They are empty here.
     */
    public void onSelectionPrev() {
    }

    public void onSelectionNext() {
    }

    public static boolean isExtendedMode() {
        // Always false in this class.
        return false;
    }

    /**
     * Delegates to clearStates, which has MenuScreen choose its menu tables and TitleScreen choose
     * its menu order.
     */
    public static void resetState() {
        clearStates();
    }

    public static void clearStates() {
        MenuScreen.selectMenuTables();
        TitleScreen.chooseMenuOrder();
    }

    public final void loadItems(int index, int ident) {
        // Rewraps itemLabels[index] into wrappedLines at the text block width. Unlike initMenu, it
        // leaves currentLine and menuIndex as they are.
        DrawUtil.resetState();
        wrappedLines = DrawUtil.wrapText(itemLabels[index], ScreenConfig.clampedWidth - 20);
    }

    public static int getScreenId() {
        return screenId;
    }
}
