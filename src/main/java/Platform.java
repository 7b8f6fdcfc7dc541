/**
 * Moving platform.
 *
 * <p>The platform moves horizontally or vertically along its movement
 * axis. While the player stands on it, the platform is drawn and
 * collided lower (offsetY increases).
 */
public class Platform extends GameObject
{
   public boolean horizontal;  // true if width >= height
   public Pendulum movement;
   public int offsetY;         // visual dip offset when player stands on it
   /**
    * Checked first by onCollide, draw and update; while it is false, the platform neither moves,
    * draws nor collides.
    */
   public boolean active;

   public Platform(int kind, int worldX, int worldY, int hitWidth, int hitHeight, int p1, int p2)
   {
      super(kind, worldX, worldY, hitWidth, hitHeight, p1, p2);
      this.offsetY = 0;

      if (platformImage == null)
      {
         try
         {
            // The image is chosen by zone, falling back to platform0 if that load throws, and it
            // is loaded only while the field is null.
            platformImage = BitmapImage.load(
                    new StringBuffer().append("/gimmick/platform").append(GameWorld.getZone()).append(".png").toString());
         }
         catch (Exception ex)
         {
            ex.printStackTrace();
            try
            {
               platformImage = BitmapImage.load("/gimmick/platform0.png");
            }
            catch (Exception ex2)
            {
               ex2.printStackTrace();
            }
         }
      }

      // Determine movement axis: wider than tall = horizontal
      this.horizontal = (this.width >= this.height);

      // The flag comes from variant for horizontal platforms and from extra for vertical ones.
      // Amplitude and centre likewise follow the movement axis, and Pendulum supplies each later
      // position.
      boolean autoStop = (this.horizontal ? this.variant : this.extra) != 0;
      int swingAmplitude = this.horizontal ? this.width : this.height;
      int swingCentre = this.horizontal ? this.posX : this.posY;
      this.movement = new Pendulum(swingCentre, swingAmplitude, autoStop);

      this.active = true;
   }

   public void onCollide(Player2 player, int side)
   {
      if (!this.active)
      {
         return;
      }

      // A player who is already standing on the platform gets no further collision handling.
      if (GameWorld2.player.isStandingOn(this))
      {
         return;
      }

      switch (side)
      {
         case 1:
            player.applyHit(1, this);
            this.triggered = true;
            break;

         case 4:
            // Land on top
            if (player.velocityY > 0)
            {
               Rect playerBounds = player.getBounds();
               if (playerBounds.bottom < this.hitbox.bottom)
               {
                  player.applyHit(1, this);
                  this.triggered = true;
               }
            }
            break;
      }
   }

   public void draw(Painter painter)
   {
      if (!this.active)
      {
         return;
      }

      // The image is drawn 768 below posY, plus the dip.
      GameWorld2.drawImage(painter, platformImage, this.posX, this.posY + (3 << 8) + this.offsetY, 33);
   }

   public void update()
   {
      if (!this.active)
      {
         return;
      }

      int oldX = this.posX;
      int oldY = this.posY;

      // Update position along movement axis
      if (this.horizontal)
      {
         this.posX = this.movement.getSwingPosition();
      }
      else
      {
         this.posY = this.movement.getSwingPosition();
      }

      // Visual dip when player stands on platform
      if (GameWorld2.player.isStandingOn(this))
      {
         this.offsetY = 1 << 8;
      }
      else
      {
         this.offsetY = 0;
      }

      this.trackMove(oldX, oldY, this.posX, this.posY);
   }

   public final int getLayer()
   {
      return 0;
   }

   public final void updateHitbox(int x, int y)
   {
      // The box is 3072 wide, centred on x, and 960 tall with its top at y - 512 + offsetY, so
      // standing on the platform lowers the box by 256 along with the image.
      this.hitbox.setPositionAndSize(x - (6 << 8), y + (1 << 8) - (3 << 8) + this.offsetY, 12 << 8, 960);
   }

   public final boolean hitboxCheckSingle(Player2 player)
   {
      Rect playerBounds = player.getBounds();
      Rect bounds = this.getBounds();
      // Insets the player's bounds by 192 on each side before testing, so touching only the outer
      // edges does not count. scratchRect is shared and overwritten by each call.
      GameWorld2.scratchRect.setPositionAndSize(playerBounds.left + 192, playerBounds.top, playerBounds.getWidth() - 384,
              playerBounds.getHeight());
      return bounds.intersects(GameWorld2.scratchRect);
   }
}
