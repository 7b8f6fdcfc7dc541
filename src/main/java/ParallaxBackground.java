public final class ParallaxBackground extends SceneManager {
	public BitmapImage image;
	public static final int tileSizes[] = {
			72,
			16, 16, 16,
			64,
			16, 16, 16, 16,
			16, 16, 16, 16,
			 8,
	};
	public static final int tileOffsets[] = {
			32,
			16,
			 8,
			 4,
			 0, 0, 0, 0, 0,
			 0, 0, 0, 0, 0,
	};
	public static final int tileSteps[] = {
			0,
			0, 0, 0, 0,
			2, 6, 10, 14,
			18, 22, 26, 30,
			34,
	};
	public int layerOffsets[];
	public static int layerHeights[];
	public static int layerSpeeds[];
	public static int layerScrolls[];
	public static int tileWidth;

	public ParallaxBackground() {
		this.layerOffsets = new int[ParallaxBackground.layerHeights.length];		
		try {
			this.image = BitmapImage.load("/map/stage1_bg.png");
			tileWidth = DrawUtil.adjustPosition(this.image.getWidth(), true);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void unload() {
		this.image = null;
		this.layerOffsets = null;
	}

	public final void render(Painter painter) {
		int direction = Game.getCamera().posX;
		int yOffset = 0;
		int tile;
		int modded;
		int xOffset;

		for(tile = 0; tile < layerHeights.length; ++tile) {
			this.layerOffsets[tile] += layerSpeeds[tile];
			modded = direction * layerScrolls[tile] / 64 + (this.layerOffsets[tile] >> 6);
			modded %= tileWidth;
			xOffset = -modded;

			for(modded = 0; modded < Game.screenWidth - xOffset; modded += tileWidth) {
				DrawUtil.paintImageScaled(painter, this.image, 0, yOffset, tileWidth, layerHeights[tile], 0, xOffset + modded, yOffset, 20);
			}

			yOffset += layerHeights[tile];
		}

	}
	
	static {
		layerHeights = tileSizes;
		layerSpeeds = tileOffsets;
		layerScrolls = tileSteps;
		tileWidth = 256;
	}
}
