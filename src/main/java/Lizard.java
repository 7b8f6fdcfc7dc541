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
   public boolean walking;
   /**
    * Passed on to `Movement.fire` as the shot's type.
    */
   public int type;
   public int shotSpeed = 1200;

   public static void clearCache() {
      lizardAnim = null;
   }

   public Lizard(int type, int x, int y, int width, int height, int param, int extra) {
      super(type, x, y, width, height, param, extra);
      this.length = 4096;
      this.minX = this.worldX;
      this.maxX = this.worldX + this.length;
      // The patrol range is fixed before this move, so the lizard starts centred with `minX` at
      // the spawn point.
      this.worldX += this.length >> 1;
      if (lizardAnim == null) {
         lizardAnim = new AnimationSet("/animation/lizard");
      }

      this.sprite = lizardAnim.createPlayer(0, true, 0);
      this.walking = false;
      this.type = type;
   }

   public final void update() {
      if (!this.released) {
         int oldX = this.worldX;
         int oldY = this.worldY;
         switch (this.state) {
            case 0: {
               // the lizard stops to fire when it passes the middle of its patrol range
               int centerStep = (this.minX + (this.length >> 1)) / 150;
               if (this.speed > 0) {
                  this.worldX += this.speed;
                  this.sprite.setSequence(0);
                  this.sprite.setTransform(2);
                  this.sprite.loop = true;
                  // Clamping to the end point and flipping the speed re-arms the shot for the
                  // return pass.
                  if (this.worldX >= this.maxX) {
                     this.worldX = this.maxX;
                     this.speed = -this.speed;
                     this.walking = false;
                  }

                  if (this.worldX / 150 == centerStep && !this.walking) {
                     this.state = 1;
                     this.sprite.setSequence(1);
                     this.sprite.setTransform(2);
                     this.sprite.loop = false;
                     this.walking = true;
                  }
               } else {
                  this.worldX += this.speed;
                  this.sprite.setSequence(0);
                  this.sprite.setTransform(0);
                  this.sprite.loop = true;
                  if (this.worldX <= this.minX) {
                     this.worldX = this.minX;
                     this.speed = -this.speed;
                     this.walking = false;
                  }

                  if (this.worldX / 150 == centerStep && !this.walking) {
                     this.state = 1;
                     this.sprite.setSequence(1);
                     this.sprite.setTransform(0);
                     this.sprite.loop = false;
                     this.walking = true;
                  }
               }

               // Kept on the floor after every move.
               this.worldY = this.floorYAt(this.worldX, this.worldY);
               this.sweepCollision(oldX, oldY, this.worldX, this.worldY);
               return;
            }
            case 1:
               if (this.sprite.finished) {
                  // The shot starts 1024 above the lizard, with zero horizontal and `shotSpeed`
                  // upward velocity.
                  Movement.fire(this.type, this.worldX, this.worldY - 1024, 0, -this.shotSpeed);
                  this.state = 0;
                  // Restores the walk sequence facing the current direction. State 0 turns looping
                  // back on during the next frame.
                  if (this.speed > 0) {
                     this.sprite.setSequence(0);
                     this.sprite.setTransform(2);
                  } else {
                     this.sprite.setSequence(0);
                     this.sprite.setTransform(0);
                  }
               }

               this.worldY = this.floorYAt(this.worldX, this.worldY);
               this.sweepCollision(oldX, oldY, this.worldX, this.worldY);
               break;
            default:
               break;
         }
      }

   }

   public final void draw(Painter painter) {
      if (!this.released) {
         this.drawAnimation(painter, this.sprite);
         this.drawOverlay(painter);
      }
   }

   public final void setBounds(int x, int y) {
      // 1728 wide, centred on x, and 2048 tall, ending at y.
      hitbox.set(x - 864, y - 2048, 1728, 2048);
   }
}
