/**
 * Runs a boss fight as a frame-by-frame state machine driven by `phase`. Phase -1 waits for the
 * player to cross `triggerX`. The boss then drops in and hops toward the player through the
 * loop 6 → 7 → 8 → 5 → 6. After defeat it bounces under an explosion (phase 9) and flies off in a
 * pod (phase 10). A companion `Spring` object is created in the constructor and owned by the boss.
 * Each update the boss pushes its position and `animState` into the spring, reads back its height
 * as `shakeOffset`, and waits on its `pendingLaunch` flag to leave the grounded phases. Contact
 * with an attacking player costs health. Once health drops below 5, every fourth jump becomes a spitting
 * jump that hovers and then drops onto the player.
 */
public final class BossBoat extends Actor {
   /**
    * Horizontal clamp for hops in phase 7. Set in the constructor from the two camera start values
    * shifted left by 6.
    */
   public int maxX;
   public int minX;
   public int baseY = -384;
   /**
    * Animation sets are shared by all instances. They are loaded on first construction and dropped
    * only by `clearCache`.
    */
   public static AnimationSet boatAnim;
   public static AnimationSet faceAnim;
   public static AnimationSet podBoatAnim;
   public static AnimationSet podFaceAnim;
   public AnimationPlayer boatSprite;
   public AnimationPlayer faceSprite;
   public AnimationPlayer podBoatSprite;
   public AnimationPlayer podFaceSprite;
   /**
    * One point is lost per hit from an attacking player. At 4 the spit cycle starts, and at 0
    * `update` switches to the defeat phase 9.
    */
   public int health = 8;
   public int startHeight = 16640;
   /**
    * -1 means waiting for the trigger. 0 is the fall-in, 1 to 4 are the intro, 5 to 8 are the hop
    * loop, 9 is defeat and 10 is the pod exit.
    */
   public int phase;
   /**
    * Also used directly as the face animation sequence. 1 is set after the player is hurt and 2
    * after the boss is hit. While it is 2, further hits are ignored until `animateFrame` resets
    * it.
    */
   public int faceState;
   /**
    * 1 while recoiling from a hit. During recoil, contact without an attack does not hurt the player, and
    * the value is mirrored into `bossBody.held`.
    */
   public int boatState;
   public int animState;
   /**
    * Horizontal step applied each airborne frame of phase 7. It is chosen at launch in phase 6.
    */
   public int chaseSpeed = 0;
   public int upperVelocity = 0;
   /**
    * Tuned by health in `update`: 19 at full strength down to 12 at one point. A smaller divisor
    * means a larger horizontal step and a stronger launch.
    */
   public int chaseDivisor = 19;
   public int chaseVelocity = -GameWorld2.gravity / 2 * 19;
   public int jumpVelocity = -2600;
   public Spring bossBody;
   public int shakeOffset;
   /**
    * Spring animation height from the last airborne frame. On defeat it is subtracted from the
    * floor height to place the boss.
    */
   public int lastBodyY;
   public boolean dropped;
   public int bounceCount;
   public int frameCounter;
   /**
    * Frames spent idling in phase 5 before the next launch. It is also the delay before the pod
    * starts rising in phase 10.
    */
   public int frameLimitCounter = 5;
   /**
    * Within this horizontal distance the boss hops a fixed `chaseRange / chaseDivisor` per frame.
    * Beyond it, the hop is proportional to the distance.
    */
   public int chaseRange = 4096;
   public int faceTimer;
   public int boatTimer;
   public Explosion dropBall;
   /**
    * The defeat explosion follows the boss at this height above it.
    */
   public int dropOffset = 1088;
   public int riseSpeed = 512;
   public int returnY;
   public int returnX;
   /**
    * Example: the rise uses 4096 / 512 = 8 frames, and sideways travel must exceed this same
    * distance before the cage spawns.
    */
   public int riseHeight = 4096;
   /**
    * Pod exit sub-steps. 0 is rising, 1 plays the first pod animation, 2 plays its mirrored
    * replay, 3 flies right, and 4 keeps flying after the cage spawned.
    */
   public int returnPhase;
   /**
    * Static arena constants, overwritten by every constructor call according to the zone.
    */
   public static int triggerX;
   public static int arenaLeft;
   public static int arenaRight;
   public static int arenaBottom;
   public static int dropX;
   public boolean triggered = false;
   /**
    * Counts frames after the trigger. Phase 0 begins once it reaches 35.
    */
   public int triggerTimer = 0;
   /**
    * Reused by phases 2 and 4 and reset to 0 when each of them finishes.
    */
   public int sinkTimer;
   public int hideTimer = 0;
   public int hoverTimer = 0;
   /**
    * Set once the hover-and-drop of a spit jump has happened, so the hover cannot restart during
    * the same jump. The next spit launch clears it.
    */
   public boolean hoverDone = false;
   /**
    * -1 keeps the spit cycle off. It becomes 0 when health first reaches 4, then cycles 0 → 1 → 2
    * → 3 → 0 on each landing. A jump is a spit jump only while it is 0.
    */
   public int attackCounter = -1;
   public int attackCycle = 3;

   /**
    * Only the shared sets are dropped. Instances keep their players, and the next construction
    * reloads the files.
    */
   public static void clearCache() {
      boatAnim = null;
      faceAnim = null;
      podBoatAnim = null;
      podFaceAnim = null;
   }

   public BossBoat(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      this.posX -= this.anchorX << 3;
      this.posY -= this.anchorY << 3;
      if (GameWorld.getZone() == 5) {
         triggerX = 591616;
         arenaLeft = 9184;
         arenaRight = 9484;
         arenaBottom = 1136;
         dropX = 603136;
      } else {
         triggerX = 561152;
         arenaLeft = 8708;
         arenaRight = 9008;
         arenaBottom = 1430;
         dropX = 572672;
      }

      this.maxX = arenaRight << 6;
      this.minX = arenaLeft << 6;
      this.updateHitbox(this.posX >> 6, this.posY >> 6);
      if (boatAnim == null) {
         boatAnim = new AnimationSet("/animation/boss2_boat");
      }

      this.boatSprite = boatAnim.createPlayer(0, true, 0);
      if (faceAnim == null) {
         faceAnim = new AnimationSet("/animation/boss2_face");
      }

      this.faceSprite = faceAnim.createPlayer(0, true, 0);
      if (podBoatAnim == null) {
         podBoatAnim = new AnimationSet("/animation/pod_boat");
      }

      this.podBoatSprite = podBoatAnim.createPlayer(0, true, 0);
      if (podFaceAnim == null) {
         podFaceAnim = new AnimationSet("/animation/pod_face");
      }

      // The pod face player starts on sequence 4. Phase 10 later switches it to sequence 0.
      this.podFaceSprite = podFaceAnim.createPlayer(4, true, 0);
      this.posY -= this.startHeight;
      // The spring is built with the same spawn arguments and registered in the world. From here
      // on, `update` is its only position source.
      this.bossBody = new Spring(32, x, y, width, height, param, extra);
      GameWorld2.addObject(this.bossBody);
      this.dropped = false;
      this.phase = -1;
      this.attackCounter = -1;
   }

   /**
    * Contact only counts once `phase` is past 4. Before that, the boss is harmless and cannot be
    * hurt.
    */
   public final void onCollide(Player2 player, int arg) {
      if (!this.dead) {
         if (player == GameWorld2.player) {
            // An attacking player damages the boss. Any other player is hurt unless the
            // boss is defeated (phase 9 or 10) or recoiling.
            if (this.phase > 4) {
               if (GameWorld2.player.isAttacking()) {
                  // `faceState` 2 acts as brief invulnerability. It is cleared by `animateFrame`
                  // after 9 frames in one of the phases that call it.
                  if (this.health <= 0 || this.faceState == 2) {
                     return;
                  }

                  --this.health;
                  // Checked only at exactly 4. Because `attackCounter` becomes 0, `isSpitting` is
                  // already true, so the very next launch in phase 6 is a spit jump.
                  if (this.health == 4) {
                     this.attackCounter = 0;
                  }

                  GameWorld2.player.bounce();
                  this.faceState = 2;
                  this.boatState = 1;
                  AudioManager.getInstance().playSe(12);
                  return;
               }

               if (this.phase == 9 || this.phase == 10 || this.boatState == 1) {
                  return;
               }

               GameWorld2.player.hurt();
               this.faceState = 1;
               return;
            }
         }

      }
   }

   public final void update() {
      if (!this.dead) {
         // Refreshed before anything else so that drawing and `updateHitbox` lift the boss by the
         // spring's current height.
         this.shakeOffset = this.bossBody.getAnimHeight();
         // The pre-move position feeds `trackMove` at the end of the frame.
         int oldX = this.posX;
         int oldY = this.posY;
         // Runs once. Setting `dropped` stops a repeat, and `phase` 9 takes over from whatever
         // phase was running.
         if (this.health == 0 && !this.dropped) {
            this.phase = 9;
            this.bossBody.pressed = true;
            // Places the boss on the floor less the spring height recorded in the last airborne
            // frame.
            this.posY = this.floorYAt(this.posX, this.posY) - this.lastBodyY;
            // Explosion positions are passed shifted right by 6. Phase 9 waits for its `finished`
            // flag.
            this.dropBall = new Explosion(23, this.posX >> 6, this.posY >> 6, 0, 0, 0, 0);
            GameWorld2.addObject(this.dropBall);
            this.dropped = true;
            this.upperVelocity = 0;
            AudioManager.getInstance().playSe(12);
            int cameraX = Game.getCamera().posX;
            int cameraRight = cameraX + Game.screenWidth;
            Game.setLeftLimit(cameraX);
            Game.setRightLimit(cameraRight);
         }

         // From phase 5 on, the spring is marked ready every frame.
         if (this.phase > 4) {
            this.bossBody.ready = true;
         }

         // fewer hit points make the boss hop faster and further
         if (this.health >= 5) {
            this.frameLimitCounter = 8;
            this.chaseDivisor = 19;
         } else if (this.health == 4 || this.health == 3) {
            this.frameLimitCounter = 7;
            this.chaseDivisor = 16;
         } else if (this.health == 2) {
            this.frameLimitCounter = 6;
            this.chaseDivisor = 14;
         } else if (this.health == 1) {
            this.frameLimitCounter = 5;
            this.chaseDivisor = 12;
         }

         // `gravity / 2` is truncated before the multiply. Health 0 matches none of the branches
         // above, so the values from health 1 are kept.
         this.chaseVelocity = -GameWorld2.gravity / 2 * this.chaseDivisor;
         switch (this.phase) {
            // `activated` is not reset here, so the camera lock, music and camera placement
            // happen only the first time the trigger is crossed.
            case -1:
               if (GameWorld2.player.posX >= triggerX && !this.triggered) {
                  if (!activated) {
                     GameWorld2.bossBattle = true;
                     if (Player2.speedUpTimer > 0) {
                        AudioManager.getInstance().playBgm(15, true);
                     } else {
                        AudioManager.getInstance().playBgm(9, true);
                     }

                     Game.setLeftLimit(arenaLeft);
                     Game.setRightLimit(arenaRight);
                     Game.setBottomLimit(arenaBottom + Game.screenHeight / 4);
                     activated = true;
                  }

                  this.triggered = true;
               }

               if (this.triggered) {
                  // After 35 counted frames the boss is moved to `dropX` and starts falling.
                  if (this.triggerTimer >= 35) {
                     this.phase = 0;
                     this.posX = dropX;
                     break;
                  }

                  ++this.triggerTimer;
               }
               break;
            case 0:
               this.upperVelocity += GameWorld2.gravity;
               this.posY += this.upperVelocity;
               // The check looks one velocity step ahead of the already-advanced `posY`. On a
               // hit, the boss snaps to the floor and the spring is set to state 2.
               if (this.posY + this.upperVelocity >= this.floorYAt(this.posX, this.posY)) {
                  this.posY = this.floorYAt(this.posX, this.posY);
                  this.phase = 1;
                  this.animState = 2;
                  this.bossBody.setSpring(2, false);
               }
               break;
            case 1:
               // Grounded phases wait for the spring to report `pendingLaunch` before moving on.
               if (this.bossBody.pendingLaunch) {
                  this.phase = 2;
                  this.animState = 1;
                  this.bossBody.setSpring(1, true);
               }
               break;
            case 2:
               // Holds 17 frames: 16 increments, then the switch. Phase 4 reuses the same counter
               // after this reset.
               if (this.sinkTimer < 16) {
                  ++this.sinkTimer;
               } else {
                  this.phase = 3;
                  playAnimation(this.faceSprite, 1, true);
                  this.sinkTimer = 0;
               }
               break;
            case 3:
               // `hideTimer` is never reset. This is harmless because phase 3 is entered only
               // once, and it holds 11 frames.
               if (this.hideTimer < 10) {
                  ++this.hideTimer;
               } else {
                  this.phase = 4;
                  playAnimation(this.faceSprite, 0, true);
               }
               break;
            case 4:
               if (this.sinkTimer < 16) {
                  ++this.sinkTimer;
               } else {
                  // The intro skips phase 5 and goes straight to waiting for the first launch.
                  this.phase = 6;
                  this.animState = 2;
                  this.bossBody.setSpring(2, false);
                  this.sinkTimer = 0;
               }

               playAnimation(this.boatSprite, this.boatState, true);
               playAnimation(this.faceSprite, this.faceState, true);
               break;
            case 5:
               this.animateFrame();
               // Idles `frameLimitCounter + 1` frames on the ground. Example: at health 2 that is
               // 7 frames, compared with 9 at full health.
               if (this.frameCounter < this.frameLimitCounter) {
                  ++this.frameCounter;
               } else {
                  this.phase = 6;
                  this.animState = 2;
                  this.bossBody.setSpring(2, false);
                  this.frameCounter = 0;
               }

               playStaticAnimation(this.boatSprite, this.boatState, true);
               playStaticAnimation(this.faceSprite, this.faceState, true);
               break;
            case 6:
               this.animateFrame();
               // On launch the hop is planned. Normal jumps move sideways with `chaseVelocity`.
               // Spit jumps rise straight up with the stronger `jumpVelocity`.
               if (this.bossBody.pendingLaunch) {
                  this.phase = 7;
                  this.animState = 0;
                  this.bossBody.setSpring(0, true);
                  if (!this.isSpitting()) {
                     // Far case, e.g. player 10000 ahead with divisor 19: 10000 / 19 = 526 per
                     // frame. Near case with divisor 19: 4096 / 19 = 215. When the player is at
                     // exactly the same x, no branch matches and the previous `chaseSpeed` is
                     // kept.
                     if (GameWorld2.player.posX - this.posX > this.chaseRange || GameWorld2.player.posX - this.posX < -this.chaseRange) {
                        this.chaseSpeed = (GameWorld2.player.posX - this.posX) / this.chaseDivisor;
                     } else if (GameWorld2.player.posX - this.posX <= this.chaseRange && GameWorld2.player.posX - this.posX > 0) {
                        this.chaseSpeed = this.chaseRange / this.chaseDivisor;
                     } else if (GameWorld2.player.posX - this.posX >= -this.chaseRange && GameWorld2.player.posX - this.posX < 0) {
                        this.chaseSpeed = -this.chaseRange / this.chaseDivisor;
                     }

                     this.upperVelocity = this.chaseVelocity;
                  } else {
                     // A spit jump has no sideways motion until the hover ends, when `posX` is
                     // snapped to the player.
                     this.chaseSpeed = 0;
                     this.upperVelocity = this.jumpVelocity;
                     this.hoverDone = false;
                  }
               }

               playAnimation(this.boatSprite, this.boatState, true);
               playAnimation(this.faceSprite, this.faceState, true);
               break;
            case 7:
               this.animateFrame();
               // Landing uses the same one-step look-ahead as phase 0.
               if (this.posY + this.upperVelocity > this.floorYAt(this.posX, this.posY)) {
                  this.posY = this.floorYAt(this.posX, this.posY);
                  this.phase = 8;
                  this.animState = 2;
                  this.bossBody.setSpring(2, false);
                  // `isSpitting` is still evaluated before the counter advances below, so these
                  // checks refer to the jump that just landed.
                  if (this.isSpitting()) {
                     Game.shakeScreen(8);
                  }

                  // The spit landing hurts the player only if they stand exactly at floor height,
                  // meaning they are not jumping.
                  if (this.isSpitting() && GameWorld2.player.posY == this.floorYAt(GameWorld2.player.posX, GameWorld2.player.posY)) {
                     GameWorld2.player.hurt();
                     this.faceState = 1;
                  }

                  // Example from health 4: counter 0 means a spit launch. The landings that follow
                  // move it to 1, 2, 3 and back to 0, so one jump in four is a spit.
                  if (this.health < 5) {
                     if (this.attackCounter < this.attackCycle) {
                        ++this.attackCounter;
                     } else {
                        this.attackCounter = 0;
                     }
                  }
               } else {
                  // Horizontal motion is clamped to the `minX`..`maxX` range.
                  if (this.posX + this.chaseSpeed >= this.maxX) {
                     this.posX = this.maxX;
                  } else if (this.posX + this.chaseSpeed <= this.minX) {
                     this.posX = this.minX;
                  } else {
                     this.posX += this.chaseSpeed;
                  }

                  // hover above the player for a moment, then drop straight onto them
                  if (this.isAboveSurface() && !this.hoverDone) {
                     // During the hover, no gravity is applied and `posY` stays put for 35
                     // frames. Then the boss jumps to the player's x and starts falling from twice
                     // gravity.
                     if (this.hoverTimer < 34) {
                        ++this.hoverTimer;
                     } else {
                        this.posX = GameWorld2.player.posX;
                        this.upperVelocity = 0;
                        this.upperVelocity += GameWorld2.gravity * 2;
                        this.hoverDone = true;
                     }
                  } else {
                     // Normal airborne motion applies gravity. Resetting `hoverTimer` here means
                     // every hover starts its count from 0.
                     this.upperVelocity += GameWorld2.gravity;
                     this.posY += this.upperVelocity;
                     this.hoverTimer = 0;
                  }

                  this.lastBodyY = this.bossBody.getAnimHeight();
               }

               playStaticAnimation(this.boatSprite, this.boatState, true);
               playStaticAnimation(this.faceSprite, this.faceState, true);
               break;
            case 8:
               this.animateFrame();
               // After a landing, the next spring launch leads to the phase-5 pause rather than
               // straight to another hop.
               if (this.bossBody.pendingLaunch) {
                  this.phase = 5;
                  this.animState = 1;
                  this.bossBody.setSpring(1, true);
               }

               playStaticAnimation(this.boatSprite, this.boatState, true);
               playStaticAnimation(this.faceSprite, this.faceState, true);
               break;
            case 9:
               this.animateFrame();
               this.dropBall.setOrigin(this.posX, this.posY - this.dropOffset);
               this.shakeOffset = 0;
               // Three floor contacts in turn: a bounce at -640, a smaller bounce at -320, then
               // resting. Once `bounceCount` is 3, motion stops.
               if (this.posY + this.upperVelocity > this.floorYAt(this.posX, this.posY) && this.bounceCount == 0) {
                  this.posY = this.floorYAt(this.posX, this.posY);
                  this.upperVelocity = -640;
                  this.bounceCount = 1;
               } else if (this.posY + this.upperVelocity > this.floorYAt(this.posX, this.posY) && this.bounceCount == 1) {
                  this.posY = this.floorYAt(this.posX, this.posY);
                  this.upperVelocity = -320;
                  this.bounceCount = 2;
               } else if (this.posY + this.upperVelocity > this.floorYAt(this.posX, this.posY) && this.bounceCount == 2) {
                  this.posY = this.floorYAt(this.posX, this.posY);
                  this.bounceCount = 3;
               } else if (this.bounceCount != 3) {
                  this.upperVelocity += GameWorld2.gravity;
                  this.posY += this.upperVelocity;
               }

               // The explosion's end starts the exit. It records the point the pod rises from and
               // returns the camera and music to the level.
               if (this.dropBall.finished) {
                  this.phase = 10;
                  this.returnY = this.posY;
                  this.returnX = this.posX;
                  this.frameCounter = 0;
                  GameWorld2.bossBattle = false;
                  Player2.clearPlayerState();
                  AudioManager.getInstance().playBgm(GameWorld.getStageBgm(), true);
               }

               playStaticAnimation(this.faceSprite, this.faceState, true);
               break;
            case 10:
               this.shakeOffset = 0;
               ++this.frameCounter;
               // `frameCounter` keeps counting, so after the `frameLimitCounter` delay the pod
               // rises `riseSpeed` every frame until it is `riseHeight` above `returnY`.
               if (this.frameCounter >= this.frameLimitCounter && this.posY > this.returnY - this.riseHeight) {
                  this.posY -= this.riseSpeed;
               }

               // Snaps exactly to the top of the rise and plays pod boat sequence 1 once.
               if (this.posY <= this.returnY - this.riseHeight && this.returnPhase == 0) {
                  this.posY = this.returnY - this.riseHeight;
                  this.podFaceSprite.setSequence(0);
                  this.podBoatSprite.setSequence(1);
                  this.podBoatSprite.loop = false;
                  this.returnPhase = 1;
               }

               // Replays the same one-shot sequence with transform 2 once the first play has
               // finished.
               if (this.returnPhase == 1 && this.podBoatSprite.finished) {
                  this.podFaceSprite.setSequence(0);
                  this.podFaceSprite.setTransform(2);
                  this.podFaceSprite.loop = true;
                  this.podBoatSprite.setSequence(1);
                  this.podBoatSprite.setTransform(2);
                  this.podBoatSprite.loop = false;
                  this.returnPhase = 2;
               }

               if (this.returnPhase == 2 && this.podBoatSprite.finished) {
                  this.podBoatSprite.setSequence(0);
                  this.podBoatSprite.setTransform(2);
                  this.podBoatSprite.loop = true;
                  this.returnPhase = 3;
               }

               // Example: at 512 per frame, 8 frames give exactly 4096, which is not yet greater,
               // so the cage spawns on the 9th frame of flight.
               if (this.returnPhase == 3 || this.returnPhase == 4) {
                  this.posX += this.riseSpeed;
               }

               if (this.posX - this.returnX > this.riseHeight && this.returnPhase == 3) {
                  // The cage is placed at the horizontal centre of the current cell, at the cell's
                  // top, both shifted left by 6. The camera is then locked.
                  GameWorld2.addObject(new CageGimmick((Game.getCamera().posX + (Game.screenWidth >> 1) << 6), Game.getCamera().posY << 6));
                  Game.setCameraLocked(true);
                  this.returnPhase = 4;
               }
            default:
               break;
         }

         // Runs in every phase so the spring always follows the boss and matches its `animState`.
         this.bossBody.updatePosition(this.posX, this.posY, this.animState);
         this.bossBody.held = this.boatState == 1;
         // The hitbox is refreshed before the sweep so collisions use the new position.
         this.updateHitbox(this.posX >> 6, this.posY >> 6);
         this.trackMove(oldX, oldY, this.posX, this.posY);
      }
   }

   private boolean isSpitting() {
      // True only in the low-health stage, on the jump where the cycle counter is at 0.
      return this.health < 5 && this.attackCounter == 0;
   }

   private boolean isAboveSurface() {
      // The boss y is shifted right by 6 before being compared with the current cell's top, so the
      // hover only happens above that line.
      return this.isSpitting() && this.posY >> 6 < Game.getCamera().posY;
   }

   /**
    * In phase 10 the pod replaces the boat and face. The face is drawn 1664 above its base in both
    * forms, but only the boat and face are lifted by `shakeOffset`.
    */
   public final void draw(Painter painter) {
      if (!this.dead) {
         if (this.phase != 10) {
            GameWorld2.drawAnimation(painter, this.boatSprite, this.posX, this.posY - this.shakeOffset);
            GameWorld2.drawAnimation(painter, this.faceSprite, this.posX, this.posY - 1664 - this.shakeOffset);
         } else {
            GameWorld2.drawAnimation(painter, this.podBoatSprite, this.posX, this.posY);
            GameWorld2.drawAnimation(painter, this.podFaceSprite, this.posX, this.posY - 1664);
         }

         this.drawOverlay(painter);
         // The spring is hidden during defeat and the pod exit.
         if (this.phase != 9 && this.phase != 10) {
            this.bossBody.draw(painter);
         }

         // Once created, the explosion is painted every frame; `dropBall` is never cleared.
         if (this.dropBall != null) {
            this.dropBall.draw(painter);
         }

      }
   }

   /**
    * Counts one frame per call. A hurt face or recoiling boat returns to state 0 on the 9th call.
    */
   private void animateFrame() {
      if (this.faceState != 0) {
         if (this.faceTimer < 8) {
            ++this.faceTimer;
         } else {
            this.faceState = 0;
            this.faceTimer = 0;
         }
      }

      if (this.boatState == 1) {
         if (this.boatTimer < 8) {
            ++this.boatTimer;
         } else {
            this.boatState = 0;
            this.boatTimer = 0;
         }
      }

   }

   // faces the sprite towards the player
   private void playAnimation(AnimationPlayer sprite, int sequence, boolean loop) {
      // A tie, with the player's centre exactly at `posX`, counts as left and uses transform 0.
      if (GameWorld2.player.getCenterX() > this.posX) {
         sprite.setSequence(sequence);
         sprite.setTransform(2);
         sprite.loop = loop;
      } else {
         sprite.setSequence(sequence);
         sprite.setTransform(0);
         sprite.loop = loop;
      }

   }

   /**
    * Leaves the transform untouched, so airborne and grounded frames keep the facing chosen at the
    * last `playAnimation` call.
    */
   private static void playStaticAnimation(AnimationPlayer sprite, int sequence, boolean loop) {
      sprite.setSequence(sequence);
      sprite.loop = loop;
   }

   public final void updateHitbox(int x, int y) {
      // 3072 wide, centred on x, and 2368 tall, ending at y. The box is raised by `shakeOffset` so
      // it follows the spring's height.
      hitbox.setPositionAndSize(x - 1536, y - 2368 - this.shakeOffset, 3072, 2368);
   }

   public final void release() {
      // Only the per-instance players are released. The shared sets remain until `clearCache`.
      this.boatSprite = null;
      this.faceSprite = null;
      this.podBoatSprite = null;
      this.podFaceSprite = null;
   }
}
