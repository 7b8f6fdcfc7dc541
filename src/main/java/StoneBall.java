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

      this.sprite = animations.create(0, true, 0);
      this.startX = this.worldX;
      this.startY = this.worldY;
      this.projectile = new PathMover(this.worldX + 2048, this.worldY, 0, 0, this, this.variant);
   }

   public final void render(Painter painter) {
      if(this.phase != 0) {
         this.drawAnim(painter, this.sprite);
      }

   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setBounds(x - 896, y - 1792, 1792, 1792);
   }

   public final void onCollide(Player2 player, int side) {
      if(this.phase != 0) {
         player.respawn();
      }

   }

   public final void update() {
      int oldX = this.worldX;
      int oldY = this.worldY;
      if(this.waitTimer > 0) {
         --this.waitTimer;
      }

      switch(this.phase) {
      case 0:
         this.worldX = this.startX;
         this.worldY = this.startY;
         this.snapTo(this.worldX, this.worldY);
         if(this.waitTimer == 0) {
            this.phase = 1;
         }
         break;
      case 1:
         this.worldX += 300;
         if(this.worldX > this.startX + 2048) {
            this.phase = 2;
            this.projectile.attachTo(this.worldX, this.worldY, 300, 0, this);
            this.projectile.steps = 2;
         }

         this.sweepMove(oldX, oldY, this.worldX, this.worldY);
         break;
      case 2:
         this.projectile.update();
         this.sweepMove(this.worldX, this.worldY, this.projectile.getPosX(), this.projectile.getPosY());
         this.worldX = this.projectile.getPosX();
         this.worldY = this.projectile.getPosY();
         if(this.projectile.isDone()) {
            this.phase = 0;
            this.waitTimer = 20;
            AnimationPlayer2.play(GameWorld2.steamEffect, 0, this.worldX >> 6, this.worldY >> 6, 0);
         }
      }

   }

   public final void unload() {
      this.sprite = null;
   }

   public static void clearCache() {
      animations = null;
   }
}
