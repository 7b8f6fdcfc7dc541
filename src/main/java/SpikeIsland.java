/**
 * Spiked platform that swings back and forth along one axis, driven by a Pendulum that the
 * constructor sets up from its size and options. The zone and variant pick a cached image and
 * which collision side hurts the player. update moves the platform to the pendulum's position each
 * frame and reports the move through trackMove. Players touching any side get applyHit, and
 * touching the spiked side also hurts them.
 */
public final class SpikeIsland extends GameObject {
   public Pendulum mover;
   public BitmapImage image;
   public static BitmapImage hariUpImage;
   public static BitmapImage hariDownImage;
   public int widthPx;
   public int heightPx;
   public boolean horizontal;
   public int spikedSide;

   public SpikeIsland(int kind, int startX, int startY, int sizeX, int sizeY, int option, int extra) {
      super(kind, startX, startY, sizeX, sizeY, option, extra);

      try {
         // Images are cached in static fields shared by every instance and are loaded only when
         // the field is null; releaseImages empties the cache. The zone 5 case falls into an empty
         // default.
         switch(GameWorld.getZone()) {
         case 3:
            if (hariUpImage == null) {
               hariUpImage = BitmapImage.load("/gimmick/hari_island_up_3.png");
            }

            this.spikedSide = 1;
            this.image = hariUpImage;
            break;
         case 5:
            if (this.variant == 0) {
               if (hariUpImage == null) {
                  hariUpImage = BitmapImage.load("/gimmick/hari_island_up_5.png");
               }

               this.spikedSide = 1;
               this.image = hariUpImage;
            } else {
               if (hariDownImage == null) {
                  hariDownImage = BitmapImage.load("/gimmick/hari_island_down_5.png");
               }

               this.spikedSide = 0;
               this.image = hariDownImage;
            }
         default:
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      // spikedSide is set again outside the try block, so it is set even if loading an image
      // threw.
      switch(GameWorld.getZone()) {
      case 3:
         this.spikedSide = 1;
         break;
      case 5:
         if (this.variant == 0) {
            this.spikedSide = 1;
         } else {
            this.spikedSide = 0;
         }
      default:
      }

      // Image sizes are converted to device pixels, then scaled by 64 to match the units the
      // hitbox uses.
      this.widthPx = DrawUtil.toDeviceX(this.image.getWidth()) << 6;
      this.heightPx = DrawUtil.toDeviceX(this.image.getHeight()) << 6;
      boolean reversed;
      // A platform at least as wide as it is tall swings horizontally and takes its direction from
      // variant; a taller one swings vertically and takes it from extra.
      if (this.width >= this.height) {
         this.horizontal = true;
         if (this.variant == 0) {
            reversed = false;
         } else {
            reversed = true;
         }
      } else {
         this.horizontal = false;
         if (this.extra == 0) {
            reversed = false;
         } else {
            reversed = true;
         }
      }

      this.mover = new Pendulum(this.horizontal ? this.posX : this.posY, this.horizontal ? this.width : this.height, reversed);
   }

   public final int getLayer() {
      return 0;
   }

   public final void updateHitbox(int x, int y) {
      // Centers a box the size of the image on (x, y).
      hitbox.setPositionAndSize(x - (this.widthPx >> 1), y - (this.heightPx >> 1), this.widthPx, this.heightPx);
   }

   public final void onCollide(Player2 player, int side) {
      player.applyHit(side, this);
      // Only a touch on spikedSide hurts; every other side still gets the normal hit response
      // above.
      if (side == this.spikedSide) {
         player.hurt();
      }

   }

   public final void draw(Painter painter) {
      this.drawImage(painter, this.image, 3);
   }

   public final void update() {
      int oldX = this.posX;
      int oldY = this.posY;
      if (this.horizontal) {
         // Only the coordinate on the swing axis changes; trackMove receives both the old and the
         // new position.
         this.posX = this.mover.getSwingPosition();
      } else {
         this.posY = this.mover.getSwingPosition();
      }

      this.trackMove(oldX, oldY, this.posX, this.posY);
   }

   public final void release() {
      this.image = null;
      this.mover = null;
   }

   public static void releaseImages() {
      hariUpImage = null;
      hariDownImage = null;
   }
}
