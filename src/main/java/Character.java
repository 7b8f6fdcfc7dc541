/**
 * A hook the player can grab. First contact attaches the player and copies their speed into the
 * hook's swing velocity. While the player is carried and hooked here, each update adds a gravity
 * term from the swing angle, applies friction, and moves the hook. The player is then carried 1408
 * below the hook. `reverseSwing` mirrors the angle and direction with a speed cap.
 */
public final class Character extends GameObject {
   public static final int startAngle = FixedTrig.angleDegrees(1, 2);
   public int swingVelocity;
   public int swingAngle;
   public boolean hooked;

   public Character(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      if (hookImage == null) {
         try {
            hookImage = BitmapImage.load("/gimmick/hook.png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.hooked = false;
      // The starting angle is mirrored: `180 - startAngle` when `variant` is 0, otherwise
      // `startAngle` itself.
      if (this.variant == 0) {
         this.swingAngle = 180 - startAngle;
      } else {
         this.swingAngle = startAngle;
      }

   }

   public final void draw(Painter painter) {
      GameWorld2.drawRegion(painter, hookImage, 0, 0, 16, 24, 0, this.posX, this.posY, 17);
   }

   public final void onCollide(Player2 player, int side) {
      // Only the first contact hooks. Later touches are ignored while `hooked` stays true.
      if (!this.hooked) {
         // The magnitude is used, so the swing always starts in the positive direction whatever
         // way the player was moving.
         this.swingVelocity = Math.abs(player.velocityX);
         this.hooked = true;
         player.attachTo(this);
         player.beingCarried = true;
         player.state = 1;
         player.facingRight = true;
      }
   }

   public final void update() {
      if (GameWorld2.player.beingCarried && GameWorld2.player.carried == this) {
         // Products with table values are divided by 100 after multiplying, which keeps the
         // integer arithmetic from truncating first.
         this.swingVelocity += GameWorld2.gravity * DrawUtil.sin(this.swingAngle) / 100;
         // friction towards standstill
         if (this.swingVelocity > 0) {
            // Friction of 30 per frame never overshoots zero. Example: 20 becomes -10 and is
            // clamped to 0, and the second check then sees 0 and does nothing.
            this.swingVelocity -= 30;
            if (this.swingVelocity < 0) {
               this.swingVelocity = 0;
            }
         }

         if (this.swingVelocity < 0) {
            this.swingVelocity += 30;
            if (this.swingVelocity > 0) {
               this.swingVelocity = 0;
            }
         }

         this.posX += this.swingVelocity * DrawUtil.cos(this.swingAngle) / 100;
         this.posY += this.swingVelocity * DrawUtil.sin(this.swingAngle) / 100;
         this.updateHitbox(this.posX, this.posY);
         if (GameWorld2.player.beingCarried) {
            int prevX = GameWorld2.player.posX;
            int prevY = GameWorld2.player.posY;
            // The player is placed below the hook and given the hook's per-frame step. Their
            // collision is then resolved from the previous spot to the new one.
            GameWorld2.player.setPosition(this.posX, this.posY + 1408);
            GameWorld2.player.setVelocityX(this.swingVelocity * DrawUtil.cos(this.swingAngle) / 100);
            GameWorld2.player.setVelocityY(this.swingVelocity * DrawUtil.sin(this.swingAngle) / 100);
            GameWorld2.player.updateCarry(prevX, prevY, GameWorld2.player.posX, GameWorld2.player.posY);
         }
      }

   }

   public final void updateHitbox(int x, int y) {
      hitbox.setPositionAndSize(x, y, 1024, 2560);
   }

   public final void reverseSwing() {
      // Mirrors the angle about 90, e.g. 30 becomes 150, and reverses the velocity.
      this.swingAngle = 180 - this.swingAngle;
      this.swingVelocity = -this.swingVelocity;
      // Caps the reversed speed at 1800 in either direction.
      if (Math.abs(this.swingVelocity) > 1800) {
         if (this.swingVelocity < 0) {
            this.swingVelocity = -1800;
         } else {
            this.swingVelocity = 1800;
         }
      }

   }
}
