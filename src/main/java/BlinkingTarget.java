/**
 * Ring that moves along a PathMover, can be kicked upward through activate, and lives only briefly
 * after its spawn frame. It blinks from 60 frames on and expires after 90, with its age taken from
 * the shared frame counter.
 */
public final class BlinkingTarget extends RingPickup implements Actuator {
   public PathMover mover;
   public int speedX;
   public long spawnTime;

   public BlinkingTarget(int x, int y, int speedX, int speedY, int setting, long spawnTime) {
      super(x, y);
      this.mover = new PathMover(x, y, speedX, speedY, this, setting);
      this.mover.listener = this;
      this.speedX = speedX;
      this.spawnTime = spawnTime;
   }

   public final void update() {
      this.mover.update();
      // The step is reported before the mover's position is copied, so trackMove sees both the old
      // and the new point.
      this.trackMove(this.posX, this.posY, this.mover.getPosX(), this.mover.getPosY());
      this.posX = this.mover.getPosX();
      this.posY = this.mover.getPosY();
   }

   public final void draw(Painter painter) {
      // blinks on alternate frames once it is older than 60 frames
      if(GameWorld2.frameCounter - this.spawnTime <= 60L || GameWorld2.frameCounter % 2L == 0L) {
         super.draw(painter);
      }

   }

   public final boolean isActive() {
      return false;
   }

   public final boolean isReady() {
      return false;
   }

   public final boolean isDamaging() {
      return false;
   }

   public final Rect getBounds() {
      return this.hitbox;
   }

   // the hero can't take back the rings he scattered while he still blinks from the hit
   public final boolean hitboxCheckSingle(Player2 player) {
      return Player2.hurtTimer == 0 && super.hitboxCheckSingle(player);
   }

   public final void activate(int force) {
      // A kick weaker than 500 in either direction becomes 500 upward, and a stronger one keeps
      // its sign. Both axes lose a tenth: force 300 with speedX 1000 gives speedX 900 and vertical
      // -450, and the reduced speedX carries over to the next kick.
      if(Math.abs(force) < 500) {
         force = 500;
      }

      this.speedX = this.speedX * 9 / 10;
      this.mover.start(this.speedX, -force * 9 / 10);
   }

   public final boolean isFinished() {
      // True once the ring itself is finished, once more than 90 frames have passed since spawn,
      // or when the counter reads earlier than spawnTime.
      return !(!super.isFinished() && GameWorld2.frameCounter - this.spawnTime <= 90L && GameWorld2.frameCounter - this.spawnTime >= 0L);
   }
}
