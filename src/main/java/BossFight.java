/**
 * Runs an eight-pipe boss arena as a per-tick state machine in `phase`: wait for the player, an
 * entrance where the pipes slide out and the boss rises, the fight, a defeat fall, and an escape
 * by pod. In the fight the boss and a second body (an ActivationZone) each start at a random pipe
 * slot and travel straight across the arena until one would leave `wallBounds`, then new slots are
 * picked after a pause. onCollide spends `hitsLeft` and moves `phase` from 2 to 3. Update writes
 * `slotPositions` into the Pipe objects every tick. Draw sets pipe visibility from `introTimer`,
 * `escaped` and `phase`. Positions are fixed point, where `>> 6` gives pixels.
 */
public final class BossFight extends GameObject {

    // Pipe positions {x, y} for the eight slots (FP)
    public int[][] slotPositions;
    // Position of the second body (FP)
    public int secondBodyX;
    public int secondBodyY;
    // Boss velocity (FP/tick)
    public int velX;
    public int velY;
    // Second body velocity (FP/tick)
    public int secondBodyVelX;
    public int secondBodyVelY;
    // Movement speed for the current hit count
    public int moveSpeedX;
    public int moveSpeedY;
    public int phase;  // 0: waiting, 1: entrance, 2: fight, 3: defeated, 4: escape
    // Phase 2 state (0: choose slots, 1: moving)
    public int moveState;
    public int activationThreshold; // player X that starts the fight (FP)
    public int waitTimer = 0;
    public int wallBounds[]; // arena bounds: right, left, top, bottom (FP)
    public int slideSpeedX  = 256;
    public int slideSpeedY  = 512;
    public int surfaceY;            // Y where the boss stops during the entrance (FP)
    public int entranceRiseSpeed = 320;  // rise speed during the entrance (FP/tick)
    /**
     * Decremented once per accepted hit in onCollide; reaching 0 there starts phase 3. It also
     * picks the move speed in phase 2.
     */
    public int hitsLeft     = 8;
    public int centeredX;      // arena center X (FP)
    public int phaseTimer;  // face animation timer during the entrance
    public int stepCounter; // pipe slide step counter
    public int subState;    // phase 1 sub-state (0-3)
    /**
     * Counts up to 19 before the pipes slide out and then stays at 19; draw shows the pipes only
     * while it equals 19.
     */
    public int introTimer = 0;
    public boolean canAttack = false; // boss can be hit
    public boolean blocked = false; // boss is too close to a side wall to be hit
    public boolean escaped = false; // pipes have been retracted after the defeat

    /**
     * Created on the defeating hit; its finished flag ends phase 3.
     */
    public Explosion explosion;
    /**
     * Platform added by the constructor and switched off once phase 3 starts.
     */
    public Platform guard;
    public int drawOffsetX = 576;  // face sprite X offset (FP)
    public int drawOffsetY = -768; // face sprite Y offset (FP)
    /**
     * Also used directly as the face sequence index in phase 2. Value 2 blocks further hits until
     * update clears it.
     */
    public int hitFlash;          // face animation (0=normal, 1=player hurt, 2=boss hit)
    public AnimationPlayer bossSprite;
    public AnimationPlayer shadowSprite;
    public AnimationPlayer faceSprite;
    public AnimationPlayer pipeSprite;
    public AnimationPlayer partSprite;
    public AnimationPlayer boatSprite;
    public AnimationPlayer podFaceSprite;
    public static AnimationSet bossSheet;  // lazily loaded
    public static AnimationSet shadowSheet;
    public static AnimationSet pipeSheet;
    public static AnimationSet faceSheet;
    public static AnimationSet partSheet;
    public static AnimationSet boatSheet;
    public static AnimationSet podFaceSheet;

    public int hitFlashTimer;  // resets hitFlash after 8 ticks
    public int hitTimer;       // resets hitActive after 8 ticks
    /**
     * Created at the end of the entrance. Its state feeds hitFlash, and its triggered flag plays
     * the role that blocked plays for the boss.
     */
    public ActivationZone secondBody;
    public int hitActive; // boss body animation (0=normal, 1=hit)

    /**
     * One Pipe per slot with the same index; each tick update moves it to that slot's position.
     */
    public Pipe[] bumpers;

    // Bounce counters after the defeat
    public int bossBounces; // boss
    public int secondBodyBounces; // second body

    // Falling part
    public int pieceX;
    public int pieceY;
    public int pieceVelX;
    public int pieceVelY;
    public boolean piecesDropped; // part has landed
    public int dropTimer;
    public int dropDelay = 10;
    public int dropSpeed = 512;
    /**
     * Set when phase 4 starts to the boss Y minus 3072, so the pod stops at dropLimitY -
     * dropDistance, which is 7168 above the landing point.
     */
    public int dropLimitY;
    public int dropStartX;
    public int dropDistance = 4096;
    public int dropPhase; // pod sequence step (0-4)

    /**
     * Builds the arena at fixed coordinates with the pipes retracted, registers the hidden pipes
     * and the guard platform with the world, and leaves the boss waiting in phase 0.
     */
    public BossFight(int kind, int x, int y,
              int width, int height, int flags, int extra) {
        super(kind, x, y, width, height, flags, extra);
        posX -= anchorX * 8;
        posY -= anchorY * 8;

        activationThreshold = 475136;
        centeredX = 481536;

        slotPositions = new int[8][2];
        // Slots 0 and 1 are the right pipes and 2 and 3 the left ones, on two shared rows. Slots 4
        // and 5 are top pipes and 6 and 7 bottom ones, on two shared columns. These are the
        // retracted positions; phase 1 moves X slots 4096 inward and Y slots 8192 inward.
        slotPositions[0][0] = 494592; slotPositions[0][1] = 136384;
        slotPositions[1][0] = 494592; slotPositions[1][1] = 141632;
        slotPositions[2][0] = 468480; slotPositions[2][1] = 136384;
        slotPositions[3][0] = 468480; slotPositions[3][1] = 141632;
        slotPositions[4][0] = 478016; slotPositions[4][1] = 124544;
        slotPositions[5][0] = 485056; slotPositions[5][1] = 124544;
        slotPositions[6][0] = 478016; slotPositions[6][1] = 153600;
        slotPositions[7][0] = 485056; slotPositions[7][1] = 153600;

        surfaceY = 139264;

        wallBounds = new int[4];
        // The extended slot positions lie just inside these bounds, for example the right slots at
        // 490496 against the right bound 491264.
        wallBounds[0] = 491264;
        wallBounds[1] = 471808;
        wallBounds[2] = 131200;
        wallBounds[3] = 148224;

        updateHitbox(posX >> 6, posY >> 6);

        // Load animation sheets (lazy)
        if (bossSheet == null) {
            bossSheet = new AnimationSet("/animation/boss3_real");
        }
        bossSprite = bossSheet.createPlayer(0, true, 0);
        if (shadowSheet == null) {
            shadowSheet = new AnimationSet("/animation/boss3_shadow");
        }
        shadowSprite = shadowSheet.createPlayer(0, true, 0);
        if (pipeSheet == null) {
            pipeSheet = new AnimationSet("/animation/boss3_pipe");
        }
        pipeSprite = pipeSheet.createPlayer();
        pipeSprite.manual = true;
        if (faceSheet == null) {
            faceSheet = new AnimationSet("/animation/boss3_face");
        }
        faceSprite = faceSheet.createPlayer(0, true, 0);

        phase = 0;

        bumpers = new Pipe[8];
        bumpers[0] = new Pipe(24, slotPositions[0][0] >> 6, slotPositions[0][1] >> 6, false, 3, 0);
        bumpers[1] = new Pipe(24, slotPositions[1][0] >> 6, slotPositions[1][1] >> 6, false, 3, 0);
        bumpers[2] = new Pipe(24, slotPositions[2][0] >> 6, slotPositions[2][1] >> 6, false, 2, 0);
        bumpers[3] = new Pipe(24, slotPositions[3][0] >> 6, slotPositions[3][1] >> 6, false, 2, 0);
        bumpers[4] = new Pipe(24, slotPositions[4][0] >> 6, slotPositions[4][1] >> 6, false, 0, 1);
        bumpers[5] = new Pipe(24, slotPositions[5][0] >> 6, slotPositions[5][1] >> 6, false, 0, 1);
        bumpers[6] = new Pipe(24, slotPositions[6][0] >> 6, slotPositions[6][1] >> 6, true, 1, 0);
        bumpers[7] = new Pipe(24, slotPositions[7][0] >> 6, slotPositions[7][1] >> 6, true, 1, 0);
        // Pipes start hidden; draw recomputes visibility every frame.
        for (int i = 0; i < bumpers.length; i++) {
            GameWorld2.addObject(bumpers[i]);
            bumpers[i].visible = false;
        }

        guard = new Platform(21, 481792, 138752, 5312, -960, 0, 0);
        GameWorld2.addObject(guard);
        canAttack = false;
        escaped = false;
        blocked = false;
    }

    /**
     * Handles contact with the player. During the fight an attacking player hits
     * the boss; otherwise the player is hurt.
     */
    public final void onCollide(Player2 player, int side) {

        if (dead) return;

        // Only the world player counts, only from the fight onward, and never while the boss is
        // blocked near a side wall.
        if (phase > 1 && !blocked && player == GameWorld2.player) {
            if (GameWorld2.player.isAttacking()) {
                // A hit needs the boss to be moving with attacks enabled. Because hitFlash 2 is
                // only cleared about nine updates later, one contact cannot take several hits in a
                // row.
                if (canAttack && hitsLeft > 0 && phase == 2 && moveState == 1 && hitFlash != 2) {
                    hitsLeft--;
                    GameWorld2.player.bounce();
                    hitFlash = 2;
                    hitActive = 1;
                    // Last hit: switches to the defeat phase, freezes the camera, starts the
                    // explosion and launches both bodies toward the arena centre.
                    if (hitsLeft == 0) {
                        phase = 3;
                        // Lock the camera to the current view
                        int left = Game.getCamera().posX;
                        int right = left + Game.screenWidth;

                        Game.setLeftLimit(left);
                        Game.setRightLimit(right);

                        explosion = new Explosion(24, posX >> 6, posY >> 6, 0, 0, 0, 0);
                        GameWorld2.addObject(explosion);

                        stepCounter = 0;
                        // Sends the boss toward centeredX. For example, a boss at X 485000 is
                        // right of 481536, so velX becomes -256.
                        if (centeredX < posX) {
                            velX = -256;
                        } else {
                            velX = 256;
                        }
                        velY = 0;

                        if (centeredX < secondBodyX) {
                            secondBodyVelX = -1024;
                        } else {
                            secondBodyVelX = 1024;
                        }
                        // Throws the second body upward as well as sideways, four times faster
                        // than the boss, before gravity takes over in phase 3.
                        secondBodyVelY = -512;

                        bossBounces = 0;
                        secondBodyBounces = 0;

                        faceSprite.setSequence(0);
                        AudioManager.getInstance().playSe(12);

                        return;
                    }

                    AudioManager.getInstance().playSe(12);
                    return;
                }
            } else if (phase == 2 && moveState == 1 && hitActive != 1 && canAttack) {
                GameWorld2.player.hurt();
                hitFlash = 1;
            }
        }
    }

    /**
     * Per-frame update, dispatched by phase.
     */
    public final void update() {
        if (this.dead) {
            return;
        }

        // Saved so trackMove at the end can compare the old and new positions.
        int prevX = this.posX;
        int prevY = this.posY;

        switch (this.phase) {
        case 0:
            // Wait until the player is close enough, then activate
            if (GameWorld2.player.posX >= activationThreshold) {
                this.phase = 1;
                this.subState = 0;
                this.stepCounter = 0;

                Game.setLeftLimit(7384);
                Game.setRightLimit(7664);
                // For example, with a screen height of 320 the top limit is min(2248 - 240, 2062)
                // = 2008 and the bottom limit is 2248 + 80 = 2328.
                int clipMin = Math.min(2248 - Game.screenHeight * 3 / 4, 2062);
                Game.setTopLimit(clipMin);
                int clipMax = 2248 + Game.screenHeight / 4;
                Game.setBottomLimit(clipMax);

                // The activated flag makes the boss music start only once. Track 15 is chosen
                // while the player's speed-up timer runs, otherwise track 9.
                if (!super.activated) {
                    GameWorld2.bossBattle = true;
                    if (Player2.speedUpTimer > 0) {
                        AudioManager.getInstance().playBgm(15, true);
                    } else {
                        AudioManager.getInstance().playBgm(9, true);
                    }
                    super.activated = true;
                }
            }
            break;

        case 1:
            switch (this.subState) {
                case 0:
                    // The first 19 ticks of the entrance only count.
                    if (introTimer < 19) {
                        introTimer++;
                        break;
                    }
                    // Slide the pipes out
                    if (stepCounter < 16) {
                        stepCounter++;
                        slotPositions[0][0] -= slideSpeedX;
                        slotPositions[1][0] -= slideSpeedX;
                        slotPositions[2][0] += slideSpeedX;
                        slotPositions[3][0] += slideSpeedX;
                        slotPositions[4][1] += slideSpeedY;
                        slotPositions[5][1] += slideSpeedY;
                        slotPositions[6][1] -= slideSpeedY;
                        slotPositions[7][1] -= slideSpeedY;
                        break;
                    }
                    // Writes the same end values the slide reaches, for example 494592 - 4096 =
                    // 490496. The boss then starts hidden at the bottom-right pipe (slot 7).
                    subState = 1;
                    slotPositions[0][0] = 490496; slotPositions[0][1] = 136384;
                    slotPositions[1][0] = 490496; slotPositions[1][1] = 141632;
                    slotPositions[2][0] = 472576; slotPositions[2][1] = 136384;
                    slotPositions[3][0] = 472576; slotPositions[3][1] = 141632;
                    slotPositions[4][0] = 478016; slotPositions[4][1] = 132736;
                    slotPositions[5][0] = 485056; slotPositions[5][1] = 132736;
                    slotPositions[6][0] = 478016; slotPositions[6][1] = 145408;
                    slotPositions[7][0] = 485056; slotPositions[7][1] = 145408;
                    posX = slotPositions[7][0];
                    posY = slotPositions[7][1];
                    break;

                case 1:
                    // The rise can overshoot by one step before the else snaps back. From 145408
                    // at 320 per tick, Y reaches 139008 after 20 ticks, and the 21st tick sets
                    // 139264 and moves on.
                    if (posY > surfaceY) {
                        posY -= entranceRiseSpeed;
                    } else {
                        posY = surfaceY;
                        subState = 2;
                    }
                    break;

                case 2:
                    // Face timeline: wait 16 ticks, switch the face to sequence 1, after 10 more
                    // ticks back to 0, then 16 ticks later move to sub-state 3. At 42 the counter
                    // stops.
                    if (phaseTimer < 16) {
                        phaseTimer++;
                    } else if (phaseTimer == 16) {
                        phaseTimer++;
                        faceSprite.setSequence(1);
                        faceSprite.loop = true;
                    } else if (phaseTimer > 16 && phaseTimer < 26) {
                        phaseTimer++;
                    } else if (phaseTimer == 26) {
                        phaseTimer++;
                        faceSprite.setSequence(0);
                        faceSprite.loop = true;
                    } else if (phaseTimer > 26 && phaseTimer < 42) {
                        phaseTimer++;
                    } else if (phaseTimer == 42) {
                        subState = 3;
                    }
                    break;

                case 3:
                    // Rises the same way from the surface up to the top slots' Y. Then the fight
                    // starts in moveState 0 and the second body is spawned where the boss stands.
                    if (posY > slotPositions[5][1]) {
                        posY -= entranceRiseSpeed;
                    } else {
                        posY = slotPositions[5][1];
                        phase  = 2;
                        moveState  = 0;
                        secondBody = new ActivationZone(34, this.posX, this.posY, 0, 0, 0, 0);
                        GameWorld2.addObject(secondBody);
                        bossBounces = 0;
                    }
                    break;

                default:
                    break;
            }
            break;

        case 2:
            // Takes up a face state reported by the second body only when no flash is already
            // showing.
            if (hitFlash == 0) {
                hitFlash = secondBody.state;
            }

            if (hitFlash != 0) {
                // Each timer counts eight updates and clears its flag on the ninth, which also
                // resets the second body's state.
                if (hitFlashTimer < 8) {
                    hitFlashTimer++;
                } else {
                    hitFlash = 0;
                    secondBody.state = 0;
                    hitFlashTimer = 0;
                }
            }

            if (hitActive == 1) {
                if (hitTimer < 8) {
                    hitTimer++;
                } else {
                    hitActive = 0;
                    hitTimer = 0;
                }
            }

            switch (moveState) {
            case 0:
                canAttack = false;

                // Each attack run is preceded by a 25-tick pause with the boss not hittable.
                if (waitTimer < 25) {
                    waitTimer++;
                    break;
                }

                {
                    // Speed grows as hits run out
                    if (hitsLeft >= 6) {
                        moveSpeedX = 458;
                        moveSpeedY = 330;
                    } else if (hitsLeft == 5) {
                        moveSpeedX = 549;
                        moveSpeedY = 396;
                    } else if (hitsLeft == 4) {
                        moveSpeedX = 549;
                        moveSpeedY = 400;
                    } else if (hitsLeft == 3 || hitsLeft == 2) {
                        moveSpeedX = 640;
                        moveSpeedY = 462;
                    } else if (hitsLeft == 1) {
                        moveSpeedX = 733;
                        moveSpeedY = 528;
                    }

                    // Pick start slots for the boss and the second body, avoiding the same side
                    int bossSlot = RandomUtil.nextInRange(0, 7);
                    int partSlot = RandomUtil.nextInRange(0, 7);

                    switch (bossSlot) {
                    case 0:
                    case 2:
                        if (partSlot == 0 || partSlot == 2) {
                            partSlot = RandomUtil.nextInRange(3, 7);
                        }
                        break;
                    case 1:
                    case 3:
                        if (partSlot == 1 || partSlot == 3) {
                            partSlot = RandomUtil.nextInRange(4, 7);
                        }
                        break;
                    case 4:
                    case 6:
                        if (partSlot == 4 || partSlot == 6) {
                            partSlot = RandomUtil.nextInRange(0, 3);
                        }
                        break;
                    case 5:
                    case 7:
                        if (partSlot == 5 || partSlot == 7) {
                            partSlot = RandomUtil.nextInRange(0, 4);
                        }
                        break;
                    default:
                        break;
                    }

                    // Each body jumps straight to its start slot; there is no travel between runs.
                    posX = slotPositions[bossSlot][0];
                    posY = slotPositions[bossSlot][1];
                    secondBodyX = slotPositions[partSlot][0];
                    secondBodyY = slotPositions[partSlot][1];

                    // Direction and facing from the start slot
                    switch (bossSlot) {
                    case 0:
                    case 1:
                        velX = -Math.abs(moveSpeedX);
                        velY = 0;
                        bossSprite.setTransform(0);
                        faceSprite.setTransform(0);
                        // The face offset flips together with the sprite transform so the face
                        // stays on the body when it is mirrored.
                        drawOffsetX = 576;
                        break;
                    case 2:
                    case 3:
                        velX = Math.abs(moveSpeedX);
                        velY = 0;
                        bossSprite.setTransform(2);
                        faceSprite.setTransform(2);
                        drawOffsetX = -448;
                        break;
                    case 4:
                    case 5:
                        velX = 0;
                        velY = Math.abs(moveSpeedY);
                        if (bossSlot == 4) {
                            bossSprite.setTransform(2);
                            faceSprite.setTransform(2);
                            drawOffsetX = -448;
                        } else {
                            bossSprite.setTransform(0);
                            faceSprite.setTransform(0);
                            drawOffsetX = 576;
                        }
                        break;
                    case 6:
                    case 7:
                        velX = 0;
                        velY = -Math.abs(moveSpeedY);
                        if (bossSlot == 6) {
                            bossSprite.setTransform(2);
                            faceSprite.setTransform(2);
                            drawOffsetX = -448;
                        } else {
                            bossSprite.setTransform(0);
                            faceSprite.setTransform(0);
                            drawOffsetX = 576;
                        }
                        break;
                    default:
                        break;
                    }

                    // Same direction rules as for the boss, but only the shadow sprite is turned.
                    switch (partSlot) {
                    case 0:
                    case 1:
                        secondBodyVelX = -Math.abs(moveSpeedX);
                        secondBodyVelY = 0;
                        shadowSprite.setTransform(0);
                        break;
                    case 2:
                    case 3:
                        secondBodyVelX = Math.abs(moveSpeedX);
                        secondBodyVelY = 0;
                        shadowSprite.setTransform(2);
                        break;
                    case 4:
                    case 5:
                        secondBodyVelX = 0;
                        secondBodyVelY = Math.abs(moveSpeedY);
                        if (partSlot == 4) {
                            shadowSprite.setTransform(2);
                        } else {
                            shadowSprite.setTransform(0);
                        }
                        break;
                    case 6:
                    case 7:
                        secondBodyVelX = 0;
                        secondBodyVelY = -Math.abs(moveSpeedY);
                        if (partSlot == 6) {
                            shadowSprite.setTransform(2);
                        } else {
                            shadowSprite.setTransform(0);
                        }
                        break;
                    default:
                        break;
                    }

                    // The next tick starts moving; waitTimer is reset for the next pause.
                    moveState = 1;
                    waitTimer = 0;
                }
                break;

            case 1:
                canAttack = true;

                // Near a side wall the boss cannot be hit
                if (posX + velX < wallBounds[1] + 1280
                        || posX + velX > wallBounds[0] - 1280) {
                    blocked = true;
                } else {
                    blocked = false;
                }

                // Marks the second body the same way when it is near a side wall.
                if (secondBodyX + secondBodyVelX < wallBounds[1] + 1280
                        || secondBodyX + secondBodyVelX > wallBounds[0] - 1280) {
                    secondBody.triggered = true;
                } else {
                    secondBody.triggered = false;
                }

                // Move while both bodies stay inside the arena, else choose new slots
                boolean bossInBounds = (posX + velX >= wallBounds[1]) && (posX + velX <= wallBounds[0]) && (posY + velY >= wallBounds[2]) && (posY + velY <= wallBounds[3]);
                boolean partInBounds = (secondBodyX + secondBodyVelX >= wallBounds[1]) && (secondBodyX + secondBodyVelX <= wallBounds[0]) && (secondBodyY + secondBodyVelY >= wallBounds[2]) && (secondBodyY + secondBodyVelY <= wallBounds[3]);
                if (bossInBounds && partInBounds) {
                    posX += velX;
                    posY += velY;
                    secondBodyX += secondBodyVelX;
                    secondBodyY += secondBodyVelY;
                } else {
                    moveState = 0;
                }
                break;

            default:
                break;
            }

            // The zone object follows the tracked coordinates. The body sprite then shows
            // hitActive and the face shows hitFlash as sequence numbers.
            secondBody.moveTo(secondBodyX, secondBodyY);
            faceSprite.setSequence(hitFlash);
            bossSprite.setSequence(hitActive);
            break;

        case 3:
            // Switches off the guard and the second body on every defeat tick, and keeps the
            // explosion centred on the falling boss.
            guard.active = false;
            secondBody.disabled = true;
            explosion.setOrigin(posX, posY);

            // Retract the pipes
            if (stepCounter < 16) {
                stepCounter++;

                slotPositions[0][0] += slideSpeedX;
                slotPositions[1][0] += slideSpeedX;
                slotPositions[2][0] -= slideSpeedX;
                slotPositions[3][0] -= slideSpeedX;

                slotPositions[4][1] -= slideSpeedY;
                slotPositions[5][1] -= slideSpeedY;
                slotPositions[6][1] += slideSpeedY;
                slotPositions[7][1] += slideSpeedY;
            } else {
                escaped = true;
            }
            // Boss falls and bounces twice on the ground
            if (posY + velY + 1600 > floorYAt(posX, posY) && bossBounces == 0) {
                posY = floorYAt(posX, posY) - 1600;
                velY = -1280;
                bossBounces = 1;
            } else if (posY + velY + 1600 > floorYAt(posX, posY) && bossBounces == 1) {
                posY = floorYAt(posX, posY) - 1600;
                velY = -640;
                bossBounces = 2;
            } else if (posY + velY + 1600 > floorYAt(posX, posY) && bossBounces == 2) {
                posY = floorYAt(posX, posY) - 1600;
                if (partSheet == null) {
                    partSheet = new AnimationSet("/animation/boss3_part");
                }
                partSprite = partSheet.createPlayer(0, true, 0);
                if (boatSheet == null) {
                    boatSheet = new AnimationSet("/animation/pod_boat");
                }
                boatSprite = boatSheet.createPlayer(0, true, 0);
                if (podFaceSheet == null) {
                    podFaceSheet = new AnimationSet("/animation/pod_face");
                }
                podFaceSprite = podFaceSheet.createPlayer(4, true, 0);
                pieceX = posX;
                pieceY = posY;
                pieceVelX = -1600;
                pieceVelY = -320;
            } else {
                posX += velX;
                velY += GameWorld2.gravity;
                posY += velY;
            }
            // Second body falls and bounces the same way, flung sideways at its own speed
            if (secondBodyY + secondBodyVelY + 1600 > floorYAt(secondBodyX, secondBodyY) && secondBodyBounces == 0) {
                secondBodyY = floorYAt(secondBodyX, secondBodyY) - 1600;
                secondBodyVelY = -1280;
                secondBodyBounces = 1;
            } else if (secondBodyY + secondBodyVelY + 1600 > floorYAt(secondBodyX, secondBodyY) && secondBodyBounces == 1) {
                secondBodyY = floorYAt(secondBodyX, secondBodyY) - 1600;
                secondBodyVelY = -640;
                secondBodyBounces = 2;
            } else if (secondBodyY + secondBodyVelY + 1600 > floorYAt(secondBodyX, secondBodyY) && secondBodyBounces == 2) {
                secondBodyY = floorYAt(secondBodyX, secondBodyY) - 1600;
            } else {
                secondBodyX += secondBodyVelX;
                secondBodyVelY += GameWorld2.gravity;
                secondBodyY += secondBodyVelY;
            }

            // The explosion ending starts the escape. Battle mode and the player's state are
            // cleared, stage music returns, and the pod's stop height and start X are recorded.
            if (explosion.finished) {
                phase     = 4;
                piecesDropped = false;
                dropPhase = 0;
                dropTimer = 0;
                dropLimitY = posY - 3072;
                dropStartX = posX;
                GameWorld2.bossBattle = false;
                Player2.clearPlayerState();
                AudioManager.getInstance().playBgm(GameWorld.getStageBgm(), true);
            }
            break;

        case 4:
            // Falling part
            if (pieceY + pieceVelY > floorYAt(pieceX, pieceY)) {
                pieceY = floorYAt(pieceX, pieceY);
                piecesDropped = true;
            } else {
                pieceX += pieceVelX;
                pieceVelY += GameWorld2.gravity;
                pieceY += pieceVelY;
            }

            // Pod rises, turns and flies off
            if (piecesDropped) {
                dropTimer++;

                // After a 10-tick delay the pod rises 512 per tick. The 7168 rise takes exactly 14
                // ticks.
                if (dropTimer >= dropDelay && posY > dropLimitY - dropDistance) {
                    posY -= dropSpeed;
                }

                // Sequence steps 0 to 3 each wait for the previous step. The boat plays sequence 1
                // once, plays it again mirrored with transform 2, then loops sequence 0 mirrored.
                if ((posY <= dropLimitY - dropDistance) && (dropPhase == 0)) {
                    posY = dropLimitY - dropDistance;
                    podFaceSprite.setSequence(0);
                    boatSprite.setSequence(1);
                    boatSprite.loop = false;

                    dropPhase = 1;
                }

                if ((dropPhase == 1) && boatSprite.finished) {
                    podFaceSprite.setSequence(0);
                    podFaceSprite.setTransform(2);
                    podFaceSprite.loop = true;
                    boatSprite.setSequence(1);
                    boatSprite.setTransform(2);
                    boatSprite.loop = false;

                    dropPhase = 2;
                }

                if ((dropPhase == 2) && boatSprite.finished) {
                    boatSprite.setSequence(0);
                    boatSprite.setTransform(2);
                    boatSprite.loop = true;

                    dropPhase = 3;
                }

                // In steps 3 and 4 the pod flies right at 512 per tick.
                if (dropPhase == 3 || dropPhase == 4) {
                    posX += dropSpeed;
                }
                if (posX - dropStartX > dropDistance && dropPhase == 3) {
                    // Once the pod has gone more than 4096 past its start, the cage is placed at
                    // the camera's horizontal centre and top edge. The pixel values are shifted
                    // left by 6 into fixed point, and + binds before <<. The camera is then
                    // locked, and step 4 keeps the cage from being added again.
                    GameWorld2.addObject(new CageGimmick(Game.getCamera().posX + (Game.screenWidth >> 1) << 6, Game.getCamera().posY << 6));
                    Game.setCameraLocked(true);
                    dropPhase = 4;
                }
            }
            break;

        default:
            break;
        }

        // Moves every pipe to its slot on every tick, which animates the slides in phases 1 and 3.
        for (int i = 0; i < bumpers.length; i++) {
            bumpers[i].setPosition(slotPositions[i][0], slotPositions[i][1]);
        }

        // Passes pixel coordinates, matching the constructor's call.
        updateHitbox(posX >> 6, posY >> 6);

        trackMove(prevX, prevY, posX, posY);
    }

    /**
     * Draws the boss and the sprites of the current phase.
     */
    public final void draw(Painter g) {
        // The second body's shadow is drawn from the fight onward, including during the defeat and
        // escape.
        if (phase >= 2) {
            GameWorld2.drawAnimation(g, shadowSprite, secondBodyX, secondBodyY);
        }

        // The boss and its face are drawn from the first entrance sub-state on, until the part
        // lands and the pod takes over.
        if (phase >= 1 && subState > 0 && !piecesDropped) {
            drawAnimation(g, bossSprite);
            GameWorld2.drawAnimation(g, faceSprite, posX + drawOffsetX, posY + drawOffsetY);
        }

        // The boat and the pod face are drawn 640 below and 1024 above the boss position.
        if (piecesDropped) {
            GameWorld2.drawAnimation(g, boatSprite, posX, posY + 640);
            GameWorld2.drawAnimation(g, podFaceSprite, posX, posY - 1024);
        }

        if (explosion != null) {
            explosion.draw(g);
        }

        // The part is visible only while it is falling in phase 4.
        if (partSprite != null && phase == 4) {
            if (!piecesDropped) {
                GameWorld2.drawAnimation(g, partSprite, pieceX, pieceY);
            }
        }

        drawOverlay(g);

        // Pipes are shown only while they are extended
        if (phase == 4 || introTimer != 19 || escaped) {
            for (int idx = 0; idx < bumpers.length; idx++) bumpers[idx].visible = false;
        } else {
            for (int idx = 0; idx < bumpers.length; idx++) bumpers[idx].visible = true;
        }
    }

    public final void updateHitbox(int px, int py) {
        // Places a 3200 by 3200 box centred on the given point.
        hitbox.setPositionAndSize(px - 1600, py - 1600, 3200, 3200);
    }

    public final int getLayer() {
        return 3;
    }

    /**
     * Drops the references to sprites and child objects.
     */
    public final void release() {
        // Drops the instance's sprite, second body and explosion references.
        bossSprite = null;
        shadowSprite = null;
        faceSprite = null;
        pipeSprite = null;
        partSprite = null;
        boatSprite = null;
        podFaceSprite = null;
        secondBody = null;
        explosion = null;
    }

    /**
     * Clears the static animation sheet cache.
     */
    public static void clearSpriteCache() {
        // The next BossFight constructed after this loads its sheets again.
        bossSheet = null;
        shadowSheet = null;
        faceSheet = null;
        pipeSheet = null;
        partSheet = null;
        boatSheet = null;
        podFaceSheet = null;
    }
}
