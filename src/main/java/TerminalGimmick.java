public final class TerminalGimmick extends GameObject {
   public static AnimationPlayer terminalSprite;
   public boolean showTerminal = this.variant == 1 && GameWorld.getStage() % 2 == 0;

   public TerminalGimmick(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);
      if(this.showTerminal) {
         if(terminalSprite == null) {
            terminalSprite = (new AnimationSet("/animation/terminal")).create(0, false, 0);
         }
      } else {
         this.worldX += 512;
      }

   }

   public final void render(Painter painter) {
      if(this.showTerminal) {
         this.drawAnim(painter, terminalSprite);
      }

   }

   public final int getDrawOrder() {
      return 0;
   }

   public final void updateHitbox(int x, int y) {
      if(this.showTerminal) {
         this.hitbox.setBounds(x, y - this.spanH, this.spanW, this.spanH);
      } else {
         this.hitbox.setBounds(x, y, 1024, 9216);
      }
   }

   public final void onCollide(Player2 player, int side) {
      if(!player.dead) {
         if(terminalSprite != null) {
            player.startDash();
            terminalSprite.setSequence(1);
            GameWorld2.sfx.playSfx(9);
         }

      }
   }

   public final void unload() {
   }

   public static void clearCache() {
      terminalSprite = null;
   }
}
