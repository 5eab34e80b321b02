/*
 * A CursorAdapter base that takes an AndroidSQLCursor and pulls the Android Cursor it wraps out of
 * its private "cursor" field by reflection. The framework fields (mCursor, mDataValid, mContext,
 * mRowIDColumn) are set by hand in init, not by the superclass constructor, which always gets
 * null. It keeps both cursors: coreCursor for callers and mCursor for CursorAdapter. Row ids come
 * from a column that must be named "id".
 */
package quabevio.melvovio.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;

import core.otData.sql.android.AndroidSQLCursor;

import java.lang.reflect.Field;

public abstract class AndroidSQLCursorAdapter extends CursorAdapter {
    private static final String TAG = "AndroidSQLCursorAdapter";

	public AndroidSQLCursorAdapter(Context context, AndroidSQLCursor c) {
		// Each constructor passes a null context and cursor to the superclass, then sets the real
		// ones through init.
		super(null, null);
		init(context, c, 0);
	}

	public AndroidSQLCursorAdapter(Context context, AndroidSQLCursor c, boolean autoRequery) {
		super(null, null, false);
		init(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
	}

	public AndroidSQLCursorAdapter(Context context, AndroidSQLCursor c, int flags) {
		super(null, null, 0);
		init(context, c, flags);
	}

	// stored separately from the mCursor that android has, giving us
	// two places to store the cursor.
	private AndroidSQLCursor coreCursor;
	public AndroidSQLCursor getAndroidSQLCursor() {
		return coreCursor;
	}
	public static Cursor reflectCursorFromCoreCursor( AndroidSQLCursor c) {
        Cursor cursor = null;

        if(c == null) {
            return null;
        }

        try {
            // Reads the private field "cursor" of AndroidSQLCursor. Any failure is logged and
            // gives null instead of an exception.
            Field cursorField = AndroidSQLCursor.class.getDeclaredField("cursor");
            cursorField.setAccessible(true);
            cursor = (Cursor) cursorField.get(c);
        } catch (Exception e) {
            Log.e(TAG, "Couldn't get cursor object via reflection", e);
        }

        return cursor;
    }

	protected void init(Context context, AndroidSQLCursor c, boolean autoRequery) {
		// Picks a flag from autoRequery and passes it to the int overload.
		init(context, c, autoRequery ? FLAG_AUTO_REQUERY : FLAG_REGISTER_CONTENT_OBSERVER);
	}

		void init(Context context, AndroidSQLCursor c, int flags) {
		boolean cursorPresent = c != null;
		coreCursor = c;
		// Must run before mRowIDColumn is computed below, which reads from this Android cursor.
		mCursor = reflectCursorFromCoreCursor(coreCursor);
		mDataValid = cursorPresent;
		mContext = context;
		// getColumnIndexOrThrow throws IllegalArgumentException when there is no "id" column, and
		// -1 marks the lack of a cursor.
		mRowIDColumn = cursorPresent ? mCursor.getColumnIndexOrThrow("id")
				: -1;
		// Both observers are cleared, so the register and unregister branches in swapCursor do
		// nothing unless another path sets them.
		mChangeObserver = null;
		mDataSetObserver = null;
	}


	public AndroidSQLCursor swapCursor(AndroidSQLCursor cursor) {
		AndroidSQLCursor oldCursor = coreCursor;
		coreCursor = cursor;
		// Updates coreCursor first, then hands the reflected cursor to the Android overload. It
		// returns the old core cursor without closing it, even when that overload returns null
		// because nothing changed.
		Cursor newAndroidCursor = (cursor == null) ? null : reflectCursorFromCoreCursor(cursor);
		swapCursor(newAndroidCursor);
		return oldCursor;
	}

	public Cursor swapCursor(Cursor newCursor) {
		if (newCursor == mCursor) {
			// Swapping in the cursor already held returns null and sends no notification.
			return null;
		}
		Cursor oldCursor = mCursor;
		if (oldCursor != null) {
			if (mChangeObserver != null)
				oldCursor.unregisterContentObserver(mChangeObserver);
			if (mDataSetObserver != null)
				oldCursor.unregisterDataSetObserver(mDataSetObserver);
		}
		mCursor = newCursor;
		if (newCursor != null) {
			if (mChangeObserver != null)
				newCursor.registerContentObserver(mChangeObserver);
			if (mDataSetObserver != null)
				newCursor.registerDataSetObserver(mDataSetObserver);
			// Rereads the "id" column index, since the new cursor may order its columns
			// differently.
			mRowIDColumn = newCursor.getColumnIndexOrThrow("id");
			mDataValid = true;
			// notify the observers about the new cursor
			notifyDataSetChanged();
		} else {
			mRowIDColumn = -1;
			mDataValid = false;
			// notify the observers about the lack of a data set
			notifyDataSetInvalidated();
		}
		if( newCursor != null) newCursor.getCount();
		return oldCursor;
	}
}
