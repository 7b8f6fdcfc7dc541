/**
 * Built from a position alone, with zero id, size and parameters. Side-1 collisions always apply
 * hit 1; side-4 collisions do so only while the player falls with its bottom above this hitbox's
 * bottom.
 */
public abstract class AbstractPickup extends GameObject {

    public AbstractPickup(int x, int y) {
        super(0, x, y, 0, 0, 0, 0);
    }

    @Override
    public final void onCollide(Player2 player, int side) {
        switch (side) {
            case 1:
                player.applyHit(1, this);
                return;
            case 4:
                // only lands when falling from above
                if (player.velocityY > 0 && player.getBounds().bottom < hitbox.bottom) {
                    player.applyHit(1, this);
                    return;
                }
            default:
        }
    }
}
