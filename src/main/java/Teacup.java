/**
 * A spinning teacup ride driven by a state machine. In state 0 a collision captures the main
 * player. State 1 sinks the cup 7168 while the player circles it on a shrinking radius, and state
 * 2 spins twice as fast for 16 frames. State 3 launches the player and slows the two-frame cup
 * animation until it stops. onCollide acts only in state 0, and no path here returns to it.
 */
public final class Teacup extends GameObject {
	public byte state;
	public static BitmapImage image;
	public byte frame;
	public int frameCount;
	public int frameTimer;
	public int offset;
	public int angle;
	public int spinSpeed;
	public int baseY;
	public int cooldown;

	public final void release() {
	}

	public static void clearImage() {
		image = null;
	}

	public Teacup(int id, int x, int y, int w, int h, int mode, int option) {
		super(id, x, y, w, h, mode, option);
		if(image == null) {
			try {
				image = BitmapImage.load("/gimmick/teacup_" + GameWorld.getZone() + ".png");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		this.frameCount = 0;
		this.state = 0;
		this.spinSpeed = 30;
	}

	public final void update() {
		// The frame toggles between 0 and 1 every frameCount updates; a frameCount of zero stops
		// it.
		if(this.frameCount > 0) {
			++this.frameTimer;
			if(this.frameTimer >= this.frameCount) {
				this.frame = (byte)((this.frame + 1) % 2);
				this.frameTimer = 0;
			}
		}

		if(this.cooldown > 0) {
			--this.cooldown;
		}

		switch(this.state) {
		case 1:
			GameWorld2.player.requestRedraw();
			GameWorld2.player.animation = 4;
			this.angle += this.spinSpeed;
			this.angle %= 360;
			// The orbit radius shrinks from 2240 at baseY to 320 at the bottom, which matches the
			// fixed radius of state 2; halfway down it is 1280.
			GameWorld2.player.posX = this.posX + (2240 - 1920 * (this.posY - this.baseY) / 7168) * DrawUtil.sin(this.angle) / 100;
			this.trackMove(this.posX, this.posY, this.posX, this.posY + 192);
			this.posY += 192;
			if(this.posY >= this.baseY + 7168) {
				this.posY = this.baseY + 7168;
				GameWorld2.player.posX = this.posX;
				this.state = 2;
				this.cooldown = 16;
				this.frameCount = 1;
			}
			break;
		case 2:
			GameWorld2.player.requestRedraw();
			GameWorld2.player.animation = 4;
			this.angle += this.spinSpeed * 2;
			this.angle %= 360;
			GameWorld2.player.posX = this.posX + 320 * DrawUtil.sin(this.angle) / 100;
			this.trackMove(this.posX, this.posY, this.posX, this.posY);
			if(this.cooldown == 0) {
				GameWorld2.player.posX = this.posX;
				this.state = 3;
				this.frameCount = 2;
				GameWorld2.player.launch(600, 0);
				GameWorld2.player.state = 1;
				GameWorld2.player.animation = 4;
			}
			break;
		case 3:
			if(this.frameCount > 0) {
				if(this.frameTimer == 0) {
					// Each wrap of frameTimer lengthens the flip interval by one, so starting from
					// 2 it counts up to 6, and the step after that resets it to 0, freezing the
					// frame.
					++this.frameCount;
					if(this.frameCount > 6) {
						this.frameCount = 0;
					}
				}
			}
		}

	}

	public final void onCollide(Player2 player, int hitType) {
		if(player != GameWorld2.player)
			return;
		switch(this.state) {
		case 0:
			this.offset = GameWorld2.player.posX - this.posX;
			if(this.offset > 2240) {
				this.offset = 2240;
			} else if(this.offset < -2240) {
				this.offset = -2240;
			}
			// 5017600 is 2240 squared
			int leg = FixedTrig.sqrt(5017600 - this.offset * this.offset) >> 3;
			// The offset is clamped to 2240 first so that the square root's argument cannot go
			// negative.
			this.angle = FixedTrig.angleDegrees(this.offset, leg);
			player.applyHit(1, this);
			player.requestRedraw();
			this.baseY = this.posY;
			this.state = 1;
			this.frameCount = 2;
		}
	}

	public final void draw(Painter painter) {
		GameWorld2.drawRegion(painter, image, 0, this.frame * 40, 96, 40, 0, this.posX, this.posY - 1536, 17);
		this.drawOverlay(painter);
	}

	public final void updateHitbox(int x, int y) {
		this.hitbox.setPositionAndSize(x - 3072, y - 768, 6144, 1024);
	}
}
