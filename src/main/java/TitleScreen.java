public final class TitleScreen extends GameCanvas {
    // current title/pause screen state
    public static byte state = 2;
    public int animFrame = 0;
    public int bannerX = 0;
    public BitmapImage loadingImage;
    public int openingTimer;
    public int waitTimer;
    public static boolean loadingShown;
    // per opening layer: x, y, dx, dy
    public int[][] openingLayers = new int[5][4];
    public static int loadingTileWidth;
    public static int loadingTileCount;
    public static final int[] menuOrderFull = {0, 1, 2, 3, 4};
    public static final int[] menuOrderBasic = {0, 3, 4, 1, 5};
    public static int[] menuOrder;
    public static int menuOffset = 0;
    public AnimationPlayer lookAnimation;
    public static String[] tips;
    public static String[] tipLines;
    public int tipPadding = 16;
    public int tipTitleOffsetY = -20;
    public int tipTextOffsetY = -20;
    public int clearTimer;
    public int tileScrollBase = 0;
    public byte pausedState;
    public static int optionCursor;
    public static final int[] volumeTextIds = {55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
    public static final int[] volumeValues = volumeTextIds;
    public static final int[] seValues = new int[]{55, 144};
    public static final int[][] optionValues = new int[][]{volumeValues, seValues};
    public static final int[][] optionValueTable = optionValues;
    public static final int[] optionLabelIds = new int[]{54, 143};
    public static final int[] optionLabels = optionLabelIds;
    public static final int optionCount = optionLabels.length;
    public int[] optionSelection = new int[TitleScreen.optionCount];
    public int volumeBarOffset = 0;
    public byte repeatDelay = 5;
    public int nextScreen;
    public AnimationPlayer planeAnim;
    public AnimationPlayer cloudAnim;
    public AnimationPlayer[] birdAnims = new AnimationPlayer[10];
    // per cloud: type (0 = unused), x, y
    public int[][] clouds = new int[10][3];
    public int endingDelay;
    public byte endingPhase;
    public static final int[] cloudSpeeds = new int[]{5, 4, 3};
    public int cloudSpawnDelay = 0;
    public int planeX;
    public int planeY;
    // per bird: x offset, y, bob phase
    public int[][] birds = new int[10][3];
    public int flockX;
    public int bobAngle;
    public static String[] staffLines = null;
    public static String[][] staffPages = null;
    public int creditColorIndex;
    public int creditPage;
    public int creditHoldTimer;
    public static final int[] creditColors = new int[]{0xffff40, 0xffb0b0, 0xb0ff40, 0xffb040};
    public int creditX;
    public boolean creditShown;
    public boolean creditMoving;
    public static final int creditY = ScreenConfig.height * 2 / 7;
    public static final int[] itemSlots = new int[]{0, 1, 3};
    public static int[] shownItemSlots = itemSlots;
    public static final int[] itemLimits = new int[]{5, 3, 5};
    public static int hintX = 0;
    public static int hintY = ScreenConfig.height;
    public static int panelGrow = 0;

    public TitleScreen() {
        state = 5;
        GameCanvas.startFade(255, 0);
        GameCanvas.switching = false;
        if (staffLines == null) {
            staffLines = TrigTable.loadStrings("/staff");
        }
    }

    public final void update() {
        applyScreenChange();
        switch (state) {
            case 0:
                if (!GameWorld.isFadingIn() && !GameWorld2.paused) {
                    Player2.showHud();
                }
                GameWorld2.updateObjects();
                GameWorld.tickTimers();
                if (CollisionConfig.isKeyPressed(2)) {
                    if (!GameWorld.isFadingIn()) {
                        Player2.hideHud();
                        state = 1;
                        CollisionConfig.setModeOne();
                        GameWorld2.paused = true;
                        GameCanvas.startFade(0, 102);
                        AudioManager.getInstance().stopBgm();
                    }
                } else if (CollisionConfig.isKeyPressed(4194304)) {
                }
                if (CollisionConfig.isKeyPressed(1)) {
                    if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0 && !GameWorld2.player.dying
                            && !GameWorld.isFadingIn()) {
                        Player2.hideHud();
                        state = 26;
                        infoPanelY = GameCanvas.panelStartY;
                        CollisionConfig.setModeOne();
                        GameWorld2.paused = true;
                        GameCanvas.startFade(0, 102);
                        AudioManager.getInstance().stopBgm();
                    }
                } else if (CollisionConfig.isKeyPressed(67108864)) {
                }
                if (!GameWorld.isFadeInDone()) {
                    Player2.updateHud();
                    clearTimer = 0;
                    Player2.cleared = false;
                    GameWorld.introPending = true;
                    Player2.clearShown = false;
                } else {
                    state = 4;
                }
                if (GameWorld.isFadeOutDone()) {
                    state = 5;
                    GameCanvas.startFade(255, 0);
                    return;
                }
                if (GameWorld.isFlashDone()) {
                    if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0) {
                        openPrompt();
                    } else {
                        showGameOver();
                    }
                }
                if (GameWorld.isHintDone()) {
                    GameCanvas.restartStage = true;
                    state = 12;
                    bannerX = ScreenConfig.width + 30;
                    if (!GameWorld.isFlashDone()) {
                        animFrame = 136;
                    } else {
                        GameCanvas.restartStage = false;
                        GameCanvas.gameOver = true;
                        AudioManager.getInstance().stopBgm();
                        AudioManager.getInstance().startBgm(6, false);
                    }
                }
                if (GameCanvas.gameOver) {
                    animFrame = 78;
                    return;
                }
                break;
            case 1:
                updateMenu();
                return;
            case 2:
                return;
            case 3:
                return;
            case 4:
                updateCountdown();
                GameWorld2.updateObjects();
                GameWorld.tickTimers();
                if (GameWorld.isFadingIn() && GameWorld.introPending) {
                    GameWorld.introPending = false;
                    Player2.startClear();
                }
                if (GameCanvas.endingPending) {
                    GameCanvas.switching = false;
                    GameCanvas.startFade(255, 0);
                    startEnding();
                    state = 15;
                    GameWorld.setPlayerName(Player2.getScoreValue());
                    GameWorld.saveStageMusic();
                    GameCanvas.endingPending = false;
                    return;
                }
                break;
            case 5:
                loadingShown = true;
                if (GameWorld.update()) {
                    CollisionConfig.setModeTwo();
                    GameCanvas.gameOver = false;
                    state = 16;
                    Player2.openBanner(0, (ScreenConfig.height >> 1) - 10, 20, ScreenConfig.width, 40);
                    openingTimer = 0;
                    openingLayers[0][0] = -40;
                    openingLayers[0][1] = 0;
                    openingLayers[0][2] = 0;
                    openingLayers[0][3] = 0;

                    openingLayers[1][0] = 0;
                    openingLayers[1][1] = (ScreenConfig.height >> 1) + 56;
                    openingLayers[1][2] = 0;
                    openingLayers[1][3] = 0;

                    openingLayers[2][0] = 48;
                    openingLayers[2][1] = (ScreenConfig.height >> 1) + 56;
                    openingLayers[2][2] = 0;
                    openingLayers[2][3] = 0;

                    openingLayers[3][0] = 28;
                    openingLayers[3][1] = -116;
                    openingLayers[3][2] = 0;
                    openingLayers[3][3] = 0;

                    openingLayers[4][0] = (ScreenConfig.width >> 1) + 78 - (ScreenConfig.width <= 208 ? 20 : 0);
                    openingLayers[4][1] = ScreenConfig.height + GimmickConstants.BASE_VALUE;
                    openingLayers[4][2] = 0;
                    openingLayers[4][3] = 0;
                    GameCanvas.startFade(0, 102);
                    return;
                }
                break;
            case 6:
                updateInfoPage();
                if (CollisionConfig.isKeyPressed(2)) {
                    state = 1;
                    GameWorld2.paused = true;
                    CollisionConfig.initMode();
                    AudioManager.getInstance().playSfx(15);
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
                    CollisionConfig.initMode();
                    AudioManager.getInstance().playSfx(15);
                    return;
                }
                if (CollisionConfig.isKeyPressed(524288)) {
                    return;
                }
                break;
            case 8:
                switch (pollDialog()) {
                    case 0:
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
                switch (pollDialog()) {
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
                switch (pollDialog()) {
                    case 0:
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
                switch (pollDialog()) {
                    case 0:
                        if (GameWorld2.gameMode == 1) {
                            GameWorld.saveRecord();
                        }
                        Player2.resetProgress();
                        GameCanvas.confirmAction();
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
            case 12:
                if (bannerX - 25 < ScreenConfig.width >> 1) {
                    bannerX = ScreenConfig.width;
                    GameCanvas.startFade(0, 255);
                    state = 13;
                    return;
                }
                bannerX -= 25;
                return;
            case 13:
                if (GameCanvas.isFadeDone()) {
                    state = 14;
                    waitTimer = 0;
                    return;
                }
                break;
            case 14:
                if (GameCanvas.isFadeDone()) {
                    if (GameCanvas.gameOver) {
                        AudioManager.getInstance();
                        if (!AudioManager.isBgmPlaying() && GameSettings.lives != 0
                                || GameSettings.lives == 0 && waitTimer == 128) {
                            if (GameWorld2.gameMode == 0) {
                                requestScreen(4);
                                GameWorld.setPlayerName(Player2.getScoreValue());
                                GameWorld.saveStageMusic();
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
            case 16:
                if (openingTimer < 10) {
                    openingTimer++;
                } else {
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
                if (openingTimer >= 8 && openingTimer <= 9) {
                    openingLayers[3][3] = 75;
                } else {
                    openingLayers[3][3] = 0;
                }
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
                while (openingLayers[2][0] < 0) {
                    openingLayers[2][0] += GameCanvas.tileWidth;
                }
                openingLayers[2][0] %= GameCanvas.tileWidth;
                openingLayers[2][1] += openingLayers[2][3];
                openingLayers[3][0] += openingLayers[3][2];
                if (openingLayers[3][1] + openingLayers[3][3] > 44) {
                    openingLayers[3][1] = 44;
                } else {
                    openingLayers[3][1] += openingLayers[3][3];
                }
                openingLayers[4][0] += openingLayers[4][2];
                if (openingLayers[4][1] + openingLayers[4][3] < (ScreenConfig.height >> 1) + 56 + GimmickConstants.BASE_VALUE) {
                    openingLayers[4][1] = (ScreenConfig.height >> 1) + 56 + GimmickConstants.BASE_VALUE;
                } else {
                    openingLayers[4][1] += openingLayers[4][3];
                }
                if (state == 17) {
                    openingTimer = 0;
                }
                GameWorld2.updateScroll();
                GameWorld2.updateObjects();
                return;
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
                    openingLayers[2][0] += GameCanvas.tileWidth;
                }
                openingLayers[2][0] %= GameCanvas.tileWidth;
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

    @Override
    public final void render(Painter painter) {
        switch (state) {
            case 2:
                GameWorld.draw(painter);
                return;
            case 3:
                return;
            case 5:
                drawScreenBackground(painter);
                renderGround(painter, ScreenConfig.height * 3 / 4);
                drawScreenFade(painter);
                return;
            case 6:
                drawInfoPage(painter);
                GameCanvas.drawSoftKeys(painter, false, true);
                return;
            case 7:
                drawScreenBackground(painter);
                renderOptions(painter);
                GameCanvas.drawSoftKeys(painter, false, true);
                return;
            case 14:
                painter.setColor(0);
                TrigTable.fillRect(painter, 0, 0, ScreenConfig.width, ScreenConfig.height);
                GameCanvas.drawSprite(painter, animFrame, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 20);
                return;
            case 15:
                renderEnding(painter);
                drawShade(painter);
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
                if (pausedState != 5 && pausedState != 15 && pausedState != 4) {
                    painter.setColor(0xffffff);
                    TrigTable.fillRect(painter, 0, 0, ScreenConfig.width, ScreenConfig.height);
                    Game.drawBackground(painter);
                    GameWorld2.drawBackLayer(painter);
                    GameWorld2.drawTerrain(painter);
                    GameWorld2.drawObjects(painter);
                    Game.drawMidground(painter);
                    GameWorld2.player.draw(painter);
                    GameWorld2.drawFrontLayer(painter);
                    AnimationPlayer2.drawAll(painter);
                    Game.drawForeground(painter);
                }
                if (state != 16 && state != 17 && state != 18) {
                    Player2.drawHud(painter);
                    renderOverlay(painter);
                }
                if (state == 1) {
                    drawShade(painter);
                    Player2.drawMenu(painter);
                }
                if (state == 26) {
                    drawShade(painter);
                    renderOptionsPanel(painter);
                }
                if (state == 27) {
                    drawShade(painter);
                    renderOptionIcon(painter);
                }
                if (state == 16 || state == 17 || state == 18) {
                    drawShade(painter);
                    renderColumns(painter, openingLayers[0][0], openingLayers[0][1] + 0);
                    renderBar(painter, openingLayers[1][0], openingLayers[1][1] + 0);
                    renderTiles(painter, GameWorld.getAnimTick(), openingLayers[2][0], openingLayers[2][1] + 0);
                    renderSprite(painter, openingLayers[3][0], openingLayers[3][1]);
                    renderIcon(painter, GameWorld.getAnimTick(), openingLayers[4][0], openingLayers[4][1] + 0);
                }
                if (state == 8) {
                    drawShade(painter);
                    drawConfirm(painter, 83);
                    GameCanvas.drawSoftKeys(painter, true, true);
                }
                if (state == 9) {
                    drawShade(painter);
                    drawConfirm(painter, 84);
                    GameCanvas.drawSoftKeys(painter, true, true);
                }
                if (state == 10) {
                    drawShade(painter);
                    drawConfirm(painter, 85);
                    GameCanvas.drawSoftKeys(painter, true, true);
                }
                if (state == 11) {
                    drawShade(painter);
                    drawConfirm(painter, 9);
                    GameCanvas.drawSoftKeys(painter, true, true);
                }
                if (state == 12) {
                    GameCanvas.drawSprite(painter, animFrame, bannerX, (ScreenConfig.height >> 1) - 20);
                }
                if (state == 13) {
                    drawShade(painter);
                    GameCanvas.drawSprite(painter, animFrame, ScreenConfig.width >> 1, (ScreenConfig.height >> 1) - 20);
                }
                if (state == 4) {
                    Player2.drawClear(painter);
                }
                return;
        }
    }

    private static void renderOverlay(Painter painter) {
        if (state != 1 && state != 10 && state != 11 && state != 8 && state != 9 && state != 26) {
            if (state == 27) {
                return;
            }
            if (!GameWorld.isFadingIn()) {
                GameCanvas.drawMenuKey(painter);
                if (state == 26 || state == 27 || state == 1 || state == 6 || state == 7 || state == 8
                        || state == 9 || state == 10) {
                    return;
                }
                if (GameCanvas.isExtendedMode() && GameWorld2.gameMode == 0 && !GameWorld2.player.dying) {
                    TrigTable.drawRegion(painter, GameCanvas.hintImage, 0, GameCanvas.hintImageHeight,
                            GameCanvas.hintImageWidth, GameCanvas.hintImageHeight, 0, hintX, hintY, 36);
                }
            }
        }
    }

    public final void update2() {
        CollisionConfig.setModeOne();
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

    public final void load() {
        CollisionConfig.setModeTwo();
        if (loadingImage == null) {
            try {
                loadingImage = BitmapImage.load("/title/loading.png");
                loadingTileWidth = loadingImage.getWidth() + 20;
                loadingTileCount = (ScreenConfig.width + loadingTileWidth - 1) / loadingTileWidth + 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (tips == null) {
            tips = TrigTable.loadStrings("/tips");
        }
        tipLines = null;
    }

    public static void chooseMenuOrder() {
        menuOrder = (GameCanvas.isExtendedMode() ? menuOrderFull : menuOrderBasic);
    }

    private void updateMenu() {
        if (GameWorld2.gameMode == 0) {
            menuOffset = 25;
            Player2.menuItemCount = (GameCanvas.isExtendedMode() ? 6 : 5);
        } else if (GameWorld2.gameMode == 1) {
            menuOffset = 0;
            Player2.menuItemCount = 7;
        }

        boolean left = CollisionConfig.isKeyPressed(CollisionConfig.layerMaskB);
        boolean right = CollisionConfig.isKeyPressed(CollisionConfig.layerMaskC);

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
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.layerMaskE | 1)) {
            if (GameWorld2.gameMode == 0) {
                switch (menuOrder[Player2.menuCursor]) {
                    case 0:
                        resumeGame();
                        break;
                    case 1:
                        state = 10;
                        super.backMode = 1;
                        GameCanvas.dialogCursor = 0;
                        break;
                    case 2:
                        enterOptions(true);
                        break;
                    case 3:
                        prepareOptions();
                        state = 7;
                        break;
                    case 4:
                        initInfoPage();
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
                        resumeGame();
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
                        initInfoPage();
                        state = 6;
                        super.backMode = 0;
                        break;
                    case 5:
                        state = 10;
                        super.backMode = 1;
                        GameCanvas.dialogCursor = 0;
                        break;
                    case 6:
                        state = 11;
                        super.backMode = 1;
                        break;
                    default:
                        break;
                }
            }
            CollisionConfig.initMode();
            AudioManager.getInstance().playSfx(7);
        }

        if (CollisionConfig.isKeyPressed(2)) {
            returnToTitle();
            CollisionConfig.initMode();
            AudioManager.getInstance().playSfx(15);
        } else if (CollisionConfig.isKeyPressed(524288)) {
            return;
        }
    }

    private void returnToTitle() {
        state = 0;
        GameWorld2.paused = false;
        GameCanvas.startFade(102, 0);
        if (!GameWorld.isFadeInDone()) {
            if (GameWorld2.finalStage) {
                if (Player2.primaryBoostTimer > 0)
                    AudioManager.getInstance().startBgm(15, true);
                else
                    AudioManager.getInstance().startBgm(9, true);
            } else {
                if (Player2.primaryBoostTimer > 0 && Player2.primaryBoostTimer > Player2.secondaryBoostTimer)
                    AudioManager.getInstance().startBgm(GameWorld.getMusicId(), true);
                else if (Player2.secondaryBoostTimer > 0 && Player2.secondaryBoostTimer > Player2.primaryBoostTimer)
                    AudioManager.getInstance().startBgm(16, true);
                else
                    AudioManager.getInstance().startBgm(GameWorld.getTileset(), true);
            }
        }
        CollisionConfig.setModeTwo();
    }

    private void renderGround(Painter painter, int y) {
        renderLogo(painter, y);
        GameCanvas.drawGround(painter, 0, y);
        scrollOffset += 3;
        scrollOffset %= loadingTileWidth;
        int x = 0;
        while (x - scrollOffset > 0) {
            x -= loadingTileWidth;
        }
        int i = 0;
        while (i < loadingTileCount) {
            int posx = x + i * loadingTileWidth;
            TrigTable.drawImage(painter, loadingImage, posx - scrollOffset, y, 3);
            ++i;
        }
    }

    private void renderLogo(Painter painter, int y) {
        GameCanvas.drawFrame(painter, (ScreenConfig.width - ScreenConfig.tipWidth - 0) >> 1, (ScreenConfig.height >> 2) - 36,
                ScreenConfig.tipWidth + 0, (ScreenConfig.height >> 1) + 16 + 20);
        if (tipLines == null) {
            int randomIndex = RandomUtil.nextInRange(0, tips.length - 1);
            tipLines = TrigTable.wrapText(tips[randomIndex], ScreenConfig.tipWidth - tipPadding);
            TrigTable.resetTextLayout();
        } else {
            painter.setColor(0);
            TrigTable.drawString(painter, GameCanvas.textTable[154], (ScreenConfig.width - ScreenConfig.tipWidth + tipPadding) >> 1,
                    (ScreenConfig.height >> 2) - 8 + tipTitleOffsetY, 0);
            TrigTable.drawTextBlock(painter, tipLines, (ScreenConfig.width - ScreenConfig.tipWidth + tipPadding) >> 1, (ScreenConfig.height >> 2) - 8
                    + ScreenConfig.lineHeight + tipTextOffsetY, ScreenConfig.tipWidth - tipPadding,
                    (ScreenConfig.height >> 1) - ScreenConfig.lineHeight - tipTextOffsetY,
                    0xffffff, 0x470e0a, 0);
        }
        if (lookAnimation == null) {
            lookAnimation = new AnimationSet("/animation/sonic_look").createPlayer(0, true, 0);
        } else {
            lookAnimation.draw(painter, ((ScreenConfig.width - ScreenConfig.tipWidth) >> 1) + (ScreenConfig.width > 240 ? -15 : 25), y
                    - (GameCanvas.spriteHeight * 3 / 4));
        }
    }

    private void releaseTips() {
        tipLines = null;
        lookAnimation = null;
    }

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
                GameWorld.endStage();
            }
        }
    }

    private static void renderColumns(Painter painter, int x, int y) {
        int tiles = (ScreenConfig.height + 31) / 32;
        for (int i = 0; i < tiles; ++i) {
            GameCanvas.drawSprite(painter, 121, x, y + 32 * i);
        }
    }

    private static void renderBar(Painter painter, int x, int y) {
        GameCanvas.drawStrip(painter, 2, x, y);
    }

    private void renderTiles(Painter painter, int tick, int baseX, int y) {
        scrollOffset += 3;
        scrollOffset %= GameCanvas.tileWidth;
        while (tileScrollBase - scrollOffset > 0) {
            tileScrollBase -= GameCanvas.tileWidth;
        }
        for (int c = 0; c < GameCanvas.tileCount; ++c) {
            int tileX = tileScrollBase + c * GameCanvas.tileWidth;
            GameCanvas.drawSprite(painter, GameWorld.getBonusIcon(tick), tileX - scrollOffset + baseX, y);
        }
    }

    private static void renderSprite(Painter painter, int x, int y) {
        GameCanvas.drawSprite(painter, 122, x, y);
    }

    private static void renderIcon(Painter painter, int tick, int x, int y) {
        GameCanvas.drawSprite(painter, 14, x, y);
        GameCanvas.drawSprite(painter, 15 + tick % 2, x + 24, y);
    }

    public final void saveState() {
        if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22) {
            if (state != 5 && state != 15 && state != 4 && state != 7 && state != 8 && state != 9 && state != 10
                    && state != 11 && state != 6 && state != 16 && state != 17 && state != 18 && state != 12
                    && state != 13 && state != 14) {
                Player2.hideHud();
                state = 1;
                CollisionConfig.setModeOne();
                GameWorld2.paused = true;
                GameCanvas.startFade(0, 102);
                AudioManager.getInstance().stopBgm();
                return;
            }
            pausedState = state;
        }
    }

    public final void onResume() {
        if (state != 19 && state != 1 && state != 21 && state != 24 && state != 22) {
            if (state == 5 || state == 15 || state == 4 || state == 7 || state == 8 || state == 9 || state == 10
                    || state == 11 || state == 6 || state == 16 || state == 17 || state == 18) {
                pausedState = -1;
                GameCanvas.startFade(255, 0);
                CollisionConfig.initMode();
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
                        AudioManager.getInstance().startBgm(0, true);
                        return;
                    case 16:
                    case 17:
                    case 18:
                        if (!GameWorld.isFadeInDone()) {
                            AudioManager.getInstance().startBgm(GameWorld.getTileset(), true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void prepareOptions() {
        optionCursor = 0;
        initMenuRows(optionCount);
        optionSelection[0] = GameSettings.lives;
        optionSelection[1] = GameSettings.savedLevel;
        volumeBarOffset = GimmickConstants.BASE_VALUE;
    }

    private void updateOptions() {
        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;
        if (CollisionConfig.isKeyPressed(CollisionConfig.layerMaskB)) {
            left = true;
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.layerMaskC)) {
            right = true;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.layerMaskA)) {
            up = true;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.layerMaskD)) {
            down = true;
        }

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

        if (volumeBarOffset == GimmickConstants.BASE_VALUE && (up | down)) {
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
                    if (optionSelection[optionCursor] >= optionValueTable[optionCursor].length) {
                        optionSelection[optionCursor] = optionValueTable[optionCursor].length - 1;
                    }
                }
            }

            if (optionLabels[optionCursor] == 54) {
                GameSettings.lives = optionSelection[optionCursor];
                if (GameSettings.lives == 0) {
                    GameSettings.savedLevel = 0;
                    optionSelection[1] = 0;
                }
                AudioManager.getInstance().setVolumeLevel(GameSettings.lives);
                AudioManager.getInstance().setSeEnabled(GameSettings.savedLevel);
                AudioManager.getInstance().playSfx(7);
            }
            if (repeatDelay > 0) {
                repeatDelay--;
            }
        } else {
            repeatDelay = 5;
        }

        if (CollisionConfig.isKeyPressed(CollisionConfig.layerMaskE)) {
            if (optionLabels[optionCursor] != 54) {
                optionSelection[optionCursor]++;
                optionSelection[optionCursor] %= optionValueTable[optionCursor].length;
            }
            switch (optionLabels[optionCursor]) {
                case 54:
                    return;
                case 143:
                    if (GameSettings.lives == 0) {
                        optionSelection[optionCursor] = 0;
                    }
                    GameSettings.savedLevel = optionSelection[optionCursor];
                    AudioManager.getInstance().setSeEnabled(GameSettings.savedLevel);
                    AudioManager.getInstance().playSfx(7);
                    break;
                default:
                    break;
            }
        }
    }

    private void renderOptions(Painter painter) {
        drawTitleBar(painter, 5);
        for (int i = 0; i < optionCount; ++i) {
            GameCanvas.drawText(painter, optionLabels[i], (ScreenConfig.width >> 1) - 70, GameCanvas.optionRowY(i, optionCount)
                    + (i > 0 ? volumeBarOffset : 0), 20);
            GameCanvas.drawText(painter, optionValueTable[i][optionSelection[i]], (ScreenConfig.width >> 1) + 75, GameCanvas.optionRowY(i, optionCount)
                    + (i > 0 ? volumeBarOffset : 0), 24);
            if (i == optionCursor) {
                GameCanvas.drawSprite(painter, 113, (ScreenConfig.width >> 1) - 90, GameCanvas.optionRowY(i, optionCount)
                        + (i > 0 ? volumeBarOffset : 0));
            }
        }
        if (optionLabels[optionCursor] == 54) {
            volumeBarOffset = TrigTable.easeTo(volumeBarOffset, GimmickConstants.BASE_VALUE, 1, 3, 2);
        } else {
            volumeBarOffset = TrigTable.easeTo(volumeBarOffset, 0, 1, 3, 2);
        }
        if (volumeBarOffset != 0) {
            painter.setColor(0);
            if (volumeBarOffset == GimmickConstants.BASE_VALUE) {
                int lives = GameSettings.lives;
                for (int i = 0; i < 10; ++i) {
                    int x = GameCanvas.volumeBarX + (GameCanvas.volumeCellWidth - TrigTable.spacing(1)) * i;
                    TrigTable.drawClipped(painter, GameCanvas.volumeImage, i < lives ? 0 : GameCanvas.volumeCellWidth, 0,
                            GameCanvas.volumeCellWidth, TrigTable.adjustHeight(GameCanvas.volumeImage.getHeight(), true), 0, x,
                            GameCanvas.optionRowY(1, optionCount) + 0, 6);
                }
                TrigTable.drawClipped(painter, GameCanvas.volumeImage, GameCanvas.volumeCellWidth * 2 + GameCanvas.volumeCapWidth, 0,
                        GameCanvas.volumeCapWidth,
                        TrigTable.adjustHeight(GameCanvas.volumeImage.getHeight(), true), 0,
                        GameCanvas.volumeBarX - 4,
                        GameCanvas.optionRowY(1, optionCount) + 0, 10);
                TrigTable.drawClipped(painter, GameCanvas.volumeImage, GameCanvas.volumeCellWidth * 2, 0,
                        GameCanvas.volumeCapWidth,
                        TrigTable.adjustHeight(GameCanvas.volumeImage.getHeight(), true), 0,
                        GameCanvas.volumeBarX + 10 * (GameCanvas.volumeCellWidth - TrigTable.spacing(1)) + 1 + 4,
                        GameCanvas.optionRowY(1, optionCount) + 0,
                        6);
            }
        }
    }

    private void requestScreen(int screen) {
        if (!GameCanvas.switching) {
            GameCanvas.switching = true;
            GameCanvas.startFade(0, 255);
            this.nextScreen = screen;
        }
    }

    private void applyScreenChange() {
        if (GameCanvas.switching && GameCanvas.isFadeDone()) {
            GameCanvas.changeScreen(nextScreen);
            GameCanvas.startFade(255, 0);
        }
    }

    private void startEnding() {
        planeAnim = new AnimationSet("/animation/ending_plane").newPlayer();
        cloudAnim = new AnimationSet("/animation/ending_cloud").newPlayer();
        AnimationSet birdSet = new AnimationSet("/animation/ending_bird");
        for (int i = 0; i < 10; i++) {
            birdAnims[i] = birdSet.newPlayer();
        }
        endingPhase = 0;
        cloudSpawnDelay = 0;
        endingDelay = 20;
        initPlane();
        initBirds();
        initCredits();
        AudioManager.getInstance().startBgm(0, true);
    }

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
                if (planeX == ScreenConfig.width >> 1) {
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
            case 3:
                if (creditHoldTimer > 0) {
                    creditHoldTimer--;
                }
                if (creditHoldTimer == 0) {
                    creditMoving = true;
                }
                if (creditMoving) {
                    if (creditShown) {
                        creditX = TrigTable.slideFromTo(creditX, ScreenConfig.width >> 1, ScreenConfig.width * 3 >> 1, 1, 3);
                        if (creditX == ScreenConfig.width * 3 >> 1) {
                            creditShown = false;
                            creditX = -ScreenConfig.width >> 1;
                            endingPhase = 4;
                            return;
                        }
                        break;
                    }
                    creditX = TrigTable.slideTo(creditX, ScreenConfig.width >> 1, 1, 3);
                    if (creditX == ScreenConfig.width >> 1) {
                        creditShown = true;
                        creditHoldTimer = 45;
                        creditMoving = false;
                        return;
                    }
                }
                break;
            case 4:
                updateCredits();
                if (!creditMoving && creditHoldTimer == 0 && creditPage >= staffLines.length - 1) {
                    endingPhase = 5;
                    return;
                }
                break;
            case 5:
                if (CollisionConfig.isKeyPressed(1 | CollisionConfig.layerMaskE)) {
                    AudioManager.getInstance().stopBgm();
                    requestScreen(4);
                    SaveData.endingReached = true;
                }
                break;
            default:
                break;
        }
    }

    private void renderEnding(Painter painter) {
        painter.setColor(0x0088f8);
        TrigTable.fillRect(painter, 0, 0, ScreenConfig.width, ScreenConfig.height);
        renderClouds(painter);
        renderLeadBirds(painter);
        renderPlane(painter);
        renderTrailBirds(painter);
        switch (endingPhase) {
            case 3:
                GameCanvas.drawSprite(painter, 79, creditX, creditY);
                return;
            case 4:
                renderCredits(painter);
                return;
            case 5:
                renderCredits(painter);
                GameCanvas.drawSoftKeys(painter, true, false);
                break;
            default:
                break;
        }
    }

    private void updateClouds() {
        if (cloudSpawnDelay > 0) {
            cloudSpawnDelay--;
        }
        for (int i = 0; i < 10; i++) {
            if (clouds[i][0] != 0) {
                clouds[i][1] += cloudSpeeds[clouds[i][0] - 1];
                if (clouds[i][1] >= ScreenConfig.width + 75) {
                    clouds[i][0] = 0;
                }
            }
            if (clouds[i][0] == 0 && cloudSpawnDelay == 0) {
                clouds[i][0] = RandomUtil.nextInRange(1, 3);
                clouds[i][1] = 0;
                clouds[i][2] = RandomUtil.nextInRange(20, ScreenConfig.height - 40);
                cloudSpawnDelay = RandomUtil.nextInRange(8, 20);
            }
        }
    }

    private void renderClouds(Painter painter) {
        for (int i = 0; i < 10; i++) {
            if (clouds[i][0] != 0) {
                cloudAnim.setAnimation(clouds[i][0] - 1);
                cloudAnim.draw(painter, clouds[i][1], clouds[i][2]);
            }
        }
    }

    private void initPlane() {
        planeX = ScreenConfig.width + 60;
        planeY = ScreenConfig.height * 4 / 5;
    }

    private void movePlane() {
        planeX -= 2;
        if (planeX < ScreenConfig.width >> 1) {
            planeX = ScreenConfig.width >> 1;
        }
    }

    private void renderPlane(Painter painter) {
        planeAnim.draw(painter, planeX, planeY + bobOffset(0));
    }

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
        flockX = ScreenConfig.width + 30;
    }

    private boolean moveBirds() {
        flockX -= 2;
        if (flockX < (ScreenConfig.width >> 1) + 30) {
            flockX = (ScreenConfig.width >> 1) + 30;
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

    private int bobOffset(int phase) {
        return 10 * TrigTable.sin(bobAngle + phase) / 100;
    }

    private void initCredits() {
        if (staffPages == null) {
            staffPages = new String[staffLines.length + 5 + 0][];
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
                            staffPages[page + part / 4] = TrigTable.wrapText(buffer.toString(), ScreenConfig.width - 20);
                            buffer = new StringBuffer();
                        } else {
                            buffer.append("|");
                        }
                        s = s.substring(s.indexOf("|") + 1, s.length());
                        part++;
                    }
                    buffer.append(s);
                    staffPages[page + part / 4] = TrigTable.wrapText(buffer.toString(), ScreenConfig.width - 20);
                    page = page + 5 + 0;
                } else {
                    staffPages[page] = TrigTable.wrapText(staffLines[line], ScreenConfig.width - 20);
                }
                line++;
                page++;
            }
        }
        creditColorIndex = RandomUtil.nextInt(creditColors.length);
        creditPage = 0;
        creditX = -ScreenConfig.width >> 1;
        creditShown = false;
    }

    private void updateCredits() {
        if (creditHoldTimer > 0) {
            creditHoldTimer--;
        }
        if (creditHoldTimer > 0 && CollisionConfig.isAnyKeyDown()) {
            creditHoldTimer = 0;
        }
        if (creditHoldTimer == 0 && creditPage < staffLines.length + 5 + 0 - 1) {
            creditMoving = true;
        }
        if (creditMoving) {
            if (creditShown) {
                creditX = TrigTable.slideFromTo(creditX, ScreenConfig.width >> 1, ScreenConfig.width * 3 >> 1, 1, 3);
                if (creditX == ScreenConfig.width * 3 >> 1) {
                    creditShown = false;
                    creditX = -ScreenConfig.width >> 1;
                    creditPage++;
                    creditColorIndex += RandomUtil.nextInRange(1, creditColors.length - 1);
                    creditColorIndex %= creditColors.length;
                    return;
                }
            } else {
                creditX = TrigTable.slideTo(creditX, ScreenConfig.width >> 1, 1, 3);
                if (creditX == ScreenConfig.width >> 1) {
                    creditMoving = false;
                    creditShown = true;
                    creditHoldTimer = 45;
                }
            }
        }
    }

    private void renderCredits(Painter painter) {
        int y = creditY - (staffPages[creditPage].length * ScreenConfig.lineHeight >> 1);
        if (y < 10) {
            y = 10;
        }
        for (int i = 0; i < staffPages[creditPage].length; i++) {
            TrigTable.drawOutlinedString(painter, staffPages[creditPage][i], creditX, y + ScreenConfig.lineHeight * i, 17, 0xffffff, 0);
        }
    }

    private void resumeGame() {
        returnToTitle();
        CollisionConfig.initMode();
    }

    private void showGameOver() {
        GameCanvas.gameOver = true;
        state = 12;
        animFrame = 78;
        AudioManager.getInstance().stopBgm();
        AudioManager.getInstance().startBgm(6, false);
        bannerX = ScreenConfig.width + 30;
    }

    private void openPrompt() {
        state = 22;
        showPopup(6, 5);
        GameCanvas.startFade(255, 0);
    }

    private static void enterOptions(boolean resetCursor) {
        if (resetCursor) {
            Player2.menuCursor = 0;
        }
        state = 23;
        TrigTable.resetTextLayout();
        CollisionConfig.initMode();
    }

    private static boolean isOptionUnlocked(int index) {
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

    private void renderOptionIcon(Painter painter) {
        drawMessage(painter, GameCanvas.messages[20 + shownItemSlots[Player2.menuCursor]]);
        GameCanvas.drawSoftKeys(painter, true, true);
    }

    private void renderOptionsPanel(Painter painter) {
        GameCanvas.drawFrame(painter, (ScreenConfig.width >> 1) + Player2.menuOffsetX - panelGrow, (ScreenConfig.height >> 1)
                + Player2.menuOffsetY, Player2.menuWidth + panelGrow * 2,
                Player2.menuHeight);
        TrigTable.drawRegion(painter, GameCanvas.hintImage, 0, GameCanvas.hintImageHeight, GameCanvas.hintImageWidth,
                GameCanvas.hintImageHeight, 0, ScreenConfig.width >> 1, (ScreenConfig.height >> 1)
                        + Player2.menuOffsetY + ScreenConfig.lineHeight - 0, 3);
        GameCanvas.drawSprite(painter, 119,
                (ScreenConfig.width >> 1),
                (ScreenConfig.height >> 1) + Player2.menuOffsetY + 10
                        + (GimmickConstants.BASE_VALUE >> 1) + GimmickConstants.BASE_VALUE
                        + GimmickConstants.BASE_VALUE * Player2.menuCursor);
        GameCanvas.drawSprite(painter, 113,
                (ScreenConfig.width >> 1) - 56,
                (ScreenConfig.height >> 1) + Player2.menuOffsetY + 10
                        + (GimmickConstants.BASE_VALUE >> 1) + GimmickConstants.BASE_VALUE
                        + GimmickConstants.BASE_VALUE * Player2.menuCursor);
        for (int i = 0; i < shownItemSlots.length; ++i) {
            TrigTable.drawRegion(painter, GameCanvas.itemIcons, shownItemSlots[i] * GameCanvas.itemIconWidth,
                    (GameCanvas.itemCounts[shownItemSlots[i]] != 0 && !isOptionUnlocked(shownItemSlots[i])) ? 0 : GameCanvas.itemIconHeight,
                    GameCanvas.itemIconWidth, GameCanvas.itemIconHeight, 0,
                    (ScreenConfig.width >> 1) - GameCanvas.itemIconWidth * 2,
                    (ScreenConfig.height >> 1) + Player2.menuOffsetY + 10
                            + (GimmickConstants.BASE_VALUE >> 1) + GimmickConstants.BASE_VALUE
                            + GimmickConstants.BASE_VALUE * i, 6);
            painter.setColor(0);
            TrigTable.drawOutlinedString(painter, "×", ScreenConfig.width >> 1,
                    (ScreenConfig.height >> 1) + Player2.menuOffsetY + 10
                            + (GimmickConstants.BASE_VALUE >> 1) + GimmickConstants.BASE_VALUE
                            + GimmickConstants.BASE_VALUE * i - ScreenConfig.textOffset,
                    17, 0xffffff, 0x470e0a);
            TrigTable.drawOutlinedString(painter, GameCanvas.itemCounts[shownItemSlots[i]] + "", (ScreenConfig.width >> 1)
                    + GameCanvas.itemIconWidth * 2, (ScreenConfig.height >> 1) + Player2.menuOffsetY + 10
                    + (GimmickConstants.BASE_VALUE >> 1) + GimmickConstants.BASE_VALUE
                    + GimmickConstants.BASE_VALUE * i - ScreenConfig.textOffset, 24, 0xffffff,
                    0x470e0a);
        }
        if (GameCanvas.itemCounts[shownItemSlots[Player2.menuCursor]] == 0) {
            infoPanelY = TrigTable.slideTo(infoPanelY, GameCanvas.panelTargetY, 1, 3);
        } else {
            infoPanelY = TrigTable.slideFromTo(infoPanelY, GameCanvas.panelTargetY, GameCanvas.panelStartY, 1, 3);
        }
        GameCanvas.drawFrame(painter, GameCanvas.panelX, infoPanelY, GameCanvas.panelWidth, GameCanvas.panelHeight);
        for (int i = 0; i < GameCanvas.panelLines.length; ++i) {
            TrigTable.drawString(painter, GameCanvas.panelLines[i], ScreenConfig.width >> 1, infoPanelY + 10
                    + i * ScreenConfig.lineHeight, 17);
        }
        GameCanvas.drawSoftKeys(painter, true, true);
    }
}
