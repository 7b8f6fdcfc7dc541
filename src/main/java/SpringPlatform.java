/**
 * Simulates a springy platform that oscillates around its spawn height. update pulls posY back
 * toward baseY in proportion to displacement, damps the velocity by 10 each frame and clamps
 * travel to 3840 units either way. onCollide feeds the landing player's vertical speed into the
 * spring. Standing on the platform clears the player's airborne flag, and update sets it again
 * once the player is off.
 */
public final class SpringPlatform extends GameObject
{
   public static BitmapImage springImage;
   public int baseY;
   public int bounceVelocity;

   public SpringPlatform(int kind, int worldX, int worldY, int hitWidth, int hitHeight, int p1, int p2)
   {
      super(kind, worldX, worldY, hitWidth, hitHeight, p1, p2);
      if (springImage == null)
      {
         try
         {
            springImage = BitmapImage.load("/gimmick/spring_platform.png");
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
         }
      }
      this.baseY = this.posY;
      this.bounceVelocity = 0;
   }

   public static void clearImage()
   {
      springImage = null;
   }

   public final boolean hitboxCheckSingle(Player2 player)
   {
      Rect playerBounds = player.getBounds();
      Rect bounds = this.getBounds();
      GameWorld2.scratchRect.setPositionAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384,
              playerBounds.getHeight());
      return bounds.intersects(GameWorld2.scratchRect);
   }

   public final int getLayer()
   {
      return 0;
   }

   public final void draw(Painter painter)
   {
      drawImage(painter, springImage, 3);
   }

   public final void updateHitbox(int x, int y)
   {
      // The box is 2048 wide, centred on x, and 2304 tall, centred on y.
      this.hitbox.setPositionAndSize(x - (1 << 10), y - (9 << 7), 2 << 10, 9 << 8);
   }

   public final void onCollide(Player2 player, int side)
   {
      switch (side)
      {
         case 1:
            if (this.touched)
            {
               // The player's incoming speed is added before applyHit runs.
               this.bounceVelocity += player.velocityY;
            }
            player.applyHit(side, this);
            break;
         case 4:
            if (player.velocityY > 0)
            {
               Rect playerBounds = player.getBounds();
               if (playerBounds.bottom < this.hitbox.bottom)
               {
                  player.applyHit(1, this);
               }
            }
            break;
      }

      if (GameWorld2.player.isStandingOn(this))
      {
         GameWorld2.player.airborne = false;
      }
   }

   public final void update()
   {
      // The pull is the displacement scaled by 150 / 3840: with posY = baseY + 1024, stretch is
      // -1024 * 150 / 3840 = -40, which is added to the velocity.
      int stretch = (this.baseY - this.posY) * 150 / (15 << 8);
      int oldX = this.posX;
      int oldY = this.posY;
      this.bounceVelocity += stretch;
      if (this.bounceVelocity > 0)
      {
         this.bounceVelocity -= 10;
      }
      else
      if (this.bounceVelocity < 0)
      {
         this.bounceVelocity += 10;
      }

      this.posY += this.bounceVelocity;
      // Reaching either limit stops the spring by zeroing its velocity.
      if (this.posY > this.baseY + (15 << 8))
      {
         this.posY = this.baseY + (15 << 8);
         this.bounceVelocity = 0;
      }
      if (this.posY < this.baseY - (15 << 8))
      {
         this.posY = this.baseY - (15 << 8);
         this.bounceVelocity = 0;
      }

      this.trackMove(oldX, oldY, this.posX, this.posY);
      if (!GameWorld2.player.isStandingOn(this))
      {
         GameWorld2.player.airborne = true;
      }
   }
}
