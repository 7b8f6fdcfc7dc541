public final class SoundMarker extends GameObject {
   public static AnimationSet markerAnimations;
   public AnimationPlayer sprite;

   public SoundMarker(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      this.triggered = false;
      if(markerAnimations == null) {
         markerAnimations = new AnimationSet("/animation/se_marker");
      }

      this.sprite = markerAnimations.create(0, true, 0);
   }

   public final void onCollide(Player2 player, int side) {
      if(!this.triggered) {
         this.triggered = true;
         this.sprite.setSequence(1);
         this.sprite.loop = false;
         if(!TitleScreen.fading) {
            GameWorld2.sfx.playSfx(14);
         }

         if(GameWorld2.unlockState == 0) {
            GameWorld.setPendingCell(this.worldX, this.worldY);
         }

         player.lastTrigger = this.variant;
      }

   }

   public final void render(Painter painter) {
      GameWorld2.drawAt(painter, this.sprite, this.worldX, this.worldY);
      if(this.sprite.finished) {
         this.sprite.setSequence(2);
         this.sprite.loop = true;
      }

   }

   public final void update() {
      if(!this.triggered) {
         // markers behind the last one reached count as passed
         if(GameWorld2.player.lastTrigger > this.variant) {
            this.triggered = true;
            this.sprite.setSequence(2);
            this.sprite.loop = true;
         }

      }
   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setBounds(x - 320, y - 3200, 640, 3200);
   }

   public final void unload() {
      this.sprite = null;
   }

   public final int getDrawOrder() {
      return 0;
   }

   public static void clearCache() {
      markerAnimations = null;
   }
}
