/**
 * Adds velocity components and a z value, with velocity setters, to GameWorld2.
 */
public abstract class PositionedEntity extends GameWorld2
{
   public int velocityX;
   public int velocityY;
   public int z;

   public void setVelocityX(int x)
   {
      this.velocityX = x;
   }

   public void setVelocityY(int y)
   {
      this.velocityY = y;
   }
}
