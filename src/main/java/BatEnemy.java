public final class BatEnemy extends Actor
{
   public static AnimationSet batImage;
   public static void clearImage()
   {
      batImage = null;
   }

   public int spawnX;        // object kind handed to the launched projectile
   public int state;         // 0 = flying, 1 = attacking
   public int waitFrames;    // frames to wait before attacking
   public int waitTimer;
   public int lineOfSight;
   public int minX;
   public int maxX;
   public int minY;
   public int maxY;
   public int velocityX;
   public int velocityY;

   public BatEnemy(int kind, int worldX, int worldY, int hitWidth, int hitHeight, int worldZ, int startState)
   {
      super(kind, worldX, worldY, hitWidth, hitHeight, worldZ, startState);
      this.velocityX = 128;
      this.velocityY = 384;
      this.waitFrames = 30;
      this.worldY -= 4 << 8;

      this.minX = this.worldX;
      this.minY = this.worldY - (6 << 8);
      this.maxX = this.worldX + this.hitWidth;
      this.maxY = this.worldY;

      if (batImage == null)
      {
         batImage = new AnimationSet("/animation/bat");
      }

      this.anim = batImage.create(0, true, 0);
      this.spawnX = kind;
   }

   public final void update()
   {
      if (this.inactive)
      {
         return;
      }

      int oldX = this.worldX;
      int oldY = this.worldY;
      this.lineOfSight = Actor.traceContact(this.worldX >> 6, this.worldY >> 6, 7 << 10);

      switch (this.state)
      {
         case 0:
            if (this.velocityX > 0)
            {
               this.worldX += this.velocityX;
               if (this.worldX >= this.maxX)
               {
                  this.worldX = this.maxX;
                  this.velocityX = -this.velocityX;
               }
            }
            else
            {
               this.worldX += this.velocityX;
               if (this.worldX <= this.minX)
               {
                  this.worldX = this.minX;
                  this.velocityX = -this.velocityX;
               }
            }

            if (this.velocityY > 0)
            {
               this.worldY += this.velocityY;
               if (this.worldY >= this.maxY)
               {
                  this.worldY = this.maxY;
                  this.velocityY = -this.velocityY;
               }
            }
            else
            {
               this.worldY += this.velocityY;
               if (this.worldY <= this.minY)
               {
                  this.worldY = this.minY;
                  this.velocityY = -this.velocityY;
               }
            }

            int distance;
            if ((distance = Math.abs(GameWorld2.player.getCenterX() - this.worldX)) < (7 << 8)
                    && this.lineOfSight == 0)
            {
               if (this.waitTimer >= this.waitFrames)
               {
                  this.state = 1;
               }
               else
               {
                  this.waitTimer++;
               }
            }

            this.trackMovement(oldX, oldY, this.worldX, this.worldY);
            break;

         case 1:
            this.anim.setSequence(1);
            this.anim.loop = false;
            if (this.anim.finished)
            {
               Movement.launch(this.spawnX, this.worldX, this.worldY, 0, 0);
               this.state = 0;
               this.anim.setSequence(0);
               this.anim.loop = true;
               this.waitTimer = 0;
            }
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
      this.hitbox.setBox(x - (7 << 7), y - (7 << 7) - (5 << 6), 14 / 2 << 8, 14 / 2 << 8);
   }
}
