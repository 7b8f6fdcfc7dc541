/**
 * Runs a crumbling platform: the first qualifying contact starts a break, after which each draw
 * releases one more 8-by-8 piece that falls with gravity. Once all but the top row of pieces are
 * released, update removes the platform from the player's support. The variant selects mirroring,
 * anchoring and whether the platform extends right or left of posX.
 */
public final class BreakPlatform extends GameObject {

    public int[][] offsets;
    public int[][] velocities;
    public int revealCount;
    public boolean breaking = false;
	public int cols;
	public int rows;

	public static BitmapImage breakImage = null;
    
	public BreakPlatform(int id, int x, int y, int w, int h, int p1, int p2) {
        super(id, x, y, w, h, p1, p2);
        
        if (breakImage == null) {
			try {
				breakImage = BitmapImage.load("/gimmick/break_platform_" + GameWorld.getZone() +".png");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
    }

    public final void onCollide(Player2 player, int side) {
        if (triggered && isFullyRevealed())
            return;

        switch (side) {
            case 1:
                player.applyHit(1, this);

            	if (!triggered) {
    				triggered = true;
    				initGrid(breakImage);
    			}
            	break;
                 
            case 4:
            	// From side 4 it only acts on a player who is falling and whose bottom is still
            	// above the platform's bottom edge.
            	if (player.velocityY > 0 && player.getBounds().bottom < hitbox.bottom) {
	                player.applyHit(1, this);
	                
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
            GameWorld2.player.removePlatform(this);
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
			GameWorld2.drawRegion(painter, breakImage, 0, 0,
					DrawUtil.toDeviceX(breakImage.getWidth()),
					DrawUtil.toDeviceX(breakImage.getHeight()),
					(variant == 0) ? 0 : 2,
					posX, posY,
					((variant == 0) ? 4 : 8) | 0x10);
		}
    }
    
	public final void updateHitbox(int posX, int posY) {
		if (variant == 0) {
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
		// A fresh grid is built on each trigger, which also zeroes revealCount.
		cols = DrawUtil.toDeviceX(image.getWidth()/8);
		rows = DrawUtil.toDeviceX(image.getHeight()/8);
		offsets = new int[cols][rows];
		velocities = new int[cols][rows];
		revealCount = 0;
		breaking = true;
	}

	// Releases one more 8x8 piece per frame and lets the released pieces fall
	private void drawBreaking(Painter painter) {
		if (breaking) {
			for (int i = 0; i < revealCount; i++) {
				// Only pieces already released gain gravity, and this runs before revealCount
				// grows, so a newly released piece starts moving on the next draw.
				velocities[i % cols][i / cols] += GameWorld2.gravity;
			}

			revealCount++;
			if (revealCount > cols * rows)
				revealCount = cols * rows;

			for (int i = 0; i < cols * rows; i++) {
			    offsets[i % cols][i / cols] += velocities[i % cols][i / cols];
				// Piece i sits in column i % cols and row rows - 1 - i / cols, so the bottom row
				// falls first; with 4 columns and 2 rows, pieces 0 to 3 form the bottom row.
				GameWorld2.drawRegion(painter, breakImage, (i % cols) * 8, (rows - 1
						- (i / cols)) * 8, 8, 8, (variant == 0) ? 0
						: 2, posX
						+ (((variant == 0) ? 1 : -1) * (i % cols) * 512),
						posY + (rows - 1 - (i / cols)) * 512
								+ offsets[i % cols][i / cols],
						((variant == 0) ? 4 : 8) | 0x10);
			}
		}
	}

	private boolean isFullyRevealed() {
		// With 4 columns and 2 rows this turns true once 4 pieces, the whole bottom row, are
		// released.
		return revealCount >= (cols * (rows - 1));
	}

	public final void release() {
	}

	public static void clearBreakImage() {
		breakImage = null;
	}
}
