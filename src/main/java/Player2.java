/**
 * The hero. Its instance is the hero in the world: posX is the centre and posY the feet, in 1/64
 * px; x and y are the velocity (on the ground x is the speed along the slope). The terrain is
 * followed by a PathMover. Its statics are the HUD, score, rings, lives, the pause menu and the
 * stage-clear tally.
 */
public final class Player2 extends PositionedEntity {
   // Sequences of the hero's animation set that the hero picks himself (gimmicks set others)
   public static final int STAND = 0;
   public static final int WALK = 1;
   public static final int RUN = 2;
   public static final int SPIN = 4;
   public static final int CROUCH = 5;
   public static final int BRAKE = 7;
   public static final int HURT = 8;
   public static final int DEAD = 9;
   public static final int FALL = 10;

   // Speeds in 1/64 px per frame
   public static final int JUMP_SPEED = 960;
   public static final int JUMP_RELEASE_SPEED = 384;
   public static final int RUN_SPEED = 960;
   public static final int FAST_RUN_SPEED = 1440;
   public static final int ACCELERATION = 24;
   public static final int DECELERATION = 128;
   public static final int FRICTION = 24;
   public static final int ROLL_FRICTION = 8;
   public static final int ROLL_MIN_SPEED = 128;
   public static final int FALL_SPEED = 2048;
   public static final int BOOST_SPEED = 2400;

   // Frames: blinking after a hit, power-up timers, the death fall
   public static final int HURT_FRAMES = 60;
   public static final int POWER_FRAMES = 400;
   public static final int DEATH_FRAMES = 30;
   // 10 minutes in ms, and ms per frame
   public static final int TIME_LIMIT = 600000;
   public static final int FRAME_MS = 50;
   public static final int START_LIVES = 3;

   public static AnimationSet sprites;

   public static int menuCursor;
   public static int menuItemCount;
   public static int menuOffsetX = -80;
   public static int menuOffsetY = -60;
   public static int menuWidth = 160;
   public static int menuHeight = 120;
   // Pause menu labels (indices into GameCanvas.strings) by action: story mode by menuOrder
   // code (resume, quit, items, options, help, exit), time attack by row (resume, restart,
   // stage select, options, help, quit, exit)
   public static final int[] storyLabels = {12, 161, 162, 5, 6, 8};
   public static final int[] timeAttackLabels = {12, 159, 160, 5, 6, 161, 8};

   public static boolean cleared;
   public static boolean clearShown;
   public static int clearTimer;
   public static int timeBonus;
   public static int ringBonus;

   public static int lifeCount = START_LIVES;
   // Blinking frames after a hit: 0 when the hero can be hurt
   public static int hurtTimer;
   public static int cameraX;
   // Speed-up timer (fast music) and invincibility timer (track 16), in frames
   public static int speedUpTimer;
   public static int invincibleTimer;
   public static int score;
   public static int rings;
   // Stage time in ms
   public static int time;
   public static boolean hudShown;
   public static boolean timeOver;
   public static int bannerX, bannerY, bannerFrames, bannerWidth, bannerHeight, bannerTimer;

   // 0 on the ground, 1 in the air
   public int state = 1;
   public boolean facingRight = true;
   // The sequence shown; while carried or redrawFlag is set, the gimmick's choice is kept
   public int animation = FALL;
   public boolean redrawFlag;
   // Frames in which the run keys don't steer
   public int actionTimer;
   public int lastTrigger;
   public GameWorld2 standingOn;
   // Carried by a gimmick: the hero's own physics stop
   public boolean beingCarried;
   public GameWorld2 carried;
   // Rolling (a ball on the ground)
   public boolean rolling;
   // Jumped: a ball in the air; the jump is cut short when the key is let go
   public boolean jumping;
   public boolean crouching;
   public boolean skipTrigger;
   public boolean gliding;
   public boolean dashing;
   public boolean airborne;
   public boolean grounded;
   public boolean inputEnabled = true;
   public boolean stuck;
   public boolean goalReached;
   public boolean braking;
   public int heading;
   public int pushX, pushY;
   public int deathTimer;
   public PathMover mover;
   public AnimationPlayer anim;

   public Player2() {
      width = 1024;
      height = 2048;
      mover = new PathMover(this, 0);
      mover.halfWidth = width >> 1;
      mover.negHalfWidth = -(width >> 1);
      if (sprites == null) {
         sprites = new AnimationSet("/animation/player");
      }
      anim = sprites.createPlayer(FALL, true, 0);
   }

   // The hit box stands on the feet, centred on posX
   public final void updateHitbox(int x, int y) {
      hitbox.setPositionAndSize(x - (width >> 1), y - height, width, height);
   }

   public final int getCenterX() {
      return posX;
   }

   public final int getCenterY() {
      return posY - (height >> 1);
   }

   // Thrown along at v (a dash panel, a flipper) unless he is already that fast that way; true
   // when thrown
   public final boolean isBeyond(int v) {
      if (v > 0 ? velocityX >= v : velocityX <= v) {
         return false;
      }
      velocityX = v;
      facingRight = v > 0;
      dashing = true;
      return true;
   }

   public final void requestRedraw() {
      anim.setSequence(animation);
      redrawFlag = true;
   }

   //======================================================================
   // Solid objects
   //======================================================================

   public final void applyHit(int side, GameWorld2 obj) {
      Rect box = obj.getBounds();
      switch (side) {
         case 4:
            if (velocityY <= 0 || hitbox.bottom >= box.bottom) {
               return;
            }
         case 1:
            if (velocityY < 0 || dead) {
               return;
            }
            posY = box.top;
            velocityY = 0;
            if (state == 1) {
               land();
            }
            standingOn = obj;
            break;
         case 0:
            if (velocityY < 0) {
               posY = box.bottom + height;
               velocityY = 0;
            }
            break;
         case 2:
            posX = box.right + (width >> 1);
            if (velocityX < 0) {
               velocityX = 0;
            }
            break;
         case 3:
            posX = box.left - (width >> 1);
            if (velocityX > 0) {
               velocityX = 0;
            }
            break;
      }
      updateHitbox(posX, posY);
   }

   public final boolean isStandingOn(GameWorld2 obj) {
      return standingOn == obj;
   }

   public final void removePlatform(GameWorld2 obj) {
      if (standingOn == obj) {
         standingOn = null;
         state = 1;
      }
   }

   public final boolean canInteract() {
      return isAttacking() && velocityY >= 0;
   }

   public final boolean canTouch(boolean onScreen) {
      return onScreen && isAttacking();
   }

   public final boolean isWithin(GameWorld2 obj) {
      Rect box = obj.getBounds();
      return hitbox.left >= box.left && hitbox.right <= box.right && hitbox.top >= box.top && hitbox.bottom <= box.bottom;
   }

   //======================================================================
   // Carried by a gimmick
   //======================================================================

   public final void attachTo(GameWorld2 obj) {
      beingCarried = true;
      carried = obj;
      standingOn = null;
      jumping = false;
      rolling = false;
      velocityX = 0;
      velocityY = 0;
   }

   public final void setPosition(int x, int y) {
      posX = x;
      posY = y;
      updateHitbox(posX, posY);
   }

   public final void setGroundY(int y) {
      posY = y;
      this.velocityY = 0;
      updateHitbox(posX, posY);
   }

   // Sweeps the terrain on the way from (oldX, oldY) to (newX, newY): walls, floors and
   // ceilings stop the hero; touching a floor sets state 0
   public final void updateCarry(int oldX, int oldY, int newX, int newY) {
      mover.layer = layer;
      mover.posX = oldX;
      mover.posY = oldY;
      mover.state = 1;
      mover.velX = newX - oldX;
      mover.velY = newY - oldY - gravity;
      mover.update();
      posX = mover.posX;
      posY = mover.posY;
      if (mover.state == 0) {
         state = 0;
         heading = mover.heading;
      }
      updateHitbox(posX, posY);
   }

   public final void launchTo(int x, int y, boolean sweep) {
      if (sweep) {
         updateCarry(posX, posY, x, y);
      } else {
         setPosition(x, y);
      }
   }

   // Placed at (x, y) with the velocity (vx, vy) in px per frame
   public final void teleportTo(int x, int y, int vx, int vy) {
      setPosition(x, y);
      this.velocityX = vx << 6;
      this.velocityY = vy << 6;
   }

   //======================================================================
   // Control and effects
   //======================================================================

   public final void setInputEnabled(boolean on) {
      inputEnabled = on;
   }

   public final void setStuck(boolean on) {
      stuck = on;
   }

   public final void setFloating(boolean on) {
      gliding = on;
   }

   public final void resetJump() {
      jumping = false;
   }

   // A push of (vx, vy) per frame from the gimmick at (x, y), for as long as it lasts
   public final void attachToPlatform(int x, int y, int vx, int vy) {
      pushX = vx;
      pushY = vy;
   }

   public final void resetEffects() {
      pushX = 0;
      pushY = 0;
   }

   // Sets one velocity component: 0 down, 1 up (a throw: the jump key no longer cuts it), 2 right,
   // 3 left
   public final void applyForce(int force, int dir) {
      switch (dir) {
         case 0:
            velocityY = force;
            break;
         case 1:
            velocityY = -force;
            jumping = false;
            break;
         case 2:
            velocityX = force;
            facingRight = true;
            break;
         case 3:
            velocityX = -force;
            facingRight = false;
            break;
      }
   }

   // Leaves the ground with the velocity set
   public final void launch() {
      state = 1;
      standingOn = null;
      jumping = false;
      rolling = false;
      actionTimer = 8;
   }

   // Thrown with the velocity (vx, vy)
   public final void launch(int vx, int vy) {
      velocityX = vx;
      velocityY = vy;
      launch();
   }

   public final void jump() {
      if (state == 0) {
         velocityY = velocityX * DrawUtil.sin(heading) / 100;
         velocityX = velocityX * DrawUtil.cos(heading) / 100;
      }
      velocityY -= JUMP_SPEED;
      state = 1;
      standingOn = null;
      jumping = true;
      rolling = false;
      AudioManager.getInstance().playSe(1);
   }

   // Pole: the hero held at the pole's x while it turns; true once caught
   public final boolean startBrake(int x, boolean right) {
      return tryLand(x, posY, !right);
   }

   // Pole: the hero held at (x, y) while it swings; true once caught
   public final boolean tryLand(int x, int y, boolean flip) {
      if (dead) {
         return false;
      }
      setPosition(x, y);
      this.velocityX = 0;
      this.velocityY = 0;
      state = 1;
      facingRight = !flip;
      redrawFlag = true;
      return true;
   }

   public final void startBoost() {
      velocityX = facingRight ? BOOST_SPEED : -BOOST_SPEED;
      dashing = true;
      skipTrigger = true;
   }

   // Passing the goal: the keys stop and the stage is cleared
   public final void reachGoal() {
      if (goalReached) {
         return;
      }
      goalReached = true;
      GameWorld.startFadeIn();
   }

   //======================================================================
   // Hurt and attack
   //======================================================================

   // A hit: with rings they scatter (in easy mode only half of them), without rings the hero dies
   public final void hurt() {
      if (dead || hurtTimer > 0 || isInvincible()) {
         return;
      }
      if (rings == 0) {
         die();
         return;
      }
      int lost = GameSettings.isEasyMode() ? (rings + 1) >> 1 : rings;
      RingPickup.spawnRings(lost, posX, getCenterY(), layer);
      rings -= lost;
      AudioManager.getInstance().playSe(2);
      hurtTimer = HURT_FRAMES;
      beingCarried = false;
      standingOn = null;
      jumping = false;
      rolling = false;
      state = 1;
      velocityX = facingRight ? -512 : 512;
      velocityY = -640;
      actionTimer = 20;
   }

   public final void die() {
      if (dead || GameCanvas.cheatInvincible) {
         return;
      }
      dead = true;
      beingCarried = false;
      standingOn = null;
      state = 1;
      velocityX = 0;
      velocityY = -JUMP_SPEED;
      deathTimer = 0;
      animation = DEAD;
      AudioManager.getInstance().playSe(3);
   }

   // The hero can be hurt now
   public final boolean isAlive() {
      return !dead && hurtTimer == 0 && !isInvincible();
   }

   public final boolean isInvincible() {
      return invincibleTimer > 0 || GameCanvas.cheatInvincible;
   }

   // The attack: a ball (jumping or rolling), or invincible
   public final boolean isAttacking() {
      return !dead && (jumping || rolling || isInvincible());
   }

   // Rebound off an enemy beaten from that side
   public final void stomp(int side) {
      score += 100;
      if (side == 1 || side == 4) {
         velocityY = CollisionConfig.isKeyHeld(CollisionConfig.upKeys | 0x1000000) ? -JUMP_SPEED : -JUMP_SPEED >> 1;
         state = 1;
         standingOn = null;
      }
   }

   // Rebound off a boss
   public final void bounce() {
      score += 100;
      velocityX = velocityX > 0 ? -512 : 512;
      velocityY = -JUMP_SPEED >> 1;
      state = 1;
      standingOn = null;
   }

   public final void setCheckpoint(int x) {
      if (GameWorld2.gameMode == 0) {
         GameWorld.setPendingCell(x, posY);
      }
   }

   //======================================================================
   // Per frame
   //======================================================================

   public final void update() {
      if (dead) {
         velocityY += gravity;
         posY += velocityY;
         updateHitbox(posX, posY);
         if (++deathTimer == DEATH_FRAMES) {
            if (GameWorld2.gameMode == 0) {
               lifeCount--;
            }
            if (GameWorld2.gameMode == 1 || lifeCount > 0) {
               GameWorld.startFadeOut();
            } else {
               GameWorld.startFlash();
            }
         }
         anim.advance();
         return;
      }
      if (hurtTimer > 0) {
         hurtTimer--;
      }
      if (actionTimer > 0) {
         actionTimer--;
      }
      if (invincibleTimer > 0 && --invincibleTimer == 0 || speedUpTimer > 0 && --speedUpTimer == 0) {
         playStageMusic();
      }
      cameraX = Game.getCamera().posX;
      if (GameCanvas.cheatFreeMove) {
         freeMove();
         return;
      }
      if (beingCarried) {
         updateHitbox(posX, posY);
         anim.advance();
         redrawFlag = false;
         return;
      }
      control();
      move();
      if (!redrawFlag) {
         pickAnimation();
      }
      redrawFlag = false;
      anim.advance();
   }

   // Keys: A/D run, B jumps (held: higher), C crouches or rolls
   private void control() {
      boolean steer = inputEnabled && !stuck && !goalReached && actionTimer == 0;
      boolean left = steer && CollisionConfig.isKeyHeld(CollisionConfig.leftKeys);
      boolean right = steer && CollisionConfig.isKeyHeld(CollisionConfig.rightKeys);
      boolean down = steer && CollisionConfig.isKeyHeld(CollisionConfig.downKeys);
      int max = speedUpTimer > 0 ? FAST_RUN_SPEED : RUN_SPEED;
      int accel = state == 0 ? ACCELERATION : ACCELERATION * 2;
      crouching = down && state == 0;
      braking = false;
      if (stuck && state == 0 && !rolling) {
         stuck = false;
      }
      if (state == 0 && rolling) {
         velocityX = approach(velocityX, 0, ROLL_FRICTION);
         if (left && velocityX > 0 || right && velocityX < 0) {
            velocityX = approach(velocityX, 0, ACCELERATION);
         }
         if (Math.abs(velocityX) < ROLL_MIN_SPEED >> 1) {
            rolling = false;
         }
      } else if (left && !down) {
         braking = velocityX > 0 && state == 0;
         velocityX = braking ? velocityX - DECELERATION : Math.max(velocityX - accel, Math.min(velocityX, -max));
         facingRight = braking;
      } else if (right && !down) {
         braking = velocityX < 0 && state == 0;
         velocityX = braking ? velocityX + DECELERATION : Math.min(velocityX + accel, Math.max(velocityX, max));
         facingRight = !braking;
      } else if (state == 0) {
         if (down && Math.abs(velocityX) >= ROLL_MIN_SPEED) {
            rolling = true;
         }
         velocityX = approach(velocityX, 0, dashing || rolling ? ROLL_FRICTION : FRICTION);
      }
      if (Math.abs(velocityX) <= max) {
         dashing = false;
      }
      if (inputEnabled && !goalReached && !stuck && state == 0 && CollisionConfig.isKeyPressed(CollisionConfig.upKeys | 0x1000000)) {
         jump();
      }
      if (jumping && velocityY < -JUMP_RELEASE_SPEED && !CollisionConfig.isKeyHeld(CollisionConfig.upKeys | 0x1000000)) {
         velocityY = -JUMP_RELEASE_SPEED;
      }
   }

   // Runs along the terrain (or the object stood on), falls, lands, stopped by walls and ceilings
   private void move() {
      posX += pushX;
      posY += pushY;
      pushX = 0;
      pushY = 0;
      mover.layer = layer;
      mover.posX = posX;
      mover.posY = posY;
      if (state == 0 && velocityY < 0) {
         // thrown up from the ground (springs)
         state = 1;
         standingOn = null;
      }
      if (standingOn != null && state == 0) {
         // the top of an object: only walls stop the run
         mover.state = 1;
         mover.velX = velocityX;
         mover.velY = -gravity;
         mover.update();
         posX = mover.posX;
         velocityX = mover.velX;
         Rect box = standingOn.getBounds();
         if (standingOn.dead || posX + (width >> 1) <= box.left || posX - (width >> 1) >= box.right) {
            standingOn = null;
            state = 1;
         } else {
            posY = box.top;
         }
      } else {
         standingOn = null;
         if (state == 0 && velocityX == 0 && floorYAt(posX, posY) > posY + 64) {
            // placed above the ground at rest
            state = 1;
            velocityY = 0;
         }
         mover.state = state;
         mover.heading = heading;
         if (state == 0) {
            mover.speed = velocityX;
         } else {
            mover.velX = velocityX;
            mover.velY = Math.min(velocityY, FALL_SPEED);
         }
         mover.update();
         posX = mover.posX;
         posY = mover.posY;
         heading = mover.heading;
         if (mover.state == 0) {
            if (state == 1) {
               land();
            }
            velocityX = mover.speed;
            velocityY = 0;
         } else {
            velocityX = mover.velX;
            velocityY = mover.velY;
         }
         state = mover.state;
      }
      // The camera limits (the map, a boss arena) hold the hero
      int left = (Game.leftLimit << 6) + (width >> 1);
      int right = (Math.min(Game.rightLimit, Game.getMapWidth()) << 6) - (width >> 1);
      if (posX < left || posX > right) {
         posX = posX < left ? left : right;
         velocityX = 0;
      }
      updateHitbox(posX, posY);
      if (posY - height > Game.getMapHeight() << 6) {
         die();
      }
   }

   private void land() {
      state = 0;
      jumping = false;
      stuck = false;
      actionTimer = 0;
   }

   // The cheat's free move: the arrows alone move him, and a carrying gimmick lets go
   private void freeMove() {
      velocityX = 0;
      velocityY = 0;
      state = 1;
      beingCarried = false;
      if (CollisionConfig.isKeyHeld(CollisionConfig.leftKeys)) {
         posX -= 512;
      }
      if (CollisionConfig.isKeyHeld(CollisionConfig.rightKeys)) {
         posX += 512;
      }
      if (CollisionConfig.isKeyHeld(CollisionConfig.upKeys)) {
         posY -= 512;
      }
      if (CollisionConfig.isKeyHeld(CollisionConfig.downKeys)) {
         posY += 512;
      }
      updateHitbox(posX, posY);
   }

   private void pickAnimation() {
      if (hurtTimer > HURT_FRAMES - 20 && state == 1) {
         animation = HURT;
      } else if (jumping || rolling) {
         animation = SPIN;
      } else if (state == 1) {
         animation = FALL;
      } else if (crouching && velocityX == 0) {
         animation = CROUCH;
      } else if (braking) {
         animation = BRAKE;
      } else if (velocityX == 0) {
         animation = STAND;
      } else {
         animation = Math.abs(velocityX) < RUN_SPEED * 2 / 3 ? WALK : RUN;
      }
   }

   private static int approach(int value, int target, int step) {
      if (value > target) {
         return Math.max(value - step, target);
      }
      return Math.min(value + step, target);
   }

   public final void draw(Painter painter) {
      if (hurtTimer > 0 && (hurtTimer & 2) != 0) {
         return;
      }
      anim.setSequence(animation);
      anim.setTransform(facingRight ? 0 : 2);
      GameWorld2.drawAnimation(painter, anim, posX, posY);
      drawOverlay(painter);
   }

   // The music of the stage, or of the power-up still running
   public static void playStageMusic() {
      if (invincibleTimer > 0) {
         AudioManager.getInstance().playBgm(16, true);
      } else if (GameWorld2.bossBattle) {
         AudioManager.getInstance().playBgm(speedUpTimer > 0 ? 15 : 9, true);
      } else {
         AudioManager.getInstance().playBgm(speedUpTimer > 0 ? GameWorld.getFastBgm() : GameWorld.getStageBgm(), true);
      }
   }

   //======================================================================
   // HUD
   //======================================================================

   public static void showHud() {
      hudShown = true;
   }

   public static void hideHud() {
      hudShown = false;
   }

   // Once per frame of play: the stage time; at the limit the time is over
   public static void updateHud() {
      if (GameWorld2.player == null || GameWorld2.player.dead || GameWorld2.player.goalReached || timeOver) {
         return;
      }
      time += FRAME_MS;
      if (time >= TIME_LIMIT) {
         time = TIME_LIMIT - 1;
         timeOver = true;
         if (GameWorld2.gameMode == 0) {
            lifeCount--;
         }
         GameWorld.hintActive = true;
         GameWorld.hintFrames = 10;
         if (GameWorld2.gameMode == 0 && lifeCount <= 0) {
            GameWorld.startFlash();
         }
      }
   }

   public static void drawHud(Painter painter) {
      if (bannerTimer > 0) {
         painter.setColor(0);
         int h = bannerHeight * bannerTimer / bannerFrames;
         DrawUtil.fillRect(painter, bannerX, bannerY + (bannerHeight - h >> 1), bannerWidth, h);
         bannerTimer--;
      }
      if (!hudShown) {
         return;
      }
      GameCanvas.drawText(painter, "SCORE", 4, 14, 20, 0, 0);
      drawNumber(painter, score, 64, 14, 1, 0);
      GameCanvas.drawText(painter, "TIME", 4, 30, 20, 0, 0);
      drawTime(painter, time, 64, 30);
      GameCanvas.drawText(painter, "RINGS", 4, 46, 20, 0, 0);
      drawNumber(painter, rings, 64, 46, 1, rings == 0 && (time / 500 & 1) == 0 ? 2 : 0);
      GameCanvas.drawText(painter, "x", 4, ScreenConfig.screenHeight - 6, 20, 0, 0);
      drawNumber(painter, lifeCount, 16, ScreenConfig.screenHeight - 6, 1, 0);
   }

   // A strip across the screen that closes over the given number of frames
   public static void openBanner(int x, int y, int frames, int width, int height) {
      bannerX = x;
      bannerY = y;
      bannerFrames = frames;
      bannerTimer = frames;
      bannerWidth = width;
      bannerHeight = height;
   }

   // value with at least digits digits, in font style
   public static void drawNumber(Painter painter, int value, int x, int y, int digits, int style) {
      String text = String.valueOf(value);
      while (text.length() < digits) {
         text = "0" + text;
      }
      DrawUtil.selectFont(style);
      GameCanvas.drawText(painter, text, x, y, 20, 0, 0);
   }

   // m'ss"cc
   public static void drawTime(Painter painter, int ms, int x, int y) {
      int seconds = ms / 1000;
      GameCanvas.drawText(painter, seconds / 60 + "'" + (seconds % 60 < 10 ? "0" : "") + seconds % 60 + "\"" + (ms / 10 % 100 < 10 ? "0" : "") + ms / 10 % 100, x, y, 20, 0, 0);
   }

   //======================================================================
   // Pause menu
   //======================================================================

   public static void drawMenu(Painter painter) {
      int rowHeight = ScreenConfig.rowHeight;
      int top = (ScreenConfig.screenHeight >> 1) - 70 + TitleScreen.menuOffset;
      int centerX = ScreenConfig.screenWidth >> 1;
      GameCanvas.drawFrame(painter, centerX - 80, top - 16, 160, menuItemCount * rowHeight + 32);
      for (int i = 0; i < menuItemCount; i++) {
         int label = GameWorld2.gameMode == 0 ? storyLabels[TitleScreen.menuOrder[i]] : timeAttackLabels[i];
         if (i == menuCursor) {
            DrawUtil.selectFont(1);
            GameCanvas.drawIcon(painter, 113, centerX - 64, top + i * rowHeight + (rowHeight >> 1));
         }
         GameCanvas.drawText(painter, GameCanvas.strings[label], centerX, top + i * rowHeight + rowHeight, 17, 0, 0);
      }
   }

   public static boolean canUseFirstItem() {
      return invincibleTimer == 0;
   }

   public static boolean canUseSecondItem() {
      return speedUpTimer == 0;
   }

   public static boolean canUseThirdItem() {
      return GameWorld2.player != null && !GameWorld2.player.dead;
   }

   //======================================================================
   // Stage clear
   //======================================================================

   public static void startClear() {
      cleared = false;
      clearShown = false;
      clearTimer = 0;
      int seconds = time / 1000;
      timeBonus = seconds < 60 ? 5000 : seconds < 120 ? 2000 : seconds < 180 ? 1000 : seconds < 300 ? 500 : 0;
      ringBonus = rings * 100;
      speedUpTimer = 0;
      invincibleTimer = 0;
      // time attack: the new-record tune for a time better than the act's best
      AudioManager.getInstance().playBgm(GameWorld2.gameMode == 1 ? (time < GameWorld.getBestScore() ? 7 : 8) : 5, false);
   }

   // The tally: the bonuses count down into the score, then the result stays a moment
   public static void drawClear(Painter painter) {
      int centerX = ScreenConfig.screenWidth >> 1;
      int top = (ScreenConfig.screenHeight >> 1) - 50;
      clearTimer++;
      if (clearTimer > 20 && !clearShown) {
         int step = Math.min(timeBonus, 100);
         timeBonus -= step;
         score += step;
         step = Math.min(ringBonus, 100);
         ringBonus -= step;
         score += step;
         if (timeBonus == 0 && ringBonus == 0) {
            clearShown = true;
            clearTimer = 0;
         }
      }
      if (clearShown && clearTimer > 40) {
         cleared = true;
      }
      GameCanvas.drawFrame(painter, centerX - 100, top - 16, 200, 104);
      GameCanvas.drawText(painter, "TIME BONUS", centerX - 90, top + 16, 20, 0, 0);
      drawNumber(painter, timeBonus, centerX + 30, top + 16, 1, 0);
      GameCanvas.drawText(painter, "RING BONUS", centerX - 90, top + 40, 20, 0, 0);
      drawNumber(painter, ringBonus, centerX + 30, top + 40, 1, 0);
      GameCanvas.drawText(painter, "SCORE", centerX - 90, top + 64, 20, 0, 0);
      drawNumber(painter, score, centerX + 30, top + 64, 1, 1);
   }

   //======================================================================
   // Score, rings, lives
   //======================================================================

   public static int getScoreValue() {
      return score;
   }

   public static void setScoreValue(int value) {
      score = value;
   }

   public static void resetScore() {
      score = 0;
   }

   // n rings collected; each hundred gives a life
   public static void addRings(int n) {
      if ((rings + n) / 100 > rings / 100 && GameWorld2.gameMode == 0) {
         lifeCount++;
         AudioManager.getInstance().startAudio(10, GameWorld.getStageBgm());
      }
      rings += n;
   }

   public static void grantItem(int type) {
      switch (type) {
         case 0:
            lifeCount++;
            break;
         case 2:
            invincibleTimer = POWER_FRAMES;
            playStageMusic();
            break;
         case 3:
            speedUpTimer = POWER_FRAMES;
            playStageMusic();
            break;
         default:
            addRings(10);
            break;
      }
   }

   // A stage (re)starts: rings, time and power-ups from zero
   public static void resetStats() {
      rings = 0;
      time = 0;
      timeOver = false;
      hurtTimer = 0;
      speedUpTimer = 0;
      invincibleTimer = 0;
      cleared = false;
      clearShown = false;
      hudShown = false;
   }

   // A new game: score and lives from the start
   public static void resetProgress() {
      resetStats();
      score = 0;
      lifeCount = START_LIVES;
   }

   // The boss is beaten: the power-ups end with its music
   public static void clearPlayerState() {
      speedUpTimer = 0;
      invincibleTimer = 0;
   }

   public static int getTimer() {
      return time;
   }

   // A bumper's first bounce: the hero leaves it as a ball with full control
   public static void resetPhysics() {
      GameWorld2.player.jumping = true;
      GameWorld2.player.rolling = false;
      GameWorld2.player.actionTimer = 0;
   }
}
