public final class NeedleTrap extends GameObject
{
   public AnimationPlayer sprite;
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
      sprite = animation.create(variant, true, 0);
      hitWidth = (sprite.getFrameWidth() << 6);
      hitHeight = (sprite.getFrameHeight() << 6);
      sprite.manual = true;
   }

   public final void draw(Painter lbk)
   {
      GameWorld2.drawAnimation(lbk, sprite, worldX, worldY);
      drawOverlay(lbk);
   }

   public final int getDrawPriority()
   {
      return 0;
   }

   public final void onCollide(Player2 lec, int i)
   {
      switch (kind)
      {
         case 5:
         case 6:
            if (sprite.getFrameHeight() != 0)
            {
               lec.interact(i, this);
            }
            break;
         default:
            lec.interact(i, this);
            break;
      }
      if (lec == GameWorld2.player)
         if (GameWorld2.player.isAlive())
         {
            switch (kind)
            {
               case 1:
               case 5:
                  if (i == 1 && sprite.getFrameHeight() != 0)
                  {
                     GameWorld2.player.respawn();
                     return;
                  }
                  break;

               case 2:
               case 6:
                  if (i == 0 && sprite.getFrameHeight() != 0)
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
      sprite.advance();
      trackMovement(worldX, worldY, worldX, worldY);
   }

   public final void drawBounds(int x, int y)
   {
      switch (kind)
      {
         case 1:
         case 5:
            hitbox.setBox(x - (hitWidth >> 1), y + (2 << 6) - (sprite.getFrameHeight() << 6) + 192, hitWidth, (sprite.getFrameHeight() << 6) - 192);
            return;

         case 2:
         case 6:
            hitbox.setBox(x - (hitWidth >> 1), y - (2 << 6), hitWidth, (sprite.getFrameHeight() << 6) - 192);
            return;

         case 3:
            hitbox.setBox(x - (sprite.getFrameWidth() << 6) + (2 << 6), y + (2 << 6) - (sprite.getFrameHeight() << 6), sprite.getFrameWidth() << 6, sprite.getFrameHeight() << 6);
            return;

         case 4:
            hitbox.setBox(x - (2 << 6), y + (2 << 6) - (sprite.getFrameHeight() << 6), sprite.getFrameWidth() << 6, sprite.getFrameHeight() << 6);
            break;
      }
   }

   public final void release()
   {
      sprite = null;
   }
}
