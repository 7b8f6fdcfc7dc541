/**
 * Cage button gimmick. When the player first touches it from direction 1, it records its y and
 * from then on is held 320 units below that point. Until then each update applies its current
 * position again. The button image is loaded once into a static shared by all instances and
 * released by clearImage.
 */
public final class CageBlock extends GameObject {
    public static BitmapImage buttonImage = null;
    public int baseY;

    public CageBlock(int x, int y) {
        super(0, x, y, 0, 0, 0, 0);
        if (buttonImage == null) {
            try {
                buttonImage = BitmapImage.load("/gimmick/cage_button.png");
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    public final void update() {
        if (activated) {
            trackMove(posX, posY, posX, baseY + 320);
            posY = baseY + 320;
            return;
        }
        trackMove(posX, posY, posX, posY);
    }

    public final void draw(Painter g) {
        drawImage(g, buttonImage, 33);
    }

    public final void updateHitbox(int centerX, int centreY) {
        // 1536 wide and centred on x, 896 tall, with its bottom at the centre y.
        hitbox.setPositionAndSize(centerX - 768, centreY - 896, 1536, 896);
    }

    public final void onCollide(Player2 player, int dir) {
        if (dir != 0) {
            player.applyHit(dir, this);
        }
        // Activation happens once, because activated stays true; any nonzero direction is still
        // resolved by the player each time.
        if (dir == 1 && !activated) {
            activated = true;
            baseY = posY;
            player.reachGoal();
        }
    }

    public final void release() {
    }

    public static void clearImage() {
        buttonImage = null;
    }
}
