/**
 * A lava strip that draws an animation only when the bonus count is 2, and hurts the player on
 * contact. All strips share one static player. `manual` is set on it so it moves only when
 * `updateAnimation` is called, keeping every strip on the same frame.
 */
public final class MagmaBackground extends GameObject {
   public static AnimationPlayer magmaAnim;
   public AnimationPlayer animation;

   public MagmaBackground(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      if (GameWorld.getZone() == 2) {
         if (magmaAnim == null) {
            (magmaAnim = (new AnimationSet("/animation/magma_bg")).createPlayer(0, true, 0)).manual = true;
         }

         this.animation = magmaAnim;
      }

   }

   public final void draw(Painter painter) {
      if (this.animation != null) {
         GameWorld2.drawAnimation(painter, magmaAnim, this.posX, this.posY - 1024);
         // Strips longer than 6144 get a second copy 6144 to the right. Anything longer still is
         // drawn with only two copies.
         if (this.width > 6144) {
            GameWorld2.drawAnimation(painter, magmaAnim, this.posX + 6144, this.posY - 1024);
         }

      }
   }

   public final void onCollide(Player2 player, int side) {
      // A `variant` of 0 hurts the player. Any other value calls `die` instead.
      if (this.variant == 0) {
         player.hurt();
      } else {
         player.die();
      }
   }

   public final void release() {
      this.animation = null;
   }

   public static void updateAnimation() {
      if (magmaAnim != null) {
         magmaAnim.advance();
      }

   }

   public static void clearCache() {
      magmaAnim = null;
   }
}
