/**
 * Exit trigger that ends a carry. When a player who is being carried touches it, the carried
 * Character and the player are placed at the exit, and the player is put back in grounded state 1
 * with zero velocity.
 */
public final class LevelExit extends GameObject {
    public LevelExit(int type, int posX, int posY, int width, int height, int param, int flags) {
        super(type, posX, posY, width, height, param, flags);
    }

    public final void onCollide(Player2 player, int side) {
        if (!player.beingCarried) {
            return;
        } else {
            if (player.carried instanceof Character) {
                Character character = (Character)player.carried;
                character.posX = this.posX;
                character.posY = this.posY;
            }
            // This only pushes the player forward: a player left of the exit moves to its x, while
            // one already past it keeps their x.
            if (GameWorld2.player.posX < this.posX) {
                GameWorld2.player.posX = this.posX;
            }

            // updateHitbox makes the box 2560 tall, so this puts the player at its lower edge.
            GameWorld2.player.posY = hitbox.bottom;
            player.beingCarried = false;
            player.state = 1;
            player.velocityX = 0;
            player.velocityY = 0;
            player.grounded = true;
            player.airborne = false;
            return;
        }
    }

    public final void updateHitbox(int hitX, int hitY) {
        hitbox.setPositionAndSize(hitX, hitY, 1024, 2560);
    }
}
