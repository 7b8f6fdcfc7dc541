/**
 * Runs the in-stage screens as a byte state machine. update() advances one of several modes from
 * the shared static state: gameplay, the pause menu, confirmation prompts, the stage-clear
 * countdown, stage loading, the sliding stage intro, the game-over banner and the ending credits.
 * render() draws the view for the same state. Many transitions wait on GameCanvas fades.
 * requestScreen and applyScreenChange together hold a screen switch until a fade to 255 finishes,
 * and applyScreenChange runs at the top of every update. onPause either opens the pause menu or
 * records pausedState, which render reads to skip the world. The ending's plane, cloud, bird and
 * credit state lives in instance arrays that startEnding must fill before updateEnding and
 * renderEnding use them.
 */
public final class TitleScreen extends GameCanvas {
    // current title/pause screen state
    public static byte state = 2;
    /**
     * Icon index drawn by the banner states 12 to 14; set to 136 for a stage restart and 78 for
     * game over.
     */
    public int animFrame = 0;
    /**
     * X of the banner in state 12; it starts 30 px past the right edge and moves left 25 px per
     * frame.
     */
    public int bannerX = 0;
    /**
     * Tile image for the scrolling strip on the loading screen; loaded once in onEnter and dropped
     * in onExit.
     */
    public BitmapImage loadingImage;
    /**
     * Frame counter shared by intro states 16, 17 and 18; each of those states resets it to 0 when
     * it hands over to the next.
     */
    public int openingTimer;
    /**
     * Frames counted in state 14 while volume is 0; game over moves on when it reaches 128,
     * because no music end can be detected when volume is 0.
     */
    public int waitTimer;
    /**
     * True from the start of loading until intro state 18 hands control back to gameplay.
     */
    public static boolean loadingShown;
    // per opening layer: x, y, dx, dy
    public int[][] openingLayers = new int[5][4];
    /**
     * Loading tile width plus a 20 px gap; renderGround uses it both as the tile step and as the
     * wrap length for stripScroll.
     */
    public static int loadingTileWidth;
    /**
     * Ceiling of screen width over tile width plus two spare tiles, so the strip still covers both
     * edges while it scrolls.
     */
    public static int loadingTileCount;
    /**
     * Maps the pause-menu cursor to an action number in game mode 0; the basic order has five
     * entries and leaves out action 2.
     */
    public static final int[] menuOrderFull = {0, 1, 2, 3, 4, 5};
    public static final int[] menuOrderBasic = {0, 3, 4, 1, 5};
    /**
     * Set by chooseMenuOrder; updateMenu indexes it in mode 0, so it must be set before the pause
     * menu runs in that mode.
     */
    public static int[] menuOrder;
    /**
     * 25 in game mode 0 and 0 in game mode 1, set each frame by updateMenu.
     */
    public static int menuOffset = 0;
    public AnimationPlayer lookAnimation;
    /**
     * Tip texts loaded once in onEnter; tipLines holds the wrapped lines of the tip now shown, and
     * null there means renderTips picks a new random tip on its next call.
     */
    public static String[] tips;
    public static String[] tipLines;
    /**
     * Horizontal space taken from the tip frame width before wrapping; half of it is the left
     * inset of the title and text.
     */
    public int tipPadding = 16;
    public int tipTitleOffsetY = -20;
    public int tipTextOffsetY = -20;
    /**
     * Frames since Player2 reported the stage cleared; updateCountdown triggers its steps at
     * frames 1, 2 and 21.
     */
    public int clearTimer;
    /**
     * Base x of the intro tile strip; only the while loop in renderTiles changes it.
     */
    public int tileScrollBase = 0;
    /**
     * State recorded by onPause when the pause did not open the menu; render skips the world draw
     * while it is 5, 15 or 4, and onResume sets it to -1.
     */
    public byte pausedState;
    /**
     * Row selected on the options screen, kept in 0..optionCount-1 by modular wrapping.
     */
    public static int optionCursor;
    /**
     * Text ids shown for volume levels 0 to 10; the selected index is also the volume written to
     * GameSettings.volume.
     */
    public static final int[] volumeValues = {55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
    public static final int[] seValues = new int[]{55, 144};
    /**
     * Row i of the options screen shows label optionLabels[i] and value
     * optionValues[i][optionSelection[i]]; the code treats the row whose label is 54 as the volume
     * row.
     */
    public static final int[][] optionValues = new int[][]{volumeValues, seValues};
    public static final int[] optionLabels = new int[]{54, 143};
    public static final int optionCount = optionLabels.length;
    /**
     * Current value index for each options row, copied from GameSettings in prepareOptions.
     */
    public int[] optionSelection = new int[TitleScreen.optionCount];
    /**
     * Extra y offset for rows below the first, which opens room for the volume dot bar;
     * renderOptions eases it to rowHeight while the cursor is on the volume row and to 0
     * otherwise.
     */
    public int volumeBarOffset = 0;
    /**
     * Repeat gate for held volume keys: a change is applied at 5 (first frame) and at 0, so
     * holding gives one step, four idle frames, then one step every frame; releasing resets it to
     * 5.
     */
    public byte repeatDelay = 5;
    /**
     * Screen id that applyScreenChange passes to GameCanvas.switchScreen once the fade started by
     * requestScreen completes.
     */
    public int nextScreen;
    public AnimationPlayer planeAnim;
    public AnimationPlayer cloudAnim;
    /**
     * One animation player per bird, all created from the same animation set in startEnding.
     */
    public AnimationPlayer[] birdAnims = new AnimationPlayer[10];
    // per cloud: type (0 = unused), x, y
    public int[][] clouds = new int[10][3];
    /**
     * Frames the ending waits in phase 0 before the plane starts moving.
     */
    public int endingDelay;
    /**
     * Ending timeline step: 0 wait, 1 plane flies in, 2 birds fly in, 3 title card, 4 staff pages,
     * 5 wait for a key.
     */
    public byte endingPhase;
    /**
     * Cloud speed per type, indexed by type minus 1, so type 1 moves 5 px per frame and type 3
     * moves 3.
     */
    public static final int[] cloudSpeeds = new int[]{5, 4, 3};
    /**
     * Frames left before another free cloud slot may spawn a cloud.
     */
    public int cloudSpawnDelay = 0;
    public int planeX;
    public int planeY;
    // per bird: x offset, y, bob phase
    public int[][] birds = new int[10][3];
    /**
     * Shared x base of the flock; it moves from screen width + 30 to half width + 30.
     */
    public int flockX;
    /**
     * Bob angle in degrees, stepped by 10 per frame modulo 360.
     */
    public int bobAngle;
    /**
     * Staff text lines, loaded once by the first constructor and shared by every instance.
     */
    public static String[] staffLines = null;
    /**
     * Wrapped staff pages, built once by initCredits with staffLines.length + 5 slots.
     */
    public static String[][] staffPages = null;
    /**
     * Index into creditColors; it moves to a different entry each time a page leaves the screen.
     */
    public int creditColorIndex;
    public int creditPage;
    /**
     * Frames a credit page stays centred; starts at 45 and is cut to 0 when any key is held during
     * the page display.
     */
    public int creditHoldTimer;
    public static final int[] creditColors = new int[]{0xffff40, 0xffb0b0, 0xb0ff40, 0xffb040};
    /**
     * X of the credit text or title card; it slides from -width/2 to width/2 and then out to
     * 3*width/2.
     */
    public int creditX;
    public boolean creditShown;
    public boolean creditMoving;
    /**
     * Vertical centre line for the credit pages, at two sevenths of the screen height.
     */
    public static final int creditY = ScreenConfig.screenHeight * 2 / 7;
    /**
     * Item slot ids listed in the item panel, one row each, indexed by the pause cursor.
     */
    public static final int[] itemSlots = new int[]{0, 1, 3};
    public static int[] shownItemSlots = itemSlots;
    public static final int[] itemLimits = new int[]{5, 3, 5};
    /**
     * Position at which renderOverlay draws the hint image in extended mode.
     */
    public static int hintX = 0;
    public static int hintY = ScreenConfig.screenHeight;
    /**
     * Extra width added on each side of the item panel frame.
     */
    public static int panelGrow = 0;

    /**
     * Starts in loading state 5 behind a full fade from 255. fadeActive is cleared so that
     * applyScreenChange does not act on a screen switch left pending before this instance.
     */
    public TitleScreen() {
        state = 5;
        GameCanvas.startFade(255, 0);
        GameCanvas.fadeActive = false;
        if (staffLines == null) {
            staffLines = DrawUtil.loadLines("/staff");
        }
    }

    /**
     * Advances one frame of the current state. Most cases either return at once after changing
     * state, or fall through to the end after doing per-frame work.
     */
    public final void update() {
        // Runs before the switch so that a finished switch fade takes effect before any state
        // logic runs this frame.
        applyScreenChange();
        switch (state) {
            // Gameplay: world objects and timers update, and the checks below move the game into
            // pause, item panel, stage clear, reload, prompt or game over.
            case 0:
                // The HUD is shown only after the stage fade-in has ended and the world is not
                // paused.
                if (!GameWorld.isFadingIn() && !GameWorld2.paused) {
                    Player2.showHud();
                }
                GameWorld2.updateObjects();
                GameWorld.tickTimers();
                // Key code 2 opens the pause menu (state 1). It is ignored during the fade-in. The
                // world is paused, the screen dims from 0 to 102 and audio stops; returnToTitle
                // undoes each of these steps.
                if (CollisionConfig.isKeyPressed(2)) {
                    if (!GameWorld.isFadingIn()) {
                        Player2.hideHud();
                        state = 1;
                        CollisionConfig.setMenuKeys();
                        GameWorld2.paused = true;
                        GameCanvas.startFade(0, 102);
                        AudioManager.getInstance().stopAudio();
                    }
                } else if (CollisionConfig.isKeyPressed(4194304)) {
                }
                // Key code 1 opens the item panel (state 26), but only in extended mode, game mode
                // 0, with a live player and no fade-in. listCursor starts at bottomY so the
                // description frame slides up from there.
                if (CollisionConfig.isKeyPressed(1)) {
                    if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0 && !GameWorld2.player.dead
                            && !GameWorld.isFadingIn()) {
                        Player2.hideHud();
                        state = 26;
                        listCursor = GameCanvas.bottomY;
                        CollisionConfig.setMenuKeys();
                        GameWorld2.paused = true;
                        GameCanvas.startFade(0, 102);
                        AudioManager.getInstance().stopAudio();
                    }
                } else if (CollisionConfig.isKeyPressed(67108864)) {
                }
                // Until isFadeInDone reports true, the clear bookkeeping is reset every frame so
                // the countdown starts clean; once it is true, state 4 takes over and runs
                // updateCountdown.
                if (!GameWorld.isFadeInDone()) {
                    Player2.updateHud();
                    clearTimer = 0;
                    Player2.cleared = false;
                    GameWorld.introPending = true;
                    Player2.clearShown = false;
                } else {
                    state = 4;
                }
                // isFadeOutDone reloads the stage through loading state 5.
                if (GameWorld.isFadeOutDone()) {
                    state = 5;
                    GameCanvas.startFade(255, 0);
                    return;
                }
                // In extended mode 0 a finished flash opens the prompt state; in every other case
                // it goes straight to game over.
                if (GameWorld.isFlashDone()) {
                    if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0) {
                        openPrompt();
                    } else {
                        showGameOver();
                    }
                }
                // isHintDone starts the banner in state 12. If the flash has not finished, the
                // stage restarts with icon 136; otherwise it is game over, and bgm 6 is started
                // once without looping.
                if (GameWorld.isHintDone()) {
                    GameCanvas.restartStage = true;
                    state = 12;
                    bannerX = ScreenConfig.screenWidth + 30;
                    if (!GameWorld.isFlashDone()) {
                        animFrame = 136;
                    } else {
                        GameCanvas.restartStage = false;
                        GameCanvas.gameOver = true;
                        AudioManager.getInstance().stopAudio();
                        AudioManager.getInstance().playBgm(6, false);
                    }
                }
                // While gameOver is set, the banner icon is forced to 78 every frame, whichever
                // branch above ran.
                if (GameCanvas.gameOver) {
                    animFrame = 78;
                    return;
                }
                break;
            // Pause menu; the world stays frozen because nothing here updates it.
            case 1:
                updateMenu();
                return;
            case 2:
                return;
            case 3:
                return;
            // Stage clear: the world keeps running while updateCountdown counts frames.
            case 4:
                updateCountdown();
                GameWorld2.updateObjects();
                GameWorld.tickTimers();
                // introPending is consumed the first time isFadingIn reports true, so
                // Player2.startClear runs once per clear.
                if (GameWorld.isFadingIn() && GameWorld.introPending) {
                    GameWorld.introPending = false;
                    Player2.startClear();
                }
                // endingPending is set by updateCountdown after the last stage. The ending is
                // built, the score is ranked and progress committed before state 15 takes over;
                // the flag is cleared so this runs once.
                if (GameCanvas.endingPending) {
                    GameCanvas.fadeActive = false;
                    GameCanvas.startFade(255, 0);
                    startEnding();
                    state = 15;
                    GameWorld.insertRank(Player2.getScoreValue());
                    GameWorld.commitProgress();
                    GameCanvas.endingPending = false;
                    return;
                }
                break;
            // Loading: GameWorld.update() is polled each frame, and when it returns true play keys
            // are restored and the intro layers get their start positions.
            case 5:
                loadingShown = true;
                if (GameWorld.update()) {
                    CollisionConfig.setPlayKeys();
                    GameCanvas.gameOver = false;
                    GameCanvas.restartStage = false;
                    state = 16;
                    Player2.openBanner(0, (ScreenConfig.screenHeight >> 1) - 10, 20, ScreenConfig.screenWidth, 40);
                    openingTimer = 0;
                    // Start positions: layer 0 starts 40 px left of the screen, layers 1 and 2 sit
                    // 56 px below mid height, layer 3 starts 116 px above the top, and layer 4
                    // starts a row below the bottom.
                    openingLayers[0][0] = -40;
                    openingLayers[0][1] = 0;
                    openingLayers[0][2] = 0;
                    openingLayers[0][3] = 0;

                    openingLayers[1][0] = 0;
                    openingLayers[1][1] = (ScreenConfig.screenHeight >> 1) + 56;
                    openingLayers[1][2] = 0;
                    openingLayers[1][3] = 0;

                    openingLayers[2][0] = 48;
                    openingLayers[2][1] = (ScreenConfig.screenHeight >> 1) + 56;
                    openingLayers[2][2] = 0;
                    openingLayers[2][3] = 0;

                    openingLayers[3][0] = 28;
                    openingLayers[3][1] = -116;
                    openingLayers[3][2] = 0;
                    openingLayers[3][3] = 0;

                    // Layer 4 x is centre + 78, moved 20 px left on screens 208 px wide or less;
                    // for example a 240 px screen gives 198 and a 208 px screen gives 162.
                    openingLayers[4][0] = (ScreenConfig.screenWidth >> 1) + 78 - (ScreenConfig.screenWidth <= 208 ? 20 : 0);
                    openingLayers[4][1] = ScreenConfig.screenHeight + ScreenConfig.rowHeight;
                    openingLayers[4][2] = 0;
                    openingLayers[4][3] = 0;
                    // Dims the world to 102 behind the intro; state 18 later fades it back from
                    // 102 to 0.
                    GameCanvas.startFade(0, 102);
                    return;
                }
                break;
            // Text page: key code 2 goes back to the pause menu with sound 15.
            case 6:
                handleMenuNav();
                if (CollisionConfig.isKeyPressed(2)) {
                    state = 1;
                    GameWorld2.paused = true;
                    CollisionConfig.clearKeys();
                    AudioManager.getInstance().playSe(15);
                    return;
                }
                if (CollisionConfig.isKeyPressed(524288)) {
                    return;
                }
                break;
            case 7:
                updateOptions();
                if (CollisionConfig.isKeyPressed(2)) {
                    state = 1;
                    GameWorld2.paused = true;
                    CollisionConfig.clearKeys();
                    AudioManager.getInstance().playSe(15);
                    return;
                }
                if (CollisionConfig.isKeyPressed(524288)) {
                    return;
                }
                break;
            // Confirmation prompts 8 to 11 share one pattern: pollMenuSelection returns 0 to
            // confirm, while 1 or 400 cancel back to the paused menu. Any other value keeps the
            // prompt open.
            case 8:
                switch (pollMenuSelection()) {
                    case 0:
                        // Confirming restarts the stage through loading state 5.
                        state = 5;
                        GameCanvas.startFade(255, 0);
                        return;
                    case 1:
                    case 400:
                        state = 1;
                        GameWorld2.paused = true;
                        break;
                    default:
                        break;
                }
                return;
            case 9:
                switch (pollMenuSelection()) {
                    case 0:
                        requestScreen(3);
                        return;
                    case 1:
                    case 400:
                        state = 1;
                        GameWorld2.paused = true;
                        break;
                    default:
                        break;
                }
                return;
            case 10:
                switch (pollMenuSelection()) {
                    case 0:
                        // Game mode 1 saves its record before progress is reset and screen 2 is
                        // requested.
                        if (GameWorld2.gameMode == 1) {
                            GameWorld.saveRecord();
                        }
                        Player2.resetProgress();
                        requestScreen(2);
                        return;
                    case 1:
                    case 400:
                        state = 1;
                        GameWorld2.paused = true;
                        break;
                    default:
                        break;
                }
                return;
            case 11:
                switch (pollMenuSelection()) {
                    case 0:
                        if (GameWorld2.gameMode == 1) {
                            GameWorld.saveRecord();
                        }
                        Player2.resetProgress();
                        GameCanvas.releaseScreen();
                        return;
                    case 1:
                    case 400:
                        state = 1;
                        GameWorld2.paused = true;
                        break;
                    default:
                        break;
                }
                return;
            // The banner moves 25 px per frame until the next step would pass the centre. On a 240
            // px screen it goes 270, 245 ... 145, 120, and at 120 the check 95 < 120 starts the
            // fade to 255 and state 13.
            case 12:
                if (bannerX - 25 < ScreenConfig.screenWidth >> 1) {
                    bannerX = ScreenConfig.screenWidth;
                    GameCanvas.startFade(0, 255);
                    state = 13;
                    return;
                }
                bannerX -= 25;
                return;
            // Waits for the fade to black, then starts state 14 with a fresh waitTimer.
            case 13:
                if (GameCanvas.isFadeDone()) {
                    state = 14;
                    waitTimer = 0;
                    return;
                }
                break;
            // After the fade, game over waits for the music to end. With volume 0 it instead waits
            // until waitTimer reaches 128. Then game mode 0 ranks the score and requests screen 4,
            // while game mode 1 requests screen 3. A restart goes back to loading.
            case 14:
                if (GameCanvas.isFadeDone()) {
                    if (GameCanvas.gameOver) {
                        AudioManager.getInstance();
                        if (!AudioManager.isMusicPlaying() && GameSettings.volume != 0
                                || GameSettings.volume == 0 && waitTimer == 128) {
                            if (GameWorld2.gameMode == 0) {
                                requestScreen(4);
                                GameWorld.insertRank(Player2.getScoreValue());
                                GameWorld.commitProgress();
                            } else if (GameWorld2.gameMode == 1) {
                                requestScreen(3);
                            }
                        } else {
                            waitTimer++;
                        }
                    }
                    if (GameCanvas.restartStage) {
                        state = 5;
                        GameCanvas.startFade(255, 0);
                        return;
                    }
                }
                break;
            case 15:
                updateEnding();
                break;
            // Intro slide-in over frames 1 to 10 of openingTimer, where each layer gets a velocity
            // only inside its frame window. For example layer 0 moves -40, -10, 20 and is then
            // clamped to 40 in frames 1 to 3.
            case 16:
                if (openingTimer < 10) {
                    openingTimer++;
                } else {
                    // Loading is over, so the tip and its animation are dropped; the next loading
                    // screen then picks a new tip.
                    releaseTips();
                    state = 17;
                }
                if (openingTimer >= 1 && openingTimer <= 3) {
                    openingLayers[0][2] = 30;
                } else {
                    openingLayers[0][2] = 0;
                }
                if (openingTimer >= 5 && openingTimer <= 7) {
                    openingLayers[1][2] = -97;
                } else {
                    openingLayers[1][2] = 0;
                }
                if (openingTimer >= 5 && openingTimer <= 7) {
                    openingLayers[2][2] = -7;
                } else if (openingTimer >= 8 && openingTimer <= 10) {
                    openingLayers[2][2] = -7;
                } else {
                    openingLayers[2][2] = 0;
                }
                // Layer 3 drops 75 px in frames 8 and 9, so -116 becomes -41 and then 34, with a
                // cap at 44.
                if (openingTimer >= 8 && openingTimer <= 9) {
                    openingLayers[3][3] = 75;
                } else {
                    openingLayers[3][3] = 0;
                }
                // Layer 4 rises 60 px in frames 9 and 10, stopping at half height + 56 +
                // rowHeight; with a 320 px screen it goes 320+r, 260+r, and then clamps at 216+r.
                if (openingTimer <= 8) {
                    openingLayers[4][3] = 0;
                } else if (openingTimer == 9 || openingTimer == 10) {
                    openingLayers[4][3] = -60;
                }
                if (openingLayers[0][0] + openingLayers[0][2] > 40) {
                    openingLayers[0][0] = 40;
                } else {
                    openingLayers[0][0] += openingLayers[0][2];
                }
                openingLayers[0][1] += openingLayers[0][3];
                openingLayers[1][0] += openingLayers[1][2];
                if (openingLayers[1][0] < 0) {
                    openingLayers[1][0] = 0;
                }
                openingLayers[1][1] += openingLayers[1][3];
                openingLayers[2][0] += openingLayers[2][2];
                // Wraps the strip offset into 0..stripStep-1, so the tile strip scrolls without
                // end.
                while (openingLayers[2][0] < 0) {
                    openingLayers[2][0] += GameCanvas.stripStep;
                }
                openingLayers[2][0] %= GameCanvas.stripStep;
                openingLayers[2][1] += openingLayers[2][3];
                openingLayers[3][0] += openingLayers[3][2];
                if (openingLayers[3][1] + openingLayers[3][3] > 44) {
                    openingLayers[3][1] = 44;
                } else {
                    openingLayers[3][1] += openingLayers[3][3];
                }
                openingLayers[4][0] += openingLayers[4][2];
                if (openingLayers[4][1] + openingLayers[4][3] < (ScreenConfig.screenHeight >> 1) + 56 + ScreenConfig.rowHeight) {
                    openingLayers[4][1] = (ScreenConfig.screenHeight >> 1) + 56 + ScreenConfig.rowHeight;
                } else {
                    openingLayers[4][1] += openingLayers[4][3];
                }
                // Resets the counter only on the frame that changed state, so state 17 counts from
                // 0.
                if (state == 17) {
                    openingTimer = 0;
                }
                GameWorld2.updateScroll();
                GameWorld2.updateObjects();
                return;
            // Intro hold: lasts up to 48 frames, or ends at once on any key. Only the strip on
            // layer 2 is given a velocity here; the other layers keep the velocities left from
            // frame 10, which are all 0.
            case 17:
                if (openingTimer < 48) {
                    openingTimer++;
                } else {
                    state = 18;
                }
                openingLayers[2][2] = -7;
                openingLayers[4][3] = 0;
                openingLayers[0][0] += openingLayers[0][2];
                openingLayers[0][1] += openingLayers[0][3];
                openingLayers[1][0] += openingLayers[1][2];
                openingLayers[1][1] += openingLayers[1][3];
                openingLayers[2][0] += openingLayers[2][2];
                while (openingLayers[2][0] < 0) {
                    openingLayers[2][0] += GameCanvas.stripStep;
                }
                openingLayers[2][0] %= GameCanvas.stripStep;
                openingLayers[2][1] += openingLayers[2][3];
                openingLayers[3][0] += openingLayers[3][2];
                openingLayers[3][1] += openingLayers[3][3];
                openingLayers[4][0] += openingLayers[4][2];
                openingLayers[4][1] += openingLayers[4][3];
                if (CollisionConfig.isAnyKeyPressed()) {
                    state = 18;
                }
                if (state == 18) {
                    openingTimer = 0;
                }
                GameWorld2.updateScroll();
                GameWorld2.updateObjects();
                return;
            // Intro exit: four frames push the layers off screen. Layer 0 moves left 30, the strip
            // moves left 105 with no wrap, layer 3 moves up 75 and layer 4 moves down 45. Gameplay
            // then resumes with the dim fading from 102 to 0.
            case 18:
                if (openingTimer < 3) {
                    openingTimer++;
                } else {
                    state = 0;
                    loadingShown = false;
                }

                openingLayers[0][2] = -30;
                openingLayers[1][2] = 0;
                openingLayers[2][2] = -105;
                openingLayers[3][3] = -75;
                openingLayers[4][3] = 45;

                openingLayers[0][0] += openingLayers[0][2];
                openingLayers[0][1] += openingLayers[0][3];
                openingLayers[1][0] += openingLayers[1][2];
                openingLayers[1][1] += openingLayers[1][3];
                openingLayers[2][0] += openingLayers[2][2];
                openingLayers[2][1] += openingLayers[2][3];
                openingLayers[3][0] += openingLayers[3][2];
                openingLayers[3][1] += openingLayers[3][3];
                openingLayers[4][0] += openingLayers[4][2];
                openingLayers[4][1] += openingLayers[4][3];

                if (state == 0) {
                    openingTimer = 0;
                    GameCanvas.startFade(102, 0);
                }
                GameWorld2.updateScroll();
                GameWorld2.updateObjects();
                return;
            default:
                break;
        }
    }

    /**
     * Draws the view for the current state. States 16 to 18 and every state not listed draw the
     * world (unless pausedState blocks it) and then the overlays for that state.
     */
    @Override
    public final void render(Painter painter) {
        switch (state) {
            case 2:
                GameWorld.render(painter);
                return;
            case 3:
                return;
            case 5:
                // Loading view: tips panel, then the scrolling tile strip at three quarters of the
                // height, then the slow fade.
                drawMenuBackground(painter);
                renderGround(painter, ScreenConfig.screenHeight * 3 / 4);
                drawSlowFade(painter);
                return;
            case 6:
                drawTextPage(painter);
                GameCanvas.drawCorners(painter, false, true);
                return;
            case 7:
                drawMenuBackground(painter);
                renderOptions(painter);
                GameCanvas.drawCorners(painter, false, true);
                return;
            // Game-over card: black fill with the banner icon held at the centre.
            case 14:
                painter.setColor(0);
                DrawUtil.fillRect(painter, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                GameCanvas.drawIcon(painter, animFrame, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 20);
                return;
            case 15:
                renderEnding(painter);
                drawFastFade(painter);
                return;
            case 20:
                return;
            case 21:
            case 22:
            case 24:
                return;
            case 23:
                return;
            case 25:
                return;
            default:
                // The world is skipped while pausedState is 5, 15 or 4, the states onPause leaves
                // running unpaused.
                if (pausedState != 5 && pausedState != 15 && pausedState != 4) {
                    painter.setColor(0xffffff);
                    DrawUtil.fillRect(painter, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                    Game.drawBackground(painter);
                    GameWorld2.drawBackLayer(painter);
                    GameWorld2.drawTerrain(painter);
                    GameWorld2.drawObjects(painter);
                    Game.drawMidground(painter);
                    GameWorld2.player.draw(painter);
                    GameWorld2.drawFrontLayer(painter);
                    AnimationPlayer2.renderAll(painter);
                    Game.drawForeground(painter);
                }
                // The HUD and overlay are hidden during the intro, which draws its own layers.
                if (state != 16 && state != 17 && state != 18) {
                    Player2.drawHud(painter);
                    renderOverlay(painter);
                }
                if (state == 1) {
                    drawFastFade(painter);
                    Player2.drawMenu(painter);
                }
                if (state == 26) {
                    drawFastFade(painter);
                    renderItemPanel(painter);
                }
                if (state == 27) {
                    drawFastFade(painter);
                    renderItemDialog(painter);
                }
                // Intro layers draw over the dimmed world, in order: columns, bar, tile strip,
                // sprite, then stage icon.
                if (state == 16 || state == 17 || state == 18) {
                    drawFastFade(painter);
                    renderColumns(painter, openingLayers[0][0], openingLayers[0][1]);
                    renderBar(painter, openingLayers[1][0], openingLayers[1][1]);
                    renderTiles(painter, GameWorld.getStage(), openingLayers[2][0], openingLayers[2][1]);
                    renderSprite(painter, openingLayers[3][0], openingLayers[3][1]);
                    renderIcon(painter, GameWorld.getStage(), openingLayers[4][0], openingLayers[4][1]);
                }
                if (state == 8) {
                    drawFastFade(painter);
                    drawMessage(painter, 83);
                    GameCanvas.drawCorners(painter, true, true);
                }
                if (state == 9) {
                    drawFastFade(painter);
                    drawMessage(painter, 84);
                    GameCanvas.drawCorners(painter, true, true);
                }
                if (state == 10) {
                    drawFastFade(painter);
                    drawMessage(painter, 85);
                    GameCanvas.drawCorners(painter, true, true);
                }
                if (state == 11) {
                    drawFastFade(painter);
                    drawMessage(painter, 9);
                    GameCanvas.drawCorners(painter, true, true);
                }
                if (state == 12) {
                    GameCanvas.drawIcon(painter, animFrame, bannerX, (ScreenConfig.screenHeight >> 1) - 20);
                }
                if (state == 13) {
                    drawFastFade(painter);
                    GameCanvas.drawIcon(painter, animFrame, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1) - 20);
                }
                if (state == 4) {
                    Player2.drawClear(painter);
                }
                return;
        }
    }

    /**
     * Draws the status icon, and in extended mode 0 with a live player also the hint image at
     * hintX,hintY. Nothing is drawn in menu, prompt or item states or while the stage is fading
     * in.
     */
    private static void renderOverlay(Painter painter) {
        if (state != 1 && state != 10 && state != 11 && state != 8 && state != 9 && state != 26) {
            if (state == 27) {
                return;
            }
            if (!GameWorld.isFadingIn()) {
                GameCanvas.drawStatusIcon(painter);
                if (state == 26 || state == 27 || state == 1 || state == 6 || state == 7 || state == 8
                        || state == 9 || state == 10) {
                    return;
                }
                if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0 && !GameWorld2.player.dead) {
                    DrawUtil.paintImageScaled(painter, GameCanvas.nullImage, 0, GameCanvas.nullRegionHeight,
                            GameCanvas.nullRegionWidth, GameCanvas.nullRegionHeight, 0, hintX, hintY, 36);
                }
            }
        }
    }

    /**
     * Drops the loading image and ending animations, releases the world's resources and asks the
     * VM to collect garbage. birdAnims is left null, so startEnding cannot run on this instance
     * afterwards.
     */
    public final void onExit() {
        CollisionConfig.setMenuKeys();
        loadingImage = null;
        planeAnim = null;
        cloudAnim = null;

        for (int i = 0; i < birdAnims.length; i++) {
            birdAnims[i] = null;
        }
        birdAnims = null;
        GameWorld2.releaseResources();
        System.gc();
    }

    /**
     * Loads the loading tile and derives the strip sizes. For example a 40 px image on a 240 px
     * screen gives a tile width of 60 and a count of (240+59)/60+2 = 6. If loading fails, the
     * stack trace is printed and the image stays null.
     */
    public final void onEnter() {
        CollisionConfig.setPlayKeys();
        if (loadingImage == null) {
            try {
                loadingImage = BitmapImage.load("/title/loading.png");
                loadingTileWidth = loadingImage.getWidth() + 20;
                loadingTileCount = (ScreenConfig.screenWidth + loadingTileWidth - 1) / loadingTileWidth + 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tips == null) {
            tips = DrawUtil.loadLines("/tips");
        }
        // Clearing the wrapped tip makes the next loading screen choose a new random tip.
        tipLines = null;
    }

    /**
     * Picks the pause action order: all six actions in extended mode, otherwise the basic five.
     */
    public static void chooseMenuOrder() {
        menuOrder = (GameCanvas.isExtendedMode() ? menuOrderFull : menuOrderBasic);
    }

    /**
     * Pause menu input. The upKeys and downKeys presses move the cursor, clamped to the first and
     * last row, and a confirm press starts the selected action. In game mode 0 the cursor goes
     * through menuOrder, so basic cursor 1 gives action 3 (options); game mode 1 uses the cursor
     * as the action directly.
     */
    private void updateMenu() {
        if (GameWorld2.gameMode == 0) {
            menuOffset = 25;
            Player2.menuItemCount = (GameCanvas.isExtendedMode() ? 6 : 5);
        } else if (GameWorld2.gameMode == 1) {
            menuOffset = 0;
            Player2.menuItemCount = 7;
        }

        boolean left = CollisionConfig.isKeyPressed(CollisionConfig.upKeys);
        boolean right = CollisionConfig.isKeyPressed(CollisionConfig.downKeys);

        if (left) {
            Player2.menuCursor--;
            if (Player2.menuCursor < 0) {
                Player2.menuCursor = 0;
            }
        } else if (right) {
            Player2.menuCursor++;
            if (Player2.menuCursor > Player2.menuItemCount - 1) {
                Player2.menuCursor = Player2.menuItemCount - 1;
            }
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
            if (GameWorld2.gameMode == 0) {
                switch (menuOrder[Player2.menuCursor]) {
                    case 0:
                        resumePlay();
                        break;
                    case 1:
                        state = 10;
                        super.backMode = 1;
                        selectedIndex = 0;
                        break;
                    case 2:
                        enterOptions(true);
                        break;
                    case 3:
                        prepareOptions();
                        state = 7;
                        break;
                    case 4:
                        initMenu();
                        state = 6;
                        break;
                    case 5:
                        state = 11;
                        super.backMode = 1;
                        break;
                    default:
                        break;
                }
            } else if (GameWorld2.gameMode == 1) {
                switch (Player2.menuCursor) {
                    case 0:
                        resumePlay();
                        break;
                    case 1:
                        state = 8;
                        super.backMode = 1;
                        break;
                    case 2:
                        state = 9;
                        super.backMode = 1;
                        break;
                    case 3:
                        prepareOptions();
                        state = 7;
                        super.backMode = 0;
                        break;
                    case 4:
                        initMenu();
                        state = 6;
                        super.backMode = 0;
                        break;
                    case 5:
                        state = 10;
                        super.backMode = 1;
                        selectedIndex = 0;
                        break;
                    case 6:
                        state = 11;
                        super.backMode = 1;
                        break;
                    default:
                        break;
                }
            }
            // Clears keys after a confirm so the same press is not read again by the state just
            // entered.
            CollisionConfig.clearKeys();
            AudioManager.getInstance().playSe(7);
        }

        // Key code 2 leaves the menu and resumes play.
        if (CollisionConfig.isKeyPressed(2)) {
            returnToTitle();
            CollisionConfig.clearKeys();
            AudioManager.getInstance().playSe(15);
        } else if (CollisionConfig.isKeyPressed(524288)) {
            return;
        }
    }

    /**
     * Resumes play despite the name: it sets state 0, unpauses and undims. Unless the stage is
     * already cleared, it also restarts the right music. In a boss fight, bgm 15 plays if a
     * speed-up is active and 9 otherwise. Otherwise the larger of the speed-up and invincibility
     * timers picks the fast or the invincible track. When they are equal, for example both 50 or
     * both 0, the stage track plays.
     */
    private void returnToTitle() {
        state = 0;
        GameWorld2.paused = false;
        GameCanvas.startFade(102, 0);
        if (!GameWorld.isFadeInDone()) {
            if (GameWorld2.bossBattle) {
                if (Player2.speedUpTimer > 0)
                    AudioManager.getInstance().playBgm(15, true);
                else
                    AudioManager.getInstance().playBgm(9, true);
            } else {
                if (Player2.speedUpTimer > 0 && Player2.speedUpTimer > Player2.invincibleTimer)
                    AudioManager.getInstance().playBgm(GameWorld.getFastBgm(), true);
                else if (Player2.invincibleTimer > 0 && Player2.invincibleTimer > Player2.speedUpTimer)
                    AudioManager.getInstance().playBgm(16, true);
                else
                    AudioManager.getInstance().playBgm(GameWorld.getStageBgm(), true);
            }
        }
        CollisionConfig.setPlayKeys();
    }

    /**
     * Draws the tips panel, an icon row and the loading tile strip. The strip scrolls 3 px per
     * frame modulo the tile width; stripScroll is the same inherited counter that renderTiles
     * advances during the intro.
     */
    private void renderGround(Painter painter, int y) {
        renderTips(painter, y);
        GameCanvas.drawIconRowAt(painter, 0, y);
        stripScroll += 3;
        stripScroll %= loadingTileWidth;
        int x = 0;
        while (x - stripScroll > 0) {
            x -= loadingTileWidth;
        }
        int i = 0;
        while (i < loadingTileCount) {
            int posx = x + i * loadingTileWidth;
            // Tile i is drawn at i*tileWidth - stripScroll, so with a 60 px tile and scroll 45 the
            // tiles start at -45, 15, 75 and so on.
            DrawUtil.paintImageAt(painter, loadingImage, posx - stripScroll, y, 3);
            ++i;
        }
    }

    /**
     * Draws the tip frame. On the first call it only picks and wraps a random tip, and text
     * appears from the next frame onward. The look animation is built lazily in the same way and
     * drawn from the second call on.
     */
    private void renderTips(Painter painter, int y) {
        GameCanvas.drawFrame(painter, (ScreenConfig.screenWidth - ScreenConfig.clampedWidth) >> 1, (ScreenConfig.screenHeight >> 2) - 36,
                ScreenConfig.clampedWidth, (ScreenConfig.screenHeight >> 1) + 16 + 20);
        if (tipLines == null) {
            int randomIndex = RandomUtil.nextInRange(0, tips.length - 1);
            tipLines = DrawUtil.wrapText(tips[randomIndex], ScreenConfig.clampedWidth - tipPadding);
            DrawUtil.resetState();
        } else {
            painter.setColor(0);
            DrawUtil.drawString(painter, GameCanvas.strings[154], (ScreenConfig.screenWidth - ScreenConfig.clampedWidth + tipPadding) >> 1,
                    (ScreenConfig.screenHeight >> 2) - 8 + tipTitleOffsetY, 0);
            DrawUtil.drawCenteredText(painter, tipLines, (ScreenConfig.screenWidth - ScreenConfig.clampedWidth + tipPadding) >> 1, (ScreenConfig.screenHeight >> 2) - 8
                    + ScreenConfig.tileSizeWithMargin + tipTextOffsetY, ScreenConfig.clampedWidth - tipPadding,
                    (ScreenConfig.screenHeight >> 1) - ScreenConfig.tileSizeWithMargin - tipTextOffsetY,
                    0xffffff, 0x470e0a, 0);
        }
        if (lookAnimation == null) {
            lookAnimation = new AnimationSet("/animation/sonic_look").createPlayer(0, true, 0);
        } else {
            // The animation sits 15 px left of the frame on screens wider than 240 px and 25 px
            // inside it otherwise, and rises three quarters of its height above the ground line y.
            lookAnimation.draw(painter, ((ScreenConfig.screenWidth - ScreenConfig.clampedWidth) >> 1) + (ScreenConfig.screenWidth > 240 ? -15 : 25), y
                    - (lookAnimation.getFrameHeight() * 3 / 4));
        }
    }

    /**
     * Called when loading ends, so the tip text and its animation are freed for the rest of the
     * stage.
     */
    private void releaseTips() {
        tipLines = null;
        lookAnimation = null;
    }

    /**
     * Counts frames once the stage is cleared. Frame 1 prepares the next round in game mode 1 and
     * frame 2 plays sound 11. Frame 21 moves on: in game mode 0 it goes to the next stage, or
     * flags the ending after the last stage; in game mode 1 it requests screen 3. The record is
     * saved in both modes.
     */
    private void updateCountdown() {
        if (Player2.cleared) {
            clearTimer++;
            if (clearTimer == 1) {
                if (GameWorld2.gameMode == 1) {
                    GameWorld2.prepareNextRound();
                }
            }
            if (clearTimer == 2) {
                AudioManager.getInstance().playSe(11);
            }
            if (clearTimer > 20 && clearTimer == 21) {
                if (GameWorld2.gameMode == 0) {
                    GameWorld.nextStage();
                    if (GameWorld.isLastStage()) {
                        GameCanvas.endingPending = true;
                    } else {
                        state = 5;
                        GameCanvas.startFade(255, 0);
                    }
                } else if (GameWorld2.gameMode == 1) {
                    requestScreen(3);
                }
                GameWorld.saveRecord();
            }
        }
    }

    /**
     * Stacks icon 121 every 32 px down from y, with a ceiling count of height/32, so a 320 px
     * screen gets 10 icons and a 330 px screen gets 11.
     */
    private static void renderColumns(Painter painter, int x, int y) {
        int tiles = (ScreenConfig.screenHeight + 31) / 32;
        for (int i = 0; i < tiles; ++i) {
            GameCanvas.drawIcon(painter, 121, x, y + 32 * i);
        }
    }

    private static void renderBar(Painter painter, int x, int y) {
        GameCanvas.drawIconRow(painter, 2, x, y);
    }

    /**
     * Advances the shared stripScroll by 3 modulo stripStep and draws stripCount copies of the
     * stage's bonus icon, stripStep apart and shifted by layer 2's x.
     */
    private void renderTiles(Painter painter, int stage, int baseX, int y) {
        stripScroll += 3;
        stripScroll %= GameCanvas.stripStep;
        while (tileScrollBase - stripScroll > 0) {
            tileScrollBase -= GameCanvas.stripStep;
        }
        for (int c = 0; c < GameCanvas.stripCount; ++c) {
            int tileX = tileScrollBase + c * GameCanvas.stripStep;
            GameCanvas.drawIcon(painter, GameWorld.getBonusIconOf(stage), tileX - stripScroll + baseX, y);
        }
    }

    private static void renderSprite(Painter painter, int x, int y) {
        GameCanvas.drawIcon(painter, 122, x, y);
    }

    /**
     * Icon 14 followed, 24 px to its right, by icon 15 on even stages and icon 16 on odd stages.
     */
    private static void renderIcon(Painter painter, int stage, int x, int y) {
        GameCanvas.drawIcon(painter, 14, x, y);
        GameCanvas.drawIcon(painter, 15 + stage % 2, x + 24, y);
    }

    /**
     * States 19, 1, 21, 24 and 22 are left as they are. The listed transitional states keep
     * running, and their state is recorded in pausedState. Any other state, including gameplay
     * state 0, is switched to the pause menu the same way key code 2 does it.
     */
    public final void onPause() {
        if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22) {
            if (state != 5 && state != 15 && state != 4 && state != 7 && state != 8 && state != 9 && state != 10
                    && state != 11 && state != 6 && state != 16 && state != 17 && state != 18 && state != 12
                    && state != 13 && state != 14) {
                Player2.hideHud();
                state = 1;
                CollisionConfig.setMenuKeys();
                GameWorld2.paused = true;
                GameCanvas.startFade(0, 102);
                AudioManager.getInstance().stopAudio();
                return;
            }
            pausedState = state;
        }
    }

    /**
     * Resuming a recorded transitional state clears pausedState, fades in from black and clears
     * keys. Prompts get backMode 1 back, the ending restarts bgm 0, and the intro restarts the
     * stage track unless the stage is already cleared.
     */
    public final void onResume() {
        if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22) {
            if (state == 5 || state == 15 || state == 4 || state == 7 || state == 8 || state == 9 || state == 10
                    || state == 11 || state == 6 || state == 16 || state == 17 || state == 18) {
                pausedState = -1;
                GameCanvas.startFade(255, 0);
                CollisionConfig.clearKeys();
                switch (state) {
                    case 7:
                        return;
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        super.backMode = 1;
                        return;
                    case 15:
                        AudioManager.getInstance().playBgm(0, true);
                        return;
                    case 16:
                    case 17:
                    case 18:
                        if (!GameWorld.isFadeInDone()) {
                            AudioManager.getInstance().playBgm(GameWorld.getStageBgm(), true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Copies the current settings into the option rows. The cursor starts on row 0, the volume
     * row, so the bar offset starts fully open and volume keys work from the first frame.
     */
    private void prepareOptions() {
        optionCursor = 0;
        setItemCount(optionCount);
        optionSelection[0] = GameSettings.volume;
        optionSelection[1] = GameSettings.soundEffects;
        volumeBarOffset = ScreenConfig.rowHeight;
    }

    /**
     * Options input. The upKeys and downKeys presses move the row cursor with wrapping; for
     * example row 0 - 1 + 2 = 1, modulo 2 gives 1. Held leftKeys and rightKeys step the value, and
     * the fire keys cycle the rows that are not volume.
     */
    private void updateOptions() {
        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;
        if (CollisionConfig.isKeyPressed(CollisionConfig.upKeys)) {
            left = true;
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
            right = true;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.leftKeys)) {
            up = true;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.rightKeys)) {
            down = true;
        }

        // The cursor does not move on the frame key code 2 is pressed, because update then leaves
        // for the pause menu.
        if (!CollisionConfig.isKeyPressed(2)) {
            if (CollisionConfig.isKeyPressed(524288)) {
            }
            if (left) {
                optionCursor--;
                optionCursor += optionCount;
                optionCursor %= optionCount;
            } else if (right) {
                optionCursor++;
                optionCursor += optionCount;
                optionCursor %= optionCount;
            }
        }

        // Held steps are applied only while the volume bar is fully open, which happens only after
        // the cursor has rested on the volume row.
        if (volumeBarOffset == ScreenConfig.rowHeight && (up | down)) {
            if (up) {
                if (repeatDelay == 5 || repeatDelay == 0) {
                    optionSelection[optionCursor]--;
                    if (optionSelection[optionCursor] < 0) {
                        optionSelection[optionCursor] = 0;
                    }
                }
            } else if (down) {
                if (repeatDelay == 5 || repeatDelay == 0) {
                    optionSelection[optionCursor]++;
                    if (optionSelection[optionCursor] >= optionValues[optionCursor].length) {
                        optionSelection[optionCursor] = optionValues[optionCursor].length - 1;
                    }
                }
            }

            // Any volume change is written to GameSettings and the audio manager at once. Volume 0
            // also turns sound effects off and resets their row to 0.
            if (optionLabels[optionCursor] == 54) {
                GameSettings.volume = optionSelection[optionCursor];
                if (GameSettings.volume == 0) {
                    GameSettings.soundEffects = 0;
                    optionSelection[1] = 0;
                }
                AudioManager.getInstance().setVolumeLevel(GameSettings.volume);
                AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                AudioManager.getInstance().playSe(7);
            }
            if (repeatDelay > 0) {
                repeatDelay--;
            }
        } else {
            repeatDelay = 5;
        }

        // Fire cycles any row other than volume with wraparound, so a sound effects selection of 1
        // becomes 2 % 2 = 0.
        if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys)) {
            if (optionLabels[optionCursor] != 54) {
                optionSelection[optionCursor]++;
                optionSelection[optionCursor] %= optionValues[optionCursor].length;
            }
            switch (optionLabels[optionCursor]) {
                case 54:
                    return;
                case 143:
                    // While volume is 0, sound effects stay at 0 however often fire is pressed.
                    if (GameSettings.volume == 0) {
                        optionSelection[optionCursor] = 0;
                    }
                    GameSettings.soundEffects = optionSelection[optionCursor];
                    AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                    AudioManager.getInstance().playSe(7);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws each row's label, value and cursor icon, with rows after the first pushed down by
     * volumeBarOffset. It then eases that offset and, when the offset is fully open, draws ten
     * volume dots with end caps.
     */
    private void renderOptions(Painter painter) {
        drawPanel(painter, 5);
        for (int i = 0; i < optionCount; ++i) {
            GameCanvas.drawLocalizedTextAligned(painter, optionLabels[i], (ScreenConfig.screenWidth >> 1) - 70, GameCanvas.rowCenterY(i, optionCount)
                    + (i > 0 ? volumeBarOffset : 0), 20);
            GameCanvas.drawLocalizedTextAligned(painter, optionValues[i][optionSelection[i]], (ScreenConfig.screenWidth >> 1) + 75, GameCanvas.rowCenterY(i, optionCount)
                    + (i > 0 ? volumeBarOffset : 0), 24);
            if (i == optionCursor) {
                GameCanvas.drawIcon(painter, 113, (ScreenConfig.screenWidth >> 1) - 90, GameCanvas.rowCenterY(i, optionCount)
                        + (i > 0 ? volumeBarOffset : 0));
            }
        }
        if (optionLabels[optionCursor] == 54) {
            // The offset moves toward its target a little each frame, so the dot bar opens and
            // closes gradually rather than jumping.
            volumeBarOffset = DrawUtil.approachValue(volumeBarOffset, ScreenConfig.rowHeight, 1, 3, 2);
        } else {
            volumeBarOffset = DrawUtil.approachValue(volumeBarOffset, 0, 1, 3, 2);
        }
        if (volumeBarOffset != 0) {
            painter.setColor(0);
            if (volumeBarOffset == ScreenConfig.rowHeight) {
                int volume = GameSettings.volume;
                // Dot i takes the filled image cell when i < volume and the empty cell otherwise,
                // so volume 7 shows seven filled dots; the dots are spaced one device pixel closer
                // than their width.
                for (int i = 0; i < 10; ++i) {
                    int x = GameCanvas.dotStartX + (GameCanvas.dotSpacing - DrawUtil.toDeviceX(1)) * i;
                    DrawUtil.paintImageScaled(painter, GameCanvas.volumeImage, i < volume ? 0 : GameCanvas.dotSpacing, 0,
                            GameCanvas.dotSpacing, DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0, x,
                            GameCanvas.rowCenterY(1, optionCount), 6);
                }
                // Two end caps are drawn: one 4 px left of the first dot and one 5 px right of
                // where an eleventh dot would start.
                DrawUtil.paintImageScaled(painter, GameCanvas.volumeImage, GameCanvas.dotSpacing * 2 + GameCanvas.dotSize, 0,
                        GameCanvas.dotSize,
                        DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0,
                        GameCanvas.dotStartX - 4,
                        GameCanvas.rowCenterY(1, optionCount), 10);
                DrawUtil.paintImageScaled(painter, GameCanvas.volumeImage, GameCanvas.dotSpacing * 2, 0,
                        GameCanvas.dotSize,
                        DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0,
                        GameCanvas.dotStartX + 10 * (GameCanvas.dotSpacing - DrawUtil.toDeviceX(1)) + 1 + 4,
                        GameCanvas.rowCenterY(1, optionCount),
                        6);
            }
        }
    }

    /**
     * Starts a fade to 255 and remembers the target screen. While a fade is already active, any
     * further request is ignored, so the first target wins.
     */
    private void requestScreen(int screen) {
        if (!GameCanvas.fadeActive) {
            GameCanvas.fadeActive = true;
            GameCanvas.startFade(0, 255);
            this.nextScreen = screen;
        }
    }

    /**
     * Switches to nextScreen once the fade to black has finished, then fades the new screen in
     * from 255.
     */
    private void applyScreenChange() {
        if (GameCanvas.fadeActive && GameCanvas.isFadeDone()) {
            GameCanvas.switchScreen(nextScreen);
            GameCanvas.startFade(255, 0);
        }
    }

    /**
     * Builds the ending: plane, cloud and ten bird animation players, a 20-frame start delay,
     * start positions and the credit pages, then loops bgm 0.
     */
    private void startEnding() {
        planeAnim = new AnimationSet("/animation/ending_plane").createPlayer();
        cloudAnim = new AnimationSet("/animation/ending_cloud").createPlayer();
        AnimationSet birdSet = new AnimationSet("/animation/ending_bird");
        for (int i = 0; i < 10; i++) {
            birdAnims[i] = birdSet.createPlayer();
        }
        endingPhase = 0;
        cloudSpawnDelay = 0;
        endingDelay = 20;
        initPlane();
        initBirds();
        initCredits();
        AudioManager.getInstance().playBgm(0, true);
    }

    /**
     * Runs one ending frame. The clouds and bob animate in every phase, and each phase below moves
     * to the next when its goal is met. On a 240 px screen, phase 1 takes 90 frames (300 down to
     * 120) and phase 2 takes 60 frames (270 down to 150).
     */
    private void updateEnding() {
        if (endingDelay > 0) {
            endingDelay--;
        }
        advanceBob();
        updateClouds();
        switch (endingPhase) {
            case 0:
                if (endingDelay == 0) {
                    endingPhase = 1;
                    return;
                }
                break;
            case 1:
                movePlane();
                if (planeX == ScreenConfig.screenWidth >> 1) {
                    endingPhase = 2;
                    return;
                }
                break;
            case 2:
                if (moveBirds()) {
                    endingPhase = 3;
                    return;
                }
                break;
            // Title card: icon 79 slides in to the centre, holds 45 frames, eases out to
            // 3*width/2, then the staff pages start from the left.
            case 3:
                if (creditHoldTimer > 0) {
                    creditHoldTimer--;
                }
                if (creditHoldTimer == 0) {
                    creditMoving = true;
                }
                if (creditMoving) {
                    if (creditShown) {
                        creditX = DrawUtil.easeTowards(creditX, ScreenConfig.screenWidth >> 1, ScreenConfig.screenWidth * 3 >> 1, 1, 3);
                        if (creditX == ScreenConfig.screenWidth * 3 >> 1) {
                            creditShown = false;
                            creditX = -ScreenConfig.screenWidth >> 1;
                            endingPhase = 4;
                            return;
                        }
                        break;
                    }
                    creditX = DrawUtil.interpolate(creditX, ScreenConfig.screenWidth >> 1, 1, 3);
                    if (creditX == ScreenConfig.screenWidth >> 1) {
                        creditShown = true;
                        creditHoldTimer = 45;
                        creditMoving = false;
                        return;
                    }
                }
                break;
            case 4:
                updateCredits();
                // updateCredits sets creditMoving again on every page but the last slot, so this
                // check only passes once the last page has stayed for its full hold.
                if (!creditMoving && creditHoldTimer == 0 && creditPage >= staffLines.length - 1) {
                    endingPhase = 5;
                    return;
                }
                break;
            case 5:
                // Confirm returns to screen 4 and marks the ending as reached.
                if (CollisionConfig.isKeyPressed(1 | CollisionConfig.fireKeys)) {
                    AudioManager.getInstance().stopAudio();
                    requestScreen(4);
                    SaveData.endingReached = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the sky and draws clouds first. The first five birds go behind the plane and the last
     * five in front of it, with the phase text on top.
     */
    private void renderEnding(Painter painter) {
        painter.setColor(0x0088f8);
        DrawUtil.fillRect(painter, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
        renderClouds(painter);
        renderLeadBirds(painter);
        renderPlane(painter);
        renderTrailBirds(painter);
        switch (endingPhase) {
            case 3:
                GameCanvas.drawIcon(painter, 79, creditX, creditY);
                return;
            case 4:
                renderCredits(painter);
                return;
            case 5:
                renderCredits(painter);
                GameCanvas.drawCorners(painter, true, false);
                break;
            default:
                break;
        }
    }

    /**
     * Moves each active cloud right at its type's speed and frees it once it is 75 px past the
     * right edge. A free slot spawns a cloud of random type 1 to 3 only when the delay is 0. The
     * new 8 to 20 frame delay then blocks the remaining slots, so at most one cloud spawns per
     * gap.
     */
    private void updateClouds() {
        if (cloudSpawnDelay > 0) {
            cloudSpawnDelay--;
        }
        for (int i = 0; i < 10; i++) {
            if (clouds[i][0] != 0) {
                clouds[i][1] += cloudSpeeds[clouds[i][0] - 1];
                if (clouds[i][1] >= ScreenConfig.screenWidth + 75) {
                    clouds[i][0] = 0;
                }
            }
            if (clouds[i][0] == 0 && cloudSpawnDelay == 0) {
                clouds[i][0] = RandomUtil.nextInRange(1, 3);
                clouds[i][1] = 0;
                clouds[i][2] = RandomUtil.nextInRange(20, ScreenConfig.screenHeight - 40);
                cloudSpawnDelay = RandomUtil.nextInRange(8, 20);
            }
        }
    }

    private void renderClouds(Painter painter) {
        for (int i = 0; i < 10; i++) {
            if (clouds[i][0] != 0) {
                cloudAnim.setSequence(clouds[i][0] - 1);
                cloudAnim.draw(painter, clouds[i][1], clouds[i][2]);
            }
        }
    }

    /**
     * The plane starts 60 px right of the screen at four fifths of its height.
     */
    private void initPlane() {
        planeX = ScreenConfig.screenWidth + 60;
        planeY = ScreenConfig.screenHeight * 4 / 5;
    }

    /**
     * Moves 2 px per frame and stops exactly at the centre, which is the equality updateEnding
     * waits for.
     */
    private void movePlane() {
        planeX -= 2;
        if (planeX < ScreenConfig.screenWidth >> 1) {
            planeX = ScreenConfig.screenWidth >> 1;
        }
    }

    private void renderPlane(Painter painter) {
        planeAnim.draw(painter, planeX, planeY + bobOffset(0));
    }

    /**
     * Birds 0 to 4 form a line rising up and right from the plane: bird 4 sits 10 px right and 40
     * px above planeY, bird 0 sits 50 px right and 80 px above. Birds 5 to 9 run down and right,
     * from 14 px right at planeY-1 to 70 px right at planeY+55. Each bird gets a random bob phase
     * so they do not move in step.
     */
    private void initBirds() {
        for (int i = 4; i >= 0; i--) {
            birds[i][1] = planeY - 10 * (5 - i) - 30;
            birds[i][0] = 10 * (5 - i);
            birds[i][2] = RandomUtil.nextInt(360);
        }
        for (int i = 5; i < 10; i++) {
            birds[i][1] = planeY - 14 * (4 - i) - 15;
            birds[i][0] = -14 * (4 - i);
            birds[i][2] = RandomUtil.nextInt(360);
        }
        flockX = ScreenConfig.screenWidth + 30;
    }

    /**
     * Moves the flock 2 px per frame and returns true on the frame it reaches half width + 30.
     */
    private boolean moveBirds() {
        flockX -= 2;
        if (flockX < (ScreenConfig.screenWidth >> 1) + 30) {
            flockX = (ScreenConfig.screenWidth >> 1) + 30;
            return true;
        }
        return false;
    }

    private void renderLeadBirds(Painter painter) {
        for (int i = 0; i < 5; i++) {
            birdAnims[i].draw(painter, flockX + birds[i][0], birds[i][1] + bobOffset(birds[i][2]));
        }
    }

    private void renderTrailBirds(Painter painter) {
        for (int i = 5; i < 10; i++) {
            birdAnims[i].draw(painter, flockX + birds[i][0], birds[i][1] + bobOffset(birds[i][2]));
        }
    }

    private void advanceBob() {
        bobAngle += 10;
        bobAngle %= 360;
    }

    /**
     * Scales DrawUtil.sin at the shifted angle by 10/100 with integer division, which truncates
     * toward zero.
     */
    private int bobOffset(int phase) {
        return 10 * DrawUtil.sin(bobAngle + phase) / 100;
    }

    private void initCredits() {
        if (staffPages == null) {
            staffPages = new String[staffLines.length + 5][];
            int line = 0;
            int page = 0;
            while (line < staffLines.length) {
                if (line == 16) {
                    // this entry holds "|"-separated parts, grouped four to a page
                    String s = staffLines[line];
                    int part = 0;
                    StringBuffer buffer = new StringBuffer();
                    while (s.indexOf("|") != -1) {
                        buffer.append(s.substring(0, s.indexOf("|")));
                        if (part % 4 == 3) {
                            staffPages[page + part / 4] = DrawUtil.wrapText(buffer.toString(), ScreenConfig.screenWidth - 20);
                            buffer = new StringBuffer();
                        } else {
                            buffer.append("|");
                        }
                        s = s.substring(s.indexOf("|") + 1, s.length());
                        part++;
                    }
                    buffer.append(s);
                    staffPages[page + part / 4] = DrawUtil.wrapText(buffer.toString(), ScreenConfig.screenWidth - 20);
                    page = page + 5;
                } else {
                    staffPages[page] = DrawUtil.wrapText(staffLines[line], ScreenConfig.screenWidth - 20);
                }
                line++;
                page++;
            }
        }
        creditColorIndex = RandomUtil.nextInt(creditColors.length);
        creditPage = 0;
        creditX = -ScreenConfig.screenWidth >> 1;
        creditShown = false;
    }

    /**
     * Runs the page cycle. A shown page holds 45 frames, cut short by any held key, then eases out
     * to the right. The next page, with a new colour, then slides in to the centre. Pages advance
     * while creditPage is below staffLines.length + 4, the last slot initCredits can fill.
     */
    private void updateCredits() {
        if (creditHoldTimer > 0) {
            creditHoldTimer--;
        }
        if (creditHoldTimer > 0 && CollisionConfig.isAnyKeyHeld()) {
            creditHoldTimer = 0;
        }
        if (creditHoldTimer == 0 && creditPage < staffLines.length + 5 - 1) {
            creditMoving = true;
        }
        if (creditMoving) {
            if (creditShown) {
                creditX = DrawUtil.easeTowards(creditX, ScreenConfig.screenWidth >> 1, ScreenConfig.screenWidth * 3 >> 1, 1, 3);
                if (creditX == ScreenConfig.screenWidth * 3 >> 1) {
                    creditShown = false;
                    creditX = -ScreenConfig.screenWidth >> 1;
                    creditPage++;
                    // Adding 1 to length-1 modulo the length never lands on the current index; for
                    // example index 2 plus 3 gives 5 % 4 = 1.
                    creditColorIndex += RandomUtil.nextInRange(1, creditColors.length - 1);
                    creditColorIndex %= creditColors.length;
                    return;
                }
            } else {
                creditX = DrawUtil.interpolate(creditX, ScreenConfig.screenWidth >> 1, 1, 3);
                if (creditX == ScreenConfig.screenWidth >> 1) {
                    creditMoving = false;
                    creditShown = true;
                    creditHoldTimer = 45;
                }
            }
        }
    }

    /**
     * Centres the page's lines vertically on creditY, with a top limit of 10. For example a 320 px
     * screen gives creditY 91, and six lines at 16 px start at 91 - 48 = 43.
     */
    private void renderCredits(Painter painter) {
        int y = creditY - (staffPages[creditPage].length * ScreenConfig.tileSizeWithMargin >> 1);
        if (y < 10) {
            y = 10;
        }
        for (int i = 0; i < staffPages[creditPage].length; i++) {
            DrawUtil.drawTextLine(painter, staffPages[creditPage][i], creditX, y + ScreenConfig.tileSizeWithMargin * i, 17, 0xffffff, 0);
        }
    }

    /**
     * Resumes gameplay from the pause menu, then clears keys so the confirm press does not reach
     * gameplay.
     */
    private void resumePlay() {
        returnToTitle();
        CollisionConfig.clearKeys();
    }

    /**
     * Starts the game-over banner directly: icon 78 slides in from 30 px right of the screen, and
     * bgm 6 plays once without looping.
     */
    private void showGameOver() {
        GameCanvas.gameOver = true;
        state = 12;
        animFrame = 78;
        AudioManager.getInstance().stopAudio();
        AudioManager.getInstance().playBgm(6, false);
        bannerX = ScreenConfig.screenWidth + 30;
    }

    /**
     * Puts the game in state 22, which onPause and onResume leave as it is, and fades in from 255.
     */
    private void openPrompt() {
        state = 22;
        showPopup(6, 5);
        GameCanvas.startFade(255, 0);
    }

    // Stand-in for the continue offer of the extended mode, which isExtendedMode() keeps off.
    private void showPopup(int id, int count) {
    }

    /**
     * Switches to state 23 without changing the world pause flag, and clears the draw state and
     * keys so the old press does not carry over.
     */
    private static void enterOptions(boolean resetCursor) {
        if (resetCursor) {
            Player2.menuCursor = 0;
        }
        state = 23;
        DrawUtil.resetState();
        CollisionConfig.clearKeys();
    }

    /**
     * Maps an item slot to its Player2 usability check; slots 1 and 2 share a check, and any other
     * slot is never usable.
     */
    private static boolean isItemUsable(int index) {
        switch (index) {
            case 0:
                return Player2.canUseFirstItem();
            case 1:
            case 2:
                return Player2.canUseSecondItem();
            case 3:
                return Player2.canUseThirdItem();
            default:
                return false;
        }
    }

    /**
     * Shows the text entry 20 + the slot under the cursor.
     */
    private void renderItemDialog(Painter painter) {
        drawDialog(painter, GameCanvas.strings[20 + shownItemSlots[Player2.menuCursor]]);
        GameCanvas.drawCorners(painter, true, true);
    }

    /**
     * Draws the item panel. It has a frame widened by panelGrow on each side, a highlight and an
     * arrow on the cursor row, and one row per shown slot with icon, "×" and count. Row i sits at
     * centre + menuOffsetY + 10 + rowHeight*1.5 + rowHeight*i, so with a 20 px row, row 1 is 60 px
     * below centre + menuOffsetY.
     */
    private void renderItemPanel(Painter painter) {
        GameCanvas.drawFrame(painter, (ScreenConfig.screenWidth >> 1) + Player2.menuOffsetX - panelGrow, (ScreenConfig.screenHeight >> 1)
                + Player2.menuOffsetY, Player2.menuWidth + panelGrow * 2,
                Player2.menuHeight);
        DrawUtil.paintImageScaled(painter, GameCanvas.nullImage, 0, GameCanvas.nullRegionHeight, GameCanvas.nullRegionWidth,
                GameCanvas.nullRegionHeight, 0, ScreenConfig.screenWidth >> 1, (ScreenConfig.screenHeight >> 1)
                        + Player2.menuOffsetY + ScreenConfig.tileSizeWithMargin, 3);
        GameCanvas.drawIcon(painter, 119,
                (ScreenConfig.screenWidth >> 1),
                (ScreenConfig.screenHeight >> 1) + Player2.menuOffsetY + 10
                        + (ScreenConfig.rowHeight >> 1) + ScreenConfig.rowHeight
                        + ScreenConfig.rowHeight * Player2.menuCursor);
        GameCanvas.drawIcon(painter, 113,
                (ScreenConfig.screenWidth >> 1) - 56,
                (ScreenConfig.screenHeight >> 1) + Player2.menuOffsetY + 10
                        + (ScreenConfig.rowHeight >> 1) + ScreenConfig.rowHeight
                        + ScreenConfig.rowHeight * Player2.menuCursor);
        for (int i = 0; i < shownItemSlots.length; ++i) {
            // Takes the icon from the top row of the sheet when the item is owned but not usable
            // now, and from the second row otherwise.
            DrawUtil.paintImageScaled(painter, GameCanvas.itemIcons, shownItemSlots[i] * GameCanvas.itemIconWidth,
                    (GameCanvas.itemCounts[shownItemSlots[i]] != 0 && !isItemUsable(shownItemSlots[i])) ? 0 : GameCanvas.itemIconHeight,
                    GameCanvas.itemIconWidth, GameCanvas.itemIconHeight, 0,
                    (ScreenConfig.screenWidth >> 1) - GameCanvas.itemIconWidth * 2,
                    (ScreenConfig.screenHeight >> 1) + Player2.menuOffsetY + 10
                            + (ScreenConfig.rowHeight >> 1) + ScreenConfig.rowHeight
                            + ScreenConfig.rowHeight * i, 6);
            painter.setColor(0);
            DrawUtil.drawTextLine(painter, "×", ScreenConfig.screenWidth >> 1,
                    (ScreenConfig.screenHeight >> 1) + Player2.menuOffsetY + 10
                            + (ScreenConfig.rowHeight >> 1) + ScreenConfig.rowHeight
                            + ScreenConfig.rowHeight * i - ScreenConfig.halfTileSize,
                    17, 0xffffff, 0x470e0a);
            DrawUtil.drawTextLine(painter, GameCanvas.itemCounts[shownItemSlots[i]] + "", (ScreenConfig.screenWidth >> 1)
                    + GameCanvas.itemIconWidth * 2, (ScreenConfig.screenHeight >> 1) + Player2.menuOffsetY + 10
                    + (ScreenConfig.rowHeight >> 1) + ScreenConfig.rowHeight
                    + ScreenConfig.rowHeight * i - ScreenConfig.halfTileSize, 24, 0xffffff,
                    0x470e0a);
        }
        // The description frame at listCursor moves toward panelTargetY: by interpolate when the
        // selected item count is 0, and by easeTowards bounded by bottomY otherwise.
        if (GameCanvas.itemCounts[shownItemSlots[Player2.menuCursor]] == 0) {
            listCursor = DrawUtil.interpolate(listCursor, GameCanvas.panelTargetY, 1, 3);
        } else {
            listCursor = DrawUtil.easeTowards(listCursor, GameCanvas.panelTargetY, GameCanvas.bottomY, 1, 3);
        }
        GameCanvas.drawFrame(painter, GameCanvas.panelX, listCursor, GameCanvas.panelWidth, GameCanvas.panelHeight);
        for (int i = 0; i < GameCanvas.panelLines.length; ++i) {
            DrawUtil.drawString(painter, GameCanvas.panelLines[i], ScreenConfig.screenWidth >> 1, listCursor + 10
                    + i * ScreenConfig.tileSizeWithMargin, 17);
        }
        GameCanvas.drawCorners(painter, true, true);
    }
}
