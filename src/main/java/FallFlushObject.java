/**
 * Game object that draws an animation player made from one AnimationSet, which all instances share
 * and which the first constructor call loads from /animation/fall_flush. release drops only this
 * instance's player; releaseCache drops the shared set, so the next construction loads it again.
 */
public final class FallFlushObject extends GameObject {
   public AnimationPlayer animation;
   public static AnimationSet fallFlushAnim;

   public FallFlushObject(int kind, int startX, int startY, int sizeX, int sizeY, int option, int extra) {
      super(kind, startX, startY, sizeX, sizeY, option, extra);
      if (fallFlushAnim == null) {
         fallFlushAnim = new AnimationSet("/animation/fall_flush");
      }

      this.animation = fallFlushAnim.createPlayer(0, true, 0);
   }

   public final void draw(Painter painter) {
      this.drawAnimation(painter, this.animation);
   }

   public final void release() {
      if (this.animation != null) {
         this.animation = null;
      }

   }

   public static void releaseCache() {
      if (fallFlushAnim != null) {
         fallFlushAnim = null;
      }

   }
}
