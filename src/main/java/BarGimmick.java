/**
 * Springy bar that throws the player. The player first resolves the contact, then gets speed 800
 * along the contact direction plus a push, and is launched. Orientation 0 sets facing to 0 and
 * draws the image with transform 3 instead of 0. facing picks which sprite sequence each push
 * sets. The bar image is a static shared by all bars and released by clearImage.
 */
public final class BarGimmick extends PhysicsObject {
    public int facing;

    public BarGimmick(int type, int x, int y, int width, int height, int setting, int flags) {
        super(type, x, y, width, height, setting, flags);
        if (image == null) {
            try {
                image = BitmapImage.load("/gimmick/bar.png");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        this.facing = 1;
        if (variant == 0) {
            this.facing = 0;
        }
    }

    public final void draw(Painter g) {
        if (variant == 0) {
            // The draw position is offset by wobble.getOffsetX() and wobble.getOffsetY(), and the
            // wobble is advanced after every draw.
            GameWorld2.drawRegion(g, image, 0, 0, DrawUtil.toDeviceY(image.getWidth()), DrawUtil.toDeviceY(image.getHeight()), 3, posX + wobble.getOffsetX(), posY + wobble.getOffsetY(), 3);
        } else {
            GameWorld2.drawRegion(g, image, 0, 0, DrawUtil.toDeviceY(image.getWidth()), DrawUtil.toDeviceY(image.getHeight()), 0, posX + wobble.getOffsetX(), posY + wobble.getOffsetY(), 3);
        }
        wobble.update();
    }

    public final void updateHitbox(int centerX, int centerY) {
        // 2560 wide and centred on x, 704 tall, with its bottom 512 below the centre y.
        hitbox.setPositionAndSize(centerX - 1280, centerY + 512 - 704, 2560, 704);
    }

    public final void onCollide(Player2 player, int dir) {
        // Only the GameWorld2 player is handled.
        if (player == GameWorld2.player) {
            GameWorld2.player.applyHit(dir, this);
            switch (dir) {
                case 0:
                case 1:
                    // For directions 0 and 1 the orientation decides which face bounces: a nonzero
                    // orientation ignores direction 0, and orientation 0 ignores direction 1.
                    if (variant != 0 && dir == 0) {
                        break;
                    }
                    if (variant == 0 && dir == 1) {
                        return;
                    }
                    // The push is direction 3 when the player's centre is at or left of the hit
                    // box centre, and direction 2 otherwise.
                    if (GameWorld2.player.getCenterX() <= hitbox.getCenterX()) {
                        GameWorld2.player.applyForce(800, 3);
                        if (this.facing == 1) {
                            wobble.start(45);
                        } else {
                            wobble.start(-45);
                        }
                    } else {
                        GameWorld2.player.applyForce(800, 2);
                        if (this.facing == 1) {
                            wobble.start(135);
                        } else {
                            wobble.start(225);
                        }
                    }
                    GameWorld2.player.applyForce(800, dir);
                    GameWorld2.player.launch();
                    break;
                case 2:
                    // A hit from direction 2 or 3 pushes along that direction and also along
                    // facing.
                    GameWorld2.player.applyForce(800, dir);
                    GameWorld2.player.applyForce(800, this.facing);
                    GameWorld2.player.launch();
                    if (this.facing == 1) {
                        wobble.start(135);
                        return;
                    }
                    wobble.start(225);
                    return;
                case 3:
                    GameWorld2.player.applyForce(800, dir);
                    GameWorld2.player.applyForce(800, this.facing);
                    GameWorld2.player.launch();
                    if (this.facing == 1) {
                        wobble.start(45);
                        return;
                    }
                    wobble.start(-45);
            }
        }
    }

    public static void clearImage() {
        image = null;
    }
}
