/**
 * Marker that plays a one-shot animation and sound the first time a player touches it. It stores
 * its variant as that player's lastTrigger and, in game mode 0, records its position with
 * GameWorld.setPendingCell. A marker whose variant is below the main player's lastTrigger switches
 * to the passed animation without sound. Sequences run 0 before contact, 1 on contact, then 2
 * looping.
 */
public final class SoundMarker extends GameObject {
   public static AnimationSet markerAnimations;
   public AnimationPlayer anim;

   public SoundMarker(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      this.triggered = false;
      if(markerAnimations == null) {
         markerAnimations = new AnimationSet("/animation/se_marker");
      }

      this.anim = markerAnimations.createPlayer(0, true, 0);
   }

   public final void onCollide(Player2 player, int side) {
      if(!this.triggered) {
         this.triggered = true;
         this.anim.setSequence(1);
         this.anim.loop = false;
         // Sound 14 is skipped while TitleScreen.loadingShown is set.
         if(!TitleScreen.loadingShown) {
            AudioManager.getInstance().playSe(14);
         }

         if(GameWorld2.gameMode == 0) {
            GameWorld.setPendingCell(this.posX, this.posY);
         }

         player.lastTrigger = this.variant;
      }

   }

   public final void draw(Painter painter) {
      GameWorld2.drawAnimation(painter, this.anim, this.posX, this.posY);
      // The switch from sequence 1 to looping sequence 2 happens here, so it needs draw to run.
      if(this.anim.finished) {
         this.anim.setSequence(2);
         this.anim.loop = true;
      }

   }

   public final void update() {
      if(!this.triggered) {
         // markers behind the last one reached count as passed
         if(GameWorld2.player.lastTrigger > this.variant) {
            this.triggered = true;
            this.anim.setSequence(2);
            this.anim.loop = true;
         }

      }
   }

   public final void updateHitbox(int x, int y) {
      // The box is 640 wide, centred on x, and rises 3200 above y.
      this.hitbox.setPositionAndSize(x - 320, y - 3200, 640, 3200);
   }

   public final void release() {
      this.anim = null;
   }

   public final int getLayer() {
      return 0;
   }

   public static void clearCache() {
      markerAnimations = null;
   }
}
