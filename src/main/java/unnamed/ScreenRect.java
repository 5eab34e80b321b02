/*
 * Screen rectangle stored as origin and size pairs, convertible to an Android Rect.
 */
package unnamed;

import android.graphics.Rect;

public class ScreenRect extends OTBaseObject
{
    public final IntPair origin;
    public final IntPair size;

    public ScreenRect() {
        this.origin = new IntPair();
        this.size = new IntPair();
    }

    public ScreenRect(final int n, final int n2, final int n3, final int n4) {
        this.origin = new IntPair(n, n2);
        this.size = new IntPair(n3, n4);
    }

    /**
     * Right and bottom are origin plus size, so origin (10,20) with size (30,40) gives
     * Rect(10,20,40,60).
     */
    public final Rect toRect() {
        return new Rect(this.origin.first, this.origin.second, this.size.first + this.origin.first, this.size.second + this.origin.second);
    }
}
