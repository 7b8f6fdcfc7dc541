/**
 * Drives a flying enemy that bounces inside a rectangle around its spawn point. Once the player
 * has stayed horizontally close for long enough while traceContact returns 0, it plays a one-shot
 * attack and spawns a projectile of its own kind. update runs a two-state machine each frame, and
 * each state ends with trackMove. The static animation set is loaded by the first constructor and
 * reused until clearImage drops it.
 */
public final class BatEnemy extends Actor
{
   public static AnimationSet batImage;
   public static void clearImage()
   {
      batImage = null;
   }

   public int shotType;      // object kind handed to the launched projectile
   public int state;         // 0 = flying, 1 = attacking
   public int waitFrames;    // frames to wait before attacking
   public int waitTimer;
   public int heroReach;
   public int minX;
   public int maxX;
   public int minY;
   public int maxY;
   public int velocityX;
   public int velocityY;

   public BatEnemy(int kind, int worldX, int worldY, int hitWidth, int hitHeight, int p1, int p2)
   {
      super(kind, worldX, worldY, hitWidth, hitHeight, p1, p2);
      this.velocityX = 128;
      this.velocityY = 384;
      this.waitFrames = 30;
      // Lifting by 4 << 8 before the box is built starts the bat on the box's bottom edge: posY
      // 10000 becomes 8976, so minY is 7440 and maxY is 8976.
      this.posY -= 4 << 8;

      this.minX = this.posX;
      this.minY = this.posY - (6 << 8);
      this.maxX = this.posX + this.width;
      this.maxY = this.posY;

      if (batImage == null)
      {
         batImage = new AnimationSet("/animation/bat");
      }

      this.anim = batImage.createPlayer(0, true, 0);
      this.shotType = kind;
   }

   public final void update()
   {
      if (this.dead)
      {
         return;
      }

      int oldX = this.posX;
      int oldY = this.posY;
      this.heroReach = Actor.traceContact(this.posX >> 6, this.posY >> 6, 7 << 10, 7 << 10);

      switch (this.state)
      {
         case 0:
            // Each axis moves, clamps to the box edge and reverses: maxX 5000, posX 4900 and
            // velocityX 128 give 5028, which is clamped to 5000 with velocity -128.
            if (this.velocityX > 0)
            {
               this.posX += this.velocityX;
               if (this.posX >= this.maxX)
               {
                  this.posX = this.maxX;
                  this.velocityX = -this.velocityX;
               }
            }
            else
            {
               this.posX += this.velocityX;
               if (this.posX <= this.minX)
               {
                  this.posX = this.minX;
                  this.velocityX = -this.velocityX;
               }
            }

            if (this.velocityY > 0)
            {
               this.posY += this.velocityY;
               if (this.posY >= this.maxY)
               {
                  this.posY = this.maxY;
                  this.velocityY = -this.velocityY;
               }
            }
            else
            {
               this.posY += this.velocityY;
               if (this.posY <= this.minY)
               {
                  this.posY = this.minY;
                  this.velocityY = -this.velocityY;
               }
            }

            // waitTimer counts only frames with the player within 1792 units horizontally and is
            // not reset when the player leaves, so from zero the attack starts on the 31st such
            // frame.
            if (Math.abs(GameWorld2.player.getCenterX() - this.posX) < (7 << 8)
                    && this.heroReach == 0)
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

            this.trackMove(oldX, oldY, this.posX, this.posY);
            break;

         case 1:
            // Sequence 1 is made non-looping so that finished can become true and end the attack.
            this.anim.setSequence(1);
            this.anim.loop = false;
            if (this.anim.finished)
            {
               Movement.spawn(this.shotType, this.posX, this.posY, 0, 0);
               this.state = 0;
               this.anim.setSequence(0);
               this.anim.loop = true;
               this.waitTimer = 0;
            }
            this.trackMove(oldX, oldY, this.posX, this.posY);
            break;
      }
   }

   public final void draw(Painter painter)
   {
      if (this.dead)
      {
         return;
      }

      this.drawAnimation(painter, this.anim);
      this.drawOverlay(painter);
   }

   public final void updateHitbox(int x, int y)
   {
      // 14 / 2 << 8 evaluates to 1792, giving a square centred on x whose top is 1216 above y.
      this.hitbox.setPositionAndSize(x - (7 << 7), y - (7 << 7) - (5 << 6), 14 / 2 << 8, 14 / 2 << 8);
   }
}
