/**
 * Runs a lifting arm: touching it while it is lowered attaches the shared player. The arm then
 * rises, carries the player sideways by its own width, drops them, pauses, returns and lowers
 * again. onCollide starts the cycle, and update steps a per-frame state machine that keeps the
 * carried player pinned below the arm. The three images are static, so all arms share them.
 */
public final class Arm extends GameObject {

    public byte state;
    
    /**
     * Field initialisers run after super() returns, so baseX and baseY capture the position the
     * superclass constructor left. baseY is the raised height, and the constructor then drops posY
     * 0x0d00 (3328) below it.
     */
    public int baseY = posY;
    public int baseX = posX;
    public int timer;
    
    public static BitmapImage armImage;
	public static BitmapImage armBarImage;
	public static BitmapImage partImage;

    public Arm(int id, int x, int y, int w, int h, int p1, int p2) {
    	super(id, x, y, w, h, p1, p2);
        this.posY = baseY + 0x0d00;
        state = 0;
        // Each image is loaded only while its static field is null; a failed load is printed and
        // leaves the field null.
        if (armImage == null) {
            try {
                armImage = BitmapImage.load("/gimmick/arm.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (armBarImage == null) {
            try {
                armBarImage = BitmapImage.load("/gimmick/arm_bar.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (partImage == null) {
            try {
                partImage = BitmapImage.load("/gimmick/part_1_2.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Only an idle, lowered arm (state 0) reacts, so touches during the cycle are ignored; it
     * attaches GameWorld2.player rather than the argument.
     */
    public final void onCollide(Player2 player, int side) {
        switch (state) {
            case 0:
                state = 1;
                GameWorld2.player.attachTo(this);
                GameWorld2.player.requestRedraw();
                break;
            default:
                break;
        }
    }

    /**
     * timer is decremented before the switch, so after state 2 sets it to 16 the arm leaves state
     * 5 on the 16th following update.
     */
    public final void update() {
        if (timer > 0) {
            timer--;
        }

        // 1: lift, 2: carry sideways, 5: wait, 3: return, 4: lower
        switch (state) {
        	
            case 1:
                // Rising 300 per frame from 3328 below baseY takes 12 updates: after 11 the arm is
                // still 28 below, and the 12th overshoots and is clamped.
                posY -= 0x012c;
                if (posY <= baseY) {
                    posY = baseY;
                    state = 2;
                }
                break;
                
            case 2:
                posX += 0x012c;
                if (posX >= baseX + width) {
                    posX = baseX + width;

                    GameWorld2.player.beingCarried = false;
                    GameWorld2.player.state = 1;
                    GameWorld2.player.velocityY = 0;
                    GameWorld2.player.requestRedraw();
                    timer = 0x10;
                    state = 5;
                }
                break;
                
            case 3:
                posX -= 0x012c;
                if (posX <= baseX) {
                    posX = baseX;
                    state = 4;
                }
                break;
                
            case 4:
                posY += 0x012c;
                if (posY >= baseY + 0x0d00) {
                    posY = baseY + 0x0d00;
                    state = 0;
                }
                break;
                
            case 5:
                if (timer == 0) {
                    state = 3;
                }
                break;
                
            default:
                break;
        }

        updateHitbox(posX, posY);

        // Only the player this arm carries is moved, to 0x0900 below the arm, and updateCarry
        // receives its old and new positions.
        if (GameWorld2.player.beingCarried && GameWorld2.player.carried == this) {
            int newX = posX;
            int newY = posY + 0x0900;
            int oldX = GameWorld2.player.posX;
            int oldY = GameWorld2.player.posY;
            GameWorld2.player.setPosition(newX, newY);
            GameWorld2.player.updateCarry(oldX, oldY, GameWorld2.player.posX, GameWorld2.player.posY);
        }
    }

    public final void draw(Painter painter) {
        drawRegion(painter, partImage, 0, 0, 8, 8, 0, 17);
        
		int i;
		// With the arm fully lowered (3328 below baseY), full segments go at 0 and 1536, and the
		// final call draws the remaining 256 units, which is 4 rows after the shift by 6.
		for (i = 0; i < posY - baseY - 0x0600; i += 0x0600) {
			GameWorld2.drawImage(painter, armBarImage, posX, baseY + i, 17);
		}
		GameWorld2.drawRegion(painter, armBarImage, 0, 0, 6, (posY - baseY - i) >> 6, 0, posX, baseY + i, 17);
		
		drawRegion(painter, armImage, 0, (isExtended()) ? 0 : 31, 36, (isExtended()) ? 31 : 36, 0, 17);

        drawOverlay(painter);
    }

    private boolean isExtended() {
        if (state == 1 || state == 2) {
            return true;
        }
        return false;
    }

	public final void updateHitbox(int posX, int posY) {
		// The box is 0x0800 wide and centred on posX, and its bottom edge sits 0x0900 below posY,
		// where the carried player is placed.
		hitbox.setPositionAndSize(posX - 0x0400, posY + 0x0900 - 0x0400, 0x0800, 0x0400);
	}

    public final void release() {
    	
    }
}
