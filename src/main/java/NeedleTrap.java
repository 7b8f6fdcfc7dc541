public final class NeedleTrap extends GameObject
{
   public AnimationPlayer anim;
   public byte variant;
   public static AnimationSet animation;

   public static void clearAnimation()
   {
      animation = null;
   }

   public NeedleTrap(int type, int itemType, int x, int y, int flipH, int flipV, int visible)
   {
      super(type, itemType, x, y, flipH, flipV, visible);
      if (animation == null)
         animation = new AnimationSet("/animation/se_hari");
      variant = (byte)(type - 1);
      anim = animation.createPlayer(variant, true, 0);
      width = (anim.getFrameWidth() << 6);
      height = (anim.getFrameHeight() << 6);
      anim.manual = true;
   }

   public final void draw(Painter lbk)
   {
      GameWorld2.drawAnimation(lbk, anim, posX, posY);
      drawOverlay(lbk);
   }

   public final int getLayer()
   {
      return 0;
   }

   public final void onCollide(Player2 lec, int i)
   {
      switch (type)
      {
         case 5:
         case 6:
            if (anim.getFrameHeight() != 0)
            {
               lec.applyHit(i, this);
            }
            break;
         default:
            lec.applyHit(i, this);
            break;
      }
      if (lec == GameWorld2.player)
         if (GameWorld2.player.isAlive())
         {
            switch (type)
            {
               case 1:
               case 5:
                  if (i == 1 && anim.getFrameHeight() != 0)
                  {
                     GameWorld2.player.respawn();
                     return;
                  }
                  break;

               case 2:
               case 6:
                  if (i == 0 && anim.getFrameHeight() != 0)
                  {
                     GameWorld2.player.respawn();
                     return;
                  }
                  break;

               case 3:
                  if (i == 3)
                  {
                     GameWorld2.player.respawn();
                     return;
                  }
                  break;

               case 4:
                  if (i == 2)
                  {
                     GameWorld2.player.respawn();
                     return;
                  }
                  break;
            }
         }
   }

   public final void update()
   {
      anim.advance();
      trackMove(posX, posY, posX, posY);
   }

   public final void updateHitbox(int x, int y)
   {
      switch (type)
      {
         case 1:
         case 5:
            hitbox.setPositionAndSize(x - (width >> 1), y + (2 << 6) - (anim.getFrameHeight() << 6) + 192, width, (anim.getFrameHeight() << 6) - 192);
            return;

         case 2:
         case 6:
            hitbox.setPositionAndSize(x - (width >> 1), y - (2 << 6), width, (anim.getFrameHeight() << 6) - 192);
            return;

         case 3:
            hitbox.setPositionAndSize(x - (anim.getFrameWidth() << 6) + (2 << 6), y + (2 << 6) - (anim.getFrameHeight() << 6), anim.getFrameWidth() << 6, anim.getFrameHeight() << 6);
            return;

         case 4:
            hitbox.setPositionAndSize(x - (2 << 6), y + (2 << 6) - (anim.getFrameHeight() << 6), anim.getFrameWidth() << 6, anim.getFrameHeight() << 6);
            break;
      }
   }

   public final void release()
   {
      anim = null;
   }
}
