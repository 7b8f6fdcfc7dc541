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
      this.worldX -= anchorX * 8;
      this.worldY -= anchorY * 8;
      this.startX = this.worldX;
      this.updateHitbox(this.worldX >> 6, this.worldY >> 6);
      if(podBoatAnimations == null) {
         podBoatAnimations = new AnimationSet("/animation/pod_boat");
      }

      this.boatSprite = podBoatAnimations.create(0, true, 0);
      if(podFaceAnimations == null) {
         podFaceAnimations = new AnimationSet("/animation/pod_face");
      }

      this.faceSprite = podFaceAnimations.create(0, true, 0);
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
            if(GameWorld2.player.posX >= 671232) {
               if(!this.introPlayed) {
                  GameWorld2.stageClear = true;
                  if(Player2.shieldTimer > 0) {
                     AudioManager.getInstance().startBgm(15, true);
                  } else {
                     AudioManager.getInstance().startBgm(9, true);
                  }

                  this.introPlayed = true;
                  Game.setScrollTarget(736 + Game.scrollOffset / 4);
                  Game.setCameraX(Game.getCamera().x);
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
            this.worldX += this.scrollSpeed;
            if((this.worldX - this.startX >> 6) >= 200) {
               GameWorld2.player.setInputEnabled(true);
               Game.setRunning(false);
            }
         }

      }
   }

   public final void render(Painter painter) {
      if(!this.dead) {
         this.drawAnim(painter, this.boatSprite);
         GameWorld2.drawAt(painter, this.faceSprite, this.worldX, this.worldY - 1664);
      }
   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setBounds(x, y, 1792, 64);
   }

   public final void unload() {
      this.boatSprite = null;
      this.faceSprite = null;
      super.unload();
   }
}
