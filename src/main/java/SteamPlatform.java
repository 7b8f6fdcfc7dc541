/**
 * Platform tied to a SteamVent that rises and bounces back to its base under gravity. The motion
 * is held in static fields, so every platform shares one offset and moves in step. updatePhysics
 * advances that shared motion. Each instance's update then places the platform at baseY plus the
 * offset and moves the vent's column box with it.
 */
public final class SteamPlatform extends GameObject {
   public static int velocityY;
   public static int offsetY;
   public static boolean active;
   /**
    * Field initialisers run after the superclass constructor, so this captures the posY that
    * constructor set.
    */
   public int baseY = this.posY;
   public static int bounces;
   public static BitmapImage platformImage;
   public SteamVent parent;

   public SteamPlatform(int x, int y, SteamVent parent) {
      super(0, x, y, 0, 0, 0, 0);
      if(platformImage == null) {
         try {
            platformImage = BitmapImage.load("/gimmick/steam_platform.png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.parent = parent;
   }

   public static void updatePhysics() {
      if(active) {
         velocityY += GameWorld2.gravity;
         offsetY += velocityY;
         // bounce on landing, losing two thirds of the speed each time
         if(offsetY >= 0) {
            offsetY = 0;
            --bounces;
            // The third landing ends the motion, so after activate the platform rebounds twice.
            if(bounces <= 0) {
               active = false;
            } else {
               // Integer division applies: a landing at speed 1400 sends the platform back up at
               // -466.
               velocityY = -velocityY / 3;
            }
         }
      }

   }

   public static void activate() {
      active = true;
      velocityY = -1400;
      bounces = 3;
   }

   public static boolean isLaunched() {
      // True only before the first landing, since each landing decrements bounces.
      return active && bounces == 3;
   }

   public final void update() {
      int oldY = this.posY;
      this.posY = this.baseY + offsetY;
      this.trackMove(this.posX, oldY, this.posX, this.posY);
      this.parent.column.updateHitbox(this.posX, this.posY);
   }

   public final void renderOverlay(Painter painter) {
      this.drawImage(painter, platformImage, 33);
   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setPositionAndSize(x - 640, y - 448, 1280, 448);
   }

   public final void onCollide(Player2 player, int side) {
      // && binds before ||, so a hit comes from side 1, or from side 4 while the player is moving
      // down.
      if(side == 1 || side == 4 && player.velocityY > 0) {
         player.applyHit(1, this);
      }

   }

   public final void release() {
      this.parent = null;
   }

   public static void clearCache() {
      platformImage = null;
   }

   public final boolean hitboxCheckSingle(Player2 player) {
      Rect playerBounds = player.getBounds();
      Rect ownBounds = this.getBounds();
      // The player box is narrowed by 192 on each side: left 1000 and width 1000 become left 1192
      // and width 616.
      GameWorld2.scratchRect.setPositionAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384, playerBounds.getHeight());
      return ownBounds.intersects(GameWorld2.scratchRect);
   }
}
