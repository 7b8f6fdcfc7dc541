import java.util.Random;

// General game utility functions.
public final class MathUtil
{
	// Seeded generator, created but not kept.
	static
	{
		new Random(System.currentTimeMillis());
	}

	/*
	** clamp
	** MathUtil
	**
	** Clamp value between min and max.
	*/
	public static int clamp(int value, int min, int max)
	{
		if(value < min)
			value = min;

		if(value > max)
			value = max;

		return value;
	}
}
