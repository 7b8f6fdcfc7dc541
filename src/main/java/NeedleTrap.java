/**
 * Implements a stationary spike trap whose animation sequence is id - 1 and whose size is the
 * frame size shifted left by 6. The animation player is set manual and stepped only by update.
 * updateHitbox reads the current frame height, so the hitbox follows the spikes as they extend and
 * retract. Collisions block through applyHit, and the world's player is hurt only from the spiked
 * side of each type.
 */
public final class NeedleTrap extends GameObject
{
   public AnimationPlayer anim;
   public byte sequence;
   public static AnimationSet animation;

   public static void clearAnimation()
   {
      animation = null;
   }

   public NeedleTrap(int id, int x, int y, int w, int h, int p1, int p2)
   {
      super(id, x, y, w, h, p1, p2);
      if (animation == null)
         animation = new AnimationSet("/animation/se_hari");
      sequence = (byte)(id - 1);
      anim = animation.createPlayer(sequence, true, 0);
      width = (anim.getFrameWidth() << 6);
      height = (anim.getFrameHeight() << 6);
      anim.manual = true;
   }

   public final void draw(Painter painter)
   {
      GameWorld2.drawAnimation(painter, anim, posX, posY);
      drawOverlay(painter);
   }

   public final int getLayer()
   {
      return 0;
   }

   public final void onCollide(Player2 player, int side)
   {
      switch (type)
      {
         case 5:
         case 6:
            // Types 5 and 6 block only while the current frame has height, so a zero-height frame
            // lets the player through.
            if (anim.getFrameHeight() != 0)
            {
               player.applyHit(side, this);
            }
            break;
         default:
            player.applyHit(side, this);
            break;
      }
      if (player == GameWorld2.player)
         if (GameWorld2.player.isAlive())
         {
            // Spiked side per type: types 1 and 5 hurt from side 1, types 2 and 6 from side 0,
            // type 3 from side 3 and type 4 from side 2.
            switch (type)
            {
               case 1:
               case 5:
                  if (side == 1 && anim.getFrameHeight() != 0)
                  {
                     GameWorld2.player.hurt();
                     return;
                  }
                  break;

               case 2:
               case 6:
                  if (side == 0 && anim.getFrameHeight() != 0)
                  {
                     GameWorld2.player.hurt();
                     return;
                  }
                  break;

               case 3:
                  if (side == 3)
                  {
                     GameWorld2.player.hurt();
                     return;
                  }
                  break;

               case 4:
                  if (side == 2)
                  {
                     GameWorld2.player.hurt();
                     return;
                  }
                  break;
            }
         }
   }

   public final void update()
   {
      anim.advance();
      // Passes the same position as both old and new, because the trap does not move.
      trackMove(posX, posY, posX, posY);
   }

   public final void updateHitbox(int x, int y)
   {
      switch (type)
      {
         case 1:
         case 5:
            // The box is anchored at the bottom. With a 16-pixel frame, the height is 1024 - 192 =
            // 832 and the top is y + 128 - 1024 + 192 = y - 704, so the box ends at y + 128.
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
