public final class Arm extends GameObject {

    public byte state;
    
    public int baseY = posY;
    public int baseX = posX;
    public int timer;
    
    public static BitmapImage armImage;
	public static BitmapImage armBarImage;
	public static BitmapImage partImage;

    public Arm(int posX, int posY, int tileX, int tileY, int tileCount, int direction, int id) {
    	super(posX, posY, tileX, tileY, tileCount, direction, id);
        this.posY = baseY + 0x0d00;
        state = 0;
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

    public final void onTouch(Player2 player, int p) {
        switch (state) {
            case 0:
                state = 1;
                Stage.player.attachArm(this);
                Stage.player.refresh();
                break;
            default:
                break;
        }
    }

    public final void update() {
        if (timer > 0) {
            timer--;
        }

        // 1: lift, 2: carry sideways, 5: wait, 3: return, 4: lower
        switch (state) {
        	
            case 1:
                posY -= 0x012c;
                if (posY <= baseY) {
                    posY = baseY;
                    state = 2;
                }
                break;
                
            case 2:
                posX += 0x012c;
                if (posX >= baseX + range) {
                    posX = baseX + range;

                    Stage.player.boosting = false;
                    Stage.player.state = 1;
                    ((MovingBody) Stage.player).y = 0;
                    Stage.player.refresh();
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

        updateHitBox(posX, posY);

        if (Stage.player.boosting && Stage.player.carried == this) {
            int newX = posX;
            int newY = posY + 0x0900;
            int oldX = Stage.player.posX;
            int oldY = Stage.player.posY;
            Stage.player.setPosition(newX, newY);
            Stage.player.updateCarry(oldX, oldY, Stage.player.posX, Stage.player.posY);
        }
    }

    public final void draw(Painter painter) {
        drawPart(painter, partImage, 0, 0, 8, 8, 0, 17);
        
		int i;
		for (i = 0; i < posY - baseY - 0x0600; i += 0x0600) {
			Stage.drawSprite(painter, armBarImage, posX, baseY + i, 17);
		}
		Stage.drawRegion(painter, armBarImage, 0, 0, 6, (posY - baseY - i) >> 6, 0, posX, baseY + i, 17);
		
		drawPart(painter, armImage, 0, (isExtended()) ? 0 : 31, 36, (isExtended()) ? 31 : 36, 0, 17);

        drawOverlay(painter);
    }

    private boolean isExtended() {
        if (state == 1 || state == 2) {
            return true;
        }
        return false;
    }

	public final void updateHitBox(int posX, int posY) {
		hitbox.setPositionAndSize(posX - 0x0400, posY + 0x0900 - 0x0400, 0x0800, 0x0400);
	}

    public final void release() {
    	
    }
}
