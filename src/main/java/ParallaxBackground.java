/**
 * Draws the stage background as stacked horizontal bands cut from one image, each tiled across the
 * screen. A band's offset combines the camera position, scaled by its layerScrolls entry over 64,
 * with its own drift. The drift grows by layerSpeeds on every render call, so drawing also
 * advances the animation.
 */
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
		int cameraX = Game.getCamera().posX;
		int yOffset = 0;
		int layer;
		int x;
		int xOffset;

		for(layer = 0; layer < layerHeights.length; ++layer) {
			this.layerOffsets[layer] += layerSpeeds[layer];
			// Drift is kept at 64 times pixel scale, so a speed of 32 moves half a pixel per
			// frame. With scroll 34 and camera 640, the band shifts 340.
			x = cameraX * layerScrolls[layer] / 64 + (this.layerOffsets[layer] >> 6);
			x %= tileWidth;
			xOffset = -x;

			for(x = 0; x < Game.screenWidth - xOffset; x += tileWidth) {
				DrawUtil.paintImageScaled(painter, this.image, 0, yOffset, tileWidth, layerHeights[layer], 0, xOffset + x, yOffset, 20);
			}

			yOffset += layerHeights[layer];
		}

	}
	
	static {
		layerHeights = tileSizes;
		layerSpeeds = tileOffsets;
		layerScrolls = tileSteps;
		tileWidth = 256;
	}
}
