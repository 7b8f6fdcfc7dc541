/**
 * Goal object with two forms. On even stages with variant 1 it shows a terminal animation in a box
 * above its origin. Otherwise it is an invisible 1024 by 9216 strip, shifted 512 to the right.
 * Touching either form calls reachGoal, plays sound 9 and switches the terminal to sequence 1.
 */
public final class TerminalGimmick extends GameObject {
   public static AnimationPlayer terminalSprite;
   /**
    * This runs after the superclass constructor has set variant, so the constructor body can
    * already branch on it.
    */
   public boolean showTerminal = this.variant == 1 && GameWorld.getStage() % 2 == 0;

   public TerminalGimmick(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      if(this.showTerminal) {
         if(terminalSprite == null) {
            terminalSprite = (new AnimationSet("/animation/terminal")).createPlayer(0, false, 0);
         }
      } else {
         this.posX += 512;
      }

   }

   public final void draw(Painter painter) {
      if(this.showTerminal) {
         this.drawAnimation(painter, terminalSprite);
      }

   }

   public final int getLayer() {
      return 0;
   }

   public final void updateHitbox(int x, int y) {
      if(this.showTerminal) {
         this.hitbox.setPositionAndSize(x, y - this.height, this.width, this.height);
      } else {
         this.hitbox.setPositionAndSize(x, y, 1024, 9216);
      }
   }

   public final void onCollide(Player2 player, int side) {
      if(!player.dead) {
         // The sprite is static, so a hidden instance reaches the goal only if a shown one has
         // created the sprite since the last clearCache.
         if(terminalSprite != null) {
            player.reachGoal();
            terminalSprite.setSequence(1);
            AudioManager.getInstance().playSe(9);
         }

      }
   }

   public final void release() {
   }

   public static void clearCache() {
      terminalSprite = null;
   }
}
