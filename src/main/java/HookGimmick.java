/**
 * Swings a hook on a fixed pendulum arm around its spawn point, drawn as four links and a hook,
 * and carries the player while latched. The swing angle is static, so every hook shares one
 * pendulum that updateSwing advances. update only converts that angle into a position, and hooks
 * with a nonzero variant mirror it to 180 minus the angle.
 */
public final class HookGimmick extends GameObject {
    /**
     * Degrees scaled by 64, so 2240 starts the swing at 35 degrees.
     */
    public static int angle = 2240;
    public int originX;
    public int originY;
    public static int angularVelocity = 0;
    public int degrees;
    public boolean hooked = false;
    public int cooldown = 0;

    public HookGimmick(int id, int x, int y, int width, int height, int param1, int param2) {
        super(id, x, y, width, height, param1, param2);
        if (Arm.partImage == null) {
            try {
                Arm.partImage = BitmapImage.load("/gimmick/part_1_2.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (GameObject.hookImage == null) {
            try {
                GameObject.hookImage = BitmapImage.load("/gimmick/hook.png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.originX = this.posX;
        this.originY = this.posY;
    }

    public static void updateSwing() {
        // Acceleration is zero whenever gravity equals 60.
        angularVelocity += (GameWorld2.gravity - 60) * DrawUtil.sin((angle >> 6) - 90) / 100;
        // Example: an angular velocity of 70 gives (70<<6)/4480 = 1, shifted to 64, times 180/201
        // = 57, so the angle drops by 57.
        angle -= ((angularVelocity << 6) / 4480 << 6) * 180 / 201;
    }

    public final void update() {
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        this.degrees = angle >> 6;
        if (this.variant != 0) {
            this.degrees = 180 - this.degrees;
        }
        this.posX = this.originX + (4480 * DrawUtil.cos(this.degrees) / 100);
        this.posY = this.originY + (4480 * DrawUtil.sin(this.degrees) / 100);
        this.updateHitbox(this.posX, this.posY);
        if (this.hooked) {
            // Holds the player 1600 units below the hook point each frame. Pressing an up key
            // releases the player with a jump, and the 10-frame cooldown keeps onCollide from
            // catching them again at once.
            GameWorld2.player.setPosition(this.posX, this.posY + (60 << 4) + 640);
            if (CollisionConfig.isKeyPressed(CollisionConfig.upKeys | 0x1000000)) {
                GameWorld2.player.beingCarried = false;
                this.hooked = false;
                GameWorld2.player.jump();
                this.cooldown = 10;
            }
        }
    }

    public final void draw(Painter g) {
        for (int i = 0; i < 4; ++i) {
            // Links sit at 960, 1920, 2880 and 3840 along the 4480-unit arm.
            int x = this.originX + ((i + 1) * 960 * DrawUtil.cos(this.degrees) / 100);
            int y = this.originY + ((i + 1) * 960 * DrawUtil.sin(this.degrees) / 100);
            GameWorld2.drawRegion(g, Arm.partImage, 8, 0, 8, 8, 0, x, y, 3);
        }
        this.drawRegion(g, GameObject.hookImage, 0, 0, 16, 24, 0, 17);
    }

    public final void reset() {
    }

    public final void updateHitbox(int x, int y) {
        // The grab zone is 1024 wide, centred on the hook, and spans 960 to 1600 below it, ending
        // where the player is held.
        hitbox.setPositionAndSize(x - (32 << 4), y + (60 << 4), 64 << 4, 40 << 4);
    }

    public final void onCollide(Player2 player, int side) {
        if (this.hooked || !this.onScreen || this.cooldown != 0) {
            return;
        }
        this.hooked = true;
        player.attachTo(this);
    }
}
