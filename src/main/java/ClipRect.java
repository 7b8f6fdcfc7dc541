// Line stored as coefA * x + coefB * y = coefC.
public final class ClipRect {
   public int coefA;
   public int coefB;
   public int coefC;
   /**
    * `reduce` divides the coefficients only by these primes, so larger shared factors remain.
    */
   public static final int[] PRIMES = new int[]{2, 3, 5, 7, 11, 13, 17, 19, 23};

   public ClipRect(int x1, int y1, int x2, int y2) {
      this.setFromPoints(x1, y1, x2, y2);
   }

   public ClipRect() {
   }

   public final void setFromPoints(int x1, int y1, int x2, int y2) {
      // Example: (0,0) to (4,2) gives A = 2, B = -4, C = 0, which `reduce` turns into 1, -2, 0.
      this.coefA = y2 - y1;
      this.coefB = x1 - x2;
      this.coefC = this.coefA * x1 + this.coefB * y1;
      this.reduce();
   }

   public final int yAt(int x) {
      // A vertical line has no single y, and this returns 0. Example with 1, -2, 0: `yAt(4)` = (0
      // - 4) / -2 = 2.
      return this.isVertical() ? 0 : (this.coefC - this.coefA * x) / this.coefB;
   }

   private boolean isHorizontal() {
      return this.coefA == 0;
   }

   private boolean isVertical() {
      return this.coefB == 0;
   }

   // divides out common small prime factors
   private void reduce() {
      // Skipped when both A and B are 0. Here C is 0 too, so every prime would divide all three
      // forever.
      if (this.coefA != 0 || this.coefB != 0) {
         for(int index = 0; index < PRIMES.length; ++index) {
            int prime;
            for(prime = PRIMES[index]; this.coefA % prime == 0 && this.coefB % prime == 0 && this.coefC % prime == 0; this.coefC /= prime) {
               this.coefA /= prime;
               this.coefB /= prime;
            }
         }

      }
   }

   public final int scaledDeltaY(int length) {
      int result = 0;

      try {
         // |B| · length · 8 / √(A² + B²). The line runs along (−B, A), so this is the x extent of
         // a stretch of length · 8 along it. Any exception leaves 0.
         result = Math.abs((this.coefB * length << 3) / FixedTrig.sqrt(this.coefA * this.coefA + this.coefB * this.coefB));
      } catch (Exception e) {
         e.toString();
      }

      return result;
   }

   public final int scaledDeltaX(int length) {
      int result = 0;

      try {
         // Same as above with |A|, giving the y extent of that stretch.
         result = Math.abs((this.coefA * length << 3) / FixedTrig.sqrt(this.coefA * this.coefA + this.coefB * this.coefB));
      } catch (Exception e) {
         e.toString();
      }

      return result;
   }

   public final boolean isNegativeSlope() {
      // True when A and B have opposite signs, i.e. y grows as x grows (dy/dx = −A/B > 0).
      return this.coefB * this.coefA < 0;
   }

   public final ScaleFactor getDirection() {
      // Horizontal lines give (-1, 0) and vertical lines (0, -1). Otherwise A·B < 0 gives (1, 1)
      // and the rest give (-1, 1).
      return this.isHorizontal() ? new ScaleFactor(-1, 0) : (this.isVertical() ? new ScaleFactor(0, -1) : (this.isNegativeSlope() ? new ScaleFactor(1, 1) : (this.isNegativeSlope() ? new ScaleFactor(0, 0) : new ScaleFactor(-1, 1))));
   }
}
