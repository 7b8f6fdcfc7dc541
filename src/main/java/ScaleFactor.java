/**
 * Multiplies a coordinate's magnitude by a stored per-axis factor, keeping only the factor's sign.
 */
public final class ScaleFactor {

	public int xFactor;
	public int yFactor;

	
	public ScaleFactor(int x, int y) {
		xFactor = x;
		yFactor = y;
	}
	
	public final int scaleX (int x){ return xFactor*Math.abs(x); }
	
	public final int scaleY (int y){ return yFactor*Math.abs(y); }
	
}
