public final class LevelExit extends GameObject {
    public LevelExit(int type, int posX, int posY, int width, int height, int param, int flags) {
        super(type, posX, posY, width, height, param, flags);
    }

    public final void onCollide(Player2 p, int flag) {
        if (!p.boosting) {
            return;
        } else {
            if (p.carried instanceof Character) {
                Character character = (Character)p.carried;
                character.posX = this.posX;
                character.posY = this.posY;
            }
            if (GameWorld2.player.posX < this.posX) {
                GameWorld2.player.posX = this.posX;
            }

            GameWorld2.player.posY = hitbox.bottom;
            p.boosting = false;
            p.state = 1;
            p.x = 0;
            p.y = 0;
            p.grounded = true;
            p.airborne = false;
            return;
        }
    }

    public final void updateHitbox(int hitX, int hitY) {
        hitbox.setPositionAndSize(hitX, hitY, 1024, 2560);
    }
}
