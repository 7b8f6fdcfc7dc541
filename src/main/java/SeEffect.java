/**
 * Acts as a launch pad: when touched while the player is in state 0, it applies launchSpeed to the
 * player and plays sequence 17. draw shows that sequence only until it finishes and then switches
 * back to sequence 16, which is not drawn. It shares BaneKiro's animation set, creating it if it
 * is still null.
 */
public final class SeEffect extends GameObject
{
    public static final int launchSpeed = BaneKiro.speeds[0];
    public AnimationPlayer anim;
    
    public SeEffect(int id, int x, int y, int width, int height, int param1, int param2) {
    	super(id, x, y, width, height, param1, param2);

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

    public final void onCollide(Player2 player, int side) {
        if(GameWorld2.player.state == 0)
        {
            GameWorld2.player.applyForce(launchSpeed, 1);
            anim.setSequence(17);
        }
    }

    public final void updateHitbox(int x, int y) {
		hitbox.setPositionAndSize(x - 32,
				y - 512,
				64, 
				1024);
    }

    public final void release() {
        anim = null;
    }
}
