/**
 * Hangs a grab bar on a Mover. followPlatform copies the mover's start point into the bar on every
 * call and, once the mover is released, pins the player's position 640 units above the bar's y. A
 * collision releases the mover once, attaches the player and picks a hanging animation from the
 * side of contact. The bar image is static and loaded lazily.
 */
public final class FreefallBar extends GameObject
{
   public Mover platform;
   public static BitmapImage barImage;

   public FreefallBar(Mover platform, int worldX, int worldY)
   {
      super(0, worldX, worldY, 0, 0, 0, 0);
      this.platform = platform;
      if (barImage == null)
      {
         try
         {
            barImage = BitmapImage.load("/gimmick/freefall_bar.png");
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
   }

   public static void clearImage()
   {
      barImage = null;
   }

   public final void followPlatform()
   {
      IntPoint startPoint = platform.startPoint;
      this.posX = startPoint.posX;
      this.posY = startPoint.posY;
      this.updateHitbox(this.posX, this.posY);

      if (platform.released)
      {
         GameWorld2.player.posY = this.posY - (5 << 7);
         GameWorld2.player.posX = this.posX;
      }
   }

   public final int getLayer()
   {
      return 0;
   }

   public final void draw(Painter painter)
   {
      if (!platform.released)
      {
         drawImage(painter, barImage, 33);
         return;
      }

      // Layering follows the hanging animation: 22 draws the player behind the bar and 23 draws it
      // in front. Any other value is switched to 23, and nothing is drawn that frame.
      if (GameWorld2.player.animation != 22)
      {
         if (GameWorld2.player.animation == 23)
         {
            drawImage(painter, barImage, 33);
            GameWorld2.player.draw(painter);
         }
         else
         {
            GameWorld2.player.animation = 23;
         }
         return;
      }

      GameWorld2.player.draw(painter);
      drawImage(painter, barImage, 33);
   }

   public final void onCollide(Player2 player, int side)
   {
      // Both flags block repeat grabs. Sides 2 and 3 choose animation 23 or 22, and other sides
      // keep the current animation.
      if (this.triggered || platform.released)
      {
         return;
      }

      this.triggered = true;
      platform.released = true;
      GameWorld2.player.setFloating(false);
      GameWorld2.player.attachTo(this);
      switch (side)
      {
         case 2:
            GameWorld2.player.animation = 23;
            break;
         case 3:
            GameWorld2.player.animation = 22;
            break;
      }
      GameWorld2.player.requestRedraw();
      GameWorld2.player.beingCarried = true;
      GameWorld2.player.state = 1;
   }

   public final void updateHitbox(int x, int y)
   {
      // The box is 1024 wide, centred on x, and rises 2560 above y.
      this.hitbox.setPositionAndSize(x - (2 << 8), y - (5 << 9), 4 << 8, 5 << 9);
   }

   public final void release()
   {
      platform = null;
   }
}
