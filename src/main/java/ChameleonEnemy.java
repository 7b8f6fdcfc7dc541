/**
 * Drives a ground enemy that walks between its spawn x and spawn x plus width, with a non-looping
 * turn sequence at each end. It lunges with a tongue attack when it has walked for at least 10
 * frames, traceContact returns 0 and it is heading toward the player. Every state snaps posY to
 * the floor with floorYAt and ends with trackMove. During the attack the hitbox widens and shifts
 * toward the player on frame 3 only. The static sprite set is loaded lazily and dropped by
 * clearAnimation.
 */
public final class ChameleonEnemy extends Actor
{
   public int state;                  // 0 = walking, 1 = turning, 2 = tongue attack
   public int speed;
   public int minX;
   public int targetX;
   public int hitWidth;
   public int hitHeight;
   public int offsetX;
   public int sightWidth;
   public int idleTimer;
   public int heroReach;
   public static AnimationSet sprite;

   public ChameleonEnemy(int id, int x, int y, int w, int h, int p1, int p2)
   {
      super(id, x, y, w, h, p1, p2);
      this.hitWidth = 2880;
      this.hitHeight = 1408;
      this.speed = 128;
      this.sightWidth = 5760;
      this.minX = this.posX;
      this.targetX = this.posX + this.width;
      if (sprite == null)
      {
         sprite = new AnimationSet("/animation/chameleon");
      }

      this.anim = sprite.createPlayer(0, true, 0);
      this.idleTimer = 0;
      this.offsetX = 0;
   }

   public static void clearAnimation()
   {
      sprite = null;
   }

   private boolean shouldTurn()
   {
      // Returns true when the walking direction points at the player: posX 5000, player at 4000
      // and speed -128 give true, and equal x positions give false.
      if (this.posX > GameWorld2.player.posX && this.speed < 0 || this.posX < GameWorld2.player.posX && this.speed > 0)
      {
         return true;
      }
      return false;
   }

   public final void update()
   {
      if (this.dead)
      {
         return;
      }

      // The query height is hitWidth >> 6, so it grows while an attack has widened hitWidth to
      // 3840.
      this.heroReach = Actor.traceContact(this.posX >> 6, this.posY >> 6, this.sightWidth >> 6, this.hitWidth >> 6);
      int oldX = this.posX;
      int oldY = this.posY;

      switch (this.state)
      {
         case 0:
            if (this.speed > 0)
            {
               this.posX += this.speed;
               this.anim.setSequence(0);
               // Transform 2 is used while moving right and transform 0 while moving left; the
               // attack reuses the same pair to face the player.
               this.anim.setTransform(2);
               this.anim.loop = true;

               if (this.posX >= this.targetX)
               {
                  this.posX = this.targetX;
                  this.speed = -this.speed;
                  this.anim.setSequence(1);
                  this.anim.setTransform(2);
                  this.anim.loop = false;
                  this.state = 1;
               }
            }
            else
            {
               this.posX += this.speed;
               this.anim.setSequence(0);
               this.anim.setTransform(0);
               this.anim.loop = true;

               if (this.posX <= this.minX)
               {
                  this.posX = this.minX;
                  this.speed = -this.speed;
                  this.anim.setSequence(1);
                  this.anim.setTransform(0);
                  this.anim.loop = false;
                  this.state = 1;
               }
            }

            // idleTimer stops at 10 and is zeroed on every turning frame and whenever an attack
            // starts, so at least 10 walking frames separate a turn or attack from the next
            // attack.
            if (this.idleTimer < 10)
            {
               this.idleTimer++;
            }

            // This check runs after the end-of-path check, so in the same frame it can replace a
            // turn that has just started with an attack.
            if (this.heroReach == 0 && this.idleTimer == 10 && this.shouldTurn())
            {
               this.state = 2;

               if (this.posX < GameWorld2.player.getCenterX())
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

            this.posY = this.floorYAt(this.posX, this.posY);
            this.trackMove(oldX, oldY, this.posX, this.posY);
            break;

         case 1:
            if (this.anim.finished)
            {
               this.state = 0;
            }

            this.idleTimer = 0;
            this.posY = this.floorYAt(this.posX, this.posY);
            this.trackMove(oldX, oldY, this.posX, this.posY);
            break;

         case 2:
            // On frame 3 the box grows from 2880 to 3840 and moves 640 toward the player: at x
            // 10000 facing right it spans 8720 to 12560 instead of 8560 to 11440. Any other frame
            // restores the normal box.
            if (this.anim.frame == 3)
            {
               if (this.posX < GameWorld2.player.getCenterX())
               {
                  this.offsetX = 640;
               }
               else
               {
                  this.offsetX = -640;
               }

               this.hitWidth = 3840;
               this.updateHitbox(this.posX, this.posY);
            }
            else
            {
               this.hitWidth = 2880;
               this.offsetX = 0;
               this.updateHitbox(this.posX, this.posY);
            }

            // The restored width and offset are applied by the updateHitbox call below within the
            // same frame.
            if (this.anim.finished)
            {
               this.state = 0;
               this.offsetX = 0;
               this.hitWidth = 2880;
            }

            this.posY = this.floorYAt(this.posX, this.posY);
            this.updateHitbox(this.posX, this.posY);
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
      this.hitbox.setPositionAndSize(x - (this.hitWidth >> 1) + this.offsetX, y - this.hitHeight, this.hitWidth, this.hitHeight);
   }
}
