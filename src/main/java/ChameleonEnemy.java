public final class ChameleonEnemy extends Actor
{
   public int state;                  // 0 = walking, 1 = turning, 2 = tongue attack
   public int speed;
   public int minX;
   public int targetX;
   public int maxX;
   public int maxY;
   public int offsetX;
   public int turnDistance;
   public int idleTimer;
   public int touchState;
   public static AnimationSet sprite;

   public ChameleonEnemy(int type, int x, int y, int data, int sizeX, int sizeY, int health)
   {
      super(type, x, y, data, sizeX, sizeY, health);
      this.maxX = 2880;
      this.maxY = 1408;
      this.speed = 128;
      this.turnDistance = 5760;
      this.minX = this.worldX;
      this.targetX = this.worldX + this.hitWidth;
      if (sprite == null)
      {
         sprite = new AnimationSet("/animation/chameleon");
      }

      this.anim = sprite.create(0, true, 0);
      this.idleTimer = 0;
      this.offsetX = 0;
   }

   public static void clearAnimation()
   {
      sprite = null;
   }

   private boolean shouldTurn()
   {
      if (this.worldX > GameWorld2.player.posX && this.speed < 0 || this.worldX < GameWorld2.player.posX && this.speed > 0)
      {
         return true;
      }
      return false;
   }

   public final void update()
   {
      if (this.inactive)
      {
         return;
      }

      this.touchState = Actor.traceContact(this.worldX >> 6, this.worldY >> 6, this.turnDistance >> 6, this.minX >> 6, this.targetX >> 6, this.maxX >> 6);
      int oldX = this.worldX;
      int oldY = this.worldY;

      switch (this.state)
      {
         case 0:
            if (this.speed > 0)
            {
               this.worldX += this.speed;
               this.anim.setSequence(0);
               this.anim.setTransform(2);
               this.anim.loop = true;

               if (this.worldX >= this.targetX)
               {
                  this.worldX = this.targetX;
                  this.speed = -this.speed;
                  this.anim.setSequence(1);
                  this.anim.setTransform(2);
                  this.anim.loop = false;
                  this.state = 1;
               }
            }
            else
            {
               this.worldX += this.speed;
               this.anim.setSequence(0);
               this.anim.setTransform(0);
               this.anim.loop = true;

               if (this.worldX <= this.minX)
               {
                  this.worldX = this.minX;
                  this.speed = -this.speed;
                  this.anim.setSequence(1);
                  this.anim.setTransform(0);
                  this.anim.loop = false;
                  this.state = 1;
               }
            }

            if (this.idleTimer < 10)
            {
               this.idleTimer++;
            }

            if (this.touchState == 0 && this.idleTimer == 10 && this.shouldTurn())
            {
               this.state = 2;

               if (this.worldX < GameWorld2.player.getCenterX())
               {
                  this.anim.setSequence(2);
                  this.anim.setTransform(2);
                  this.anim.loop = false;
               }
               else
               {
                  this.anim.setSequence(2);
                  this.anim.setTransform(0);
                  this.anim.loop = false;
               }

               this.idleTimer = 0;
            }

            this.worldY = this.snapToGround(this.worldX, this.worldY);
            this.trackMovement(oldX, oldY, this.worldX, this.worldY);
            break;

         case 1:
            if (this.anim.finished)
            {
               this.state = 0;
            }

            this.idleTimer = 0;
            this.worldY = this.snapToGround(this.worldX, this.worldY);
            this.trackMovement(oldX, oldY, this.worldX, this.worldY);
            break;

         case 2:
            if (this.anim.frame == 3)
            {
               if (this.worldX < GameWorld2.player.getCenterX())
               {
                  this.offsetX = 640;
               }
               else
               {
                  this.offsetX = -640;
               }

               this.maxX = 3840;
               this.drawBounds(this.worldX, this.worldY);
            }
            else
            {
               this.maxX = 2880;
               this.offsetX = 0;
               this.drawBounds(this.worldX, this.worldY);
            }

            if (this.anim.finished)
            {
               this.state = 0;
               this.offsetX = 0;
               this.maxX = 2880;
            }

            this.worldY = this.snapToGround(this.worldX, this.worldY);
            this.drawBounds(this.worldX, this.worldY);
            this.trackMovement(oldX, oldY, this.worldX, this.worldY);
            break;
      }
   }

   public final void draw(Painter lbk)
   {
      if (this.inactive)
      {
         return;
      }

      this.drawAnimation(lbk, this.anim);
      this.drawOverlay(lbk);
   }

   public final void drawBounds(int x, int y)
   {
      this.hitbox.setBox(x - (this.maxX >> 1) + this.offsetX, y - this.maxY, this.maxX, this.maxY);
   }
}
