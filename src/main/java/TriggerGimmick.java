/**
 * Gimmick that sets the checkpoint at its own x when the main player touches it from side 1, once
 * until reset, and hits a player who touches it from sides 2 or 3.
 */
public final class TriggerGimmick extends GameObject {
   public TriggerGimmick(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
   }

   public final void updateHitbox(int x, int y) {
      // The box is 2048 wide, centred on x, and rises 2560 above y.
      this.hitbox.setPositionAndSize(x - 1024, y - 2560, 2048, 2560);
   }

   public final void onCollide(Player2 player, int side) {
      switch(side) {
      case 1:
         // Side 1 contacts from any other player do nothing.
         if(player != GameWorld2.player) {
            break;
         } else {
            if(!this.triggered) {
               GameWorld2.player.setCheckpoint(this.posX);
               this.triggered = true;
            }

            return;
         }
      case 2:
      case 3:
         player.applyHit(side, this);
      }

   }

   public final void applyEffect(Player2 player, int side) {
      player.actionTimer = 21;
   }

   public final void draw(Painter painter) {
      this.drawOverlay(painter);
   }

   public final void reset() {
      this.triggered = false;
   }
}
