public final class MenuScreen extends GameCanvas {
    public BitmapImage tileBackground;
    public AnimationPlayer menuAnimation;
    public static int state;
    public int pendingState;
    public static final int[] menuItemsStandard = {1, 2, 5, 3, 4, 6, 7, 8};
    public static final int[] menuItemsExtended = {1, 2, 5, 3, 152, 4, 6, 7, 8};
    public static final int[] menuActionsStandard = {5, 7, 11, 8, 10, 12, 13, 14};
    public static final int[] menuActionsExtended = {5, 7, 11, 8, 9, 10, 12, 13, 14};
    public static final int[] menuItemsBasic;
    public static int[] activeKeyMap;
    public static final int[] menuActionsBasic;
    public static int[] activeMenuActions;
    public static final int[] matchKeys;
    public int SLOT_COUNT = 8;
    public int introCountdown = 0;
    public static long splashElapsed;
    public static long lastTimeMillis;
    public static final int menuCenterX;
    public static int lineSpacing;
    public boolean closingList = false;
    public static int slideStep;
    public int scrollPos;
    public int scrollTarget;
    public static final int compactOffset;
    public boolean useRedFade;
    public boolean transitionPending;
    public static int sonicState;
    public static boolean altMode;
    public int selectedIndex;
    public int menuDelay = 0;
    public int menuDelayReset = 30;
    public static final int[] allOptionIds;
    public static final int[] optionIds;
    public static final int OPTION_COUNT;
    public int[] optionValues = new int[MenuScreen.OPTION_COUNT];
    public static final int[] difficultyValues;
    public static final int[] volumeValuesFull;
    public static final int[] volumeValues;
    public static final int[] soundValues;
    public static final int[] hintValues;
    public static final int[][] optionTablesAll;
    public static final int[][] optionTablesRef;
    public int optionScroll = 0;
    public byte repeatCount = 5;
    public int idleFrames = 0;
    public static boolean awaitingConfirm;
    public static AnimationPlayer slotSpriteLeft;
    public static AnimationPlayer slotSpriteRight;
    public int[] slotOffsets;
    public int[] slotSpeeds;
    public int visibleSlots;
    public int firstVisibleSlot;
    public int slotBaseY;
    public int slotYEnd;
    public int slotScroll;
    public int slotPhase;
    public static final int slotHeight;
    public static final int footerOffset;
    public static final int headerOffset;
    public int spriteLeftX;
    public int spriteLeftY;
    public int spriteRightX;
    public int spriteRightY;
    public BitmapImage logoImage;
    public static BitmapImage splashImage;
    public static BitmapImage newBadgeImage;
    public BitmapImage bigSonicImage;
    public BitmapImage sonicPatchImage;
    public BitmapImage frameImage;
    public BitmapImage copyrightTitleImage;
    public BitmapImage copyrightImage;
    public int introPosX = MenuScreen.introRestX;   // intro sprite X position
    public int introPosY;                           // intro sprite Y position
    public int introVelX;                           // intro horizontal velocity
    public int introVelY;                           // intro vertical velocity
    public int introGravity = 12;                   // intro gravity constant
    public static final int borderHeight;
    public static final int halfHeight;
    public int introX;                              // big sonic image X offset
    public AnimationPlayer titleSonicAnim;
    public int introBgX;                            // title sonic animation X position
    public int introLogoY;                          // title sonic animation Y position
    public int introBgSpeed;                        // title sonic animation speed
    public int scrollOffset;
    public int introTimer;                          // intro timer
    public int copyrightOffset = 0;
    public byte introStep;                          // intro state machine step
    public static final int titleBaseX;
    public static final int titleBaseY;
    public static final int titleAltY;
    public static final int introRestX;
    public static final int introRestY;
    public static final int introAltY;
    public static final int copyrightY;
    public static final int promptY;
    public int logoDelay = 0;

    static {
        int[] fullMenuItems = {1, 2, 152, 153, 5, 3, 4, 6, 7, 8};
        menuItemsBasic = new int[]{1, 2, 5, 4, 6, 7, 8};
        int[] altBasicItems = {1, 3, 5, 4, 6, 7, 8};
        int[] extendedItemsNoSecond = {1, 152, 153, 5, 3, 4, 6, 7, 8};
        int[] fullMenuActions = {5, 7, 25, 26, 11, 8, 10, 12, 13, 14};
        menuActionsBasic = new int[]{5, 7, 11, 10, 12, 13, 14};
        int[] altBasicActions = {5, 8, 11, 10, 12, 13, 14};
        int[] extendedActionsNoSecond = {5, 25, 26, 11, 8, 10, 12, 13, 14};
        matchKeys = new int[]{145, 12};
        splashElapsed = 0L;
        lastTimeMillis = 0L;
        menuCenterX = (ScreenConfig.screenWidth >> 1) + 68 - 0;
        lineSpacing = GimmickConstants.BASE_VALUE;
        compactOffset = ScreenConfig.screenHeight <= 208 && ScreenConfig.screenWidth >= 176 ? 4 : 0;
        altMode = false;
        allOptionIds = new int[]{50, 54, 143, 59, 146};
        int[] optionIdsNoSound = {50, 54, 59, 146};
        optionIds = allOptionIds;
        OPTION_COUNT = optionIds.length;
        difficultyValues = new int[]{51, 53};
        volumeValuesFull = new int[]{55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
        int[] soundValuesAlt = {55, 144};
        volumeValues = volumeValuesFull;
        soundValues = new int[]{55, 144};
        hintValues = new int[]{60, 61};
        optionTablesAll = new int[][]{difficultyValues, volumeValues, soundValues, hintValues};
        int[][] optionTablesNoSound = {difficultyValues, volumeValues, hintValues};
        optionTablesRef = optionTablesAll;
        awaitingConfirm = false;
        slotHeight = ScreenConfig.rowHeight;
        footerOffset = GimmickConstants.BASE_VALUE >> 1;
        headerOffset = GimmickConstants.BASE_VALUE;
        borderHeight = 44 * ScreenConfig.screenHeight / 320;
        halfHeight = ScreenConfig.screenHeight >> 1;
        titleBaseX = 142 * ScreenConfig.screenWidth / 240 - 0;
        titleBaseY = 175 * ScreenConfig.screenHeight / 320;
        titleAltY = 68 * ScreenConfig.screenHeight / 320;
        introRestX = titleBaseX;
        introRestY = titleBaseY - 0;
        introAltY = titleAltY;
        copyrightY = 28 * ScreenConfig.screenHeight / 320;
        promptY = 236 * ScreenConfig.screenHeight / 320;
    }

    // Picks the main menu entries and their actions for the available input support
    public static void selectMenuTables() {
        if (PointerHandler.isAltSupported()) {
            activeKeyMap = menuItemsExtended;
            activeMenuActions = menuActionsExtended;
            return;
        }
        if (PointerHandler.isSupported()) {
            activeKeyMap = menuItemsStandard;
            activeMenuActions = menuActionsStandard;
            return;
        }
        activeKeyMap = menuItemsBasic;
        activeMenuActions = menuActionsBasic;
    }

    public MenuScreen() {
        introPosX = introRestX;               // intro sprite X position
        introPosY = introRestY;               // intro sprite Y position
        introX = 0;
    }

    // Constructor for slot mode
    public MenuScreen(int gameState) {
        introPosX = introRestX;
        introPosY = introAltY;
        introX = 0;

        switch (gameState) {
            case 3:
                state = 7;
                pendingState = 7;
                initOptions2(SLOT_COUNT);
                initSlotMenu();
                GameWorld2.bonusEnabled = 1;
                break;
            case 4:
                resetSaveGame();
                state = 17;
                pendingState = 17;
                break;
            case 5:
                state = 16;
                pendingState = 16;
                initOptions2(SLOT_COUNT);
                initSlotMenu();
                GameWorld2.bonusEnabled = 0;
                break;
            default:
                break;
        }

        AudioManager.getInstance().playMusic(4);
    }

    public final void clearImages() {
        tileBackground = null;
        titleSonicAnim = null;
        logoImage = null;

        bigSonicImage = null;

        frameImage = null;

        copyrightTitleImage = null;

        copyrightImage = null;

    }

    public final void paintState(Painter g) {
        switch (state) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                g.drawImage(splashImage, 240 - splashImage.getWidth() >> 1, 320 - splashImage.getHeight() >> 1, 0);
                return;
            case 1:
                SceneDirector.draw(g, TrigTable.toVirtual(ScreenConfig.screenWidth), TrigTable.toVirtual(ScreenConfig.screenHeight));
                return;
            case 2:
            case 20:
            case 21:
            case 22:
            case 23:
                drawTiledBackground(g);
                drawTitleBorder(g);

                if (state == 2 && System.currentTimeMillis() / 500L % 2L == 0L) {
                    GameCanvas.drawTextCentered(g, 0, ScreenConfig.screenWidth >> 1, promptY);
                }

                if (closingList) {
                    drawScrollingList(g);
                }

                drawTitleLogo(g);
                return;
            case 3:
                drawTiledBackground(g);
                drawTitleBorder(g);
                drawTitleLogo(g);
                drawScrollingList(g);
                GameCanvas.drawSoftkeys(g, true, false);
                return;
            case 4:
                drawTitleScreen(g);
                break;
            case 5: {
                drawTiledBackground(g);
                drawTitleBorder(g);
                drawTitleLogo(g);
                drawFooter(g);
                drawMainMenu(g);
                String[] menuLines;
                int panelHeight = (menuLines = TrigTable.wrapText(GameCanvas.stringTable[155], GameCanvas.wrapWidth)).length * ScreenConfig.tileSizeWithMargin + 20;
                int targetY = ScreenConfig.screenHeight - panelHeight;
                if (GameCanvas.fadeDone()) {
                    if (cursor == 0) {
                        GameCanvas.menuY = TrigTable.approach(GameCanvas.menuY, targetY, 1, 3);
                    } else {
                        GameCanvas.menuY = TrigTable.approachFrom(GameCanvas.menuY, targetY, GameCanvas.menuTargetY, 1, 3);
                    }

                }
                GameCanvas.drawPanel(g, GameCanvas.menuX, GameCanvas.menuY, GameCanvas.menuHeight, panelHeight);
                for (int i = 0; i < menuLines.length; i++) {
                    TrigTable.drawString(g, menuLines[i], ScreenConfig.screenWidth >> 1, GameCanvas.menuY + 10 + i * ScreenConfig.tileSizeWithMargin - 2, 17);
                }
                GameCanvas.drawSoftkeys(g, true, true);
                return;
            }
            case 7:
                drawSlotMenu(g, 1);
                GameCanvas.drawSoftkeys(g, true, true);
                return;
            case 8:
            case 9:
                drawPendingFade(g);
                return;
            case 10:
                drawBackdrop(g);
                GameCanvas.drawSoftkeys(g, false, true);
                return;
            case 11:
                drawHeader(g);
                drawOptions(g);
                GameCanvas.drawSoftkeys(g, false, true);
                return;
            case 12:
                drawSoundPanel(g);
                GameCanvas.drawSoftkeys(g, false, true);
                return;
            case 13:
                drawCredits(g);
                GameCanvas.drawSoftkeys(g, false, true);
                return;
            case 14:
                drawTiledBackground(g);
                drawTitleBorder(g);
                drawTitleLogo(g);
                drawFooter(g);
                drawBanner(g, 9);
                GameCanvas.drawSoftkeys(g, true, true);
                return;
            case 15:
                return;
            case 16:
                drawSlotMenu(g, 0);
                GameCanvas.drawSoftkeys(g, true, true);
                return;
            case 17:
                drawBackdrop(g);
                if (awaitingConfirm && PointerHandler.isSupported()) {
                    GameCanvas.drawSoftkeys(g, true, false);
                    return;
                }
                GameCanvas.drawSoftkeys(g, false, true);
                return;
            case 19:
                drawHeader(g);
                drawOptions(g);
                drawFooter(g);
                drawBanner(g, 147);
                GameCanvas.drawSoftkeys(g, true, true);
                return;
            case 28:
                drawHelpText(g);
                GameCanvas.drawSoftkeys(g, true, false);
                return;
            default:
                break;
        }
    }

    public final void updateState() {
        if (introCountdown > 0) {
            introCountdown--;
        }

        updateGlobalTransition();

        switch (state) {
            case 0: {
                long currentTimeMillis = System.currentTimeMillis();
                if (lastTimeMillis == 0L) {
                    lastTimeMillis = currentTimeMillis;
                }

                splashElapsed += currentTimeMillis - lastTimeMillis;
                lastTimeMillis = currentTimeMillis;

                if (splashElapsed > 3000L) {
                    state = 1;
                    pendingState = 1;
                    splashImage = null;
                    return;
                }
                break;
            }
            case 1:
                if (CollisionConfig.checkFloor(1)) {
                    SceneDirector.requestNext();
                } else if (CollisionConfig.checkFloor(2)) {
                    SceneDirector.requestBack();
                }

                switch (SceneDirector.getSoundChoice()) {
                    case 1:
                        if (GameSettings.lives == 0) {
                            GameSettings.lives = 5;
                        }
                        AudioManager.getInstance().setVolume(GameSettings.lives);
                        AudioManager.getInstance().setEffects(GameSettings.savedLevel);
                        break;
                    case 2:
                        GameSettings.lives = 0;
                        GameSettings.savedLevel = 0;
                        AudioManager.getInstance().setVolume(GameSettings.lives);
                        AudioManager.getInstance().setEffects(GameSettings.savedLevel);
                        break;
                    case 3:
                        state = 4;
                        AudioManager.getInstance().playMusic(4);
                        GameCanvas.startFadeOut();
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE)) {
                    enterMainMenu();
                    AudioManager.getInstance().playSound(7);
                    return;
                }
                if (CollisionConfig.checkFloor(64)) {
                    return;
                }
                break;
            case 3: {
                introPosX = TrigTable.approach(introPosX, introRestX, 1, 2);
                int menuCommand = -1;
                if (!scrolling) {
                    if (!CollisionConfig.checkCeiling(CollisionConfig.layerMaskB)) {
                        if (!CollisionConfig.checkCeiling(CollisionConfig.layerMaskC)) {
                            if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE | 1)) {
                                cursor = (cursor + menuLength) % menuLength;
                                menuCommand = cursor;
                                AudioManager.getInstance().playSound(7);
                            }
                        } else {
                            cursor++;
                            cursor = (cursor + menuLength) % menuLength;
                            textScroll = 0;
                            scrollForward();
                            slideStep = 0;
                        }
                    } else {
                        cursor--;
                        cursor = (cursor + menuLength) % menuLength;
                        textScroll = 0;
                        scrollBackward();
                        slideStep = 0;
                    }
                }

                if (closingList && !scrolling) {
                    closingList = false;
                    state = 22;
                    pendingState = 22;
                }

                switch (menuCommand) {
                    case -1:
                        return;
                    case 400:
                        startScrollUp();
                        state = 22;
                        pendingState = 22;
                        return;
                    default:
                        menuSelection = menuCommand;
                        switch (activeMenuActions[menuCommand]) {
                            case 5:
                                GameWorld2.bonusEnabled = 0;
                                if (!isSaveAvailable()) {
                                    continueOrNew();
                                }
                                break;
                            case 7:
                                queueState(7);
                                GameWorld.resetProgress();
                                initOptions2(SLOT_COUNT);
                                initSlotMenu();
                                GameWorld2.bonusEnabled = 1;
                                break;
                            case 8:
                                altMode = false;
                                state = 8;
                                AudioManager.getInstance().stop();
                                break;
                            case 9:
                                altMode = true;
                                state = 9;
                                AudioManager.getInstance().stop();
                                break;
                            case 10:
                                resetSaveGame();
                                queueState(10);
                                break;
                            case 11:
                                initOptions();
                                queueState(11);
                                break;
                            case 12:
                                buildStaffText2();
                                queueState(12);
                                break;
                            case 13:
                                buildStaffText();
                                queueState(13);
                                break;
                            case 14:
                                state = 14;
                                initDialog(0, 1);
                                GameCanvas.fadeTo(0, 102);
                                break;
                            default:
                                break;
                        }
                        return;
                }
            }
            case 4:
                if (updateTitleIntro()) {
                    state = 2;
                }
                break;
            case 5:
                switch (updateCountdown()) {
                    case 0:
                        GameWorld.selectSlot(0);
                        queueState(16);
                        initOptions2(SLOT_COUNT);
                        initSlotMenu();
                        GameWorld2.bonusEnabled = 0;
                        GameWorld.pendingFlag = 0;
                        break;
                    case 1:
                        GameCanvas.changeScreen(1);
                        break;
                    case 400:
                        if (menuSelection == 0) {
                            state = 3;
                        } else {
                            queueState(3);
                        }

                        applyKeyMap(activeKeyMap);
                        startDownwardScroll();
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                GameCanvas.changeScreen(1);
                return;
            case 7:
                updateSlotMenu(1);
                return;
            case 8:
            case 9:
                updateSoundPrompt();
                return;
            case 10:
                updateCreditsPrompt();
                return;
            case 11:
                updateOptions();
                return;
            case 12:
                updateTextPanel();
                if (CollisionConfig.checkFloor(2)) {
                    queueState(3);
                    applyKeyMap(activeKeyMap);
                    startDownwardScroll();
                    AudioManager.getInstance().playSound(15);
                    return;
                }
                if (CollisionConfig.checkFloor(524288)) {
                    return;
                }
                break;
            case 13:
                updateTextScroll();
                return;
            case 14:
                switch (updateConfirm()) {
                    case 0:
                        clearImages();
                        System.gc();
                        state = 15;
                        AudioManager.getInstance().stop();
                        break;
                    case 1:
                    case 400:
                        state = 3;
                        applyKeyMap(activeKeyMap);
                        startDownwardScroll();
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                if (CollisionConfig.checkFloor(1 | CollisionConfig.layerMaskE)) {
                    SceneDirector.requestNext();
                } else if (CollisionConfig.checkFloor(2)) {
                    SceneDirector.requestBack();
                }

                switch (SceneDirector.getExitChoice()) {
                    case 0:
                        GameCanvas.exitApplication();
                        break;
                    default:
                        break;
                }
                return;
            case 16:
                updateSlotMenu(0);
                return;
            case 17:
                updateIdle();
                return;
            case 19:
                switch (updateConfirm()) {
                    case 0:
                        Player2.resetStats(0);
                        GameWorld.resetRecords();
                        GameWorld.resetSlots();
                        menuDelay = menuDelayReset;
                        state = 11;
                        GameWorld.pendingFlag = 0;
                        break;
                    case 1:
                    case 400:
                        state = 11;
                        break;
                    default:
                        break;
                }
                return;
            case 20:
                introPosX = TrigTable.approachFrom(introPosX, introRestX, ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1), 1, 2);
                if (introPosX == ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1)) {
                    introPosX = -(ScreenConfig.screenWidth >> 1);
                    state = 3;
                    pendingState = 3;
                    introPosY = introAltY;
                    return;
                }
                break;
            case 21:
                introPosX = TrigTable.approach(introPosX, introRestX, 1, 2);
                if (introPosX == introRestX) {
                    state = 3;
                    pendingState = 3;
                    return;
                }
                break;
            case 22:
                introPosX = TrigTable.approachFrom(introPosX, introRestX, ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1), 1, 2);
                if (introPosX == ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1)) {
                    introPosX = -(ScreenConfig.screenWidth >> 1);
                    state = 23;
                    pendingState = 23;
                    introPosY = introRestY;
                }

                if (closingList && !scrolling) {
                    closingList = false;
                    return;
                }
                break;
            case 23:
                introPosX = TrigTable.approach(introPosX, introRestX, 1, 2);
                if (introPosX == introRestX) {
                    state = 2;
                    pendingState = 2;
                }

                if (closingList && !scrolling) {
                    closingList = false;
                    return;
                }
                break;
            case 28:
                updateConfirmHelp();
                return;
            default:
                break;
        }
    }

    public final void loadResources() {
        try {
            logoImage = BitmapImage.load("/title/title_logo.png");
            copyrightTitleImage = BitmapImage.load("/title/title_copyright.png");
            copyrightImage = BitmapImage.load("/title/copyright.png");
            bigSonicImage = BitmapImage.load("/title/title_sonic_big.png");
            PointerHandler.init(GloftSOAD.getInstance(), GameController.canvas, 240, 320);
            sonicPatchImage = BitmapImage.load("/title/title_sonic_patch.png");
            frameImage = BitmapImage.load("/title/title_frame.png");
            tileBackground = BitmapImage.load("/title/title_bg.png");
            GameCanvas.helpLines = TrigTable.loadLines("/help");
            GameCanvas.aboutLines = TrigTable.loadLines("/about");
        } catch (Exception e) {
        }
        menuAnimation = new AnimationSet("/animation/menu_bg_act").createPlayer(0, false, 0);
        introCountdown = 50;
        GameCanvas.resetPanels();

        if (GameCanvas.pendingTransition() == 2) {
            enterMainMenu();
        }

        if (state == 0) {
            splashImage = BitmapImage.load("/title/gameloft_logo.png");
            newBadgeImage = BitmapImage.load("/title/new.png");
            initTitle();
        }
    }

    private void drawMainMenu(Painter g) {
        scrolling = false;
        if (menuItems != null) {
            int y = ((ScreenConfig.screenHeight - (menuItems.length - 1) * lineSpacing) >> 1) + 0;

            for (int i = 0; i < menuItems.length; i++) {
                if (cursor == i) {
                    drawScrollingStrip(g, menuItems[i], menuCenterX, y + i * (lineSpacing + 0));
                } else {
                    GameCanvas.drawText(g, menuItems[i], menuCenterX, y + i * (lineSpacing + 0));
                }
            }
        }
    }

    private void startDownwardScroll() {
        scrolling = true;
        scrollPos = 18 * (menuItems.length - 1);
        scrollTarget = 0;
        menuAnimation.setSequence(1);
        menuAnimation.reset();
        slideStep = 0;
    }

    private void startScrollUp() {
        scrolling = true;
        closingList = true;
        scrollPos = 0;
        scrollTarget = 18 * (menuItems.length - 1);
    }

    // Draws the main menu entries on a rotating arc
    private void drawScrollingList(Painter g) {
        if (closingList) {
            scrollPos = TrigTable.approachFrom(scrollPos, 0, scrollTarget, 1, 3);
        } else {
            scrollPos = TrigTable.approach(scrollPos, scrollTarget, 1, 3);
        }

        if (scrollPos == scrollTarget) {
            scrolling = false;
        }

        if (menuItems == null) {
            return;
        }

        int startIndex = (cursor - 1 - 1 + menuItems.length) % menuItems.length;

        if (!closingList) {
            menuAnimation.draw(g, 188, 159);
        }

        for (int i = 0; i < 6; i++) {
            int itemIndex = (startIndex + i) % menuItems.length;
            int angle = scrollPos - 18 + 18 * (i - 1);

            if (angle >= -27 && angle <= 63) {
                int x = (5100 + TrigTable.cos(angle) * 137) / 100;
                int y = (15900 + TrigTable.sin(angle) * 137) / 100;

                if (menuItems[itemIndex] == 3) {
                    PointerHandler.drawImage(g.graphics, newBadgeImage.image, x + 12, y - (newBadgeImage.image.getHeight() >> 1) + 15, 0);
                    TrigTable.setBlendMode(4);
                } else if (menuItems[itemIndex] == 152) {
                    TrigTable.setBlendMode(4);
                } else {
                    TrigTable.setBlendMode(0);
                }

                int textWidth = TrigTable.textWidth(0, GameCanvas.stringTable[menuItems[itemIndex]]);

                if (itemIndex == cursor && textWidth > menuAnimation.getFrameWidth() - 20) {
                    int clipX = 188 - (menuAnimation.getFrameWidth() - 20 >> 1);
                    int clipY = 159 - (menuAnimation.getFrameHeight() >> 1);
                    int clipWidth = menuAnimation.getFrameWidth() - 20;
                    g.setClip(clipX, clipY, clipWidth, menuAnimation.getFrameHeight());
                    slideStep++;

                    int textX;
                    textX = clipX + 20 + (textWidth >> 1) - slideStep;
                    GameCanvas.drawTextCentered(g, menuItems[itemIndex], textX, y);

                    if (textX < clipX + (textWidth >> 1)) {
                        textX = textX + clipWidth + (clipWidth >> 1);

                        if (menuItems[itemIndex] == 152 || menuItems[itemIndex] == 3) {
                            TrigTable.setBlendMode(4);
                        }

                        GameCanvas.drawTextCentered(g, menuItems[itemIndex], textX, y);
                    }

                    if (textX == clipX + 20 + textWidth >> 1) {
                        slideStep = 0;
                    }

                    g.setClip(0, 0, 240, 320);
                } else {
                    GameCanvas.drawTextCentered(g, menuItems[itemIndex], x, y);
                }
            }
        }
    }

    public final void scrollBackward() {
        scrollPos = -18;
        scrolling = true;
        menuAnimation.setSequence(2);
        menuAnimation.reset();
    }

    public final void scrollForward() {
        scrollPos = 18;
        scrolling = true;
        menuAnimation.setSequence(1);
        menuAnimation.reset();
    }

    private void drawTiledBackground(Painter g) {
        bgScrollX++;
        bgScrollY++;
        bgScrollX %= 31;
        bgScrollY %= 31;

        for (int x = -31 + bgScrollX; x < ScreenConfig.screenWidth; x += 62) {
            for (int y = -31 - bgScrollY; y < ScreenConfig.screenHeight; y += 62) {
                TrigTable.drawImage(g, tileBackground, x, y, 20);
            }
        }
    }

    private void drawScrollingStrip(Painter g, int textId, int x, int y) {
        GameCanvas.drawHighlightBar(g, 1, 0, y);
        textScroll += 3;
        textScroll %= GameCanvas.scrollStep;

        for (; x - textScroll > 0; x -= GameCanvas.scrollStep) {
        }

        for (int i = 0; i < GameCanvas.tileCount + 0; i++) {
            GameCanvas.drawText(g, textId, x + i * GameCanvas.scrollStep - textScroll, y);
        }
    }

    private static void drawPendingFade(Painter g) {
        if (sonicState > 0) {
            PointerHandler.paint(g.graphics);
        }
    }

    private void updateSoundPrompt() {
        if (sonicState == 0) {
            if (!altMode && PointerHandler.isSupported()) {
                PointerHandler.showPrompt(GameCanvas.stringTable[150], 0);
            } else if (altMode && PointerHandler.isAltSupported()) {
                PointerHandler.showAltPrompt();
            }
            sonicState = 1;
            return;
        }
        if (sonicState == 1 && PointerHandler.isSupported()) {
            int command = 0;
            if (CollisionConfig.checkFloor(260)) {
                command = 21;
            } else if (CollisionConfig.checkFloor(16392)) {
                command = 32;
            } else if (CollisionConfig.checkFloor(1040)) {
                command = 23;
            } else if (CollisionConfig.checkFloor(4128)) {
                command = 24;
            } else if (CollisionConfig.checkFloor(2)) {
                command = 26;
            } else if (CollisionConfig.checkFloor(2113)) {
                command = 25;
            }

            if (PointerHandler.handleKey(command)) {
                sonicState = 0;
                state = 3;
                pendingState = 3;
                applyKeyMap(activeKeyMap);
                startDownwardScroll();
                AudioManager.getInstance().playMusic(4);
            }
        }
    }

    private void queueState(int nextState) {
        if (!GameCanvas.inTransition) {
            GameCanvas.inTransition = true;
            GameCanvas.fadeTo(0, 255);
            pendingState = nextState;
            transitionPending = true;
        }
    }

    private void updateGlobalTransition() {
        if (GameCanvas.inTransition && transitionPending && GameCanvas.fadeDone() && state != pendingState) {
            state = pendingState;
            transitionPending = false;

            if (useRedFade) {
                GameCanvas.fadeTo(255, 102);
                useRedFade = false;
            } else {
                GameCanvas.fadeTo(255, 0);
            }
        }

        if (state == pendingState && GameCanvas.fadeDone()) {
            GameCanvas.inTransition = false;
        }
    }

    private void initOptions() {
        selectedIndex = 0;
        initOptions2(OPTION_COUNT);
        optionValues[0] = GameSettings.difficulty;
        optionValues[1] = GameSettings.lives;
        optionValues[2] = GameSettings.savedLevel;
        optionValues[3] = GameSettings.hintShown;
        menuDelay = 0;
        GameCanvas.menuY = GameCanvas.menuTargetY;
        optionScroll = 0;
    }

    private void updateOptions() {
        int upAction = 0;
        int downAction = 0;
        int leftAction = 0;
        int rightAction = 0;

        if (CollisionConfig.checkFloor(CollisionConfig.layerMaskB)) {
            upAction = 1;
        } else if (CollisionConfig.checkFloor(CollisionConfig.layerMaskC)) {
            downAction = 1;
        } else if (CollisionConfig.checkCeiling(CollisionConfig.layerMaskA)) {
            leftAction = 1;
        } else if (CollisionConfig.checkCeiling(CollisionConfig.layerMaskD)) {
            rightAction = 1;
        }

        if (menuDelay > 0) {
            menuDelay--;
        }

        if (CollisionConfig.checkFloor(2)) {
            queueState(3);
            applyKeyMap(activeKeyMap);
            startDownwardScroll();
            GameSettings.save();
            AudioManager.getInstance().playSound(15);
        } else {
            if (CollisionConfig.checkFloor(524288)) {
            }

            if (upAction != 0) {
                selectedIndex--;
                selectedIndex += OPTION_COUNT;
                selectedIndex %= OPTION_COUNT;
            } else if (downAction != 0) {
                selectedIndex++;
                selectedIndex += OPTION_COUNT;
                selectedIndex %= OPTION_COUNT;
            }
        }

        if (optionScroll == GimmickConstants.BASE_VALUE && (leftAction | rightAction) != 0) {
            if (leftAction != 0) {
                if (repeatCount == 5 || repeatCount == 0) {
                    optionValues[selectedIndex]--;

                    if (optionValues[selectedIndex] < 0) {
                        optionValues[selectedIndex] = 0;
                    }
                }
            } else if (rightAction != 0) {
                if (repeatCount == 5 || repeatCount == 0) {
                    optionValues[selectedIndex]++;

                    if (optionValues[selectedIndex] >= optionTablesRef[selectedIndex].length) {
                        optionValues[selectedIndex] = optionTablesRef[selectedIndex].length - 1;
                    }
                }
            }

            if (optionIds[selectedIndex] == 54) {
                if (GameSettings.lives == 0 && optionValues[selectedIndex] != 0) {
                    AudioManager.getInstance().setVolume(optionValues[selectedIndex]);
                    AudioManager.getInstance().setEffects(GameSettings.savedLevel);
                    AudioManager.getInstance().playMusic(4);
                }

                GameSettings.lives = optionValues[selectedIndex];

                if (GameSettings.lives == 0) {
                    GameSettings.savedLevel = 0;
                    AudioManager.getInstance().stop();
                    optionValues[2] = 0;
                }

                AudioManager.getInstance().setVolume(GameSettings.lives);
                AudioManager.getInstance().setEffects(GameSettings.savedLevel);
            }

            if (repeatCount > 0) {
                repeatCount--;
            }

            AudioManager.getInstance().playSound(7);
        } else {
            repeatCount = 5;
        }

        if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE)) {
            if (optionIds[selectedIndex] != 54) {
                if (selectedIndex < optionTablesRef.length) {
                    optionValues[selectedIndex]++;
                    optionValues[selectedIndex] %= optionTablesRef[selectedIndex].length;
                }

                AudioManager.getInstance().playSound(7);
            }

            switch (optionIds[selectedIndex]) {
                case 50:
                    GameSettings.difficulty = optionValues[selectedIndex];
                    break;
                case 54:
                    break;
                case 59:
                    GameSettings.hintShown = optionValues[selectedIndex];
                    break;
                case 143:
                    if (GameSettings.lives == 0) {
                        optionValues[selectedIndex] = 0;
                    }

                    GameSettings.savedLevel = optionValues[selectedIndex];
                    AudioManager.getInstance().setEffects(GameSettings.savedLevel);
                    break;
                case 146:
                    state = 19;
                    menuDelay = 0;
                    cursor = 1;
                    GameCanvas.fadeTo(0, 102);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawOptions(Painter g) {
        drawFooter2(g, 5);

        for (int i = 0; i < OPTION_COUNT; i++) {
            if (optionIds[i] == 146) {
                TrigTable.setBlendMode(2);
            }

            GameCanvas.drawTextAnchored(g, optionIds[i], (ScreenConfig.screenWidth >> 1) - 70, GameCanvas.itemY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0), 20);
            if (i < optionTablesRef.length) {
                GameCanvas.drawTextAnchored(g, optionTablesRef[i][optionValues[i]], (ScreenConfig.screenWidth >> 1) + 70, GameCanvas.itemY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0), 24);
            }

            if (i == selectedIndex) {
                GameCanvas.drawText(g, 113, (ScreenConfig.screenWidth >> 1) - 90, GameCanvas.itemY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0));
            }
        }

        if (optionIds[selectedIndex] == 54) {
            optionScroll = TrigTable.approachStep(optionScroll, GimmickConstants.BASE_VALUE, 1, 3, 2);
        } else {
            optionScroll = TrigTable.approachStep(optionScroll, 0, 1, 3, 2);
        }

        if (optionScroll != 0) {
            g.setColor(0);

            if (optionScroll == GimmickConstants.BASE_VALUE) {
                int lives = GameSettings.lives;

                for (int j = 0; j < 10; j++) {
                    TrigTable.drawRegion(g, GameCanvas.barImage, j < lives ? 0 : GameCanvas.barUnit, 0, GameCanvas.barUnit, TrigTable.scaledSize(GameCanvas.barImage.getHeight(), true), 0, GameCanvas.barStartX + (GameCanvas.barUnit - TrigTable.scale(1)) * j, GameCanvas.itemY(2, OPTION_COUNT), 6);
                }

                TrigTable.drawRegion(g, GameCanvas.barImage, GameCanvas.barUnit * 2 + GameCanvas.barRemainder, 0, GameCanvas.barRemainder, TrigTable.scaledSize(GameCanvas.barImage.getHeight(), true), 0, GameCanvas.barStartX - 4, GameCanvas.itemY(2, OPTION_COUNT), 10);
                TrigTable.drawRegion(g, GameCanvas.barImage, GameCanvas.barUnit * 2, 0, GameCanvas.barRemainder, TrigTable.scaledSize(GameCanvas.barImage.getHeight(), true), 0, GameCanvas.barStartX + 10 * (GameCanvas.barUnit - TrigTable.scale(1)) + 1 + 4, GameCanvas.itemY(2, OPTION_COUNT), 6);
            }
        }

        String[] helpLines;
        int panelHeight = (helpLines = TrigTable.wrapText(GameCanvas.stringTable[156], GameCanvas.wrapWidth)).length * ScreenConfig.tileSizeWithMargin + 20;
        int targetY = ScreenConfig.screenHeight - panelHeight;

        if (menuDelay > 0) {
            GameCanvas.menuY = TrigTable.approach(GameCanvas.menuY, targetY, 1, 3);
        } else {
            GameCanvas.menuY = TrigTable.approachFrom(GameCanvas.menuY, targetY, GameCanvas.menuTargetY, 1, 3);
        }

        GameCanvas.drawPanel(g, GameCanvas.menuX, GameCanvas.menuY, GameCanvas.menuHeight, helpLines.length * ScreenConfig.tileSizeWithMargin + 20);

        for (int k = 0; k < helpLines.length; k++) {
            TrigTable.drawString(g, helpLines[k], ScreenConfig.screenWidth >> 1, GameCanvas.menuY + 10 + k * ScreenConfig.tileSizeWithMargin, 17);
        }
    }

    private static void buildStaffText() {
        if (TitleScreen.lines == null) {
            TitleScreen.lines = TrigTable.loadLines("/staff");
        }

        TrigTable.beginTextBuild();
        StringBuffer creditsBuffer;
        (creditsBuffer = new StringBuffer()).append(TrigTable.formatText(GameCanvas.aboutLines[0], AppHandler.version));
        creditsBuffer.append("||");
        creditsBuffer.append(GameCanvas.aboutLines[1]);
        creditsBuffer.append("||");
        creditsBuffer.append(GameCanvas.aboutLines[2]);

        for (int i = 2; i < 30; i++) {
            creditsBuffer.append("||");
            creditsBuffer.append(TitleScreen.lines[i]);
        }

        GameCanvas.staffLines = TrigTable.wrapText(creditsBuffer.toString(), ScreenConfig.clampedWidth - 20);
        TrigTable.endTextBuild();
    }

    private void updateTextScroll() {
        boolean upPressed = false;
        boolean downPressed = false;
        upPressed = CollisionConfig.checkCeiling(CollisionConfig.layerMaskC);
        downPressed = CollisionConfig.checkCeiling(CollisionConfig.layerMaskB);

        if (downPressed) {
            TrigTable.swayOffset -= 8;

            if (TrigTable.swayOffset + TrigTable.swayAmplitude < 0) {
                TrigTable.swayOffset = -ScreenConfig.tileSize;
            }
        }

        if (upPressed) {
            TrigTable.swayOffset += 4;
        }

        if (CollisionConfig.checkFloor(2)) {
            queueState(3);
            applyKeyMap(activeKeyMap);
            startDownwardScroll();
            AudioManager.getInstance().playSound(15);
        } else if (CollisionConfig.checkFloor(524288)) {
            return;
        }
    }

    private void drawCredits(Painter g) {
        drawHeader(g);
        drawFooter2(g, 7);
        GameCanvas.drawPanel(g, GameCanvas.panelX, 54, GameCanvas.panelY, GameCanvas.panelHeight);
        g.setColor(0);
        TrigTable.drawTextBlock(g, GameCanvas.staffLines, GameCanvas.panelX + 5, 62, ScreenConfig.clampedWidth - 4, GameCanvas.panelHeight - 16, 16777215, 4656650, 0);
    }

    private static void resetSaveGame() {
        GameWorld.openRecords();
    }

    private void updateCreditsPrompt() {
        GameCanvas.showConfirm = false;
        switch (updateConfirm()) {
            case 400:
                queueState(3);
                applyKeyMap(activeKeyMap);
                startDownwardScroll();
                GameWorld.closeRecords();
                break;
            default:
                break;
        }
    }

    private void drawBackdrop(Painter g) {
        drawHeader(g);

        for (int i = 0; i < ScreenConfig.screenWidth / 32 + 1; i++) {
            GameCanvas.drawText(g, 111, 32 * i, 0);
            GameCanvas.drawText(g, 112, 32 * i - 1, ScreenConfig.screenHeight + 0);
        }

        drawFooter2(g, 4);
        GameWorld.drawRecords(g);
    }

    private void updateIdle() {
        idleFrames++;
        GameCanvas.showConfirm = true;

        if (awaitingConfirm && PointerHandler.isSupported()) {
            if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE | 1)) {
                pendingState = 28;
                state = 28;
                GameWorld.closeRecords();
                awaitingConfirm = false;
                return;
            }
        } else {
            switch (updateConfirm()) {
                case 0:
                    return;
                case 400:
                    queueState(3);
                    applyKeyMap(activeKeyMap);
                    startDownwardScroll();
                    menuSelection = 0;
                    GameWorld.closeRecords();
                    break;
                default:
                    break;
            }
        }
    }

    private void drawHelpText(Painter g) {
        drawHeader(g);
        String[] lines = TrigTable.wrapText(GameCanvas.stringTable[153], TrigTable.scale(220));

        for (int i = 0; i < lines.length; i++) {
            GameCanvas.drawStringAnchored(g, lines[i], 120, 80 + i * GimmickConstants.BASE_VALUE, 3);
        }
    }

    private void updateConfirmHelp() {
        if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE | 1)) {
            altMode = false;
            pendingState = 8;
            state = 8;
            AudioManager.getInstance().stop();
        }
    }

    private void initSlotMenu() {
        if (GameCanvas.allStatusAnim == null) {
            GameCanvas.allStatusAnim = new AnimationSet("/animation/all_status");
        }

        slotSpriteLeft = GameCanvas.allStatusAnim.createPlayer(123, true, 0);
        slotSpriteRight = GameCanvas.allStatusAnim.createPlayer(124, true, 0);
        visibleSlots = computeVisibleSlots();
        slotYEnd = slotBaseY + visibleSlots * slotHeight - (slotHeight >> 1);
        firstVisibleSlot = 0;
        slotScroll = 0;
        slotOffsets = new int[SLOT_COUNT];
        slotSpeeds = new int[SLOT_COUNT];
        slotOffsets[0] = (ScreenConfig.screenHeight >> 1) - 72;
        slotSpeeds[0] = 4;

        for (int i = 1; i < SLOT_COUNT; i++) {
            slotOffsets[i] = slotOffsets[i - 1] * 2;
            slotSpeeds[i] = slotSpeeds[i - 1] * 2;
        }

        slotPhase = 0;
        selectedIndex = 0;
    }

    private void updateSlotMenu(int mode) {
        if (slotPhase == 0) {
            if (CollisionConfig.checkFloor(2113)) {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    slotOffsets[i] = 0;
                }
            }

            if (slotOffsets[0] - slotSpeeds[0] <= 0) {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    slotOffsets[i] = 0;
                }

                slotPhase = 1;
            } else {
                for (int i = 0; i < SLOT_COUNT; i++) {
                    slotOffsets[i] -= slotSpeeds[i];
                }
            }
        } else if (slotPhase == 1) {
            boolean upNav = false;
            boolean downNav = false;
            upNav = CollisionConfig.checkFloor(CollisionConfig.layerMaskB);
            downNav = CollisionConfig.checkFloor(CollisionConfig.layerMaskC);

            if (upNav) {
                selectedIndex--;
                selectedIndex += GameWorld.unlockedSlot() + 1;
                selectedIndex %= GameWorld.unlockedSlot() + 1;
            } else if (downNav) {
                selectedIndex++;
                selectedIndex %= GameWorld.unlockedSlot() + 1;
            }

            if (selectedIndex < firstVisibleSlot) {
                firstVisibleSlot = selectedIndex / 2 * 2;
            }

            if (selectedIndex > firstVisibleSlot + (visibleSlots - 1)) {
                firstVisibleSlot = (selectedIndex - (visibleSlots - 1) + 1) / 2 * 2;
            }

            if (CollisionConfig.checkFloor(CollisionConfig.layerMaskE | 1) && selectedIndex <= GameWorld.unlockedSlot()) {
                GameWorld.selectSlot(selectedIndex);
                GameCanvas.changeScreen(1);

                if (mode == 0) {
                    Player2.newGame();
                    GameWorld.startLoad();
                }

                AudioManager.getInstance().playSound(7);
            }
        }

        if (CollisionConfig.checkFloor(2)) {
            if (mode == 1) {
                GameWorld.cancelSelection();
            }

            queueState(3);
            applyKeyMap(activeKeyMap);
            startDownwardScroll();
            AudioManager.getInstance().playSound(15);
        } else if (CollisionConfig.checkFloor(524288)) {
            return;
        }
    }

    private int computeVisibleSlots() {
        int slots = (ScreenConfig.screenHeight - headerOffset - GameCanvas.topMargin - footerOffset) / slotHeight;

        if (slots % 2 != 0) {
            if (slots < 2) {
                slots++;
            } else {
                slots--;
            }
        }

        if (slots > GameWorld.stageCount) {
            if (GameWorld.stageCount < 8) {
                slotBaseY = GameCanvas.topMargin + (GimmickConstants.BASE_VALUE >> 1) + (ScreenConfig.screenHeight - headerOffset - GameCanvas.topMargin - footerOffset - GameWorld.stageCount * slotHeight >> 1);
            } else {
                slotBaseY = 72;
            }
            slots = GameWorld.stageCount;
        } else {
            slotBaseY = GameCanvas.topMargin + (GimmickConstants.BASE_VALUE >> 1) + (slotHeight >> 1) + 0;
        }

        return slots;
    }

    private void drawSlotMenu(Painter lbk, int mode) {
        drawHeader(lbk);
        slotScroll = TrigTable.approach(slotScroll, -firstVisibleSlot * slotHeight, 1, 2);

        if (visibleSlots != GameWorld.stageCount) {
            TrigTable.setClip(lbk, 0, slotBaseY - (slotHeight >> 1), ScreenConfig.screenWidth, visibleSlots * slotHeight);
        }

        for (int i = 0; i < 8 && firstVisibleSlot + visibleSlots > i; i++) {
            if (i == selectedIndex && slotPhase == 1) {
                drawSlotItem(lbk, i, 19, 0, slotScroll);
            } else if (i > GameWorld.unlockedSlot()) {
                drawSlotItem(lbk, i, 137, 0, slotScroll);
            } else {
                drawSlotItem(lbk, i, 13, 0, slotScroll);
            }
        }

        TrigTable.setClip(lbk, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

        for (int i = 0; i < 4 && i * 2 <= GameWorld.unlockedSlot(); i++) {
            GameCanvas.drawText(lbk, 105 + i, 92 + GameCanvas.columnOffset + 0, 12 + slotBaseY + slotOffsets[i * 2 + 1] + (slotHeight << 1) * i + slotScroll);
        }

        if (mode == 0) {
            for (int i = 0; i < ScreenConfig.screenHeight / 96 + 1; i++) {
                GameCanvas.drawText(lbk, 104, 0, 96 * i);
            }

            drawTitleBanner(lbk, 1, 160);
        } else if (mode == 1) {
            for (int i = 0; i < ScreenConfig.screenHeight / 160 + 2; i++) {
                GameCanvas.drawText(lbk, 110, 0, 160 * i);
            }

            drawTitleBanner(lbk, 2, 160);

            if (slotPhase == 1) {
                drawFrameStrip(lbk, 25, ScreenConfig.screenHeight - (GimmickConstants.BASE_VALUE >> 1) - (ScreenConfig.screenHeight == 240 ? 0 : headerOffset), GameWorld.slotScore(selectedIndex), 2, GameCanvas.columnOffset + 0 + ((TrigTable.textWidth(0, GameCanvas.stringTable[25]) >> 1) - ScreenConfig.fontOffset + 20));
            }
        }

        spriteLeftX = 48;
        spriteLeftY = slotBaseY;
        spriteRightX = 48;
        spriteRightY = slotYEnd - (slotHeight >> 1);
        slotSpriteLeft.draw(lbk, spriteLeftX, spriteLeftY);
        slotSpriteRight.draw(lbk, spriteRightX, spriteRightY);
    }

    private void drawSlotItem(Painter lbk, int param1, int param2, int param3, int param4) {
        GameCanvas.drawText(lbk, 109, GameCanvas.columnOffset, slotBaseY + slotHeight * param1 + slotOffsets[param1] + param4);

        GameCanvas.drawText(lbk, param2 + 2 + param1 % 2, 59 + GameCanvas.columnOffset + param3, slotBaseY + slotHeight * param1 + slotOffsets[param1] + param4);

        GameCanvas.drawText(lbk, param2 + 1, 34 + GameCanvas.columnOffset + param3, slotBaseY + slotHeight * param1 + slotOffsets[param1] + param4);

        GameCanvas.drawText(lbk, (param1 >> 1) + param2 + 2, 7 + GameCanvas.columnOffset + param3, slotBaseY + slotHeight * param1 + slotOffsets[param1] + param4);

        GameCanvas.drawText(lbk, param2, -24 + GameCanvas.columnOffset + param3, slotBaseY + slotHeight * param1 + slotOffsets[param1] + param4);
    }

    public int stripOffset;

    private void drawFrameStrip(Painter lbk, int param1, int param2, int param3, int param4, int param5) {
        GameCanvas.drawStripBackground(lbk, 0, param2);
        stripOffset += param4;
        stripOffset %= param5;

        int x;
        for (x = 0; x - stripOffset > 0; x -= param5) {
        }

        int count = (ScreenConfig.screenWidth + param5 - 1) / param5 + 2;

        for (int i = 0; i < count; i++) {
            int itemX = x + i * param5;
            TrigTable.setBlendMode(1);
            GameCanvas.drawTextCentered(lbk, param1, itemX - stripOffset, param2 - 1);
            drawPlayerSprite(lbk, param3, itemX - stripOffset + (TrigTable.textWidth(0, GameCanvas.stringTable[param1]) >> 1), param2);
        }
    }

    private static void drawPlayerSprite(Painter lbk, int param1, int param2, int param3) {
        Player2.drawNumber(lbk, param1, param2, param3);
    }

    public final void finishTransition() {
        if (transitionPending && pendingState != state) {
            state = pendingState;
            transitionPending = false;
        }
        SceneDirector.onHide();
    }

    public final void releaseInput() {
        SceneDirector.onShow();
        switch (state) {
            case 0:
            case 1:
            case 8:
            case 9:
            case 15:
                break;
            case 4:
                if (introStep != 8) {
                    break;
                }
            case 5:
            case 14:
            case 19:
                cursor = 1;
            default:
                if (!GameController.suspended) {
                    AudioManager.getInstance().playMusic(4);
                }
                break;
        }
        CollisionConfig.initMode();
    }

    /**
     * Initializes intro animation parameters.
     */
    private void initTitle() {
        introStep = 0;
        introTimer = 10;
        introX = ScreenConfig.screenWidth << 1;
        titleSonicAnim = new AnimationSet("/title/title_sonic").createPlayer(0, true, 2);
        introBgX = ScreenConfig.screenWidth << 1;
        introLogoY = ScreenConfig.screenHeight - borderHeight - 26;
        introBgSpeed = -70;
        introPosX = ScreenConfig.screenWidth >> 1;
        introPosY = 480;
        copyrightOffset = -ScreenConfig.screenWidth;
    }

    /**
     * Updates title intro animation state machine.
     *
     * @return true when intro is complete and ready for main menu
     */
    private boolean updateTitleIntro() {
        if (introTimer > 0) {
            introTimer--;
        }

        switch (introStep) {
            case 0:
                // Wait before the logo drops in
                if (introTimer == 0) {
                    introVelY = -100;
                    introStep = 1;
                }
                break;
            case 1:
                // Logo bouncing down
                introVelY += introGravity;
                introPosY += introVelY;

                if (introVelY > 0 && introPosY >= ScreenConfig.screenHeight >> 1) {
                    introPosY = ScreenConfig.screenHeight >> 1;
                    introVelY = -introVelY * 4 / 5;
                }

                if (introVelY > -introGravity && introPosY == ScreenConfig.screenHeight >> 1) {
                    introStep = 2;
                    introVelY = 0;
                }
                break;
            case 2:
                introBgX += introBgSpeed;

                if (introBgX < -ScreenConfig.screenWidth >> 1) {
                    introStep = 3;
                    introVelX = 70;
                }
                break;
            case 3:
                if (introVelX > 0) {
                    introVelX -= 30;
                } else {
                    introVelX -= 60;
                    introVelY += 3;
                }

                introPosX += introVelX;
                introPosY += introVelY;

                if (introPosX < -ScreenConfig.screenWidth << 1) {
                    introStep = 4;
                    introBgX = -580;
                    introPosX = -460;
                    introPosY = ScreenConfig.screenHeight - 20 - 44 - 50 - 46 + (ScreenConfig.screenHeight == 240 ? 16 : 0);
                    introBgSpeed = -160;
                    introVelX = -160;
                }
                break;
            case 4:
                introBgX += introBgSpeed;
                introPosX += introVelX;
                scrollOffset += introBgSpeed << 1;

                if (scrollOffset < introBgX + 60 - (ScreenConfig.screenWidth >> 1)) {
                    scrollOffset = introBgX + 60 - (ScreenConfig.screenWidth >> 1);
                    introStep = 5;
                    introTimer = 20;
                }
                break;
            case 5:
                introBgX += introBgSpeed;
                introPosX += introVelX - 1;
                scrollOffset += introBgSpeed;

                if (introTimer == 0) {
                    // Align the scroll offset to the background tile grid
                    int wrapped;
                    for (wrapped = scrollOffset; wrapped < 0; wrapped += 620) {
                    }
                    scrollOffset -= wrapped % 31;
                    introStep = 6;
                }
                break;
            case 6:
                introBgX += introBgSpeed;
                introPosX += introVelX;

                if (introPosX < scrollOffset - (ScreenConfig.screenWidth >> 1)) {
                    introStep = 7;
                    logoDelay = 10;
                    introPosX = -120;
                    introPosY = (ScreenConfig.screenHeight >> 1) - 240;
                    introVelX = 13;
                    introVelY = 0;
                    scrollOffset = 0;
                    introX = -ScreenConfig.screenWidth;
                }
                break;
            case 7:
                // Logo lands on its resting position
                if (logoDelay == 0) {
                    introVelY += introGravity;
                    introPosX += introVelX;
                    introPosY += introVelY;
                    if (introPosY > introRestY) {
                        introPosY = introRestY;
                        introVelY = -introVelY * 3 / 5;
                    }
                    if (introPosX > ScreenConfig.screenWidth >> 1) {
                        introPosX = ScreenConfig.screenWidth >> 1;
                    }
                    if (introPosX == ScreenConfig.screenWidth >> 1 && introPosY == introRestY) {
                        introStep = 8;
                        AudioManager.getInstance().playMusic(4);
                    }
                }
                break;
            case 8:
                // Final state
                introPosX = TrigTable.approach(introPosX, introRestX, 1, 2);
                introX = TrigTable.approach(introX, 0, 1, 2);

                if (introPosX == introRestX && introX == 0) {
                    return true;
                }
                break;
            default:
                break;
        }

        // Skip the intro on key press
        if (introStep != 9 && introStep != 8 && CollisionConfig.checkFloor(1)) {
            introStep = 9;
            queueState(2);
            introPosX = introRestX;
            introPosY = introRestY;
            introX = 0;
            scrollOffset = 0;
            AudioManager.getInstance().playSound(7);
            AudioManager.getInstance().playMusic(4);
        }

        return false;
    }

    /**
     * Draws the title screen intro animation.
     */
    private void drawTitleScreen(Painter g) {
        int bgX = scrollOffset;
        if (logoDelay > 0) {
            logoDelay--;
        }
        int shakeY = logoDelay == 0 ? 0 : (logoDelay % 2 == 1 ? 1 : -1) * RandomUtil.nextInt(10);
        for (; bgX < 0; bgX += 620) {
        }
        int bgX2;
        for (int x = (bgX2 = bgX % 31) - 31; x < ScreenConfig.screenWidth; x += 62) {
            for (int y = -31 + shakeY; y < ScreenConfig.screenHeight; y += 62) {
                TrigTable.drawImage(g, tileBackground, x, y, 20);
            }
        }
        for (int x = 0; x <= ScreenConfig.screenWidth; x += TrigTable.scaledSize(frameImage.getWidth(), true)) {
            TrigTable.drawImage(g, frameImage, x, borderHeight, 36);
        }
        if (introStep != 9) {
            titleSonicAnim.draw(g, introBgX - scrollOffset, introLogoY);
            if (introStep != 8) {
                TrigTable.drawImage(g, logoImage, introPosX - scrollOffset, introPosY, 3);
            }
        }
        for (int x = 0; x <= ScreenConfig.screenWidth; x += TrigTable.scaledSize(frameImage.getWidth(), true)) {
            TrigTable.drawImage(g, frameImage, x, ScreenConfig.screenHeight - borderHeight, 20);
        }

        if (introStep == 8) {
            TrigTable.drawImage(g, bigSonicImage, introX - scrollOffset, copyrightY, 20);
            TrigTable.drawImage(g, logoImage, introPosX, introPosY, 3);
        }

        if (introStep != 9 && introStep != 8) {
            GameCanvas.drawIntroOverlay(g);
        }
    }

    private void drawTitleBorder(Painter g) {
        for (int x = 0; x <= ScreenConfig.screenWidth; x += TrigTable.scaledSize(frameImage.getWidth(), true)) {
            // Top border
            TrigTable.drawImage(g, frameImage, x, borderHeight, 36);

            // Bottom border
            TrigTable.drawImage(g, frameImage, x, ScreenConfig.screenHeight - borderHeight, 20);
        }

        copyrightOffset = TrigTable.approach(copyrightOffset, 0, 1, 2);
        TrigTable.drawImage(g, copyrightTitleImage, ScreenConfig.screenWidth - 2 + copyrightOffset, ScreenConfig.screenHeight - borderHeight + 4, 24);
        TrigTable.drawImage(g, bigSonicImage, introX - scrollOffset, copyrightY, 20);
        TrigTable.drawImage(g, copyrightImage, (ScreenConfig.screenWidth >> 1) + 0, ScreenConfig.screenHeight - 16, 17);
    }

    private void drawTitleLogo(Painter g) {
        TrigTable.drawImage(g, sonicPatchImage, introX - scrollOffset + 66, copyrightY + 224, 20);
        if (introPosX == introRestX) {
            advanceLogoBob();
        }
        TrigTable.drawImage(g, logoImage, introPosX + 0, introPosY + currentLogoBob() + 0, 3);
    }

    public int logoBobIndex;
    public static final int[] logoBobOffsets = {0, -1, -1, 0, 1, 1};

    private void advanceLogoBob() {
        logoBobIndex++;
        logoBobIndex %= logoBobOffsets.length;
    }

    private int currentLogoBob() {
        return logoBobOffsets[logoBobIndex];
    }

    private void enterMainMenu() {
        state = 20;
        pendingState = 20;
        applyKeyMap(activeKeyMap);
        startDownwardScroll();
        cursor = 0;
        CollisionConfig.initMode();
    }

    private void continueOrNew() {
        if (GameWorld.savedSlotCount() == 0) {
            queueState(16);
            initOptions2(SLOT_COUNT);
            initSlotMenu();
            return;
        }
        state = 5;
        GameCanvas.menuY = GameCanvas.menuTargetY;
        applyKeyMap(matchKeys);
        cursor = 1;
        GameCanvas.fadeTo(0, 102);
        menuSelection = 0;
    }

    private static boolean isSaveAvailable() {
        return false;
    }
}
