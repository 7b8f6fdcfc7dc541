/**
 * Stone ball that runs a repeating cycle. It waits hidden at its start point, then slides right at
 * 300 per frame until it is more than 2048 from the start. It then hands its motion to a PathMover
 * until that reports done, spawns a steam effect and starts over. It is drawn and hurts the player
 * only outside the waiting phase.
 */
public final class StoneBall extends GameObject {
   public static AnimationSet animations;
   public AnimationPlayer sprite;
   public int startX;
   public int startY;
   public PathMover projectile;
   public int waitTimer;
   public byte phase;

   public StoneBall(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      if(animations == null) {
         animations = new AnimationSet("/animation/stone_ball");
      }

      this.sprite = animations.createPlayer(0, true, 0);
      this.startX = this.posX;
      this.startY = this.posY;
      // The mover is built once here and re-attached at the end of the slide on each cycle.
      this.projectile = new PathMover(this.posX + 2048, this.posY, 0, 0, this, this.variant);
   }

   public final void draw(Painter painter) {
      if(this.phase != 0) {
         this.drawAnimation(painter, this.sprite);
      }

   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setPositionAndSize(x - 896, y - 1792, 1792, 1792);
   }

   public final void onCollide(Player2 player, int side) {
      if(this.phase != 0) {
         player.hurt();
      }

   }

   public final void update() {
      int oldX = this.posX;
      int oldY = this.posY;
      // The timer counts down before the switch, so after the 20 set below, the 20th update
      // reaches zero and starts the slide in that same frame. A new ball has a zero timer and
      // starts sliding on its first update.
      if(this.waitTimer > 0) {
         --this.waitTimer;
      }

      switch(this.phase) {
      case 0:
         this.posX = this.startX;
         this.posY = this.startY;
         // The jump back to the start is not passed to trackMove.
         this.updateHitbox(this.posX, this.posY);
         if(this.waitTimer == 0) {
            this.phase = 1;
         }
         break;
      case 1:
         this.posX += 300;
         // At 300 per frame this passes after 7 frames, at startX + 2100.
         if(this.posX > this.startX + 2048) {
            this.phase = 2;
            this.projectile.attachTo(this.posX, this.posY, 300, 0, this);
            this.projectile.steps = 2;
         }

         this.trackMove(oldX, oldY, this.posX, this.posY);
         break;
      case 2:
         this.projectile.update();
         this.trackMove(this.posX, this.posY, this.projectile.getPosX(), this.projectile.getPosY());
         this.posX = this.projectile.getPosX();
         this.posY = this.projectile.getPosY();
         if(this.projectile.isDone()) {
            this.phase = 0;
            this.waitTimer = 20;
            // Steam is spawned at the landing point divided by 64.
            AnimationPlayer2.spawn(GameWorld2.steamEffect, 0, this.posX >> 6, this.posY >> 6, 0);
         }
      }

   }

   public final void release() {
      this.sprite = null;
   }

   public static void clearCache() {
      animations = null;
   }
}
