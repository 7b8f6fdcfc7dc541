/**
 * Wall of 2 by 4 tiles, each 1024 units square, that hits the player until an invincible player
 * strikes it. After that it breaks into tiles that drift sideways and fall under gravity.
 * onCollide sets the trigger and the drift direction. update sets a few more tiles moving each
 * frame until all have dropped past stopY. draw shows the whole image, then the separate pieces,
 * then nothing. reset puts the tiles back so the wall can break again.
 */
public final class BreakableWall extends GameObject {
   public boolean triggered = false;
   public boolean finished = false;
   public int tilesDone;
   public boolean reverse;
   public int stopY;
   /**
    * Indexed as [column][row][x, y, vertical speed].
    */
   public int[][][] tiles = new int[2][4][3];
   public static BitmapImage wallImage;

   public BreakableWall(int type, int x, int y, int width, int height, int setting, int flags) {
      super(type, x, y, width, height, setting, flags);

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 4; ++row) {
            this.tiles[col][row][0] = this.posX + col * 1024;
            this.tiles[col][row][1] = this.posY + row * 1024;
            // The starting speed is minus gravity, so the first update, which adds gravity, moves
            // the tile down with zero speed on its first step.
            this.tiles[col][row][2] = -GameWorld2.gravity;
         }
      }

      // A tile counts as gone once it is 2048 below the bottom of the 4096-tall wall.
      this.stopY = this.posY + 4096 + 2048;
      if(wallImage == null) {
         try {
            wallImage = BitmapImage.load("/gimmick/breakWall_" + GameWorld.getZone() + ".png");
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   public final void onCollide(Player2 player, int side) {
      if(player.isInvincible()) {
         this.triggered = true;
         this.finished = false;
         // Side 3 sends the tiles toward increasing x and side 2 toward decreasing x; any other
         // side keeps the last direction.
         if(side == 3) {
            this.reverse = true;
         }

         if(side == 2) {
            this.reverse = false;
         }
      } else {
         // Once broken, the wall no longer hits a player who is not invincible.
         if(!this.triggered) {
            player.applyHit(side, this);
         }

      }
   }

   public final void update() {
      if(this.triggered && !this.finished) {
         // one more tile starts falling each frame
         int count = 0;
         this.finished = true;
         // The walk starts at the column chosen by the direction and handles the bottom row first.
         int col = this.reverse?0:1;

         outer:
         while(true) {
            if(this.reverse) {
               if(col >= 2) {
                  break;
               }
            } else if(col < 0) {
               break;
            }

            int row = 3;

            while(true) {
               if(row >= 0) {
                  this.tiles[col][row][0] += this.reverse?50:-50;
                  this.tiles[col][row][2] += GameWorld2.gravity;
                  this.tiles[col][row][1] += this.tiles[col][row][2];
                  if(this.tiles[col][row][1] < this.stopY) {
                     this.finished = false;
                  }

                  ++count;
                  // Each walk moves tilesDone tiles, at least one, and then grows tilesDone, so
                  // the counts per frame run 1, 1, 2, 3 and so on. From tilesDone 8 on, every
                  // frame moves all eight tiles.
                  if(count >= this.tilesDone) {
                     ++this.tilesDone;
                     break outer;
                  }

                  --row;
                  continue;
               }
               break;
            }

            col += this.reverse?1:-1;
         }

         // The wall keeps running until tilesDone reaches 8, even if every tile moved so far is
         // already past stopY.
         if(this.tilesDone < 8 && this.finished) {
            this.finished = false;
         }

      }
   }

   public final void draw(Painter painter) {
      this.drawOverlay(painter);
      if(!this.finished) {
         if(this.triggered) {
            for(int col = 0; col < 2; ++col) {
               for(int row = 0; row < 4; ++row) {
                  // Each tile draws the matching 16 by 16 piece of the wall image, chosen by its
                  // column and row.
                  GameWorld2.drawRegion(painter, wallImage, col << 4, row << 4, 16, 16, 0, this.tiles[col][row][0], this.tiles[col][row][1], 20);
               }
            }
         } else {
            this.drawImage(painter, wallImage, 20);
         }

      }
   }

   public final void updateHitbox(int x, int y) {
      this.hitbox.setPositionAndSize(x, y, 2048, 4096);
   }

   public final void release() {
      this.tiles = null;
   }

   public static void clearCache() {
      wallImage = null;
   }

   public final void reset() {
      this.triggered = false;
      this.finished = false;
      this.tilesDone = 0;

      for(int col = 0; col < 2; ++col) {
         for(int row = 0; row < 4; ++row) {
            this.tiles[col][row][0] = this.posX + col * 1024;
            this.tiles[col][row][1] = this.posY + row * 1024;
            this.tiles[col][row][2] = -GameWorld2.gravity;
         }
      }

   }
}
