public final class LevelExit extends GameObject {
    public LevelExit(int type, int posX, int posY, int width, int height, int param, int flags) {
        super(type, posX, posY, width, height, param, flags);
    }

    public final void exitLevel(Player2 p, int flag) {
        if (!p.attached) {
            return;
        } else {
            if (p.heldObject instanceof GameCharacter) {
                GameCharacter character = (GameCharacter)p.heldObject;
                character.posX = this.posX;
                character.posY = this.posY;
            }
            if (GameWorld2.player.x < this.posX) {
                GameWorld2.player.x = this.posX;
            }

            GameWorld2.player.y = hitRect.bottom;
            p.attached = false;
            p.state = 1;
            p.velocityX = 0;
            p.velocityY = 0;
            p.grounded = true;
            p.airborne = false;
            return;
        }
    }

    public final void updateHitBox(int hitX, int hitY) {
        hitRect.set(hitX, hitY, 1024, 2560);
    }
}
