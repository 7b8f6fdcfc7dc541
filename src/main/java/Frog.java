/**
 * Drives a hopping enemy that faces the player and stays within a range 0x1400 wide that starts at
 * its spawn x. State 0 idles on the floor, starts a hop clock when on screen, and jumps toward the
 * player when traceContact returns 0 and the landing point fits the range. State 1 flies under
 * gravity until it lands or its animation ends, and state 2 plays a one-shot animation and then
 * goes back to idle. trackMove runs only after states 0 and 1.
 */
public final class Frog extends Actor {

    public int velocityX;
    public int velocityY;
    public int state;
    public int heroReach;
    public int rangeStart;
    public int rangeEnd;

    public boolean hopping;
    public int hopStartTime;
    public int hopElapsed;

	public static AnimationSet frogAnim;

	public static void clearCache() {
		frogAnim = null;
	}

    public Frog(int id, int x, int y, int w, int h, int p1, int p2) {
    	super(id, x, y, w, h, p1, p2);
    	
    	velocityX = 0xc0;
        velocityY = 0;
        hopping = false;
        hopStartTime = 0;
        hopElapsed = 1;
        
        width = 0x1400;

        rangeStart = this.posX;
        rangeEnd = rangeStart + width;
        
		if (frogAnim == null)
			frogAnim = new AnimationSet("/animation/frog");
		anim = frogAnim.createPlayer(0, true, 0);
		
		// The frog starts at the middle of its range, snapped to the floor, and reset puts it back
		// there.
		this.posX += (width >> 1);
		this.posY = floorYAt(this.posX, this.posY);
		hopping = false;
    }
    
    public final void reset() {
		posX = rangeStart + (width >> 1);
		posY = floorYAt(posX, posY);
		hopping = false;
		updateHitbox(posX, posY);
    }

	public final void update() {
		if (dead) return;

        heroReach = Actor.traceContact(posX >> 6, posY >> 6, 88, 160);
        
        final int prevX = posX;
		final int prevY = posY;
		
		switch (state) {
		
			case 0: 
	            if (posX < GameWorld2.player.getCenterX()) {
		            anim.setSequence(0);
		            anim.setTransform(2);
		            anim.loop = true;
	            } else {
		            anim.setSequence(0);
		            anim.setTransform(0);
		            anim.loop = true;
	            }

	            // The hop clock starts on the first on-screen frame and is kept until reset clears
	            // hopping.
	            if (onScreen && !hopping) { hopStartTime = Player2.getTimer(); hopping = true; }
	            
	            if (hopping) {
		            // hopElapsed is 0 when the timer difference plus one is a multiple of 5000,
		            // for example 4999 after the start. That frame switches to state 2, and the
		            // jump check below is skipped because it needs a non-zero value.
		            hopElapsed = (Player2.getTimer() - hopStartTime + 1) % 5000;
	            
			        if (hopElapsed == 0) {
			            state = 2;

			            if (anim.transformIndex == 2) {
				            anim.setSequence(2);
				            anim.setTransform(2);
				            anim.loop = false;
			            } else if (anim.transformIndex == 0) {
				            anim.setSequence(2);
				            anim.setTransform(0);
				            anim.loop = false;
			            }
			        }
	            }

	            if (heroReach == 0 && hopElapsed != 0) {
		            if (posX < GameWorld2.player.getCenterX()) {
		                // Only the sign flips, so velocityX keeps its magnitude of 0xc0 (192)
		                // while pointing toward the player.
		                if (velocityX < 0) velocityX = -velocityX;
		            } else {
		                if (velocityX > 0) velocityX = -velocityX;
		            }
		            
		            // The jump is taken only if ten steps stay strictly inside the range; at 192
		            // per step that is 1920 units ahead.
		            if (posX + (velocityX * 10) > rangeStart && posX + (velocityX * 10) < rangeStart + width) {
		                state = 1;

			            if (anim.transformIndex == 2) {
				            anim.setSequence(1);
				            anim.setTransform(2);
				            anim.loop = false;
			            } else if (anim.transformIndex == 0) {
				            anim.setSequence(1);
				            anim.setTransform(0);
				            anim.loop = false;
			            }
		                velocityY = -0x44c;
		            }
	            }

	            posY = floorYAt(posX, posY);
				break;
				
			case 1:
	            posX += velocityX;
	            // Landing is checked before speed is added: if the next fall would pass the floor,
	            // the frog snaps onto it and goes back to idle.
	            if (posY + velocityY > floorYAt(posX, posY)) {
	            	posY = floorYAt(posX, posY);
		            state = 0;

		            if (posX < GameWorld2.player.getCenterX()) {
			            anim.setSequence(2);
			            anim.setTransform(2);
			            anim.loop = false;
		            } else {
			            anim.setSequence(2);
			            anim.setTransform(0);
			            anim.loop = false;
		            }
	            } else {
	                velocityY += GameWorld2.gravity;
		            posY += velocityY;
	            }

	            if (anim.finished) {
		            state = 0;

		            if (posX < GameWorld2.player.getCenterX()) {
			            anim.setSequence(2);
			            anim.setTransform(2);
			            anim.loop = false;
		            } else {
			            anim.setSequence(2);
			            anim.setTransform(0);
			            anim.loop = false;
		            }
	            }
		        break;
		        
			
			case 2:
				if (anim.finished) {
					state = 0;

					if (anim.transformIndex == 2) {
						anim.setSequence(0);
						anim.setTransform(2);
						anim.loop = true;
					} else if (anim.transformIndex == 0) {
						anim.setSequence(0);
						anim.setTransform(0);
						anim.loop = true;
					}
				}
				return;
				
			default:
				return;
		}

		trackMove(prevX, prevY, posX, posY);
	}

	public final void draw(Painter painter) {
		if (dead) return;

		drawAnimation(painter, anim);

		drawOverlay(painter);
	}

	public final void updateHitbox(int posX, int posY) {
		// A square of 20*64, horizontally centred on posX, with its bottom edge at posY.
		hitbox.setPositionAndSize(posX - 10 * 64, posY - 20 * 64, 20 * 64, 20 * 64);
	}

}
