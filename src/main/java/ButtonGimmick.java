/**
 * Gimmick that calls attachToPlatform with its own position and its variant and extra values
 * tripled, and plays sound 0. With flags equal to 127 it responds only to a crouching player and
 * records that in triggered. reset later uses that flag to clear the player's effects.
 */
public final class ButtonGimmick extends GameObject {
   public boolean flipped;
   public boolean triggered;

   public ButtonGimmick(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      this.flipped = flags == 127;
   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setPositionAndSize(x - 512, y - 512, 1024, 1024);
   }

   public final void onCollide(Player2 player, int side) {
      // Contacts while the gimmick is off screen are ignored.
      if(this.onScreen) {
         if(this.flipped) {
            if(GameWorld2.player.crouching) {
               GameWorld2.player.attachToPlatform(this.posX, this.posY, this.variant * 3, this.extra * 3);
               this.triggered = true;
               AudioManager.getInstance().playSe(0);
            }
         } else {
            GameWorld2.player.attachToPlatform(this.posX, this.posY, this.variant * 3, this.extra * 3);
            AudioManager.getInstance().playSe(0);
         }
      }

   }

   public final void reset() {
      // Only the crouch-activated kind ever sets triggered, so only that kind clears the effects
      // here.
      if(this.triggered) {
         GameWorld2.player.resetEffects();
         this.triggered = false;
      }

   }

   public final void draw(Painter painter) {
      this.drawOverlay(painter);
   }
}
