/**
 * Models a door that blocks the player from one side and plays its opening sequence when touched
 * from the other. Type 63 has a tall hitbox and reacts to sides 2 and 3; type 64 has a wide hitbox
 * and reacts to sides 0 and 1. variant swaps which side blocks. draw returns the animation to its
 * resting sequence whenever a run finishes.
 */
public final class Door extends GameObject
{
   public int frameIndex;
   public AnimationPlayer doorAnimation;

   public Door(int id, int x, int y, int w, int h, int mode, int option)
   {
      super(id, x, y, w, h, mode, option);
      if (doorAnims == null)
      {
         doorAnims = new AnimationSet("/animation/door");
      }

      switch (this.type)
      {
         case 63:
            // Sequence frameIndex is the resting pose and frameIndex + 1 is the opening run; any
            // other type keeps 0.
            this.frameIndex = 0;
            break;
         case 64:
            this.frameIndex = 2;
            break;
         default:
            break;
      }

      this.doorAnimation = doorAnims.createPlayer(this.frameIndex, false, 0);
   }

   public final void draw(Painter painter)
   {
      this.drawAnimation(painter, this.doorAnimation);
      // Resetting once finished is set makes the door fall back to its resting pose after the
      // opening sequence ends.
      if (this.doorAnimation.finished)
      {
         this.doorAnimation.setSequence(this.frameIndex);
      }
   }

   public final void onCollide(Player2 player, int side)
   {
      switch (this.type)
      {
         case 63:
            switch (side)
            {
               case 2:
                  if (this.variant == 0)
                  {
                     player.applyHit(side, this);
                  }
                  else
                  {
                     this.doorAnimation.setSequence(this.frameIndex + 1);
                  }
                  break;

               case 3:
                  if (this.variant == 0)
                  {
                     this.doorAnimation.setSequence(this.frameIndex + 1);
                  }
                  else
                  {
                     player.applyHit(side, this);
                  }
                  break;
            }
            break;

         case 64:
            switch (side)
            {
               case 0:
                  if (this.variant == 0)
                  {
                     player.applyHit(side, this);
                  }
                  else
                  {
                     this.doorAnimation.setSequence(this.frameIndex + 1);
                  }
                  break;

               case 1:
                  if (this.variant == 0)
                  {
                     this.doorAnimation.setSequence(this.frameIndex + 1);
                  }
                  else
                  {
                     player.applyHit(side, this);
                  }
                  break;
            }
            break;
      }

      // touched is checked after the switch for every type and side, and the redraw is requested
      // on the world's player rather than on the argument.
      if (this.touched)
      {
         GameWorld2.player.requestRedraw();
      }
   }

   public final void updateHitbox(int x, int y)
   {
      switch (this.type)
      {
         case 63:
            // Type 63 is 1024 wide centred on x and 2048 tall downward from y; type 64 is the same
            // box turned about the point (x, y).
            this.hitbox.setPositionAndSize(x - (2 << 8), y, 4 << 8, 8 << 8);
            break;
         case 64:
            this.hitbox.setPositionAndSize(x, y - (2 << 8), 8 << 8, 4 << 8);
            break;
         default:
            break;
      }
   }

   public final void release()
   {
      this.doorAnimation = null;
   }
}
