public final class SeEffect extends GameObject
{
    public static final int seFrame = BaneKiro.speeds[0];
    public AnimationPlayer anim;
    
    public SeEffect(int posX, int posY, int tileX, int tileY, int tileCount, int direction, int id) {
    	super(posX, posY, tileX, tileY, tileCount, direction, id);

        if (BaneKiro.kiroAnim == null) {
            BaneKiro.kiroAnim = new AnimationSet("/animation/se_bane_kiro");
        }
        
        anim = BaneKiro.kiroAnim.createPlayer(16, false, 0);
    }

    public final void draw(Painter painter) {
        if(anim.sequence == 0x11) {
            GameWorld2.drawAnimation(painter, anim, posX, posY);
            if (anim.finished) {
                anim.setSequence(16);
            }
        }
    }

    public final void onCollide(Player2 player, int p) {
        if(GameWorld2.player.state == 0)
        {
            GameWorld2.player.applyForce(seFrame, 1);
            anim.setSequence(17);
        }
    }

    public final void updateHitbox(int posX, int posY) {
		hitbox.setPositionAndSize(posX - 32,
				posY - 512,
				64, 
				1024);
    }

    public final void release() {
        anim = null;
    }
}
