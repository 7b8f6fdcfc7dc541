public final class BlinkingTarget extends RingPickup implements Actuator {
   public PathMover mover;
   public int speed2;
   public long spawnTime;

   public BlinkingTarget(int x, int y, int speedX, int speedY, int setting, long spawnTime) {
      super(x, y);
      this.mover = new PathMover(x, y, speedX, speedY, this, setting);
      this.mover.listener = this;
      this.speed2 = speedX;
      this.spawnTime = spawnTime;
   }

   public final void update() {
      this.mover.update();
      this.sweepMove(this.worldX, this.worldY, this.mover.getPosX(), this.mover.getPosY());
      this.worldX = this.mover.getPosX();
      this.worldY = this.mover.getPosY();
   }

   public final void render(Painter painter) {
      // blinks on alternate frames once it is older than 60 frames
      if(GameWorld2.frameCounter - this.spawnTime <= 60L || GameWorld2.frameCounter % 2L == 0L) {
         super.render(painter);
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

   public final void activate(int force) {
      if(Math.abs(force) < 500) {
         force = 500;
      }

      this.speed2 = this.speed2 * 9 / 10;
      this.mover.start(this.speed2, -force * 9 / 10);
   }

   public final boolean isDone() {
      return !super.isDone() && GameWorld2.frameCounter - this.spawnTime <= 90L && GameWorld2.frameCounter - this.spawnTime >= 0L?false:true;
   }
}
