/**
 * Produces a short, decaying shake along a direction: start sets it up, each update yields the
 * next velocity, and the offset getters project that velocity onto the angle.
 */
public final class Wobble implements GimmickConstants {
	
    public int targetSpeed;
    public int velocity;
    public int frames;
    public int angle;

    public final void start(int direction) {
    	targetSpeed = 0x04b0;
		while (direction < 0) {
			direction += 360;
		}
		angle = direction % 360;

        frames = 10;
    }

    // Each frame reverses and halves the push until it settles
    public final void update() {
        if (frames > 0) {
        	frames--;
        }

        if (frames <= 0) {
            return;
        }

        if (frames == 9) {
            velocity = targetSpeed;
        } else {
            // From 1200 the values run -600, 300, -150, 75, -38, 19, -10, and the frame-1 update
            // then forces 0.
            velocity = -velocity >> 1;
        }

        if (frames == 1) {
            velocity = 0;
            targetSpeed = 0;
        }
    }

    public final int getOffsetX() {
        return velocity * DrawUtil.cos(angle) / 100;
    }

    public final int getOffsetY() {
        return velocity * DrawUtil.sin(angle) / 100;
    }

    public final boolean isFinished() {
        if (frames == 0) {
        	return true;
        }
        return false;
    }
}
