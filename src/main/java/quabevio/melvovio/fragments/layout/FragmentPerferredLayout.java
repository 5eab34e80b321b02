package quabevio.melvovio.fragments.layout;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;

import java.lang.reflect.Method;

import unnamed.StackLogger;

/**
 * This structure is used to determine the default positions of Fragments
 * displayed in popups. The layout view may supply a static getPerferredLayout()
 * method to return the Popup Fragment Perferred Layout. If getPerferredLayout()
 * is not implemented null is returned; if it returns null a default is returned.
 *
 * The layout is also used by the LayoutManager to scale the Fragment if it is a
 * Percent type.
 */
@Deprecated
public class FragmentPerferredLayout {
    @Deprecated
    public enum Location
    {
        HORZ_WIDTH,
        VERT_WIDTH,
        HORZ_HEIGHT,
        VERT_HEIGHT
    }

    @Deprecated
    public enum Type
    {
        ABSOLUTE,
        PERCENT,
        INVALID
    }

    /**
     * Indexed through toInteger(): slot 0 HORZ_WIDTH, 1 VERT_WIDTH, 2 HORZ_HEIGHT, 3 VERT_HEIGHT.
     * Slots stay null until setItem() fills them, and the getters return them unchecked, so both
     * orientations must be set before any size is read.
     */
    LayoutItem[] items = new LayoutItem[4];

	/**
	 * Returns null only when the class has no getPerferredLayout() of its own. If the method
	 * exists but fails or returns null, the screen-based default is returned instead.
	 */
	public static FragmentPerferredLayout getDefault(Class<?> _class) {
        Method method = null;

        try {
        	// getDeclaredMethod() ignores inherited methods, so each class must declare
        	// getPerferredLayout() itself. The method must take no arguments.
        	method = _class.getDeclaredMethod("getPerferredLayout");
        	method.setAccessible(true);
        } catch (Throwable e) {
        	StackLogger.getInstance().logCallerMessage(_class.toString()+" Note: This is an Error! ");
        }
        if (method == null) {
        	return null;
        }
        FragmentPerferredLayout layout = null;
        try {
        	// invoke(null) only works for a static method. An instance method, a thrown exception
        	// or a wrong return type is caught, leaves layout null and falls back to getDefault().
        	layout = (FragmentPerferredLayout) method.invoke(null);
        } catch (Throwable e) {
        	e.printStackTrace();
        }

        return layout==null ? getDefault() : layout;
    }

    /**
     * Display.getSize() exists only from API 13, and the SDK_INT check below guards it.
     */
    @SuppressLint("NewApi")
	public static FragmentPerferredLayout getDefault() {
        FragmentPerferredLayout layout = new FragmentPerferredLayout();

        Display display = ActivityManager.Instance().GetAsQuabeVioActivity()
                            .getWindowManager().getDefaultDisplay();
        int x, y;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
        {
        	Point screenSize = new Point();
        	display.getSize(screenSize);
        	x = screenSize.x;
        	y = screenSize.y;
        }
        else
        {
        	x = display.getWidth();
        	y = display.getHeight();
        }
        float width;
        float height;
        // Portrait: width = short side / golden ratio, height = width * golden ratio. So the
        // height is about the short side. For 1080x1920: width ≈ 667, height ≈ 1080.
        width = Math.min(x, y) / 1.618033988749895f;	// golden ratio
        height = width * 1.618033988749895f;
        layout.setItem(Location.VERT_WIDTH, new LayoutItem(Type.ABSOLUTE, width));
        layout.setItem(Location.VERT_HEIGHT, new LayoutItem(Type.ABSOLUTE, height));
        // Landscape: width = half the long side, height = width / golden ratio. For 1080x1920:
        // width 960, height ≈ 593.
        width = Math.max(x, y) / 2.0f;                       // half the screen
        height = width / 1.618033988749895f;                 // golden ratio
        layout.setItem(Location.HORZ_WIDTH, new LayoutItem(Type.ABSOLUTE, width));
        layout.setItem(Location.HORZ_HEIGHT, new LayoutItem(Type.ABSOLUTE, height));

        return layout;
    }

    /**
     * Set the layout item for the specified location.
     *
     * @param location item to set.
     * @param item argument
     */
    public void setItem(Location location, LayoutItem item) {
        // A null location maps to -1, which is outside the array.
        items[toInteger(location)] = item;
    }

    /**
     * The orientation is read from DisplayMapping on every call, so the result can change between
     * calls.
     */
    LayoutItem getWidth() {
        return DisplayMapping.Instance().isVertical() ?
                items[toInteger(Location.VERT_WIDTH)] : items[toInteger(Location.HORZ_WIDTH)];
    }

    LayoutItem getHeight() {
        return DisplayMapping.Instance().isVertical() ?
                items[toInteger(Location.VERT_HEIGHT)] : items[toInteger(Location.HORZ_HEIGHT)];
    }

    /**
     * Layout the width in the specified rect.
     *
     * @param r the rect a percent width is relative to.
     * @return (float) layout width.
     */
    float getWidthAsFloat(Rect r) {
        LayoutItem w = getWidth();
        // PERCENT values are 0-100 of the rect's width and are truncated to whole pixels. For
        // example 50 on an 801-wide rect gives 400. ABSOLUTE values are pixels and keep their
        // fraction.
        return w.type == FragmentPerferredLayout.Type.PERCENT ?
                (int) (w.value.floatValue() / 100 * r.width()) : w.value.floatValue();
    }

    /**
     * Layout the width in the specified rect.
     *
     * @param r the rect a percent width is relative to.
     * @return (int) layout width.
     */
    int getWidthAsInt(Rect r) {
        return (int) getWidthAsFloat(r);
    }

    /**
     * Layout the height in the specified rect.
     *
     * @param r the rect a percent height is relative to.
     * @return (float) layout height.
     */
    float getHeightAsFloat(Rect r) {
        LayoutItem h = getHeight();
        // Same rule as the width: a PERCENT of r.height(), truncated. ABSOLUTE pixels are returned
        // unchanged.
        return h.type == FragmentPerferredLayout.Type.PERCENT ?
                (int) (h.value.floatValue() / 100 * r.height()) : h.value.floatValue();
    }

    /**
     * Layout the height in the specified rect.
     *
     * @param r the rect a percent height is relative to.
     * @return (int) layout height.
     */
    int getHeightAsInt(Rect r) {
        return (int) getHeightAsFloat(r);
    }

    /**
     * Layout size in the specified rect.
     *
     * @param r the rect percent values are relative to.
     * @return Rect at the origin with the layout width and height.
     */
    Rect getAsRect(Rect r) {
        return
                new Rect(
                        0,
                        0,
                        getWidthAsInt(r),
                        getHeightAsInt(r)
                );
    }

    private Location fromInteger(int i) {
        switch (i) {
            case 0:
                return Location.HORZ_WIDTH;
            case 1:
                return Location.VERT_WIDTH;
            case 2:
                return Location.HORZ_HEIGHT;
            case 3:
                return Location.VERT_HEIGHT;
            default:
                break;
        }
        return null;
    }

    /**
     * Must stay the exact inverse of fromInteger(), since it picks the array slot.
     */
    private int toInteger(Location loc) {
        return loc == Location.HORZ_WIDTH ? 0 :
                (loc == Location.VERT_WIDTH ? 1 :
                        (loc == Location.HORZ_HEIGHT ? 2 :
                                (loc == Location.VERT_HEIGHT ? 3 : -1)));
    }
}
