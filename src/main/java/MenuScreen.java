/**
 * Runs the title and menu screen as a frame-driven state machine keyed on the static state field:
 * update reads keys and advances the state, and render draws whatever that state shows. The flow
 * goes from the splash (0) to a SceneDirector scene (1), the scripted intro (4), the title prompt
 * (2), logo slide transitions (20 to 23) and the rotating main menu (3), which branches to
 * continue, stage-slot, options, text, credits, records, prompt and quit states. Most moves go
 * through queueState, which starts a fade-out, and updateGlobalTransition, which commits
 * pendingState once the fade is done and fades back in. Because state is static it outlives
 * instances: the no-argument constructor keeps whatever state was last left, while the int
 * constructor and onEnter set it only for particular entry cases.
 */
public final class MenuScreen extends GameCanvas {
    /**
     * Tile drawn in a 62-pixel grid behind the title and menu states; loaded in onEnter and
     * released in onExit.
     */
    public BitmapImage tileBackground;
    /**
     * Animation drawn behind the selected arc entry at (188,159). Its sequence is restarted each
     * time the arc turns, 1 for forward and 2 for backward, and its frame size sets the clip for
     * over-long entries.
     */
    public AnimationPlayer menuAnimation;
    /**
     * Static, so shared by every instance. update and render both switch on it; a value with no
     * case draws nothing and runs no logic.
     */
    public static int state;
    /**
     * Target of a queued transition. updateGlobalTransition copies it into state when the fade-out
     * completes, and the fade is only marked finished once the two are equal. Code that sets both
     * together moves at once, with no fade.
     */
    public int pendingState;
    /**
     * Each items table holds indexes into GameCanvas.strings, one per arc entry. The matching
     * actions table must have the same length and order, because update looks up activeMenuActions
     * by arc position.
     */
    public static final int[] menuItemsStandard = {1, 2, 5, 3, 4, 6, 7, 8};
    /**
     * Adds entry 152, paired with action 9, before entry 4.
     */
    public static final int[] menuItemsExtended = {1, 2, 5, 3, 152, 4, 6, 7, 8};
    /**
     * Action codes reuse state numbers: 7, 10, 11, 12, 13 and 14 lead to the state of the same
     * number, 8 and 9 set altMode and open those prompt states, and 5 starts the continue-or-new
     * path.
     */
    public static final int[] menuActionsStandard = {5, 7, 11, 8, 10, 12, 13, 14};
    public static final int[] menuActionsExtended = {5, 7, 11, 8, 9, 10, 12, 13, 14};
    /**
     * The basic tables set in the static block leave out entry 3 and its action 8.
     */
    public static final int[] menuItemsBasic;
    /**
     * Stays null until selectMenuTables runs; every setItems(activeMenuItems) call below uses it.
     */
    public static int[] activeMenuItems;
    public static final int[] menuActionsBasic;
    public static int[] activeMenuActions;
    /**
     * Two-entry list for the continue prompt in state 5; continueOrNew highlights the second
     * entry.
     */
    public static final int[] continueItems;
    /**
     * Sizes slotOffsets and slotSpeeds and is the item count passed to both slot menus.
     * drawSlotMenu bounds its own loop at 8 and indexes slotOffsets with that counter.
     */
    public int SLOT_COUNT = 8;
    /**
     * Set to 50 in onEnter and decremented once per update until it reaches 0.
     */
    public int introCountdown = 0;
    /**
     * Wall-clock milliseconds spent in state 0, built from frame-to-frame deltas; a lastTimeMillis
     * of 0 means no earlier frame has been measured.
     */
    public static long splashElapsed;
    public static long lastTimeMillis;
    /**
     * Horizontal centre for the rows in drawMainMenu, 68 px right of screen middle; 188 on a
     * 240-wide screen, the same x as the arc animation.
     */
    public static final int menuCenterX;
    public static int lineSpacing;
    public boolean closingList = false;
    /**
     * Pixels the over-long selected arc entry has slid inside its clip; reset to 0 whenever the
     * selection changes or a roll-in starts.
     */
    public static int slideStep;
    /**
     * Arc rotation in the angle units of drawScrollingList, 18 per entry. scrollPos is the current
     * value and scrollTarget the value it settles on; scrolling stays true until they are equal.
     */
    public int scrollPos;
    public int scrollTarget;
    public static final int compactOffset;
    /**
     * When set, the fade back in after a queued transition uses 255, 102 instead of 255, 0, and
     * the flag is cleared at that point.
     */
    public boolean useRedFade;
    /**
     * True between queueState and the frame updateGlobalTransition commits pendingState; onPause
     * also commits on it.
     */
    public boolean transitionPending;
    /**
     * 0 until the pointer prompt has been shown, then 1 while keys are forwarded to it.
     * drawPendingFade paints only when it is above 0.
     */
    public static int promptState;
    public static boolean altMode;
    /**
     * Shadows GameCanvas.selectedIndex. The options list and slot menu use this field, while the
     * arc menu and the continue, quit and reset prompts use super.selectedIndex, so the two
     * indexes move independently.
     */
    public int selectedIndex;
    /**
     * True while the arc rotates. Case 3 ignores menu keys until drawScrollingList sees scrollPos
     * reach scrollTarget.
     */
    public boolean scrolling;
    /**
     * Arc position that was last chosen. Case 5 reads it to decide whether going back from the
     * continue prompt fades.
     */
    public int menuSelection;
    public int bgScrollX, bgScrollY;
    /**
     * Frames during which the options help panel is pulled toward its target. It is set to
     * menuDelayReset after a records reset and counted down in updateOptions.
     */
    public int menuDelay = 0;
    public int menuDelayReset = 30;
    /**
     * String ids of the five option rows. The first four have a value table in optionTables at the
     * same index; the fifth (146) is an action row with no value.
     */
    public static final int[] optionIds;
    public static final int OPTION_COUNT;
    /**
     * Current index into each option's value table, copied from GameSettings by initOptions.
     */
    public int[] optionValues = new int[MenuScreen.OPTION_COUNT];
    /**
     * Each value table maps an option's index to the string id of its right-hand label, so an
     * option's range is 0 to table length minus 1.
     */
    public static final int[] difficultyValues;
    /**
     * Eleven entries, so volume runs 0 to 10, matching the ten-dot bar in which dot j is lit when
     * j is below the volume.
     */
    public static final int[] volumeValues;
    public static final int[] soundValues;
    public static final int[] hintValues;
    public static final int[][] optionTables;
    /**
     * How far the rows from index 2 on are pushed down, 0 to rowHeight. It opens a gap for the
     * volume bar while the volume row is selected, and left/right only act once the gap is fully
     * open.
     */
    public int optionScroll = 0;
    /**
     * Auto-repeat counter for held left/right on the options screen; 5 means no key has been held
     * yet.
     */
    public byte repeatCount = 5;
    public int idleFrames = 0;
    public static boolean awaitingConfirm;
    /**
     * Cursor sprites for the slot menus, created from GameCanvas.cursorSheet by initSlotMenu and
     * drawn at the top and bottom visible rows.
     */
    public static AnimationPlayer slotSpriteLeft;
    public static AnimationPlayer slotSpriteRight;
    /**
     * Per-slot vertical slide-in offset. Slot i starts at (h/2 - 72) * 2^i and loses slotSpeeds[i]
     * = 4 * 2^i per frame, so every slot needs the same number of frames and all land together.
     */
    public int[] slotOffsets;
    public int[] slotSpeeds;
    /**
     * Always even after computeVisibleSlots, and capped at the stage count.
     */
    public int visibleSlots;
    /**
     * First row of the scrolling window; always moved to an even value so the window starts on a
     * pair of slots.
     */
    public int firstVisibleSlot;
    public int slotBaseY;
    /**
     * y of the last visible row's lower half; the bottom cursor sprite is drawn half a slot above
     * it.
     */
    public int slotYEnd;
    /**
     * Current list scroll in pixels, eased toward -firstVisibleSlot * slotHeight while drawing.
     */
    public int slotScroll;
    /**
     * 0 while the slots slide in, 1 once they are selectable.
     */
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
    /**
     * Logo position. Besides the intro script it drives the title/menu slide states 20 to 23 and
     * the bob check in drawTitleLogo.
     */
    public int introPosX = MenuScreen.introRestX;   // intro sprite X position
    public int introPosY;                           // intro sprite Y position
    public int introVelX;                           // intro horizontal velocity
    public int introVelY;                           // intro vertical velocity
    public int introGravity = 12;                   // intro gravity constant
    public static final int borderHeight;
    public static final int halfHeight;
    public int introX;                              // big sonic image X offset
    public AnimationPlayer titleSonicAnim;
    public int titleSonicX;                         // title sonic animation X position
    public int titleSonicY;                         // title sonic animation Y position
    public int titleSonicSpeed;                     // title sonic animation speed
    /**
     * Camera offset used during the intro; the runner, the logo and the tile grid are shifted by
     * it.
     */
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
    /**
     * Frames of shake after the logo is dropped again in intro step 7. drawTitleScreen counts it
     * down once per render, not update, and the logo only moves once it reaches 0.
     */
    public int logoDelay = 0;

    static {
        menuItemsBasic = new int[]{1, 2, 5, 4, 6, 7, 8};
        menuActionsBasic = new int[]{5, 7, 11, 10, 12, 13, 14};
        continueItems = new int[]{145, 12};
        splashElapsed = 0L;
        lastTimeMillis = 0L;
        // 68 px right of centre, e.g. 188 on a 240-wide screen.
        menuCenterX = (ScreenConfig.screenWidth >> 1) + 68;
        lineSpacing = ScreenConfig.rowHeight;
        // 4 only on screens at most 208 high and at least 176 wide, 0 otherwise.
        compactOffset = ScreenConfig.screenHeight <= 208 && ScreenConfig.screenWidth >= 176 ? 4 : 0;
        altMode = false;
        optionIds = new int[]{50, 54, 143, 59, 146};
        // 5, the number of option rows.
        OPTION_COUNT = optionIds.length;
        difficultyValues = new int[]{51, 53};
        volumeValues = new int[]{55, 58, 58, 58, 57, 57, 57, 57, 56, 56, 56};
        soundValues = new int[]{55, 144};
        hintValues = new int[]{60, 61};
        optionTables = new int[][]{difficultyValues, volumeValues, soundValues, hintValues};
        awaitingConfirm = false;
        slotHeight = ScreenConfig.rowHeight;
        footerOffset = ScreenConfig.rowHeight >> 1;
        headerOffset = ScreenConfig.rowHeight;
        // These layout values scale a 240x320 reference. borderHeight is 44 on a 320-high screen
        // and 33 on a 240-high one.
        borderHeight = 44 * ScreenConfig.screenHeight / 320;
        halfHeight = ScreenConfig.screenHeight >> 1;
        // On a 240x320 screen titleBaseX is 142, titleBaseY 175 and titleAltY 68; the logo rests
        // at (142,175) on the title and at (142,68) above the menu.
        titleBaseX = 142 * ScreenConfig.screenWidth / 240;
        titleBaseY = 175 * ScreenConfig.screenHeight / 320;
        titleAltY = 68 * ScreenConfig.screenHeight / 320;
        introRestX = titleBaseX;
        introRestY = titleBaseY;
        introAltY = titleAltY;
        copyrightY = 28 * ScreenConfig.screenHeight / 320;
        promptY = 236 * ScreenConfig.screenHeight / 320;
    }

    // Picks the main menu entries and their actions for the available input support
    public static void selectMenuTables() {
        // Alt support is tested first, so a device reporting both gets the nine-entry extended
        // tables; with neither it falls back to the seven-entry basic tables.
        if (PointerHandler.isAltSupported()) {
            activeMenuItems = menuItemsExtended;
            activeMenuActions = menuActionsExtended;
            return;
        }
        if (PointerHandler.isSupported()) {
            activeMenuItems = menuItemsStandard;
            activeMenuActions = menuActionsStandard;
            return;
        }
        activeMenuItems = menuItemsBasic;
        activeMenuActions = menuActionsBasic;
    }

    public MenuScreen() {
        // Puts the logo at its title rest point. state is left unchanged, so the screen resumes
        // whatever state the static field holds.
        introPosX = introRestX;               // intro sprite X position
        introPosY = introRestY;               // intro sprite Y position
        introX = 0;
    }

    // Constructor for slot mode
    public MenuScreen(int gameState) {
        // The logo starts at menu height introAltY. Code 3 opens the stage slots in state 7 with
        // gameMode 1, code 5 opens them in state 16 with gameMode 0, and code 4 resets the rank
        // data and opens the records (17). Any other code keeps the current state. Setting state
        // and pendingState together means no fade is queued.
        introPosX = introRestX;
        introPosY = introAltY;
        introX = 0;

        switch (gameState) {
            case 3:
                state = 7;
                pendingState = 7;
                setItemCount(SLOT_COUNT);
                initSlotMenu();
                GameWorld2.gameMode = 1;
                break;
            case 4:
                resetSaveGame();
                state = 17;
                pendingState = 17;
                break;
            case 5:
                state = 16;
                pendingState = 16;
                setItemCount(SLOT_COUNT);
                initSlotMenu();
                GameWorld2.gameMode = 0;
                break;
            default:
                break;
        }

        // Audio 4 starts for every code, including the default case.
        AudioManager.getInstance().startAudio(4);
    }

    /**
     * Drops the title images and the runner animation; the quit path calls it just before
     * System.gc. The static splash and badge images are not touched here.
     */
    public final void onExit() {
        tileBackground = null;
        titleSonicAnim = null;
        logoImage = null;

        bigSonicImage = null;

        frameImage = null;

        copyrightTitleImage = null;

        copyrightImage = null;

    }

    public final void render(Painter g) {
        switch (state) {
            case 0:
                g.setColor(0x000000);
                g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
                // Centres the splash in a 240x320 frame. Subtraction binds tighter than the shift,
                // so x is (240 - width) / 2.
                g.drawImageAligned(splashImage, 240 - splashImage.getWidth() >> 1, 320 - splashImage.getHeight() >> 1, 0);
                return;
            case 1:
                SceneDirector.render(g, DrawUtil.toDeviceX(ScreenConfig.screenWidth), DrawUtil.toDeviceX(ScreenConfig.screenHeight));
                return;
            case 2:
            case 20:
            case 21:
            case 22:
            case 23:
                drawTiledBackground(g);
                drawTitleBorder(g);

                // Blinks the prompt: the milliseconds divided by 500 change parity every half
                // second, so it shows for 500 ms and hides for 500 ms.
                if (state == 2 && System.currentTimeMillis() / 500L % 2L == 0L) {
                    GameCanvas.drawLocalizedText(g, 0, ScreenConfig.screenWidth >> 1, promptY);
                }

                // The arc is drawn in these states only while it rolls out after startScrollUp.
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
                GameCanvas.drawCorners(g, true, false);
                return;
            case 4:
                drawTitleScreen(g);
                break;
            case 5: {
                drawTiledBackground(g);
                drawTitleBorder(g);
                drawTitleLogo(g);
                drawFastFade(g);
                drawMainMenu(g);
                String[] menuLines;
                // The panel height is the wrapped line count times the line pitch plus 20. For
                // example, 3 lines at 16 give 68, so on a 320-high screen targetY is 252 and the
                // panel docks at the bottom edge.
                int panelHeight = (menuLines = DrawUtil.wrapText(GameCanvas.strings[155], GameCanvas.rightPanelX)).length * ScreenConfig.tileSizeWithMargin + 20;
                int targetY = ScreenConfig.screenHeight - panelHeight;
                // The panel moves only after the fade started by continueOrNew has finished. With
                // the first choice highlighted it interpolates toward targetY; otherwise
                // easeTowards is also given bottomY.
                if (GameCanvas.isFadeDone()) {
                    if (super.selectedIndex == 0) {
                        GameCanvas.bottomYCopy = DrawUtil.interpolate(GameCanvas.bottomYCopy, targetY, 1, 3);
                    } else {
                        GameCanvas.bottomYCopy = DrawUtil.easeTowards(GameCanvas.bottomYCopy, targetY, GameCanvas.bottomY, 1, 3);
                    }

                }
                GameCanvas.drawFrame(g, GameCanvas.headerLeft, GameCanvas.bottomYCopy, GameCanvas.headerWidth, panelHeight);
                for (int i = 0; i < menuLines.length; i++) {
                    DrawUtil.drawString(g, menuLines[i], ScreenConfig.screenWidth >> 1, GameCanvas.bottomYCopy + 10 + i * ScreenConfig.tileSizeWithMargin - 2, 17);
                }
                GameCanvas.drawCorners(g, true, true);
                return;
            }
            case 7:
                // Slot menu mode 1 for state 7 and mode 0 for state 16; the mode changes the side
                // strips, the panel and the marquee.
                drawSlotMenu(g, 1);
                GameCanvas.drawCorners(g, true, true);
                return;
            case 8:
            case 9:
                drawPendingFade(g);
                return;
            case 10:
                drawBackdrop(g);
                GameCanvas.drawCorners(g, false, true);
                return;
            case 11:
                drawMenuBackground(g);
                drawOptions(g);
                GameCanvas.drawCorners(g, false, true);
                return;
            case 12:
                drawTextPage(g);
                GameCanvas.drawCorners(g, false, true);
                return;
            case 13:
                drawCredits(g);
                GameCanvas.drawCorners(g, false, true);
                return;
            case 14:
                drawTiledBackground(g);
                drawTitleBorder(g);
                drawTitleLogo(g);
                drawFastFade(g);
                drawMessage(g, 9);
                GameCanvas.drawCorners(g, true, true);
                return;
            // The quit state draws nothing; its scene director is driven from update.
            case 15:
                return;
            case 16:
                drawSlotMenu(g, 0);
                GameCanvas.drawCorners(g, true, true);
                return;
            case 17:
                drawBackdrop(g);
                // The corner buttons shown here depend on whether the records screen is waiting
                // for the confirm that leads to state 28.
                if (awaitingConfirm && PointerHandler.isSupported()) {
                    GameCanvas.drawCorners(g, true, false);
                    return;
                }
                GameCanvas.drawCorners(g, false, true);
                return;
            case 19:
                drawMenuBackground(g);
                drawOptions(g);
                drawFastFade(g);
                drawMessage(g, 147);
                GameCanvas.drawCorners(g, true, true);
                return;
            case 28:
                drawHelpText(g);
                GameCanvas.drawCorners(g, true, false);
                return;
            default:
                break;
        }
    }

    /**
     * Advances one frame: it counts down introCountdown, commits any finished transition, then
     * runs the current state's logic. The transition step comes first, so a state switched there
     * gets its own logic in the same frame.
     */
    public final void update() {
        if (introCountdown > 0) {
            introCountdown--;
        }

        updateGlobalTransition();

        switch (state) {
            case 0: {
                long currentTimeMillis = System.currentTimeMillis();
                // On the first frame in state 0 the time is measured from now, so the first delta
                // is 0.
                if (lastTimeMillis == 0L) {
                    lastTimeMillis = currentTimeMillis;
                }

                splashElapsed += currentTimeMillis - lastTimeMillis;
                lastTimeMillis = currentTimeMillis;

                // After 3 s of wall time the splash image is dropped and the scene director state
                // begins at once, with no fade.
                if (splashElapsed > 3000L) {
                    state = 1;
                    pendingState = 1;
                    splashImage = null;
                    return;
                }
                break;
            }
            case 1:
                if (CollisionConfig.isKeyPressed(1)) {
                    SceneDirector.requestNext();
                } else if (CollisionConfig.isKeyPressed(2)) {
                    SceneDirector.requestBack();
                }

                // Scene results: 1 raises a volume of 0 to 5 and applies volume and sound effects;
                // 2 zeroes both and applies them; 3 starts the intro in state 4 with audio 4 and
                // fade values 255, 0.
                switch (SceneDirector.update()) {
                    case 1:
                        if (GameSettings.volume == 0) {
                            GameSettings.volume = 5;
                        }
                        AudioManager.getInstance().setVolumeLevel(GameSettings.volume);
                        AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                        break;
                    case 2:
                        GameSettings.volume = 0;
                        GameSettings.soundEffects = 0;
                        AudioManager.getInstance().setVolumeLevel(GameSettings.volume);
                        AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                        break;
                    case 3:
                        state = 4;
                        AudioManager.getInstance().startAudio(4);
                        GameCanvas.startFade(255, 0);
                        break;
                    default:
                        break;
                }
                return;
            case 2:
                // Fire on the title prompt starts the logo slide (state 20) and sets up the arc
                // menu.
                if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys)) {
                    enterMainMenu();
                    AudioManager.getInstance().playSe(7);
                    return;
                }
                if (CollisionConfig.isKeyPressed(64)) {
                    return;
                }
                break;
            case 3: {
                // Each frame pulls introPosX toward introRestX while the menu runs.
                introPosX = DrawUtil.interpolate(introPosX, introRestX, 1, 2);
                int menuCommand = -1;
                // Keys are read only when the arc is not rotating. Up and down are
                // level-triggered, but scrolling stays true until the rotation ends, so a held key
                // steps once per completed rotation.
                if (!scrolling) {
                    if (!CollisionConfig.isKeyHeld(CollisionConfig.upKeys)) {
                        if (!CollisionConfig.isKeyHeld(CollisionConfig.downKeys)) {
                            if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
                                // Adding itemCount before the modulo keeps the index in
                                // 0..itemCount-1 even after it drops below 0.
                                super.selectedIndex = (super.selectedIndex + itemCount) % itemCount;
                                menuCommand = super.selectedIndex;
                                AudioManager.getInstance().playSe(7);
                            }
                        } else {
                            super.selectedIndex++;
                            super.selectedIndex = (super.selectedIndex + itemCount) % itemCount;
                            stripScroll = 0;
                            scrollForward();
                            slideStep = 0;
                        }
                    } else {
                        super.selectedIndex--;
                        super.selectedIndex = (super.selectedIndex + itemCount) % itemCount;
                        stripScroll = 0;
                        scrollBackward();
                        slideStep = 0;
                    }
                }

                if (closingList && !scrolling) {
                    closingList = false;
                    state = 22;
                    pendingState = 22;
                }

                // menuCommand stays -1 unless fire was pressed. Otherwise it is the arc index, and
                // it picks the action from activeMenuActions at that position.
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
                                GameWorld2.gameMode = 0;
                                // isSaveAvailable returns false, so this action always reaches
                                // continueOrNew.
                                if (!isSaveAvailable()) {
                                    continueOrNew();
                                }
                                break;
                            case 7:
                                queueState(7);
                                // The stage is backed up before slot mode 1 opens; backing out of
                                // that menu restores it.
                                GameWorld.backupStage();
                                setItemCount(SLOT_COUNT);
                                initSlotMenu();
                                GameWorld2.gameMode = 1;
                                break;
                            case 8:
                                altMode = false;
                                // Switches directly, with no fade, and stops audio before the
                                // prompt is shown.
                                state = 8;
                                AudioManager.getInstance().stopAudio();
                                break;
                            case 9:
                                altMode = true;
                                state = 9;
                                AudioManager.getInstance().stopAudio();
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
                                initMenu();
                                queueState(12);
                                break;
                            case 13:
                                buildStaffText();
                                queueState(13);
                                break;
                            case 14:
                                state = 14;
                                // Opens the quit prompt directly with fade values 0, 102.
                                setItemCountAndIndex(0, 1);
                                GameCanvas.startFade(0, 102);
                                break;
                            default:
                                break;
                        }
                        return;
                }
            }
            case 4:
                // When the intro script reports it is finished, the title prompt takes over
                // without a fade.
                if (updateTitleIntro()) {
                    state = 2;
                }
                break;
            case 5:
                // Continue prompt: choice 0 resets to stage 0 and fades into the new-game slot
                // menu (16), choice 1 switches to screen 1, and 400 returns to the arc. That
                // return is immediate if the first menu entry opened the prompt and faded
                // otherwise.
                switch (pollMenuSelection()) {
                    case 0:
                        GameWorld.setStage(0);
                        queueState(16);
                        setItemCount(SLOT_COUNT);
                        initSlotMenu();
                        GameWorld2.gameMode = 0;
                        GameWorld.savedStage = 0;
                        break;
                    case 1:
                        GameCanvas.switchScreen(1);
                        break;
                    case 400:
                        if (menuSelection == 0) {
                            state = 3;
                        } else {
                            queueState(3);
                        }

                        setItems(activeMenuItems);
                        startDownwardScroll();
                        break;
                    default:
                        break;
                }
                return;
            case 6:
                GameCanvas.switchScreen(1);
                return;
            case 7:
                updateSlotMenu(1);
                return;
            case 8:
            case 9:
                updateSoundPrompt();
                return;
            case 10:
                updateRecords();
                return;
            case 11:
                updateOptions();
                return;
            case 12:
                handleMenuNav();
                // Back returns to the arc with a fade and sound 15, the same pattern the other
                // sub-screens use.
                if (CollisionConfig.isKeyPressed(2)) {
                    queueState(3);
                    setItems(activeMenuItems);
                    startDownwardScroll();
                    AudioManager.getInstance().playSe(15);
                    return;
                }
                if (CollisionConfig.isKeyPressed(524288)) {
                    return;
                }
                break;
            case 13:
                updateTextScroll();
                return;
            case 14:
                // Quit prompt: choice 0 frees the images, requests a collection and moves to the
                // silent state 15; choice 1 or 400 rolls the arc back in.
                switch (pollMenuSelection()) {
                    case 0:
                        onExit();
                        System.gc();
                        state = 15;
                        AudioManager.getInstance().stopAudio();
                        break;
                    case 1:
                    case 400:
                        state = 3;
                        setItems(activeMenuItems);
                        startDownwardScroll();
                        break;
                    default:
                        break;
                }
                return;
            case 15:
                // After quitting, keys drive the scene director, and the screen is released once
                // it reports selection 0.
                if (CollisionConfig.isKeyPressed(1 | CollisionConfig.fireKeys)) {
                    SceneDirector.requestNext();
                } else if (CollisionConfig.isKeyPressed(2)) {
                    SceneDirector.requestBack();
                }

                switch (SceneDirector.getSelection()) {
                    case 0:
                        GameCanvas.releaseScreen();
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
                // Choice 0 wipes progress, the record and the rank slot and resets savedStage. It
                // also sets menuDelay, so the options help panel is pulled in for the next 30
                // frames. Choice 1 or 400 just returns to options.
                switch (pollMenuSelection()) {
                    case 0:
                        Player2.resetProgress();
                        GameWorld.resetRecord();
                        GameWorld.clearRankSlot();
                        menuDelay = menuDelayReset;
                        state = 11;
                        GameWorld.savedStage = 0;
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
                // The logo eases out to the right. When it reaches 1.5 screen widths (360 on a
                // 240-wide screen) it wraps to -w/2 at menu height and the arc state takes over,
                // where case 3 pulls it back to introRestX.
                introPosX = DrawUtil.easeTowards(introPosX, introRestX, ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1), 1, 2);
                if (introPosX == ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1)) {
                    introPosX = -(ScreenConfig.screenWidth >> 1);
                    state = 3;
                    pendingState = 3;
                    introPosY = introAltY;
                    return;
                }
                break;
            case 21:
                // Brings the logo back to introRestX, then hands over to the arc menu.
                introPosX = DrawUtil.interpolate(introPosX, introRestX, 1, 2);
                if (introPosX == introRestX) {
                    state = 3;
                    pendingState = 3;
                    return;
                }
                break;
            case 22:
                // Reverse of state 20: same exit to the right, but it re-enters at title height,
                // and state 23 brings it to rest before the title prompt resumes.
                introPosX = DrawUtil.easeTowards(introPosX, introRestX, ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1), 1, 2);
                if (introPosX == ScreenConfig.screenWidth + (ScreenConfig.screenWidth >> 1)) {
                    introPosX = -(ScreenConfig.screenWidth >> 1);
                    state = 23;
                    pendingState = 23;
                    introPosY = introRestY;
                }

                // The closing flag is cleared once the arc has finished rolling out, which stops
                // render drawing it.
                if (closingList && !scrolling) {
                    closingList = false;
                    return;
                }
                break;
            case 23:
                introPosX = DrawUtil.interpolate(introPosX, introRestX, 1, 2);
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

    /**
     * Loads the title assets and sets up the pointer handler at 240x320. The image loads share one
     * try block, so a failing load leaves the images after it in that block unloaded.
     */
    public final void onEnter() {
        try {
            logoImage = BitmapImage.load("/title/title_logo.png");
            copyrightTitleImage = BitmapImage.load("/title/title_copyright.png");
            copyrightImage = BitmapImage.load("/title/copyright.png");
            bigSonicImage = BitmapImage.load("/title/title_sonic_big.png");
            PointerHandler.init(GloftSOAD.getMidlet(), GameController.canvas, 240, 320);
            sonicPatchImage = BitmapImage.load("/title/title_sonic_patch.png");
            frameImage = BitmapImage.load("/title/title_frame.png");
            tileBackground = BitmapImage.load("/title/title_bg.png");
            GameCanvas.menuItems = DrawUtil.loadLines("/help");
            GameCanvas.aboutLines = DrawUtil.loadLines("/about");
        } catch (Exception e) {
        }
        menuAnimation = new AnimationSet("/animation/menu_bg_act").createPlayer(0, false, 0);
        introCountdown = 50;
        GameCanvas.resetState();

        // Screen id 2 goes straight into the title-to-menu slide.
        if (GameCanvas.getScreenId() == 2) {
            enterMainMenu();
        }

        // Only while the static state is still 0 are the splash and badge loaded and the intro
        // prepared; initTitle is also what creates the runner animation.
        if (state == 0) {
            splashImage = BitmapImage.load("/title/gameloft_logo.png");
            newBadgeImage = BitmapImage.load("/title/new.png");
            initTitle();
        }
    }

    /**
     * Lists the entries in a column centred on menuCenterX, with the highlighted one as a
     * scrolling strip. The first row is at (h - (n - 1) * lineSpacing) / 2; e.g. a 320-high
     * screen, two entries and spacing 20 put the rows at 150 and 170.
     */
    private void drawMainMenu(Painter g) {
        scrolling = false;
        if (itemList != null) {
            int y = (ScreenConfig.screenHeight - (itemList.length - 1) * lineSpacing) >> 1;

            for (int i = 0; i < itemList.length; i++) {
                if (super.selectedIndex == i) {
                    drawScrollingStrip(g, itemList[i], menuCenterX, y + i * lineSpacing);
                } else {
                    GameCanvas.drawLocalizedText(g, itemList[i], menuCenterX, y + i * lineSpacing);
                }
            }
        }
    }

    /**
     * Rolls the whole list in. scrollPos starts one 18-unit step per extra entry away, e.g. 126
     * for 8 entries, and eases to 0; animation sequence 1 restarts and the long-text slide resets.
     */
    private void startDownwardScroll() {
        scrolling = true;
        scrollPos = 18 * (itemList.length - 1);
        scrollTarget = 0;
        menuAnimation.setSequence(1);
        menuAnimation.reset();
        slideStep = 0;
    }

    /**
     * Rolls the list out from 0 to the same distance. closingList makes drawScrollingList use
     * easeTowards, and update leaves the closing states once scrolling ends.
     */
    private void startScrollUp() {
        scrolling = true;
        closingList = true;
        scrollPos = 0;
        scrollTarget = 18 * (itemList.length - 1);
    }

    // Draws the main menu entries on a rotating arc
    private void drawScrollingList(Painter g) {
        if (closingList) {
            scrollPos = DrawUtil.easeTowards(scrollPos, 0, scrollTarget, 1, 3);
        } else {
            scrollPos = DrawUtil.interpolate(scrollPos, scrollTarget, 1, 3);
        }

        // scrolling ends only when scrollPos equals scrollTarget exactly.
        if (scrollPos == scrollTarget) {
            scrolling = false;
        }

        if (itemList == null) {
            return;
        }

        // Starts two entries before the selection, so slot i = 2 of the six drawn is the selected
        // one; adding the length keeps the modulo from going negative.
        int startIndex = (super.selectedIndex - 1 - 1 + itemList.length) % itemList.length;

        if (!closingList) {
            menuAnimation.draw(g, 188, 159);
        }

        for (int i = 0; i < 6; i++) {
            int itemIndex = (startIndex + i) % itemList.length;
            // Slots are 18 units apart. With scrollPos 0 the angles are -36, -18, 0, 18, 36 and
            // 54, so the first falls outside -27..63 and five entries show; during a step, with
            // scrollPos at ±18, the range lets the entering or leaving entry appear.
            int angle = scrollPos - 18 + 18 * (i - 1);

            if (angle >= -27 && angle <= 63) {
                // Places entries on a circle centred at (51,159) after the divide by 100, with 137
                // as the radius factor. At angle 0 the selected entry sits on row 159, the height
                // the animation is drawn at.
                int x = (5100 + DrawUtil.cos(angle) * 137) / 100;
                int y = (15900 + DrawUtil.sin(angle) * 137) / 100;

                // Entry 3 gets the badge image beside it and font 4, entry 152 gets font 4, and
                // every other entry font 0.
                if (itemList[itemIndex] == 3) {
                    PointerHandler.drawImage(g.graphics, newBadgeImage.image, x + 12, y - (newBadgeImage.image.getHeight() >> 1) + 15, 0);
                    DrawUtil.selectFont(4);
                } else if (itemList[itemIndex] == 152) {
                    DrawUtil.selectFont(4);
                } else {
                    DrawUtil.selectFont(0);
                }

                int textWidth = DrawUtil.measureText(0, GameCanvas.strings[itemList[itemIndex]]);

                // A selected entry wider than the animation frame minus 20 is clipped to that
                // frame, centred at (188,159), and slides left by slideStep each frame. A second
                // copy follows once the first has moved past, and the clip is restored to 240x320
                // afterwards.
                if (itemIndex == super.selectedIndex && textWidth > menuAnimation.getFrameWidth() - 20) {
                    int clipX = 188 - (menuAnimation.getFrameWidth() - 20 >> 1);
                    int clipY = 159 - (menuAnimation.getFrameHeight() >> 1);
                    int clipWidth = menuAnimation.getFrameWidth() - 20;
                    g.setClip(clipX, clipY, clipWidth, menuAnimation.getFrameHeight());
                    slideStep++;

                    int textX;
                    textX = clipX + 20 + (textWidth >> 1) - slideStep;
                    GameCanvas.drawLocalizedText(g, itemList[itemIndex], textX, y);

                    if (textX < clipX + (textWidth >> 1)) {
                        textX = textX + clipWidth + (clipWidth >> 1);

                        if (itemList[itemIndex] == 152 || itemList[itemIndex] == 3) {
                            DrawUtil.selectFont(4);
                        }

                        GameCanvas.drawLocalizedText(g, itemList[itemIndex], textX, y);
                    }

                    if (textX == clipX + 20 + textWidth >> 1) {
                        slideStep = 0;
                    }

                    g.setClip(0, 0, 240, 320);
                } else {
                    GameCanvas.drawLocalizedText(g, itemList[itemIndex], x, y);
                }
            }
        }
    }

    /**
     * Starts one step toward the previous entry: scrollPos jumps to -18 and drawScrollingList
     * brings it back to scrollTarget, which is 0 after startDownwardScroll.
     */
    public final void scrollBackward() {
        scrollPos = -18;
        scrolling = true;
        menuAnimation.setSequence(2);
        menuAnimation.reset();
    }

    /**
     * Forward counterpart: it starts at +18 and plays sequence 1.
     */
    public final void scrollForward() {
        scrollPos = 18;
        scrolling = true;
        menuAnimation.setSequence(1);
        menuAnimation.reset();
    }

    /**
     * Scrolls the tile grid one pixel right and one pixel up per render, wrapping after 31 steps.
     * The grid starts 31 px outside the top-left corner.
     */
    private void drawTiledBackground(Painter g) {
        bgScrollX++;
        bgScrollY++;
        bgScrollX %= 31;
        bgScrollY %= 31;

        for (int x = -31 + bgScrollX; x < ScreenConfig.screenWidth; x += 62) {
            for (int y = -31 - bgScrollY; y < ScreenConfig.screenHeight; y += 62) {
                DrawUtil.paintImageAt(g, tileBackground, x, y, 20);
            }
        }
    }

    /**
     * Draws a row background and a marquee of the same text. stripScroll advances 3 px per frame
     * modulo rowCount, the start x is pulled left in rowCount steps until x - stripScroll is at or
     * left of 0, and rowLength copies are drawn rowCount apart.
     */
    private void drawScrollingStrip(Painter g, int textId, int x, int y) {
        GameCanvas.drawIconRowAlt(g, 1, 0, y);
        stripScroll += 3;
        stripScroll %= GameCanvas.rowCount;

        for (; x - stripScroll > 0; x -= GameCanvas.rowCount) {
        }

        for (int i = 0; i < GameCanvas.rowLength; i++) {
            GameCanvas.drawLocalizedText(g, textId, x + i * GameCanvas.rowCount - stripScroll, y);
        }
    }

    private static void drawPendingFade(Painter g) {
        if (promptState > 0) {
            PointerHandler.paint(g.graphics);
        }
    }

    /**
     * The first call shows the prompt for the current mode, string 150 for the normal one or the
     * alt prompt, and sets promptState to 1. Later calls turn the first matching key mask into a
     * command number (0 if none matches) and pass it to PointerHandler.handleKey. When that
     * returns true, the arc menu comes back directly and audio 4 restarts.
     */
    private void updateSoundPrompt() {
        if (promptState == 0) {
            if (!altMode && PointerHandler.isSupported()) {
                PointerHandler.showPrompt(GameCanvas.strings[150], 0);
            } else if (altMode && PointerHandler.isAltSupported()) {
                PointerHandler.showAltPrompt();
            }
            promptState = 1;
            return;
        }
        // Forwarding needs PointerHandler.isSupported(). The masks are tested in order, so an
        // earlier match wins.
        if (promptState == 1 && PointerHandler.isSupported()) {
            int command = 0;
            if (CollisionConfig.isKeyPressed(260)) {
                command = 21;
            } else if (CollisionConfig.isKeyPressed(16392)) {
                command = 32;
            } else if (CollisionConfig.isKeyPressed(1040)) {
                command = 23;
            } else if (CollisionConfig.isKeyPressed(4128)) {
                command = 24;
            } else if (CollisionConfig.isKeyPressed(2)) {
                command = 26;
            } else if (CollisionConfig.isKeyPressed(2113)) {
                command = 25;
            }

            if (PointerHandler.handleKey(command)) {
                promptState = 0;
                state = 3;
                pendingState = 3;
                setItems(activeMenuItems);
                startDownwardScroll();
                AudioManager.getInstance().startAudio(4);
            }
        }
    }

    /**
     * Queues a faded move to nextState. It is ignored while a fade is active, so the first request
     * during a fade wins and later ones are dropped; state itself does not change here.
     */
    private void queueState(int nextState) {
        if (!GameCanvas.fadeActive) {
            GameCanvas.fadeActive = true;
            GameCanvas.startFade(0, 255);
            pendingState = nextState;
            transitionPending = true;
        }
    }

    /**
     * Once the fade-out is done, commits pendingState and starts the fade back in. fadeActive is
     * only cleared when state equals pendingState and the current fade has finished, and that is
     * what lets queueState work again.
     */
    private void updateGlobalTransition() {
        if (GameCanvas.fadeActive && transitionPending && GameCanvas.isFadeDone() && state != pendingState) {
            state = pendingState;
            transitionPending = false;

            if (useRedFade) {
                GameCanvas.startFade(255, 102);
                useRedFade = false;
            } else {
                GameCanvas.startFade(255, 0);
            }
        }

        if (state == pendingState && GameCanvas.isFadeDone()) {
            GameCanvas.fadeActive = false;
        }
    }

    /**
     * Copies the four settings into optionValues (the fifth row has no value), puts the cursor on
     * the first row, resets the help panel to bottomY and closes the volume gap.
     */
    private void initOptions() {
        selectedIndex = 0;
        setItemCount(OPTION_COUNT);
        optionValues[0] = GameSettings.difficulty;
        optionValues[1] = GameSettings.volume;
        optionValues[2] = GameSettings.soundEffects;
        optionValues[3] = GameSettings.hints;
        menuDelay = 0;
        GameCanvas.bottomYCopy = GameCanvas.bottomY;
        optionScroll = 0;
    }

    /**
     * Up and down are edge-triggered and wrap over all five rows; left and right are
     * level-triggered with a repeat delay. Back saves the settings and returns to the menu with a
     * fade.
     */
    private void updateOptions() {
        int upAction = 0;
        int downAction = 0;
        int leftAction = 0;
        int rightAction = 0;

        // Only one direction counts per frame: up first, then down, left and right.
        if (CollisionConfig.isKeyPressed(CollisionConfig.upKeys)) {
            upAction = 1;
        } else if (CollisionConfig.isKeyPressed(CollisionConfig.downKeys)) {
            downAction = 1;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.leftKeys)) {
            leftAction = 1;
        } else if (CollisionConfig.isKeyHeld(CollisionConfig.rightKeys)) {
            rightAction = 1;
        }

        if (menuDelay > 0) {
            menuDelay--;
        }

        if (CollisionConfig.isKeyPressed(2)) {
            queueState(3);
            setItems(activeMenuItems);
            startDownwardScroll();
            GameSettings.save();
            AudioManager.getInstance().playSe(15);
        } else {
            if (CollisionConfig.isKeyPressed(524288)) {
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

        // Left/right need the volume gap fully open. repeatCount starts at 5, so a held key
        // changes the value on the first frame, skips the next four, then changes it every frame
        // once the count reaches 0; releasing resets it. The click sound plays on every held
        // frame.
        if (optionScroll == ScreenConfig.rowHeight && (leftAction | rightAction) != 0) {
            if (leftAction != 0) {
                if (repeatCount == 5 || repeatCount == 0) {
                    optionValues[selectedIndex]--;

                    // Values clamp at 0 and at table length minus 1, e.g. volume stays within
                    // 0..10.
                    if (optionValues[selectedIndex] < 0) {
                        optionValues[selectedIndex] = 0;
                    }
                }
            } else if (rightAction != 0) {
                if (repeatCount == 5 || repeatCount == 0) {
                    optionValues[selectedIndex]++;

                    if (optionValues[selectedIndex] >= optionTables[selectedIndex].length) {
                        optionValues[selectedIndex] = optionTables[selectedIndex].length - 1;
                    }
                }
            }

            // Raising volume from 0 applies the new level and restarts audio 4. Reaching 0 also
            // turns sound effects off, both in the setting and in its row.
            if (optionIds[selectedIndex] == 54) {
                if (GameSettings.volume == 0 && optionValues[selectedIndex] != 0) {
                    AudioManager.getInstance().setVolumeLevel(optionValues[selectedIndex]);
                    AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                    AudioManager.getInstance().startAudio(4);
                }

                GameSettings.volume = optionValues[selectedIndex];

                if (GameSettings.volume == 0) {
                    GameSettings.soundEffects = 0;
                    AudioManager.getInstance().stopAudio();
                    optionValues[2] = 0;
                }

                AudioManager.getInstance().setVolumeLevel(GameSettings.volume);
                AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
            }

            if (repeatCount > 0) {
                repeatCount--;
            }

            AudioManager.getInstance().playSe(7);
        } else {
            repeatCount = 5;
        }

        // Fire cycles the selected value with wrap-around, except on the volume row, which
        // left/right change, and on the fifth row, which has no table.
        if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys)) {
            if (optionIds[selectedIndex] != 54) {
                if (selectedIndex < optionTables.length) {
                    optionValues[selectedIndex]++;
                    optionValues[selectedIndex] %= optionTables[selectedIndex].length;
                }

                AudioManager.getInstance().playSe(7);
            }

            switch (optionIds[selectedIndex]) {
                case 50:
                    GameSettings.difficulty = optionValues[selectedIndex];
                    break;
                case 54:
                    break;
                case 59:
                    GameSettings.hints = optionValues[selectedIndex];
                    break;
                case 143:
                    // Sound effects cannot be switched on while volume is 0; the row snaps back to
                    // 0.
                    if (GameSettings.volume == 0) {
                        optionValues[selectedIndex] = 0;
                    }

                    GameSettings.soundEffects = optionValues[selectedIndex];
                    AudioManager.getInstance().setSeEnabled(GameSettings.soundEffects);
                    break;
                case 146:
                    // The fifth row opens the reset confirmation (state 19) with the second choice
                    // highlighted and fade values 0, 102.
                    state = 19;
                    menuDelay = 0;
                    super.selectedIndex = 1;
                    GameCanvas.startFade(0, 102);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Rows from index 2 on are shifted down by optionScroll, opening a gap at that row's position
     * where the volume bar is drawn once the gap is fully open. The gap eases open while the
     * volume row is selected and closes otherwise. A help panel with string 156 sits at the
     * bottom.
     */
    private void drawOptions(Painter g) {
        drawPanel(g, 5);

        for (int i = 0; i < OPTION_COUNT; i++) {
            if (optionIds[i] == 146) {
                DrawUtil.selectFont(2);
            }

            GameCanvas.drawLocalizedTextAligned(g, optionIds[i], (ScreenConfig.screenWidth >> 1) - 70, GameCanvas.rowCenterY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0), 20);
            if (i < optionTables.length) {
                GameCanvas.drawLocalizedTextAligned(g, optionTables[i][optionValues[i]], (ScreenConfig.screenWidth >> 1) + 70, GameCanvas.rowCenterY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0), 24);
            }

            if (i == selectedIndex) {
                GameCanvas.drawIcon(g, 113, (ScreenConfig.screenWidth >> 1) - 90, GameCanvas.rowCenterY(i, OPTION_COUNT) + (i > 1 ? optionScroll : 0));
            }
        }

        if (optionIds[selectedIndex] == 54) {
            optionScroll = DrawUtil.approachValue(optionScroll, ScreenConfig.rowHeight, 1, 3, 2);
        } else {
            optionScroll = DrawUtil.approachValue(optionScroll, 0, 1, 3, 2);
        }

        if (optionScroll != 0) {
            g.setColor(0);

            if (optionScroll == ScreenConfig.rowHeight) {
                int volume = GameSettings.volume;

                // Ten dots, lit when j is below the volume (volume 4 lights dots 0 to 3), each
                // stepping dotSpacing minus one device pixel. Two further pieces of the same image
                // are drawn just before the first dot and just after the last.
                for (int j = 0; j < 10; j++) {
                    DrawUtil.paintImageScaled(g, GameCanvas.volumeImage, j < volume ? 0 : GameCanvas.dotSpacing, 0, GameCanvas.dotSpacing, DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0, GameCanvas.dotStartX + (GameCanvas.dotSpacing - DrawUtil.toDeviceX(1)) * j, GameCanvas.rowCenterY(2, OPTION_COUNT), 6);
                }

                DrawUtil.paintImageScaled(g, GameCanvas.volumeImage, GameCanvas.dotSpacing * 2 + GameCanvas.dotSize, 0, GameCanvas.dotSize, DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0, GameCanvas.dotStartX - 4, GameCanvas.rowCenterY(2, OPTION_COUNT), 10);
                DrawUtil.paintImageScaled(g, GameCanvas.volumeImage, GameCanvas.dotSpacing * 2, 0, GameCanvas.dotSize, DrawUtil.adjustPosition(GameCanvas.volumeImage.getHeight(), true), 0, GameCanvas.dotStartX + 10 * (GameCanvas.dotSpacing - DrawUtil.toDeviceX(1)) + 1 + 4, GameCanvas.rowCenterY(2, OPTION_COUNT), 6);
            }
        }

        String[] helpLines;
        int panelHeight = (helpLines = DrawUtil.wrapText(GameCanvas.strings[156], GameCanvas.rightPanelX)).length * ScreenConfig.tileSizeWithMargin + 20;
        int targetY = ScreenConfig.screenHeight - panelHeight;

        // While menuDelay counts down, the panel interpolates toward targetY; otherwise
        // easeTowards is also given bottomY.
        if (menuDelay > 0) {
            GameCanvas.bottomYCopy = DrawUtil.interpolate(GameCanvas.bottomYCopy, targetY, 1, 3);
        } else {
            GameCanvas.bottomYCopy = DrawUtil.easeTowards(GameCanvas.bottomYCopy, targetY, GameCanvas.bottomY, 1, 3);
        }

        GameCanvas.drawFrame(g, GameCanvas.headerLeft, GameCanvas.bottomYCopy, GameCanvas.headerWidth, helpLines.length * ScreenConfig.tileSizeWithMargin + 20);

        for (int k = 0; k < helpLines.length; k++) {
            DrawUtil.drawString(g, helpLines[k], ScreenConfig.screenWidth >> 1, GameCanvas.bottomYCopy + 10 + k * ScreenConfig.tileSizeWithMargin, 17);
        }
    }

    private static void buildStaffText() {
        if (TitleScreen.staffLines == null) {
            TitleScreen.staffLines = DrawUtil.loadLines("/staff");
        }

        DrawUtil.resetState();
        StringBuffer creditsBuffer;
        (creditsBuffer = new StringBuffer()).append(DrawUtil.replacePlaceholder(GameCanvas.aboutLines[0], AppHandler.version));
        creditsBuffer.append("||");
        creditsBuffer.append(GameCanvas.aboutLines[1]);
        creditsBuffer.append("||");
        creditsBuffer.append(GameCanvas.aboutLines[2]);

        for (int i = 2; i < 30; i++) {
            creditsBuffer.append("||");
            creditsBuffer.append(TitleScreen.staffLines[i]);
        }

        GameCanvas.wrappedLines = DrawUtil.wrapText(creditsBuffer.toString(), ScreenConfig.clampedWidth - 20);
        DrawUtil.resetScroll();
    }

    /**
     * Holding a down key adds 4 to DrawUtil.scrollPosition each frame. Holding an up key subtracts
     * 8, and once scrollPosition + lineHeight drops below 0 the position is set to -tileSize. Back
     * returns to the menu.
     */
    private void updateTextScroll() {
        boolean upPressed = false;
        boolean downPressed = false;
        upPressed = CollisionConfig.isKeyHeld(CollisionConfig.downKeys);
        downPressed = CollisionConfig.isKeyHeld(CollisionConfig.upKeys);

        if (downPressed) {
            DrawUtil.scrollPosition -= 8;

            if (DrawUtil.scrollPosition + DrawUtil.lineHeight < 0) {
                DrawUtil.scrollPosition = -ScreenConfig.tileSize;
            }
        }

        if (upPressed) {
            DrawUtil.scrollPosition += 4;
        }

        if (CollisionConfig.isKeyPressed(2)) {
            queueState(3);
            setItems(activeMenuItems);
            startDownwardScroll();
            AudioManager.getInstance().playSe(15);
        } else if (CollisionConfig.isKeyPressed(524288)) {
            return;
        }
    }

    /**
     * Credits page: menu background, panel 7, a frame from y 54, and the wrapped text scrolled
     * inside it from y 62.
     */
    private void drawCredits(Painter g) {
        drawMenuBackground(g);
        drawPanel(g, 7);
        GameCanvas.drawFrame(g, GameCanvas.textBoxX, 54, GameCanvas.textBoxWidth, GameCanvas.textBoxHeight);
        g.setColor(0);
        DrawUtil.drawScrollingText(g, GameCanvas.wrappedLines, GameCanvas.textBoxX + 5, 62, ScreenConfig.clampedWidth - 4, GameCanvas.textBoxHeight - 16, 16777215, 4656650, 0);
    }

    /**
     * Only resets the rank data through GameWorld.resetRank.
     */
    private static void resetSaveGame() {
        GameWorld.resetRank();
    }

    /**
     * Records screen with the confirm flag off; only result 400 is acted on, returning to the menu
     * and clearing the rank slot.
     */
    private void updateRecords() {
        GameCanvas.showConfirm = false;
        switch (pollMenuSelection()) {
            case 400:
                queueState(3);
                setItems(activeMenuItems);
                startDownwardScroll();
                GameWorld.clearRankSlot();
                break;
            default:
                break;
        }
    }

    /**
     * Rows of icon 111 along the top and icon 112 along the bottom every 32 px. width / 32 + 1
     * copies are drawn, e.g. 8 on a 240-wide screen, at x 0 to 224.
     */
    private void drawBackdrop(Painter g) {
        drawMenuBackground(g);

        for (int i = 0; i < ScreenConfig.screenWidth / 32 + 1; i++) {
            GameCanvas.drawIcon(g, 111, 32 * i, 0);
            GameCanvas.drawIcon(g, 112, 32 * i - 1, ScreenConfig.screenHeight);
        }

        drawPanel(g, 4);
        GameWorld.renderRank(g);
    }

    /**
     * Counts frames and shows the confirm flag. In the confirm case fire opens the help text (28)
     * directly; otherwise result 400 fades back to the menu with the first entry remembered.
     */
    private void updateIdle() {
        idleFrames++;
        GameCanvas.showConfirm = true;

        if (awaitingConfirm && PointerHandler.isSupported()) {
            if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
                pendingState = 28;
                state = 28;
                GameWorld.clearRankSlot();
                awaitingConfirm = false;
                return;
            }
        } else {
            switch (pollMenuSelection()) {
                case 0:
                    return;
                case 400:
                    queueState(3);
                    setItems(activeMenuItems);
                    startDownwardScroll();
                    menuSelection = 0;
                    GameWorld.clearRankSlot();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps string 153 to 220 device pixels and draws the lines centred at x 120 from y 80, one
     * row height apart.
     */
    private void drawHelpText(Painter g) {
        drawMenuBackground(g);
        String[] lines = DrawUtil.wrapText(GameCanvas.strings[153], DrawUtil.toDeviceX(220));

        for (int i = 0; i < lines.length; i++) {
            GameCanvas.drawTextCentered(g, lines[i], 120, 80 + i * ScreenConfig.rowHeight, 3);
        }
    }

    /**
     * Fire leaves the help text for prompt state 8 in normal mode, with audio stopped.
     */
    private void updateConfirmHelp() {
        if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1)) {
            altMode = false;
            pendingState = 8;
            state = 8;
            AudioManager.getInstance().stopAudio();
        }
    }

    /**
     * Prepares the stage-slot list: cursor sprites from the shared status sheet, which is loaded
     * once, the visible window, and the slide-in offsets. On a 320-high screen the offsets start
     * at 88, 176, 352 and on, with speeds 4, 8, 16 and on; after 21 frames of movement the next
     * frame zeroes them all.
     */
    private void initSlotMenu() {
        if (GameCanvas.cursorSheet == null) {
            GameCanvas.cursorSheet = new AnimationSet("/animation/all_status");
        }

        slotSpriteLeft = GameCanvas.cursorSheet.createPlayer(123, true, 0);
        slotSpriteRight = GameCanvas.cursorSheet.createPlayer(124, true, 0);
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
            // While sliding in, any key in the 2113 mask zeroes the offsets, so the check below
            // ends the slide on the same frame.
            if (CollisionConfig.isKeyPressed(2113)) {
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
            upNav = CollisionConfig.isKeyPressed(CollisionConfig.upKeys);
            downNav = CollisionConfig.isKeyPressed(CollisionConfig.downKeys);

            // Navigation wraps over the unlocked stages only, 0 to GameWorld.getFurthest().
            if (upNav) {
                selectedIndex--;
                selectedIndex += GameWorld.getFurthest() + 1;
                selectedIndex %= GameWorld.getFurthest() + 1;
            } else if (downNav) {
                selectedIndex++;
                selectedIndex %= GameWorld.getFurthest() + 1;
            }

            // The window start stays even. Moving above it snaps to the pair holding the
            // selection; moving past its end puts the selection on the last row, rounded up to a
            // pair. E.g. with 4 visible rows, selection 5 gives start (5 - 3 + 1) / 2 * 2 = 2,
            // showing rows 2 to 5.
            if (selectedIndex < firstVisibleSlot) {
                firstVisibleSlot = selectedIndex / 2 * 2;
            }

            if (selectedIndex > firstVisibleSlot + (visibleSlots - 1)) {
                firstVisibleSlot = (selectedIndex - (visibleSlots - 1) + 1) / 2 * 2;
            }

            // Choosing a slot sets the stage and switches to screen 1. In mode 0, progress is then
            // reset and the record saved.
            if (CollisionConfig.isKeyPressed(CollisionConfig.fireKeys | 1) && selectedIndex <= GameWorld.getFurthest()) {
                GameWorld.setStage(selectedIndex);
                GameCanvas.switchScreen(1);

                if (mode == 0) {
                    Player2.resetProgress();
                    GameWorld.saveRecord();
                }

                AudioManager.getInstance().playSe(7);
            }
        }

        // Back works in either phase; in mode 1 it restores the stage saved by backupStage.
        if (CollisionConfig.isKeyPressed(2)) {
            if (mode == 1) {
                GameWorld.restoreStage();
            }

            queueState(3);
            setItems(activeMenuItems);
            startDownwardScroll();
            AudioManager.getInstance().playSe(15);
        } else if (CollisionConfig.isKeyPressed(524288)) {
            return;
        }
    }

    /**
     * Counts the rows that fit between header, title margin and footer, makes the count even (1
     * becomes 2, 7 becomes 6), then caps it at the stage count. When every stage fits, fewer than
     * 8 are centred vertically and 8 or more start at y 72; otherwise rows start half a row below
     * the top margin plus half a slot.
     */
    private int computeVisibleSlots() {
        int slots = (ScreenConfig.screenHeight - headerOffset - GameCanvas.titleTopMargin - footerOffset) / slotHeight;

        if (slots % 2 != 0) {
            if (slots < 2) {
                slots++;
            } else {
                slots--;
            }
        }

        if (slots > GameWorld.stageCount) {
            if (GameWorld.stageCount < 8) {
                slotBaseY = GameCanvas.titleTopMargin + (ScreenConfig.rowHeight >> 1) + (ScreenConfig.screenHeight - headerOffset - GameCanvas.titleTopMargin - footerOffset - GameWorld.stageCount * slotHeight >> 1);
            } else {
                slotBaseY = 72;
            }
            slots = GameWorld.stageCount;
        } else {
            slotBaseY = GameCanvas.titleTopMargin + (ScreenConfig.rowHeight >> 1) + (slotHeight >> 1);
        }

        return slots;
    }

    private void drawSlotMenu(Painter g, int mode) {
        drawMenuBackground(g);
        // The list eases toward the window so a window change slides instead of jumping. Clipping
        // applies only when some stages are hidden.
        slotScroll = DrawUtil.interpolate(slotScroll, -firstVisibleSlot * slotHeight, 1, 2);

        if (visibleSlots != GameWorld.stageCount) {
            DrawUtil.setClip(g, 0, slotBaseY - (slotHeight >> 1), ScreenConfig.screenWidth, visibleSlots * slotHeight);
        }

        for (int i = 0; i < 8 && firstVisibleSlot + visibleSlots > i; i++) {
            // Icon base 19 marks the selection once the slide-in is over, 137 slots beyond the
            // furthest stage, and 13 the rest.
            if (i == selectedIndex && slotPhase == 1) {
                drawSlotItem(g, i, 19, 0, slotScroll);
            } else if (i > GameWorld.getFurthest()) {
                drawSlotItem(g, i, 137, 0, slotScroll);
            } else {
                drawSlotItem(g, i, 13, 0, slotScroll);
            }
        }

        DrawUtil.setClip(g, 0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);

        // One group icon (105 to 108) per pair of slots, spaced two slot heights and following the
        // slide offset of the pair's second slot. A pair gets one only when its first slot is
        // unlocked.
        for (int i = 0; i < 4 && i * 2 <= GameWorld.getFurthest(); i++) {
            GameCanvas.drawIcon(g, 105 + i, 92 + GameCanvas.columnOffset, 12 + slotBaseY + slotOffsets[i * 2 + 1] + (slotHeight << 1) * i + slotScroll);
        }

        if (mode == 0) {
            for (int i = 0; i < ScreenConfig.screenHeight / 96 + 1; i++) {
                GameCanvas.drawIcon(g, 104, 0, 96 * i);
            }

            drawPanelWithHeight(g, 1, 160);
        } else if (mode == 1) {
            for (int i = 0; i < ScreenConfig.screenHeight / 160 + 2; i++) {
                GameCanvas.drawIcon(g, 110, 0, 160 * i);
            }

            drawPanelWithHeight(g, 2, 160);

            if (slotPhase == 1) {
                // Once selectable, mode 1 runs a marquee with string 25 and the value
                // GameWorld.getScore gives for the selected slot. It sits half a row above the
                // bottom, and a further header offset up except on 240-high screens.
                drawFrameStrip(g, 25, ScreenConfig.screenHeight - (ScreenConfig.rowHeight >> 1) - (ScreenConfig.screenHeight == 240 ? 0 : headerOffset), GameWorld.getScore(selectedIndex), 2, GameCanvas.columnOffset + ((DrawUtil.measureText(0, GameCanvas.strings[25]) >> 1) - ScreenConfig.zeroWidth + 20));
            }
        }

        // Both cursor sprites sit at x 48, one on the top row and one on the last visible row.
        spriteLeftX = 48;
        spriteLeftY = slotBaseY;
        spriteRightX = 48;
        spriteRightY = slotYEnd - (slotHeight >> 1);
        slotSpriteLeft.draw(g, spriteLeftX, spriteLeftY);
        slotSpriteRight.draw(g, spriteRightX, spriteRightY);
    }

    /**
     * Draws one slot row: icon 109 at columnOffset and four more icons at x offsets 59, 34, 7 and
     * -24. The one at 59 alternates with slot parity and the one at 7 changes every two slots. The
     * row's y is slotBaseY + slot * slotHeight + its slide offset + the list scroll.
     */
    private void drawSlotItem(Painter g, int slot, int iconBase, int offsetX, int scrollY) {
        GameCanvas.drawIcon(g, 109, GameCanvas.columnOffset, slotBaseY + slotHeight * slot + slotOffsets[slot] + scrollY);

        GameCanvas.drawIcon(g, iconBase + 2 + slot % 2, 59 + GameCanvas.columnOffset + offsetX, slotBaseY + slotHeight * slot + slotOffsets[slot] + scrollY);

        GameCanvas.drawIcon(g, iconBase + 1, 34 + GameCanvas.columnOffset + offsetX, slotBaseY + slotHeight * slot + slotOffsets[slot] + scrollY);

        GameCanvas.drawIcon(g, (slot >> 1) + iconBase + 2, 7 + GameCanvas.columnOffset + offsetX, slotBaseY + slotHeight * slot + slotOffsets[slot] + scrollY);

        GameCanvas.drawIcon(g, iconBase, -24 + GameCanvas.columnOffset + offsetX, slotBaseY + slotHeight * slot + slotOffsets[slot] + scrollY);
    }

    public int stripOffset;

    /**
     * Marquee of a label and a time value. stripOffset advances by speed modulo spacing, and
     * enough copies to cover the width plus two are drawn spacing apart; e.g. width 240 and
     * spacing 100 give (240 + 99) / 100 + 2 = 5 copies. Each time value is placed half the label
     * width to the right of its label.
     */
    private void drawFrameStrip(Painter g, int textId, int y, int time, int speed, int spacing) {
        GameCanvas.drawIconRowAt(g, 0, y);
        stripOffset += speed;
        stripOffset %= spacing;

        int x;
        for (x = 0; x - stripOffset > 0; x -= spacing) {
        }

        int count = (ScreenConfig.screenWidth + spacing - 1) / spacing + 2;

        for (int i = 0; i < count; i++) {
            int itemX = x + i * spacing;
            DrawUtil.selectFont(1);
            GameCanvas.drawLocalizedText(g, textId, itemX - stripOffset, y - 1);
            drawTime(g, time, itemX - stripOffset + (DrawUtil.measureText(0, GameCanvas.strings[textId]) >> 1), y);
        }
    }

    private static void drawTime(Painter g, int time, int x, int y) {
        Player2.drawTime(g, time, x, y);
    }

    /**
     * Commits a queued state at once, so the screen resumes in the target state rather than
     * mid-fade, then pauses the scene director.
     */
    public final void onPause() {
        if (transitionPending && pendingState != state) {
            state = pendingState;
            transitionPending = false;
        }
        SceneDirector.pause();
    }

    /**
     * States 0, 1, 8, 9 and 15 resume without audio, and state 4 does too until the intro reaches
     * step 8, after which it falls through with the prompt states. States 5, 14 and 19, and state
     * 4 at step 8, move the inherited selection to the second choice. Every other state then
     * restarts audio 4 unless the controller is hidden. Keys are cleared so a press made before
     * the pause is not acted on.
     */
    public final void onResume() {
        SceneDirector.reset();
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
                super.selectedIndex = 1;
            default:
                if (!GameController.hidden) {
                    AudioManager.getInstance().startAudio(4);
                }
                break;
        }
        CollisionConfig.clearKeys();
    }

    /**
     * Initializes intro animation parameters.
     */
    private void initTitle() {
        introStep = 0;
        introTimer = 10;
        introX = ScreenConfig.screenWidth << 1;
        titleSonicAnim = new AnimationSet("/title/title_sonic").createPlayer(0, true, 2);
        titleSonicX = ScreenConfig.screenWidth << 1;
        titleSonicY = ScreenConfig.screenHeight - borderHeight - 26;
        titleSonicSpeed = -70;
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
        // introTimer counts down once per call in every step; steps 0 and 5 wait for it to reach
        // 0.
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

                // An impact clamps the logo to mid-screen and reverses 4/5 of its speed. The step
                // ends on an impact whose rebound is slower than gravity. On a 320-high screen the
                // logo rises from 480 to a peak at 112, then lands at speeds 32, 23 and 6; the
                // rebounds are -25, -18 and -4, and -4 ends the step.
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
                // The runner crosses at -70 per frame until it is half a width past the left edge,
                // then the logo is flicked.
                titleSonicX += titleSonicSpeed;

                if (titleSonicX < -ScreenConfig.screenWidth >> 1) {
                    introStep = 3;
                    introVelX = 70;
                }
                break;
            case 3:
                // The logo is flicked right, then thrown left: the applied speeds are 40, 10, -20,
                // -80, -140 and so on, and velY grows by 3 per frame once it has turned.
                if (introVelX > 0) {
                    introVelX -= 30;
                } else {
                    introVelX -= 60;
                    introVelY += 3;
                }

                introPosX += introVelX;
                introPosY += introVelY;

                // Two widths off the left, step 4 places logo and runner far left moving at -160
                // and resets the logo's height.
                if (introPosX < -ScreenConfig.screenWidth << 1) {
                    introStep = 4;
                    titleSonicX = -580;
                    introPosX = -460;
                    introPosY = ScreenConfig.screenHeight - 20 - 44 - 50 - 46 + (ScreenConfig.screenHeight == 240 ? 16 : 0);
                    titleSonicSpeed = -160;
                    introVelX = -160;
                }
                break;
            case 4:
                titleSonicX += titleSonicSpeed;
                introPosX += introVelX;
                // The camera moves at twice the runner's speed until the runner appears 60 px left
                // of screen centre; then it follows for 20 frames in step 5.
                scrollOffset += titleSonicSpeed << 1;

                if (scrollOffset < titleSonicX + 60 - (ScreenConfig.screenWidth >> 1)) {
                    scrollOffset = titleSonicX + 60 - (ScreenConfig.screenWidth >> 1);
                    introStep = 5;
                    introTimer = 20;
                }
                break;
            case 5:
                titleSonicX += titleSonicSpeed;
                introPosX += introVelX - 1;
                scrollOffset += titleSonicSpeed;

                if (introTimer == 0) {
                    // Align the scroll offset to the background tile grid
                    int wrapped;
                    // Adding 620 (20 tiles of 31) until the value is non-negative makes the
                    // remainder fall in 0..30, and subtracting it snaps scrollOffset down to a
                    // multiple of 31. E.g. -1000 becomes 240 after two wraps, 240 % 31 = 23, and
                    // the result is -1023 = -33 * 31. Tile columns repeat every 31, so resetting
                    // scrollOffset to 0 in step 7 leaves them in place.
                    for (wrapped = scrollOffset; wrapped < 0; wrapped += 620) {
                    }
                    scrollOffset -= wrapped % 31;
                    introStep = 6;
                }
                break;
            case 6:
                titleSonicX += titleSonicSpeed;
                introPosX += introVelX;

                // Step 6 ends once the logo has passed half a width left of the camera.
                if (introPosX < scrollOffset - (ScreenConfig.screenWidth >> 1)) {
                    introStep = 7;
                    // Step 7 drops the logo again from h/2 - 240 after a 10-frame delay, brings
                    // the camera back to 0, and parks the big image one width left for step 8 to
                    // slide in.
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
                    // Bounces on introRestY keep 3/5 of the speed and x is capped at screen
                    // centre. Both must be exact for step 8, which starts audio 4.
                    if (introPosY > introRestY) {
                        introPosY = introRestY;
                        introVelY = -introVelY * 3 / 5;
                    }
                    if (introPosX > ScreenConfig.screenWidth >> 1) {
                        introPosX = ScreenConfig.screenWidth >> 1;
                    }
                    if (introPosX == ScreenConfig.screenWidth >> 1 && introPosY == introRestY) {
                        introStep = 8;
                        AudioManager.getInstance().startAudio(4);
                    }
                }
                break;
            case 8:
                // Final state
                introPosX = DrawUtil.interpolate(introPosX, introRestX, 1, 2);
                introX = DrawUtil.interpolate(introX, 0, 1, 2);

                if (introPosX == introRestX && introX == 0) {
                    return true;
                }
                break;
            default:
                break;
        }

        // Skip the intro on key press
        if (introStep != 9 && introStep != 8 && CollisionConfig.isKeyPressed(1)) {
            introStep = 9;
            queueState(2);
            introPosX = introRestX;
            introPosY = introRestY;
            introX = 0;
            scrollOffset = 0;
            AudioManager.getInstance().playSe(7);
            AudioManager.getInstance().startAudio(4);
        }

        return false;
    }

    /**
     * Draws the title screen intro animation.
     */
    private void drawTitleScreen(Painter g) {
        // Tiles follow the camera offset. logoDelay is counted down here, once per render, and
        // while it runs the tile rows jump vertically by a RandomUtil.nextInt(10) amount with
        // alternating sign.
        int bgX = scrollOffset;
        if (logoDelay > 0) {
            logoDelay--;
        }
        int shakeY = logoDelay == 0 ? 0 : (logoDelay % 2 == 1 ? 1 : -1) * RandomUtil.nextInt(10);
        // Wrapping by 620 keeps bgX non-negative, so bgX % 31 falls in 0..30.
        for (; bgX < 0; bgX += 620) {
        }
        for (int x = bgX % 31 - 31; x < ScreenConfig.screenWidth; x += 62) {
            for (int y = -31 + shakeY; y < ScreenConfig.screenHeight; y += 62) {
                DrawUtil.paintImageAt(g, tileBackground, x, y, 20);
            }
        }
        // The top band is drawn before the runner and logo, and the bottom band after them, so
        // only the bottom band overlaps them.
        for (int x = 0; x <= ScreenConfig.screenWidth; x += DrawUtil.adjustPosition(frameImage.getWidth(), true)) {
            DrawUtil.paintImageAt(g, frameImage, x, borderHeight, 36);
        }
        if (introStep != 9) {
            titleSonicAnim.draw(g, titleSonicX - scrollOffset, titleSonicY);
            if (introStep != 8) {
                DrawUtil.paintImageAt(g, logoImage, introPosX - scrollOffset, introPosY, 3);
            }
        }
        for (int x = 0; x <= ScreenConfig.screenWidth; x += DrawUtil.adjustPosition(frameImage.getWidth(), true)) {
            DrawUtil.paintImageAt(g, frameImage, x, ScreenConfig.screenHeight - borderHeight, 20);
        }

        if (introStep == 8) {
            DrawUtil.paintImageAt(g, bigSonicImage, introX - scrollOffset, copyrightY, 20);
            DrawUtil.paintImageAt(g, logoImage, introPosX, introPosY, 3);
        }

        if (introStep != 9 && introStep != 8) {
            GameCanvas.drawSkipButton(g);
        }
    }

    private void drawTitleBorder(Painter g) {
        for (int x = 0; x <= ScreenConfig.screenWidth; x += DrawUtil.adjustPosition(frameImage.getWidth(), true)) {
            // Top border
            DrawUtil.paintImageAt(g, frameImage, x, borderHeight, 36);

            // Bottom border
            DrawUtil.paintImageAt(g, frameImage, x, ScreenConfig.screenHeight - borderHeight, 20);
        }

        copyrightOffset = DrawUtil.interpolate(copyrightOffset, 0, 1, 2);
        DrawUtil.paintImageAt(g, copyrightTitleImage, ScreenConfig.screenWidth - 2 + copyrightOffset, ScreenConfig.screenHeight - borderHeight + 4, 24);
        DrawUtil.paintImageAt(g, bigSonicImage, introX - scrollOffset, copyrightY, 20);
        DrawUtil.paintImageAt(g, copyrightImage, ScreenConfig.screenWidth >> 1, ScreenConfig.screenHeight - 16, 17);
    }

    /**
     * The logo bobs only while resting at introRestX: each render then steps through the six
     * offsets 0, -1, -1, 0, 1, 1, and while it slides the last offset is held.
     */
    private void drawTitleLogo(Painter g) {
        DrawUtil.paintImageAt(g, sonicPatchImage, introX - scrollOffset + 66, copyrightY + 224, 20);
        if (introPosX == introRestX) {
            advanceLogoBob();
        }
        DrawUtil.paintImageAt(g, logoImage, introPosX, introPosY + currentLogoBob(), 3);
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

    /**
     * Starts the title-to-menu slide (state 20, no fade), loads the active entries, starts their
     * roll-in and selects the first. Keys are cleared before the menu can read them.
     */
    private void enterMainMenu() {
        state = 20;
        pendingState = 20;
        setItems(activeMenuItems);
        startDownwardScroll();
        super.selectedIndex = 0;
        CollisionConfig.clearKeys();
    }

    /**
     * At stage 0 it fades straight into the new-game slot menu. Otherwise it opens the two-choice
     * continue prompt in state 5 with the second choice highlighted and the help panel reset to
     * bottomY.
     */
    private void continueOrNew() {
        if (GameWorld.getStage() == 0) {
            queueState(16);
            setItemCount(SLOT_COUNT);
            initSlotMenu();
            return;
        }
        state = 5;
        GameCanvas.bottomYCopy = GameCanvas.bottomY;
        setItems(continueItems);
        super.selectedIndex = 1;
        GameCanvas.startFade(0, 102);
        menuSelection = 0;
    }

    /**
     * Returns false unconditionally, so the continue action in case 3 always reaches
     * continueOrNew.
     */
    private static boolean isSaveAvailable() {
        return false;
    }
}
