/**
 * A ship platform whose movement is handed to its owning ShipRing on every tick. Its image is
 * loaded once into a static cache; a failed load is printed and leaves the image null. Its
 * collision box is a thin strip 768 below the position, and only side 1 contact with a player not
 * standing on it calls applyHit.
 */
public final class ShipGimmick extends GameObject {
    public static BitmapImage shipImage; //船座ギミックimage
    public ShipRing owner;

    public ShipGimmick(int kind, int x, int y, ShipRing owner) {
        super(kind, x, y, 0, 0, 0, 0);
        this.owner = owner;

        if (shipImage == null) {
            try {
                shipImage = BitmapImage.load("/gimmick/ship.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void update() {
        owner.drive(this);
    }

    public final void updateHitbox(int x, int y) {
        // A strip 4224 wide and 192 high centred on X, starting 768 below Y.
        hitbox.setPositionAndSize(x - 2112, y + 768, 4224, 192);
    }

    public final void draw(Painter g) {
        // Both draws are anchored at posY + 960, the bottom of the collision strip. The second
        // draws the whole scaled image with transform 2.
        GameWorld2.drawImage(g, shipImage, posX, posY + 768 + 192, 40);
        GameWorld2.drawRegion(g, shipImage, 0, 0, ScreenScale.scale(shipImage.getWidth(), true), ScreenScale.scale(shipImage.getHeight(), true), 2, posX, posY + 768 + 192, 36);
        drawOverlay(g);
    }

    public final void onCollide(Player2 player, int side) {
        // A player standing on the ship is never hit.
        if (GameWorld2.player.isStandingOn(this)) {
            return;
        }

        switch (side) {
        case 1:
            player.applyHit(side, this);
            break;
        default:
            break;
        }
    }

    public final void release() {
        owner = null;
    }

    /**
     * Releases the cached ship image.
     */
    public static void clearSpriteCache() {
        shipImage = null; //船座ギミックimage
    }
}
