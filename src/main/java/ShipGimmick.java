public final class ShipGimmick extends Gimmick {
    public static GameImage shipImage; //船座ギミックimage
    public ShipDriver owner;

    public ShipGimmick(int kind, int x, int y, ShipDriver owner) {
        super(kind, x, y, 0, 0, 0, 0);
        this.owner = owner;

        if (shipImage == null) {
            try {
                shipImage = GameImage.load("/gimmick/ship.png");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final void update() {
        owner.drive(this);
    }

    public final void updateCameraBounds(int x, int y) {
        bounds.setRect(x - 2112, y + 768, 4224, 192);
    }

    public final void draw(GameGraphics g) {
        World.drawImage(g, shipImage, posX, posY + 768 + 192, 40);
        World.drawRegion(g, shipImage, 0, 0, ScreenScale.scaleLength(shipImage.getWidth()), ScreenScale.scaleLength(shipImage.getHeight()), 2, posX, posY + 768 + 192, 36);
        drawOverlay(g);
    }

    public final void onPlayerInteract(Player player, int what) {
        if (World.player.isIgnoring(this)) {
            return;
        }

        switch (what) {
        case 1:
            player.collide(what, this);
            break;
        default:
            break;
        }
    }

    public final void releaseSprites() {
        owner = null;
    }

    /**
     * Releases the cached ship image.
     */
    public static void clearSpriteCache() {
        shipImage = null; //船座ギミックimage
    }
}
