// A shot: moves by its speed (x, y) and hurts the hero it touches
public class Movement extends PositionedEntity
{
    // Animation sets of the shots, loaded by the first shot of each kind
    public static AnimationSet bulletAnims;
    public static AnimationSet beeAnims;
    public static AnimationSet lizardAnimSet;
    public static AnimationSet monkeyBulletAnims;
    public static AnimationSet missileAnimation;
    public static AnimationSet explosionAnimation;

    public AnimationPlayer anim;

    // Set once the shot has hit the hero
    public boolean hasHit;

    public static void releaseAnimations()
    {
        bulletAnims = null;
        beeAnims = null;
        lizardAnimSet = null;
        monkeyBulletAnims = null;
        missileAnimation = null;
        explosionAnimation = null;
    }

    // Fires the shot of the enemy with record id type from (x, y) at speed (vx, vy)
    public static void spawn(int type, int x, int y, int vx, int vy)
    {
        switch (type)
        {
            case 80:
                GameWorld2.addObject(new Bullet(x, y, vx, vy, 0));
                break;
            case 81:
                GameWorld2.addObject(new BeeBullet(x, y, vx, vy));
                break;
            case 85:
                GameWorld2.addObject(new Bullet(x, y, vx, vy, 1));
                break;
            case 87:
                GameWorld2.addObject(new Missile(x, y, vx, vy));
                break;
            case 88:
                GameWorld2.addObject(new LizardBullet(x, y, vx, vy));
                break;
            case 90:
                GameWorld2.addObject(new MonkeyBullet(x, y, vx, vy));
                break;
        }
    }

    public Movement(int x, int y, int vx, int vy, boolean hurts)
    {
        posX = x;
        posY = y;
        this.velocityX = vx;
        this.velocityY = vy;
    }

    public void onCollide(Player2 player, int side)
    {
        if (hasHit || player != GameWorld2.player) return;
        hasHit = true;
        player.hurt();
    }

    // A shot is taken out once it has left the view
    public boolean isFinished()
    {
        return dead || !onScreen;
    }
}
