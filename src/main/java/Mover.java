/**
 * Drives a falling platform built from a bar and a platform part that it creates and registers
 * with the world, updating both every frame after its own movement. While released it descends
 * until finished. Once finished, a left or right key press pushes the player off sideways and
 * clears both flags.
 */
public final class Mover extends GameObject {
	
	public FreefallBar upperPart;
   	public FreefallPlatform lowerPart;

    public boolean released;
    public boolean finished;
    public int startY = 0;
    public IntPoint startPoint;
    
    public Mover(int id, int x, int y, int w, int h, int mode, int option) {
    	super(id, x, y, w, h, mode, option);
        startY = this.posY;
        startPoint = new IntPoint();
        startPoint.posX = this.posX;
        startPoint.posY = this.posY;
        released = false;
        finished = false;

        upperPart = new FreefallBar(this, this.posX, this.posY);
        lowerPart = new FreefallPlatform(this, this.posX, this.posY);
        GameWorld2.addObject(upperPart);
        GameWorld2.addObject(lowerPart);
     }

    public final void update() {
        if (released) {
            posY += 0x0140;

            // At 0x0140 (320) per frame, the 0x7800 (30720) drop takes exactly 96 updates.
            if (posY >= 0x7800 + startY) {
                posY = startY + 0x7800;
                finished = true;
            }

            // startPoint follows the current height rather than keeping the start height.
            startPoint.posY = posY;
            updateHitbox(posX, posY);
        }

        upperPart.followPlatform();
        lowerPart.updateMovement();

        if (finished) {
            if (CollisionConfig.isKeyPressed(CollisionConfig.leftKeys)) {
                GameWorld2.player.setStuck(true);
                GameWorld2.player.beingCarried = false;
                GameWorld2.player.setVelocityX(-2000);
                released = false;
                finished = false;
            } else if (CollisionConfig.isKeyPressed(CollisionConfig.rightKeys)) {
                GameWorld2.player.setStuck(true);
                GameWorld2.player.beingCarried = false;
                GameWorld2.player.setVelocityX(2000);
                released = false;
                finished = false;
            }
        }
    }

	public final void release() {
        upperPart = null;
        lowerPart = null;
        startPoint = null;
	}
}
