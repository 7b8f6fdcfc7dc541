public final class Pendulum
{
	/** Centre of swing */
	public int centre;

	/** Final displacement placed on centre */
	public int amplitude;

	/**
	 * Type of swing direction
	 * true: Positive direction
	 * false: Negative direction
	 */
	public boolean positive;

	/** Swing angle [-17, 17] */
	public static int displacement;

	public static int phase;

	/** true: phase is increasing
	 * false: phase is decreasing
	 */
	public static boolean rising;

	/**
	 * Update swing position
	 */
	public static void updateSwing()
	{
		if (rising)
		{
			phase++;
			if (phase > 34)
			{
				phase = 34;
				rising = false;
			}
		}
		else
		{
			phase--;
			if (phase < 0)
			{
				phase = 0;
				rising = true;
			}
		}
		displacement = phase - 17;
	}

	public Pendulum(int originalPos, int range, boolean forward)
	{
		centre = originalPos;
		amplitude = range;
		positive = forward;
	}

	public int getSwingPosition()
	{
		int position = centre + (positive ? 1 : -1) * (amplitude * displacement / 17);
		return position;
	}

}
