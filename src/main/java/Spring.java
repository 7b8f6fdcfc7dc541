/**
 * Represents a spring whose position and launch state are driven from outside through
 * updatePosition, since its own update does nothing. updatePosition copies the position, refreshes
 * height from the current animation frame and, in state 2, sets pendingLaunch when the animation
 * ends. setSpring changes the animation and clears that flag. Contact from any side but 1 hurts
 * the player only while ready, not held and not pressed.
 */
public final class Spring extends Actor {

    public AnimationPlayer springAnim;

    public int compressTimer;

	public boolean pendingLaunch;
    public boolean pressed;
    
    public static AnimationSet springAnimData;

    public boolean held;
    public boolean ready = false;

	public static void clearCache() {
		springAnimData = null;
	}

    
    public Spring(int type, int x, int y, int w, int h, int param, int extra) {
    	super(type, x, y, w, h, param, extra);
    	
    	width = 0x0800;
    	height = 0x08c0;

        this.posX -= anchorX * 8;
        this.posY -= anchorY * 8;

        updateHitbox(this.posX >> 6, this.posY >> 6);
        
		if (springAnimData == null)
			springAnimData = new AnimationSet("/animation/boss2_spring");
		springAnim = springAnimData.createPlayer(0, true, 0);

        pendingLaunch = false;
        pressed = false;

        ready = false;
    }

    public final void onCollide(Player2 player, int side) {
    	if (dead) return;
    	
        if (player == GameWorld2.player
        && side != 1 && !held
        && ready
        && !pressed) {
        	GameWorld2.player.hurt();
        }
    }

    public final void update() {
    }

	public final void setSpring(int sequence, boolean loop) {
		applySpringAnim(springAnim, sequence, loop);
		pendingLaunch = false;
	}


	private void applySpringAnim(AnimationPlayer anim, int sequence, boolean loop) {
        if (compressTimer > 0) {
    		anim.setSequence(sequence);
    		anim.setTransform(2);
    		anim.loop = loop;
        } else {
    		anim.setSequence(sequence);
    		anim.setTransform(0);
    		anim.loop = loop;
        }
        
    }

    public final void updatePosition(int posX, int posY, int state) {
		final int prevX = this.posX;
		final int prevY = this.posY;
		// The position is stored before the dead check, so a dead spring still takes it but skips
		// the height refresh, the launch flag and trackMove.
		this.posX = posX;
		this.posY = posY;

		if (dead) return;

        height = getAnimHeight();

		switch (state) {
			case 2:
				if (springAnim.finished) {
		            pendingLaunch = true;
		        }
		        break;
		        
			default:
				break;
		}

		trackMove(prevX, prevY, this.posX, this.posY);
	}

	public final void draw(Painter painter) {
		if (dead) return;

		drawAnimation(painter, springAnim);

		drawOverlay(painter);
	}

	public final int getAnimHeight() {
		int i = 0;
		// Returns 0 when the shared animation set is absent; otherwise the frame height is shifted
		// left by 6 to match position values.
		if (springAnimData != null) {
			i += (springAnim.getFrameHeight() << 6);
		}
		return i;
	}

	public final void updateHitbox(int posX, int posY) {
		// The box is centred on posX and rises from posY by the current height.
		hitbox.setPositionAndSize(posX - (width >> 1), posY - height, width, height);
	}

	public final void release() {
        springAnim = null;
	}
}
