/**
 * Acts once: while player.beingCarried is set and player.carried is a Character swinging faster
 * than 90, it moves that Character here, reverses its swing and sets done, ignoring later
 * collisions.
 */
public final class Bumper extends GameObject {
    public boolean done;

    public Bumper(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
    }

    @Override
    public final void onCollide(Player2 player, int mode) {
        if (done) {
            return;
        }
        if (player.beingCarried && player.carried instanceof Character) {
            Character carried = (Character) player.carried;
            if (carried.swingVelocity > 90) {
                carried.posX = posX;
                carried.posY = posY;
                carried.reverseSwing();
                done = true;
            }
        }
    }

    @Override
    public final void updateHitbox(int x, int y) {
        // Box is 1024 wide centred on x and 2560 tall from y.
        hitbox.setPositionAndSize(x - 512, y, 1024, 2560);
    }
}
