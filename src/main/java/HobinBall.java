/**
 * Round bumper that knocks the player away from its centre and wobbles its image in the opposite
 * direction. The bounce speed is 1100 scaled by the angle. Player2.resetPhysics runs only on the
 * first bounce after each reset.
 */
public class HobinBall extends PhysicsObject {
   public static BitmapImage ballImage = null;
   public boolean resetPending = true;

   public HobinBall(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      if(ballImage == null) {
         try {
            ballImage = BitmapImage.load("/gimmick/ball_hobin.png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void updateHitbox(int x, int y) {
      // A 1536-unit square centred on the point; 1536 is three quarters of 2048.
      this.hitbox.setPositionAndSize(x - (1024 * 3) / 4, y - (1024 * 3) / 4, (2048 * 3) / 4, (2048 * 3) / 4);
   }

   public final void draw(Painter painter) {
      // The wobble offset is read before it is advanced, so each frame draws the previous step.
      GameWorld2.drawImage(painter, ballImage, this.posX + super.wobble.getOffsetX(), this.posY + super.wobble.getOffsetY(), 3);
      super.wobble.update();
   }

   public final void onCollide(Player2 player, int side) {
      GameWorld2.player.resetEffects();
      if(GameWorld2.player.state == 1) {
         player.applyHit(side, this);
      }

      if(side == 3) {
         GameWorld2.player.gliding = false;
      } else if(side == 2) {
         GameWorld2.player.dashing = false;
      }

      // Any non-zero state is forced to 1 after the hit check above.
      if(GameWorld2.player.state != 0) {
         GameWorld2.player.state = 1;
      }

      int dx = GameWorld2.player.getCenterX() - this.hitbox.getCenterX();
      int dy = GameWorld2.player.getCenterY() - this.hitbox.getCenterY();
      // When the two centres coincide there is no direction, so no bounce or wobble happens.
      if(dx != 0 || dy != 0) {
         // bounce the player away from the ball's centre
         int angle = (FixedTrig.angleDegrees(dy, dx) + 360) % 360;
         super.wobble.start(180 + angle);
         if(this.resetPending) {
            Player2.resetPhysics();
            this.resetPending = false;
         }

         // The velocity is 1100 times DrawUtil.cos or sin of the angle, divided by 100.
         int speedX = 1100 * DrawUtil.cos(angle) / 100;
         int speedY = 1100 * DrawUtil.sin(angle) / 100;
         GameWorld2.player.setVelocityX(speedX);
         GameWorld2.player.setVelocityY(speedY);
         GameWorld2.player.launch();
      }
   }

   public final void reset() {
      this.resetPending = true;
   }

   public final int getLayer() {
      return 0;
   }

   public void release() {
   }

   public static void clearCache() {
      ballImage = null;
   }
}
