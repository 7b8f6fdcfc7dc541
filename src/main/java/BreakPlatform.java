public final class BreakPlatform extends GameObject {

    public int[][] offsets;
    public int[][] velocities;
    public int revealCount;
    public boolean breaking = false;
	public int cols;
	public int rows;

	public static BitmapImage breakImage = null;
    
	public BreakPlatform(int posX, int posY, int tileX, int tileY, int tileCount, int direction, int id) {
        super(posX, posY, tileX, tileY, tileCount, direction, id);
        
        if (breakImage == null) {
			try {
				breakImage = BitmapImage.load("/gimmick/break_platform_" + GameWorld.getBonusCount() +".png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }

    public final void onTouch(Player2 player, int p) {
        if (triggered && isFullyRevealed())
            return;

        switch (p) {
            case 1:
                player.registerContact(1, this);

            	if (!triggered) {
    				triggered = true;
    				initGrid(breakImage);
    			}
            	break;
                 
            case 4:
            	if (player.input.count > 0 && player.getHitbox().bottom < hitbox.bottom) {
	                player.registerContact(1, this);
	                
	    			if (!triggered) {
		                triggered = true;
	    				initGrid(breakImage);
	    			}
            	}
                break;
                
            default:
            	break;
        }
    }

    public final void update() {
        if (triggered && isFullyRevealed()) {
            Stage.player.removePlatform(this);
        }
    }

	/**
	 * Reset platform to initial state
	 */
	public final void reset() {
		triggered = false;
		breaking = false;
	}

    public final void draw(Painter painter) {
		if (breaking) {
			drawBreaking(painter);
		} else {
			Stage.drawRegion(painter, breakImage, 0, 0,
					TrigTable.toTileCount(breakImage.getWidth()),
					TrigTable.toTileCount(breakImage.getHeight()),
					(direction == 0) ? 0 : 2,
					posX, posY,
					((direction == 0) ? 4 : 8) | 0x10);
		}
    }
    
	public final void updateHitBox(int posX, int posY) {
		if (direction == 0) {
			hitbox.setPositionAndSize(posX,
					posY,
					0x1000,
					0x0800);
		} else {
			hitbox.setPositionAndSize(posX - 0x1000,
					posY,
					0x1000,
					0x0800);
		}
	}
	
	private void initGrid(BitmapImage image) {
		cols = TrigTable.toTileCount(image.getWidth()/8);
		rows = TrigTable.toTileCount(image.getHeight()/8);
		offsets = new int[cols][rows];
		velocities = new int[cols][rows];
		revealCount = 0;
		breaking = true;
	}

	// Releases one more 8x8 piece per frame and lets the released pieces fall
	private void drawBreaking(Painter painter) {
		if (breaking) {
			for (int i = 0; i < revealCount; i++) {
				velocities[i % cols][i / cols] += Stage.deltaTime;
			}

			revealCount++;
			if (revealCount > cols * rows)
				revealCount = cols * rows;

			for (int i = 0; i < cols * rows; i++) {
			    offsets[i % cols][i / cols] += velocities[i % cols][i / cols];
				Stage.drawRegion(painter, breakImage, (i % cols) * 8, (rows - 1
						- (i / cols)) * 8, 8, 8, (direction == 0) ? 0
						: 2, posX
						+ (((direction == 0) ? 1 : -1) * (i % cols) * 512),
						posY + (rows - 1 - (i / cols)) * 512
								+ offsets[i % cols][i / cols],
						((direction == 0) ? 4 : 8) | 0x10);
			}
		}
	}

	private boolean isFullyRevealed() {
		return revealCount >= (cols * (rows - 1));
	}

	public final void release() {
	}

	public static void clearBreakImage() {
		breakImage = null;
	}
}
