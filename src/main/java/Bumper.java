public final class Bumper extends GameObject {

    public Bumper(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
    }

    @Override
    public final void onCollide(Player2 player, int mode) {
        if (done) {
            return;
        }
        if (player.boosting && player.carried instanceof Character) {
            Character carried = (Character) player.carried;
            if (carried.speed > 90) {
                carried.worldX = worldX;
                carried.worldY = worldY;
                carried.unload();
                done = true;
            }
        }
    }

    @Override
    public final void updateBounds(int screenX, int screenY) {
        hitbox.setBounds(screenX - 512, screenY, 1024, 2560);
    }
}
