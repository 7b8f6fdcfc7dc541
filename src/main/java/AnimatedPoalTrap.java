/**
 * Pole gimmick with three kinds chosen by type: 42 is an upright pole whose catch box sits above
 * its origin, and 44 and 45 are bars that reach right or left of it. All poles share one animation
 * set, loaded per zone, and each pole keeps its own player and a state of 0 idle, 1 holding, or 2
 * cooling down. onCollide moves an idle pole to state 1 when the player accepts the grab. update
 * keeps pulling the player in each frame until the grab animation ends, then flings the player and
 * waits out the cooldown. draw sets the sequence to baseFrame plus state, and update reads that
 * sequence back, so the move from state 1 to 2 depends on draw having run.
 */
public final class AnimatedPoalTrap extends GameObject {
   public static AnimationSet poalAnimations;
   public AnimationPlayer sprite;
   public byte state;
   /**
    * Vertical offsets passed to tryLand while a bar holds the player. The contact and the first
    * update use 0, the next update uses 256, and every later frame uses 320, because the index
    * sticks at the last entry.
    */
   public static final int[] offsets = {0, 256, 320};
   public int offsetIndex;
   public int timer;
   public boolean vertical;
   public int baseFrame;

   public AnimatedPoalTrap(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      if(poalAnimations == null) {
         // The set is built only when none is cached, so the zone in effect at the first
         // construction after clearCache decides the file that every pole uses.
         poalAnimations = new AnimationSet("/animation/poal_" + GameWorld.getZone());
      }

      this.vertical = false;
      switch(this.type) {
      case 42:
         // The sign of extra picks the upright pole's facing here, and in update it picks the
         // direction passed to applyForce.
         if(this.extra >= 0) {
            this.sprite = poalAnimations.createPlayer(3, false, 0);
         } else {
            this.sprite = poalAnimations.createPlayer(3, false, 2);
         }

         this.baseFrame = 3;
         // The box is 640 wide and centred on posX, and it is 1600 tall, ending at posY.
         this.hitbox.setPositionAndSize(this.posX - 320, this.posY - 1600, 640, 1600);
         this.vertical = true;
         break;
      case 44:
         this.sprite = poalAnimations.createPlayer(0, false, 0);
         this.hitbox.setPositionAndSize(this.posX, this.posY, 1600, 640);
         this.baseFrame = 0;
         break;
      case 45:
         this.sprite = poalAnimations.createPlayer(0, false, 2);
         // Mirror of kind 44: the 1600-wide box ends at posX instead of starting there.
         this.hitbox.setPositionAndSize(this.posX - 1600, this.posY, 1600, 640);
         this.baseFrame = 0;
      }

      this.state = 0;
   }

   public final void draw(Painter painter) {
      this.sprite.setSequence(this.baseFrame + this.state);
      this.drawAnimation(painter, this.sprite);
   }

   public final void onCollide(Player2 player, int side) {
      // Only the main player can grab, and only while the pole is idle, so a pole that is holding
      // or cooling down ignores contacts.
      if(this.state == 0 && player == GameWorld2.player) {
         switch(this.type) {
         case 42:
            this.offsetIndex = 0;
            if(GameWorld2.player.startBrake(this.posX, this.extra >= 0)) {
               this.state = 1;
            }
            break;
         default:
            this.offsetIndex = 0;
            // The x target is the middle of the 1600-wide bar: posX + 800 for kind 44 and posX -
            // 800 for kind 45. The state moves to 1 only if tryLand accepts.
            if(GameWorld2.player.tryLand(this.hitbox.left + 800, this.hitbox.top + offsets[this.offsetIndex], this.type == 44)) {
               this.state = 1;
            }
         }
      }

   }

   // The box is the one the constructor set for the kind of pole
   public final void updateHitbox(int x, int y) {
   }

   public final int getLayer() {
      return 0;
   }

   public final void update() {
      switch(this.state) {
      case 1:
         // Sequence baseFrame+1 is the one draw sets in state 1, so this waits for that grab
         // animation to play through once.
         if(this.sprite.sequence == this.baseFrame + 1 && this.sprite.finished) {
            this.timer = 10;
            this.state = 2;
            // Force 2400, with direction 2 or 3 for the upright pole depending on the sign of
            // extra, and 1 for either bar.
            GameWorld2.player.applyForce(2400, this.vertical?(this.extra >= 0?2:3):1);
         } else if(this.vertical) {
            // Repeating the brake, or the landing below, each frame holds the player in place
            // until the launch.
            GameWorld2.player.startBrake(this.posX, this.extra >= 0);
         } else {
            GameWorld2.player.tryLand(this.hitbox.left + 800, this.hitbox.top + offsets[this.offsetIndex], this.type == 44);
            ++this.offsetIndex;
            if(this.offsetIndex >= offsets.length) {
               this.offsetIndex = offsets.length - 1;
            }
         }
         break;
      case 2:
         if(this.timer > 0) {
            --this.timer;
         }

         // Returning to idle needs both the ten frames and the end of the animation, whichever
         // comes later.
         if(this.timer == 0 && this.sprite.finished) {
            this.state = 0;
         }
      }

   }

   public final void release() {
      this.sprite = null;
   }

   public static void clearCache() {
      poalAnimations = null;
   }
}
