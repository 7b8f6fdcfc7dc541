/**
 * A swinging hazard: a ball that moves side to side from its spawn x along a shared pendulum path,
 * and hurts the player on contact. The path and image are static, so every ball swings
 * in step, and `variant` only mirrors the direction of the offset.
 */
public final class IronBall extends GameObject {
   public static Pendulum ironBallPath = null;
   /**
    * Field initialisers run after the superclass constructor, so this captures the spawn x as the
    * swing centre.
    */
   public int swingCentreX = this.posX;
   public static BitmapImage ballImage;

   public IronBall(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      if (ironBallPath == null) {
         // The first ball's `width` sizes the pendulum for every later ball until `clearCache`.
         ironBallPath = new Pendulum(0, this.width, true);
      }

      if (ballImage == null) {
         try {
            ballImage = BitmapImage.load("/gimmick/iron_ball.png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void update() {
      // The sweep runs from the current spot to the next one before `posX` is moved, so contact
      // along the path is caught.
      this.trackMove(this.posX, this.posY, this.swingCentreX + (this.variant >= 0 ? 1 : -1) * ironBallPath.getSwingPosition(), this.posY);
      this.posX = this.swingCentreX + (this.variant >= 0 ? 1 : -1) * ironBallPath.getSwingPosition();
   }

   public final void draw(Painter painter) {
      drawImage(painter, ballImage, 3);
   }

   public final void updateHitbox(int x, int y) {
      hitbox.setPositionAndSize(x - 960, y - 960, 1920, 1920);
   }

   public final void onCollide(Player2 player, int side) {
      player.hurt();
   }

   public final void release() {
   }

   public static void clearCache() {
      ironBallPath = null;
      ballImage = null;
   }
}
