/**
 * Paints the scrolling background behind a map. When SceneManager.currentState is 2 and the camera
 * is at x 1456 or less, it clears to a solid colour and tiles the top image at a slow rate.
 * Otherwise it draws three bands cut from the base image. Each band scrolls at its own fraction of
 * the camera position and wraps horizontally every image width.
 */
public final class MapBackground extends SceneManager
{
   public BitmapImage bgTopImage;
   public BitmapImage bgBaseImage;
   public static int bgTopWidth = 256;
   public static int bgBaseWidth = 256;
   public static final int[][] layerRects = new int[][]
   {
      {
         0, 0, 256, 64
      }, {
         0, 64, 256, 16
      }, {
         0, 80, 256, 24
      }
   };
   /**
    * Cycled as the vertical steps of the middle band; 64 + 64 + 128 = 256 matches that band's
    * vertical wrap.
    */
   public static final int[] layerSpacing = new int[]
   {
      64, 64, 128
   };
   /**
    * Computed once at class load from the initial 256, before the constructor replaces
    * bgBaseWidth. A 240-wide screen would give (240 + 510) / 256 = 2 columns.
    */
   public static final int layerCount = (Game.screenWidth + ((bgBaseWidth - 1) << 1)) / bgBaseWidth;

   public MapBackground()
   {
      try
      {
         if (SceneManager.currentState == 2)
         {
            bgTopImage = BitmapImage.load("/map/stage2_bg_0.png");
            bgTopWidth = DrawUtil.adjustPosition(bgTopImage.getWidth(), true);
         }
         bgBaseImage = BitmapImage.load("/map/stage2_bg_1.png");
         bgBaseWidth = DrawUtil.adjustPosition(bgBaseImage.getWidth(), true);
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   public final void unload()
   {
      bgTopImage = null;
      bgBaseImage = null;
   }

   public final void render(Painter painter)
   {
      if (SceneManager.currentState == 2)
         renderStage2(painter);
      else
         renderStage1(painter);
   }

   private void renderStage2(Painter painter)
   {
      int scrollX;
      if ((scrollX = Game.getCamera().posX) <= 1456)
      {
         painter.setColor(1054752);
         DrawUtil.fillRect(painter, SceneManager.originX, SceneManager.originY, SceneManager.originX + SceneManager.viewWidth, SceneManager.originY + SceneManager.viewHeight);
         // The top image moves at 1/91 of camera speed: at x 1456 it is shifted 16 pixels left.
         scrollX = -(scrollX / 91);
         for (int i = 0; i < Game.screenWidth; i += bgTopWidth)
            DrawUtil.paintImageAt(painter, bgTopImage, scrollX + i, 65, 20);
      }
      else
         renderLayers(painter);
   }

   private void renderStage1(Painter painter)
   {
      renderLayers(painter);
   }

   private void renderLayers(Painter painter)
   {
      int cameraX = Game.getCamera().posX;
      int cameraY = Game.getCamera().posY;

      // The base band moves at a quarter of camera speed and wraps: camera x 1100 gives -(275 %
      // 256) = -19.
      int baseOffsetX = -((cameraX / 4) % bgBaseWidth);
      int baseOffsetY = -((cameraY / 4) % 64);
      for (int col = 0; col < layerCount; col++)
      {
         for (int row = 0; row < 6; row++)
         {
            int drawX = baseOffsetX + col * bgBaseWidth;
            int drawY = baseOffsetY + row * 64;
            DrawUtil.paintImageScaled(painter, bgBaseImage, layerRects[0][0], layerRects[0][1], layerRects[0][2], layerRects[0][3], 0, drawX, drawY, 20);
         }
      }

      int midOffsetX = -((cameraX / 2) % bgBaseWidth);
      int midY = -((cameraY / 2) % 256) + 112;
      for (int col = 0; col < layerCount; col++)
      {
         int idx = 0;
         for (int y = midY; y < (SceneManager.originY + SceneManager.viewHeight) + 16; y += layerSpacing[idx], idx = (idx + 1) % layerSpacing.length)
         {
            // Rows at or above -16, the band's height, lie wholly above the view and are skipped;
            // the far band uses -24 in the same way.
            if (y <= -16)
               continue;
            DrawUtil.paintImageScaled(painter, bgBaseImage, layerRects[1][0], layerRects[1][1], layerRects[1][2], layerRects[1][3], 0, midOffsetX + col * bgBaseWidth, y, 20);
         }
      }

      // The far band moves at two thirds of camera speed and wraps vertically every 256.
      int farOffsetX = -(((cameraX << 1) / 3) % bgBaseWidth);
      int farY = -(((cameraY << 1) / 3) % 256) + 200;
      for (int col = 0; col < layerCount; col++)
      {
         for (int y = farY; y < (SceneManager.originY + SceneManager.viewHeight) + 24; y += 256)
         {
            if (y <= -24)
               continue;
            DrawUtil.paintImageScaled(painter, bgBaseImage, layerRects[2][0], layerRects[2][1], layerRects[2][2], layerRects[2][3], 0, farOffsetX + col * bgBaseWidth, y, 20);
         }
      }
   }
}
