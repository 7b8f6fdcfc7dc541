public abstract class PositionedEntity extends GameWorld2
{
   public int x;
   public int y;
   public int z;

   public void setX(int x)
   {
      this.x = x;
   }

   public void setY(int y)
   {
      this.y = y;
   }
}
