/**
 * Pipe hazard drawn from one animation shared by all instances, hurting only the main player while
 * active. Its side chooses a transform for the sprite, depthIndex becomes its draw layer, and
 * setPosition moves it while reporting the old and new positions through trackMove.
 */
public final class Pipe extends Actor {
    public boolean active = false;
    public boolean visible = true;
    public int depth = 0;
    public static AnimationSet pipeAnimation;
    public AnimationPlayer pipeSprite;

    public Pipe(int type, int x, int y, boolean activeOnStart, int side, int depthIndex) {
        super(type, x, y, 0, 0, 0, 0);
        this.active = activeOnStart;
        this.depth = depthIndex;

        if (pipeAnimation == null) {
            pipeAnimation = new AnimationSet("/animation/boss3_pipe");
        }

        this.pipeSprite = pipeAnimation.createPlayer();

        // Sides outside 0..3 leave the sprite's default transform.
        switch (side) {
            case 0: this.pipeSprite.setTransform(1); break;
            case 1: this.pipeSprite.setTransform(0); break;
            case 2: this.pipeSprite.setTransform(7); break;
            case 3: this.pipeSprite.setTransform(6); break;
        }
    }

    public final void onCollide(Player2 player, int side) {
        // Any other Player2 passes through without a hit.
        if (active && player == GameWorld2.player) {
            player.applyHit(side, this);
        }
    }

    public final void update() {}

    public final void release() {
        pipeSprite = null;
    }

    public final int getLayer() {
        return depth;
    }

    public final void setPosition(int nx, int ny) {
        int ox = posX;
        int oy = posY;
        posX = nx;
        posY = ny;
        // The hitbox is refreshed before trackMove, so it already matches the new position.
        updateHitbox(posX, posY);
        trackMove(ox, oy, posX, posY);
    }

    public final void draw(Painter g) {
        // The hitbox is also refreshed on draw, so direct writes to posX and posY are picked up;
        // an invisible pipe keeps its hitbox and still hits while active.
        updateHitbox(posX, posY);
        if (visible) {
            GameWorld2.drawAnimation(g, pipeSprite, posX, posY);
        }
        drawOverlay(g);
    }

    public final void updateHitbox(int x, int y) {
        // The box is 0xE00 wide, centred on x (plus or minus 0x700), and 0x800 tall, ending at y.
        hitbox.setPositionAndSize(x - 0x700, y - 0x800, 0xE00, 0x800);
    }

    public static void clearAnimation() {
        pipeAnimation = null;
    }
}
