/**
 * Flying enemy that patrols horizontally between its spawn x and spawn x plus width, and drops at
 * most one shot at the player on each leg of the patrol. update runs two states. State 0 moves the
 * bee and checks the attack conditions. State 1 holds the bee in place until the attack animation
 * ends, then spawns the shot. The shot's velocity is fixed when the attack starts, aimed at the
 * player's centre at that moment. All bees share one animation set, which clearCache drops.
 */
public final class BeeEnemy extends Actor {
   public int stepX = 192;
   public int minX;
   public int maxX;
   public static AnimationSet beeAnimations;
   public int state;
   public int heroReach;
   public int hitWidth = 128;
   public int hitHeight = 108;
   public int probeX = 36;
   public int probeY = 373;
   public int chaseDx = 0;
   public int chaseDy = 0;
   public boolean hasDropped = false;
   /**
    * Passed to Movement.spawn as the kind of shot; it is the bee's own type value.
    */
   public int shotType;

   public static void clearCache() {
      beeAnimations = null;
   }

   public BeeEnemy(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      this.minX = this.posX;
      this.maxX = this.posX + this.width;
      if(beeAnimations == null) {
         beeAnimations = new AnimationSet("/animation/bee");
      }

      super.anim = beeAnimations.createPlayer(1, true, 0);
      this.shotType = type;
   }

   public final void update() {
      if(!this.dead) {
         // Positions are divided by 64 before the test. A non-zero result blocks the attack check
         // below.
         this.heroReach = Actor.traceContact(this.posX >> 6, this.posY >> 6, this.hitWidth, this.hitHeight);
         int oldX = this.posX;
         int oldY = this.posY;
         switch(this.state) {
         case 0:
            // patrol between minX and maxX
            if(this.stepX > 0) {
               this.posX += this.stepX;
               super.anim.setSequence(0);
               super.anim.setTransform(2);
               super.anim.loop = true;
               // At either end the bee clamps to the limit, reverses, plays sequence 1 once, and
               // rearms its shot for the next leg.
               if(this.posX >= this.maxX) {
                  this.posX = this.maxX;
                  this.stepX = -this.stepX;
                  super.anim.setSequence(1);
                  super.anim.setTransform(0);
                  super.anim.loop = false;
                  this.hasDropped = false;
               }
            } else {
               this.posX += this.stepX;
               super.anim.setSequence(0);
               super.anim.setTransform(0);
               super.anim.loop = true;
               if(this.posX <= this.minX) {
                  this.posX = this.minX;
                  this.stepX = -this.stepX;
                  super.anim.setSequence(1);
                  super.anim.setTransform(0);
                  super.anim.loop = false;
                  this.hasDropped = false;
               }
            }

            // An attack needs all of these: heroReach zero, the bee more than 1536 above the
            // player's centre, no shot yet on this leg, a zero result from the second probe box,
            // and the bee heading toward the player.
            if(this.heroReach == 0 && this.posY + 1536 < GameWorld2.player.getCenterY() && !this.hasDropped && Actor.traceContact(this.posX >> 6, this.posY >> 6, this.probeX, this.probeY) == 0 && this.isFacingPlayer()) {
               if(this.posX < GameWorld2.player.getCenterX()) {
                  if(this.stepX > 0) {
                     super.anim.setSequence(2);
                     super.anim.setTransform(2);
                     super.anim.loop = false;
                     this.state = 1;
                     // The velocity is a twentieth of the offset to the player's centre. With the
                     // player 4000 to the right and 3000 below, chaseDx is 200 and chaseDy is 150;
                     // fractions are truncated toward zero.
                     this.chaseDx = -(this.posX - GameWorld2.player.getCenterX()) / 20;
                     this.chaseDy = -(this.posY - GameWorld2.player.getCenterY()) / 20;
                  }
               } else if(this.posX > GameWorld2.player.getCenterX() && this.stepX < 0) {
                  super.anim.setSequence(2);
                  super.anim.setTransform(0);
                  super.anim.loop = false;
                  this.state = 1;
                  this.chaseDx = -(this.posX - GameWorld2.player.getCenterX()) / 20;
                  this.chaseDy = -(this.posY - GameWorld2.player.getCenterY()) / 20;
               }
            }

            this.trackMove(oldX, oldY, this.posX, this.posY);
            break;
         case 1:
            // posX does not change in this state, so the bee hangs still while sequence 2 plays.
            if(super.anim.finished) {
               // The shot starts 768 below the bee. hasDropped blocks another shot until the bee
               // next turns at a limit.
               Movement.spawn(this.shotType, this.posX, this.posY + 768, this.chaseDx, this.chaseDy);
               this.state = 0;
               this.hasDropped = true;
            }

            this.trackMove(oldX, oldY, this.posX, this.posY);
         }

      }
   }

   /**
    * Heading is judged from the sign of stepX against the player's posX, not the player's centre.
    */
   private boolean isFacingPlayer() {
      return this.posX > GameWorld2.player.posX && this.stepX < 0 || this.posX < GameWorld2.player.posX && this.stepX > 0;
   }

   public final void draw(Painter painter) {
      if(!this.dead) {
         this.drawAnimation(painter, super.anim);
         this.drawOverlay(painter);
      }
   }

   public final void updateHitbox(int x, int y) {
      // Square box, 1536 on a side, centred on the given point.
      this.hitbox.setPositionAndSize(x - 768, y - 768, 1536, 1536);
   }
}
