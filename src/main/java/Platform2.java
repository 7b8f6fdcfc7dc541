/**
 * A platform that swings along one axis, driven by a Pendulum built from its position and extent
 * on that axis; update copies the swing position into posX or posY only. Its hitbox is centered
 * and sized from its image. In zone 5, a platform with extra and variant both 0 uses a second
 * image for both size and drawing. The zone image is static and is loaded once, until clearImage
 * clears it.
 */
public final class Platform2 extends GameObject {
	public Pendulum mover;
	public boolean horizontal;
	public static BitmapImage image;
	public static BitmapImage altImage;
	public int pixelWidth;
	public int pixelHeight;

	public Platform2(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		boolean forward;
		// A square area counts as horizontal. The direction flag comes from variant for horizontal
		// platforms and from extra for vertical ones.
		if(this.width >= this.height) {
			horizontal = true;
			forward = variant != 0;
		} else {
			horizontal = false;
			forward = extra != 0;
		}
		mover = new Pendulum(horizontal ? posX : posY, horizontal ? width : height, forward);
		
		if(image == null) {
			try {
				image = BitmapImage.load("/gimmick/deka_platform_" + GameWorld.getZone() + ".png");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// The image size is converted to device pixels and shifted left by 6 to match the object's
		// coordinate scale.
		pixelWidth = DrawUtil.toDeviceX(image.getWidth()) << 6;
		pixelHeight = DrawUtil.toDeviceX(image.getHeight()) << 6;
		// stage 5 platforms without variants use a second image
		if(GameWorld.getZone() == 5)
			if(extra == 0)
				if(variant == 0) {
					if(altImage == null)
						try {
							altImage = BitmapImage.load("/gimmick/deka_platform_" + GameWorld.getZone() + "_2.png");
						} catch(Exception e) {
							e.printStackTrace();
						}
					pixelWidth = DrawUtil.toDeviceX(altImage.getWidth()) << 6;
					pixelHeight = DrawUtil.toDeviceX(altImage.getHeight()) << 6;
				}
	}

	public final void onCollide(Player2 player, int hitType) {
		player.applyHit(hitType, this);
	}

	public final void updateHitbox(int centerX, int centerY) {
		this.hitbox.setPositionAndSize(centerX - (pixelWidth >> 1), centerY - (pixelHeight >> 1), pixelWidth,
				pixelHeight);
	}
	
	public final void release() {
		this.mover = null;
	}
	
	public final void update() {
		int oldX = this.posX;
		int oldY = this.posY;
		if(horizontal)
			this.posX = mover.getSwingPosition();
		else
			this.posY = mover.getSwingPosition();
		this.trackMove(oldX, oldY, this.posX, this.posY);
	}

	public static void clearImage() {
		image = null;
	}

	public final void draw(Painter painter) {
		if(GameWorld.getZone() == 5)
			if(this.extra == 0)
				if(this.variant == 0) {
					this.drawImage(painter, altImage, 3);
					return;
				}

		this.drawImage(painter, image, 3);
	}

	public final int getLayer() {
		return 0;
	}
}
