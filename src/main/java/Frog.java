public final class Frog extends Actor {

    public int velocityX;
    public int velocityY;
    public int state;
    public int blocked;
    public int rangeStart;
    public int rangeEnd;

    public boolean hopping;
    public int hopStartTime;
    public int hopElapsed;

	public static AnimationSet frogAnim;

	public static void clearCache() {
		frogAnim = null;
	}

    public Frog(int posX, int posY, int tileX, int tileY, int tileCount, int direction, int id) {
    	super(posX, posY, tileX, tileY, tileCount, direction, id);
    	
    	velocityX = 0xc0;
        velocityY = 0;
        hopping = false;
        hopStartTime = 0;
        hopElapsed = 1;
        
        range = 0x1400;

        rangeStart = this.posX;
        rangeEnd = rangeStart + range;
        
		if (frogAnim == null)
			frogAnim = new AnimationSet("/animation/frog");
		animator = frogAnim.createPlayer(0, true, 0);
		
		this.posX += (range >> 1);
		this.posY = findGround(this.posX, this.posY);
		hopping = false;
    }
    
    public final void reset() {
		posX = rangeStart + (range >> 1);
		posY = findGround(posX, posY);
		hopping = false;
		updateHitBox(posX >> 6, posY >> 6);
    }

	public final void update() {
		if (removed) return;

        blocked = Actor.isBlocked(posX >> 6, posY >> 6, 88, 160, rangeStart >> 6, rangeEnd >> 6, 20);
        
        final int prevX = posX;
		final int prevY = posY;
		
		switch (state) {
		
			case 0: 
	            if (posX < Stage.player.getCenterX()) {
		            animator.setSequence(0);
		            animator.setTransform(2);
		            animator.loop = true;
	            } else {
		            animator.setSequence(0);
		            animator.setTransform(0);
		            animator.loop = true;
	            }

	            if (isLanded() && !hopping) { hopStartTime = Player2.getTimer(); hopping = true; }
	            
	            if (hopping) {
		            hopElapsed = (Player2.getTimer() - hopStartTime + 1) % 5000;
	            
			        if (hopElapsed == 0) {
			            state = 2;

			            if (animator.transformIndex == 2) {
				            animator.setSequence(2);
				            animator.setTransform(2);
				            animator.loop = false;
			            } else if (animator.transformIndex == 0) {
				            animator.setSequence(2);
				            animator.setTransform(0);
				            animator.loop = false;
			            }
			        }
	            }

	            if (blocked == 0 && hopElapsed != 0) {
		            if (posX < Stage.player.getCenterX()) {
		                if (velocityX < 0) velocityX = -velocityX;
		            } else {
		                if (velocityX > 0) velocityX = -velocityX;
		            }
		            
		            if (posX + (velocityX * 10) > rangeStart && posX + (velocityX * 10) < rangeStart + range) {
		                state = 1;

			            if (animator.transformIndex == 2) {
				            animator.setSequence(1);
				            animator.setTransform(2);
				            animator.loop = false;
			            } else if (animator.transformIndex == 0) {
				            animator.setSequence(1);
				            animator.setTransform(0);
				            animator.loop = false;
			            }
		                velocityY = -0x44c;
		            }
	            }

	            posY = findGround(posX, posY);
				break;
				
			case 1:
	            posX += velocityX;
	            if (posY + velocityY > findGround(posX, posY)) {
	            	posY = findGround(posX, posY);
		            state = 0;

		            if (posX < Stage.player.getCenterX()) {
			            animator.setSequence(2);
			            animator.setTransform(2);
			            animator.loop = false;
		            } else {
			            animator.setSequence(2);
			            animator.setTransform(0);
			            animator.loop = false;
		            }
	            } else {
	                velocityY += Stage.deltaTime;
		            posY += velocityY;
	            }

	            if (animator.finished) {
		            state = 0;

		            if (posX < Stage.player.getCenterX()) {
			            animator.setSequence(2);
			            animator.setTransform(2);
			            animator.loop = false;
		            } else {
			            animator.setSequence(2);
			            animator.setTransform(0);
			            animator.loop = false;
		            }
	            }
		        break;
		        
			
			case 2:
				if (animator.finished) {
					state = 0;

					if (animator.transformIndex == 2) {
						animator.setSequence(0);
						animator.setTransform(2);
						animator.loop = true;
					} else if (animator.transformIndex == 0) {
						animator.setSequence(0);
						animator.setTransform(0);
						animator.loop = true;
					}
				}
				return;
				
			default:
				return;
		}

		final int currX = posX;
		final int currY = posY;
		
		sweepTo(prevX, prevY, currX, currY);
	}

	public final void draw(Painter painter) {
		if (removed) return;

		drawAnimation(painter, animator);

		drawOverlay(painter);
	}

	public final void updateHitBox(int posX, int posY) {
		hitbox.setPositionAndSize(posX - 10 * 64, posY - 20 * 64, 20 * 64, 20 * 64);
	}

}
