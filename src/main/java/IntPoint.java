// Integer point.
public final class IntPoint
{
	// Point coordinates.
	public int posX, posY;

	// Create new point.
	public IntPoint()
	{
		setPos(0, 0);
	}

	// Set x/y coordinates.
	private void setPos(int x, int y)
	{
		this.posX = x;
		this.posY = y;
	}

	// Return true if points match.
	public final boolean equals(Object obj)
	{
		if(obj instanceof IntPoint && this.posX == ((IntPoint) obj).posX && this.posY == ((IntPoint) obj).posY)
			return true;

		return false;
	}
}
