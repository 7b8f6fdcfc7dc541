/**
 * Places a breakable item box on the tile grid and grants its item when the main player hits it
 * from an allowed side. The item then floats upward for 20 frames before disappearing. Box and
 * item-sheet images are static and loaded by the first box built, and the item type picks a square
 * cell of the sheet.
 */
public final class ItemBox extends GameWorld2 {
    public static BitmapImage boxImage;
    public static BitmapImage contentImage;
    public int itemType;
    public int popTimer;
    public boolean collected;
    public static int contentSize;

    public static ItemBox create(int type, int col, int row) {
        // Grid cells are 64 units apart. Type 0 is never created in gameMode 1, so callers get
        // null and must skip it.
        int x = col << 6;
        int y = row << 6;
        if (type == 0 && gameMode == 1) {
            return null;
        }
        ItemBox box = new ItemBox(type, x, y);
        box.updateHitbox(box.posX, box.posY);
        return box;
    }

    public static void releaseImages() {
        boxImage = null;
        contentImage = null;
    }

    private ItemBox(int type, int x, int y) {
        this.itemType = type;
        this.width = 1536;
        this.height = 2048;
        this.posX = x;
        // posY is the bottom edge of the hitbox, 320 below the top of the row.
        this.posY = y + (320);
        if (boxImage == null) {
            try {
                boxImage = BitmapImage.load("/item/item_box.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (contentImage == null) {
            try {
                contentImage = BitmapImage.load("/item/item_content.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The cell size is an eighth of the adjusted sheet width; it is computed once with the
            // sheet and reused by every box.
            contentSize = DrawUtil.adjustPosition(contentImage.getWidth(), true) >> 3;
        }
        this.collected = false;
    }

    public final void onCollide(Player2 player, int direction) {
        if (this.collected) {
            return;
        }
        // Direction 4 is ignored entirely. Direction 1 needs canInteract and the box on screen,
        // while directions 2 and 3 need canTouch. Only GameWorld2.player can collect, and any
        // contact that does not collect is passed to applyHit.
        if (direction != 4) {
            switch (direction) {
                default: {
                    break;
                }
                case 1: {
                    if (player == GameWorld2.player && player.canInteract() && this.onScreen) {
                        player.stomp(direction);
                        this.collected = true;
                        this.popTimer = 20;
                        Player2.grantItem(this.itemType);
                        AudioManager.getInstance().playSe(10);
                        // Item type 0 additionally calls startAudio with 10 and the stage BGM.
                        if (this.itemType == 0) {
                            AudioManager.getInstance().startAudio(10, GameWorld.getStageBgm());
                        }
                    }
                    break;
                }
                case 2:
                case 3: {
                    if (player == GameWorld2.player && player.canTouch(this.onScreen)) {
                        player.stomp(direction);
                        this.collected = true;
                        this.popTimer = 20;
                        Player2.grantItem(this.itemType);
                        AudioManager.getInstance().playSe(10);
                        if (this.itemType == 0) {
                            AudioManager.getInstance().startAudio(10, GameWorld.getStageBgm());
                        }
                    }
                    break;
                }
            }
            if (!this.collected) {
                player.applyHit(direction, this);
            }
        }
        if (this.collected) {
            // Runs only on the call that collects, because later calls return at the top.
            AnimationPlayer2.spawn(steamEffect, 0, this.posX >> 6, (this.posY - (height >> 1)) >> 6, 0);
        }
    }

    public final void reset() {
    }

    public final void draw(Painter g) {
        // Before collection, the item is drawn first and the box over it; afterwards only the item
        // is drawn, until popTimer reaches -1.
        if (!this.collected || this.popTimer >= 0) {
            GameWorld2.drawRegion(g, contentImage, this.itemType * contentSize, 0, contentSize, contentSize, 0, this.posX, this.posY - (64 << 4), 3);
        }
        if (!this.collected) {
            this.drawImage(g, boxImage, 33);
        }
    }

    public final void update() {
        if (this.collected) {
            if (this.popTimer > 0) {
                --this.popTimer;
                // Over 20 frames the item rises 4000 units. When the timer hits 0 it moves to -1
                // in the same update, which hides the item from draw.
                this.posY -= (200);
            }
            if (this.popTimer == 0) {
                this.popTimer = -1;
            }
        }
    }

    public final void updateHitbox(int x, int y) {
        // The box is centred on posX and extends height units up from posY.
        hitbox.setPositionAndSize(x - (this.width >> 1), y - this.height, this.width, this.height);
    }
}
