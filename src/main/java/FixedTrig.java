/**
 * Fixed-point square root and arc tangent helpers.
 *
 * <p>Uses 26.6 fixed-point, where the integer part occupies
 * bits 31..6 and the fractional part occupies bits 5..0.
 * {@link #PI} holds pi (180 degrees) in fixed-point.
 */
public final class FixedTrig
{
   public static int atanCoefficient;
   public static final int PI;

   static
   {
      // Both constants take divideFixed's whole-number path because 6400 has no fraction bits: PI
      // becomes 20096 / 100 = 200 (3.125), and atanCoefficient becomes 1792 / 100 = 17.
      PI = divideFixed(20096, 6400);
      atanCoefficient = divideFixed(1792, 6400);
   }

   /**
    * When both factors have fraction bits, each is split into whole and fraction parts and four
    * partial products are summed. For example, 96 (1.5) times 80 (1.25) gives 64 + 8 + 16 + 32 =
    * 120 (1.875). Large inputs are first halved until they fit, and the result is shifted back up.
    */
   private static int multiplyFixed(int a, int b)
   {
      if ((a & 0x3F) == 0)
      {
         return (a >> 6) * b;
      }

      if ((b & 0x3F) == 0)
      {
         return a * (b >> 6);
      }

      int sign = (a < 0 ? 1 : 0) ^ (b < 0 ? 1 : 0);
      if (a < 0) a = -a;
      if (b < 0) b = -b;

      int shiftCount = 6;
      int mask = 63;

      while ((a >= b ? a : b) >= (1 << (31 - shiftCount)))
      {
         a >>= 1;
         b >>= 1;
         mask >>= 1;
         shiftCount--;
      }

      int hi = (a >> shiftCount) * (b >> shiftCount) << shiftCount;
      int aFraction = a & mask;
      int bFraction = b & mask;
      int cross1 = aFraction * bFraction >> shiftCount;
      int cross2 = (a & ~mask) * bFraction >> shiftCount;
      int cross3 = aFraction * (b & ~mask) >> shiftCount;
      int result = hi + cross1 + cross2 + cross3;

      if (6 > shiftCount)
      {
         result <<= 6 - shiftCount;
      }

      result = sign != 0 ? -result : result;
      return result;
   }

   /**
    * Whole-number divisors divide directly. Otherwise the code computes (a << 6) / b, so 128 / 96
    * gives 8192 / 96 = 85 (about 1.33). A zero divisor takes the whole-number path and throws
    * ArithmeticException.
    */
   private static int divideFixed(int a, int b)
   {
      if (b == 64)
      {
         return a;
      }

      if ((b & 0x3F) == 0)
      {
         return a / (b >> 6);
      }

      int sign = (a < 0 ? 1 : 0) ^ (b < 0 ? 1 : 0);
      if (a < 0) a = -a;
      if (b < 0) b = -b;

      int shiftCount = 6;
      while ((a > b ? a : b) >= (1 << (31 - shiftCount)))
      {
         a >>= 1;
         b >>= 1;
         shiftCount--;
      }

      int result = a << shiftCount;
      result /= b;

      if (6 > shiftCount)
      {
         result <<= 6 - shiftCount;
      }

      result = sign != 0 ? -result : result;
      return result;
   }

   /**
    * Picks a linear first guess by input range, then applies Newton steps. For 256 (4.0), the
    * guess 1372 refines through 691, 357, 201 and 141 to 128 (2.0), and the loop stops when 128
    * repeats.
    */
   public static final int sqrt(int a)
   {
      if (a == 0)
      {
         return 0;
      }

      int estimate = 0;

      if (a > 630400)
      {
         estimate = (multiplyFixed(a, 15) + 4096);
      }
      else if (a > 128000)
      {
         estimate = (multiplyFixed(a, 32) + 1856);
      }
      else
      {
         estimate = (multiplyFixed(a, 55) + 1152);
      }

      // Newton iterations until the estimate settles, at most six refinements
      int previous = 0;
      int iterations = 6;
      for (estimate = (estimate + divideFixed(a, estimate)) >> 1; estimate != previous && iterations != 0; estimate =
              (estimate + divideFixed(a, estimate)) >> 1)
      {
         previous = estimate;
         iterations--;
      }

      return estimate;
   }

   /**
    * Uses a / (1 + k·a²) for |a| up to 1.0 and the reflected form, offset by pi/2 (100), beyond
    * that. For 64 (1.0) the first form gives 64 / 81 = 50.
    */
   private static int atanFixed(int a)
   {
      int angle;
      if (Math.abs(a) <= 64)
      {
         angle = divideFixed(a, (1 << 6) + multiplyFixed(atanCoefficient, square(a)));
      }
      else
      {
         angle = divideFixed(-a, square(a) + atanCoefficient);
         if (a < -1)
         {
            angle -= divideFixed(PI, (2 << 6));
         }
         else
         {
            angle += divideFixed(PI, (2 << 6));
         }
      }

      return angle;
   }

   private static int square(int a)
   {
      return multiplyFixed(a, a);
   }

   /**
    * Quadrants with negative x are folded around PI; an x of 0 gives plus or minus pi/2, and the
    * origin gives 0.
    */
   private static int atan2Fixed(int y, int x)
   {
      if (y == 0 && x == 0)
      {
         return 0;
      }
      else if (x > 0)
      {
         return atanFixed(divideFixed(y, x));
      }
      else if (x < 0)
      {
         if (y < 0)
         {
            return -(PI - atanFixed(divideFixed(y, x)));
         }
         else
         {
            return PI - atanFixed(divideFixed(-y, x));
         }
      }
      else
      {
         return y >= 0 ? divideFixed(PI, (2 << 6)) : -divideFixed(PI, (2 << 6));
      }
   }

   public static int angleDegrees(int y, int x)
   {
      // The result is whole degrees, not fixed-point: y and x both 64 give 50 * 180 / 200 = 45.
      return atan2Fixed(y, x) * 180 / PI;
   }
}
