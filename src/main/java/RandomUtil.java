/*
 * Produces pseudo-random integers from one java.util.Random, seeded from the clock on first use.
 */
import java.util.Random;

public final class RandomUtil
{
	public static Random random;

	public static int nextInRange(int minValue, int maxValue)
	{
		ensureRandom();
		// Accepts bounds in either order. Example: (7, 3) gives a range of 5, abs(n % 5) is 0 to
		// 4, and adding 3 yields 3 to 7.
		return Math.abs(random.nextInt() % (Math.abs(maxValue - minValue) + 1)) + Math.min(minValue, maxValue);
	}

	public static int nextInt(int max)
	{
		ensureRandom();
		return Math.abs(random.nextInt() % max);
	}

	private static void ensureRandom()
	{
		if (random == null)
		{
			random = new Random(System.currentTimeMillis());
		}
	}
}
