/**
 * Stores an axis-aligned box by its edges and offers overlap, containment and side tests. draw
 * shifts the coordinates right by 6 and subtracts the camera offset.
 */
public final class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Corners may be given in any order; the smaller value of each pair becomes left or top.
     */
    public final void setBounds(int limitLeft, int limitTop, int limitRight, int limitBottom) {
        left = Math.min(limitLeft, limitRight);
        right = Math.max(limitLeft, limitRight);
        top = Math.min(limitTop, limitBottom);
        bottom = Math.max(limitTop, limitBottom);
    }

    // A negative width or height extends the box to the left or upwards
    public final void setPositionAndSize(int posX, int posY, int width, int height) {
        if (width < 0) {
            left = posX + width;
            right = posX;
        } else {
            left = posX;
            right = posX + width;
        }
        if (height < 0) {
            top = posY + height;
            bottom = posY;
        } else {
            top = posY;
            bottom = posY + height;
        }
    }

    public final boolean intersects(Rect rect) {
        // The test is not symmetric at the edges. For boxes that overlap horizontally, with this
        // spanning 0 to 10 vertically and rect starting at 10, it is false, while the reverse call
        // is true.
        if (bottom <= rect.top || top > rect.bottom) {
            return false;
        }
        if (right <= rect.left || left > rect.right) {
            return false;
        }
        return true;
    }

    public final boolean containsPoint(int x, int y) {
        // The left and top edges count as inside, and the right and bottom edges count as outside.
        if (bottom <= y || top > y) {
            return false;
        }
        if (right <= x || left > x) {
            return false;
        }
        return true;
    }

    public final boolean isLeftOf(Rect other, int offset) {
        // offset lets the boxes overlap by up to that amount and still count as beside each other.
        return right <= other.left + offset;
    }

    public final boolean isRightOf(Rect other, int offset) {
        return left >= other.right - offset;
    }

    public final boolean isAbove(Rect other, int offset) {
        return bottom <= other.top + offset;
    }

    public final boolean isBelow(Rect other, int offset) {
        return top >= other.bottom - offset;
    }

    public final void draw(Painter painter, IntPoint offset) {
        painter.setColor(0xff0000);
        painter.drawRect((left >> 6) - offset.posX, (top >> 6) - offset.posY, (right - left) >> 6, (bottom - top) >> 6);
    }

    public final int getWidth() {
        return right - left;
    }

    public final int getHeight() {
        return bottom - top;
    }

    public final int getCenterX() {
        return (left + right) >> 1;
    }

    public final int getCenterY() {
        return (top + bottom) >> 1;
    }

    public final String toString() {
        return "x0:" + left + "|x1:" + right + "|y0:" + top + "|y1:" + bottom;
    }
}
