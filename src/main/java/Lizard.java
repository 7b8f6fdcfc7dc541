/**
 * A ground enemy that patrols a 4096-wide stretch from its spawn x, starting at the middle. It
 * fires a shot upward once on each pass through the centre. State 0 walks and keeps it on the
 * floor. State 1 plays a one-shot animation and fires when it ends, then walks on in the same
 * direction.
 */
public final class Lizard extends Actor {
   public int speed = 150;
   public int minX;
   public int maxX;
   public static AnimationSet lizardAnim;
   public int state;
   /**
    * Blocks a second firing on the same pass. It is set when firing starts and cleared only at
    * either end of the range.
    */
   public boolean fired;
   /**
    * Passed on to `Movement.spawn` as the shot's type.
    */
   public int type;
   public int shotSpeed = 1200;

   public static void clearCache() {
      lizardAnim = null;
   }

   public Lizard(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      this.width = 4096;
      this.minX = this.posX;
      this.maxX = this.posX + this.width;
      // The patrol range is fixed before this move, so the lizard starts centred with `minX` at
      // the spawn point.
      this.posX += this.width >> 1;
      if (lizardAnim == null) {
         lizardAnim = new AnimationSet("/animation/lizard");
      }

      this.anim = lizardAnim.createPlayer(0, true, 0);
      this.fired = false;
      this.type = type;
   }

   public final void update() {
      if (!this.dead) {
         int oldX = this.posX;
         int oldY = this.posY;
         switch (this.state) {
            case 0: {
               // the lizard stops to fire when it passes the middle of its patrol range
               int centerStep = (this.minX + (this.width >> 1)) / 150;
               if (this.speed > 0) {
                  this.posX += this.speed;
                  this.anim.setSequence(0);
                  this.anim.setTransform(2);
                  this.anim.loop = true;
                  // Clamping to the end point and flipping the speed re-arms the shot for the
                  // return pass.
                  if (this.posX >= this.maxX) {
                     this.posX = this.maxX;
                     this.speed = -this.speed;
                     this.fired = false;
                  }

                  if (this.posX / 150 == centerStep && !this.fired) {
                     this.state = 1;
                     this.anim.setSequence(1);
                     this.anim.setTransform(2);
                     this.anim.loop = false;
                     this.fired = true;
                  }
               } else {
                  this.posX += this.speed;
                  this.anim.setSequence(0);
                  this.anim.setTransform(0);
                  this.anim.loop = true;
                  if (this.posX <= this.minX) {
                     this.posX = this.minX;
                     this.speed = -this.speed;
                     this.fired = false;
                  }

                  if (this.posX / 150 == centerStep && !this.fired) {
                     this.state = 1;
                     this.anim.setSequence(1);
                     this.anim.setTransform(0);
                     this.anim.loop = false;
                     this.fired = true;
                  }
               }

               // Kept on the floor after every move.
               this.posY = this.floorYAt(this.posX, this.posY);
               this.trackMove(oldX, oldY, this.posX, this.posY);
               return;
            }
            case 1:
               if (this.anim.finished) {
                  // The shot starts 1024 above the lizard, with zero horizontal and `shotSpeed`
                  // upward velocity.
                  Movement.spawn(this.type, this.posX, this.posY - 1024, 0, -this.shotSpeed);
                  this.state = 0;
                  // Restores the walk sequence facing the current direction. State 0 turns looping
                  // back on during the next frame.
                  if (this.speed > 0) {
                     this.anim.setSequence(0);
                     this.anim.setTransform(2);
                  } else {
                     this.anim.setSequence(0);
                     this.anim.setTransform(0);
                  }
               }

               this.posY = this.floorYAt(this.posX, this.posY);
               this.trackMove(oldX, oldY, this.posX, this.posY);
               break;
            default:
               break;
         }
      }

   }

   public final void draw(Painter painter) {
      if (!this.dead) {
         this.drawAnimation(painter, this.anim);
         this.drawOverlay(painter);
      }
   }

   public final void updateHitbox(int x, int y) {
      // 1728 wide, centred on x, and 2048 tall, ending at y.
      hitbox.setPositionAndSize(x - 864, y - 2048, 1728, 2048);
   }
}
