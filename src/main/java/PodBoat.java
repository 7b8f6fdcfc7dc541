/**
 * Boat that plays a scripted sequence once the player passes a fixed x position. It starts the
 * boss music and sets the camera limits, freezes player input, and plays face sequences 1 and 2.
 * It then plays boat sequence 1 twice, the second time with transform 2, and sails right. When the
 * boat is far enough from its start, input returns and the camera is unlocked. phase holds the
 * current step, and each step waits for its animation to finish before moving on. The boat and the
 * face use two players from two shared sets.
 */
public final class PodBoat extends Actor {
   public static AnimationSet podBoatAnimations;
   public static AnimationSet podFaceAnimations;
   public AnimationPlayer boatSprite;
   public AnimationPlayer faceSprite;
   public int phase;
   public int startX;
   public int scrollSpeed = 576;

   public static void clearCache() {
      podBoatAnimations = null;
      podFaceAnimations = null;
   }

   public PodBoat(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      // The origin is moved back by eight times the inherited anchor values before startX is
      // taken.
      this.posX -= anchorX * 8;
      this.posY -= anchorY * 8;
      this.startX = this.posX;
      // updateHitbox receives the positions divided by 64 here.
      this.updateHitbox(this.posX >> 6, this.posY >> 6);
      if(podBoatAnimations == null) {
         podBoatAnimations = new AnimationSet("/animation/pod_boat");
      }

      this.boatSprite = podBoatAnimations.createPlayer(0, true, 0);
      if(podFaceAnimations == null) {
         podFaceAnimations = new AnimationSet("/animation/pod_face");
      }

      this.faceSprite = podFaceAnimations.createPlayer(0, true, 0);
   }

   public final void onCollide(Player2 player, int side) {
      if(!this.dead) {
      }
   }

   public final void update() {
      if(!this.dead) {
         // stage-end sequence: face animations, boat turn, then sail away
         switch(this.phase) {
         case 0:
            // The music, the camera limits and the activated flag are set only the first time;
            // phase 1 starts even when activated was already set.
            if(GameWorld2.player.posX >= 671232) {
               if(!this.activated) {
                  GameWorld2.bossBattle = true;
                  // Track 15 plays while the speed-up timer is running, and track 9 otherwise.
                  if(Player2.speedUpTimer > 0) {
                     AudioManager.getInstance().playBgm(15, true);
                  } else {
                     AudioManager.getInstance().playBgm(9, true);
                  }

                  this.activated = true;
                  // The bottom limit is 736 plus a quarter of the screen height. The left limit
                  // holds the camera at its current x.
                  Game.setBottomLimit(736 + Game.screenHeight / 4);
                  Game.setLeftLimit(Game.getCamera().posX);
               }

               this.phase = 1;
               GameWorld2.player.setInputEnabled(false);
               this.faceSprite.setSequence(1);
               this.faceSprite.loop = false;
            }
            break;
         case 1:
            if(this.faceSprite.finished) {
               this.phase = 2;
               this.faceSprite.setSequence(2);
               this.faceSprite.loop = false;
            }
            break;
         case 2:
            if(this.faceSprite.finished) {
               this.phase = 3;
               this.faceSprite.setSequence(0);
               this.faceSprite.loop = true;
               // Boat sequence 1 plays once here and again in phase 4, that time with transform 2
               // on both sprites.
               this.boatSprite.setSequence(1);
               this.boatSprite.loop = false;
            }
            break;
         case 3:
            if(this.boatSprite.finished) {
               this.phase = 4;
               this.faceSprite.setSequence(0);
               this.faceSprite.setTransform(2);
               this.faceSprite.loop = true;
               this.boatSprite.setSequence(1);
               this.boatSprite.setTransform(2);
               this.boatSprite.loop = false;
            }
            break;
         case 4:
            if(this.boatSprite.finished) {
               this.phase = 5;
               this.boatSprite.setSequence(0);
               this.boatSprite.setTransform(2);
               this.boatSprite.loop = true;
            }
            break;
         case 5:
            this.posX += this.scrollSpeed;
            // Subtraction binds before the shift, so this compares the distance travelled divided
            // by 64. At 576 per frame, 22 frames give 12672 (198) and the 23rd gives 13248 (207),
            // which passes. The boat keeps moving, and these calls repeat on every later frame.
            if((this.posX - this.startX >> 6) >= 200) {
               GameWorld2.player.setInputEnabled(true);
               Game.setCameraLocked(false);
            }
         }

      }
   }

   public final void draw(Painter painter) {
      if(!this.dead) {
         this.drawAnimation(painter, this.boatSprite);
         // The face is drawn 1664 above the boat's position.
         GameWorld2.drawAnimation(painter, this.faceSprite, this.posX, this.posY - 1664);
      }
   }

   public final void updateHitbox(int x, int y) {
      // Thin box, 1792 wide and 64 tall.
      this.hitbox.setPositionAndSize(x, y, 1792, 64);
   }

   public final void release() {
      this.boatSprite = null;
      this.faceSprite = null;
      super.release();
   }
}
