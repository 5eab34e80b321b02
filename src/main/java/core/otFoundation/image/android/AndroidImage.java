/*
 * Loads bitmaps by name and wraps them as drawable images. bitmapFromName tries a table of bundled
 * drawables, then app assets, then the downloaded documents folder. The constructors fill one
 * offscreen bitmap in one of three ways: as a blank ARGB_4444 canvas, from a path through the
 * static cache or bitmapFromName, or by decoding encoded bytes. GetDrawPrimitives lazily builds a
 * drawing object that renders into that same bitmap.
 */
package core.otFoundation.image.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import quabevio.melvovio.R;
import quabevio.melvovio.util.ActivityManager;

import com.google.common.collect.Maps;

import core.otFoundation.file.android.AndroidPathManager;
import core.otFoundation.file.otPathManager;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.util.otString;

import java.io.InputStream;
import java.util.HashMap;

public class AndroidImage extends otImage {
	/**
	 * Static cache of bitmaps keyed by the otString hash of an image path; the path constructor
	 * reads it before decoding, and clearCache empties it.
	 */
	static HashMap<Long, Bitmap> map = new HashMap<Long, Bitmap>();

	/**
	 * Maps image names as callers pass them to bundled drawable ids, and bitmapFromName checks it
	 * before assets or files. Keys are relative paths and may include a folder, as in
	 * "store/learning_icon.png".
	 */
	private static final HashMap<String, Integer> resource_lookup_map = Maps.newHashMap();
	static {
		resource_lookup_map.put("resource_guide_tags_icon.png",
				R.drawable.resource_guide_tags_icon);
		resource_lookup_map.put("people_icon.png",
				R.drawable.resource_guide_people_icon);
		resource_lookup_map.put("places_icon.png",
				R.drawable.resource_guide_places_icon);
		resource_lookup_map.put("topic_icon.png",
				R.drawable.resource_guide_topics_icon);
		resource_lookup_map.put("time.png", R.drawable.time);
		resource_lookup_map.put("cross_references_icon.png",
				R.drawable.resource_guide_cross_ref_icon);
		resource_lookup_map.put("dot.png", R.drawable.dot);
		resource_lookup_map.put("map.png", R.drawable.resource_guide_maps_icon);
		resource_lookup_map.put("store/learning_icon.png",
				R.drawable.learning_icon);
		resource_lookup_map.put("resource_guide_tags_icon.png",
				R.drawable.resource_guide_tags_icon);
		resource_lookup_map.put("rc_Note_Icon.png",
				R.drawable.resource_guide_my_notes_icon);

		resource_lookup_map.put("mainScreen/reading_plans_button.png",
				R.drawable.reading_plans_button);
	}

	Bitmap mOffscreenBitmap = null;
	AndroidDrawPrimitives mDrawPrimitives = null;
	boolean mOwnsImage = false;

	@Override
	protected void finalize() {
	}

	static void clearCache() {
		map.clear();
	}

	/**
	 * Tries each source in turn and stops at the first non-null decode: the table's drawable
	 * resource, the app's assets folder, then the file at the downloaded documents path plus "/"
	 * plus path. Returns null and logs a warning when every source fails.
	 */
	public static Bitmap bitmapFromName(String path) {
		Activity context = ActivityManager.Instance().GetParent();
		Integer resourceId = resource_lookup_map.get(path);

		Bitmap rtn;
		if (resourceId != null) {// Check the map for null
			rtn = BitmapFactory.decodeResource(context.getResources(), resourceId);
			if (rtn != null)
				return rtn;
		}

		rtn = null;
		// A missing asset makes open throw; the throw is swallowed so the lookup falls through to
		// the downloads folder.
		try {
			InputStream in = context.getAssets().open(path);
			try {
				rtn = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Throwable e) {/* Probably fine */
		}

		if (rtn == null) {
			String file = ((AndroidPathManager)otPathManager.Instance()).GetDownloadedDocumentsPath().toString() + "/" + path;
			rtn = BitmapFactory.decodeFile(file);
		}

		if (rtn == null) {
			long hash = new otString(path).GetHash();
			rtn = null;
			try {
				rtn = ((BitmapDrawable) ActivityManager
						.Instance()
						.GetAsQuabeVioActivity()
						.getResources()
						.getDrawable(resource_lookup_map.get(hash))).getBitmap();
				} catch (Throwable e) { /* Probably ok */
			}
			if (rtn == null)
			    Log.w("AndroidImage", "Failed to create bitmap from asset or file path: \"" + path + "\"");
		}
		return rtn;
	}

	public boolean IsLayer() {
		return false;
	}

	public boolean IsImage() {
		return true;
	}

	/**
	 * Creates a blank bitmap to draw into. If image is an AndroidImage, its bitmap is recycled
	 * first, so that image must not be drawn from afterwards. A failed allocation leaves the
	 * bitmap null.
	 */
	public AndroidImage(int width, int height, otImage image) {
		if (image != null && image instanceof AndroidImage) {
			AndroidImage tmp = (AndroidImage) image;
			if (tmp.GetBitmap() != null)
				tmp.GetBitmap().recycle();
		}
		try {
			mOffscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		} catch (Throwable t) {
			t.printStackTrace();
			mOffscreenBitmap = null;
		}

		mOwnsImage = true;
	}

	/**
	 * Uses the cached bitmap for the path's hash when present, otherwise decodes through
	 * bitmapFromName; nothing is added to the cache here.
	 */
	public AndroidImage(String path) {
		long hash = new otString(path).GetHash();
		mOffscreenBitmap = map.get(hash);
		if (mOffscreenBitmap == null) {
			mOffscreenBitmap = bitmapFromName(path);
		}

		mOwnsImage = true;
	}

	public AndroidImage(byte[] data, int dataLen) {
		try {
			BitmapFactory.Options ops = new BitmapFactory.Options();
			// Purgeable lets the system drop the decoded pixels under memory pressure and decode
			// them again from the source bytes.
			ops.inPurgeable = true;
			mOffscreenBitmap = BitmapFactory.decodeByteArray(data, 0, dataLen,
					ops);
		} catch (Throwable t) {
			t.printStackTrace();
			mOffscreenBitmap = null;
		}

		mOwnsImage = true;
		mSourceData = data;
		mSourceDataLen = dataLen;
	}

	public Bitmap GetBitmap() {
		return mOffscreenBitmap;
	}

	@Override
	public int GetWidth() {
		return mOffscreenBitmap.getWidth();
	}

	@Override
	public int GetHeight() {
		return mOffscreenBitmap.getHeight();
	}

	@Override
	public otDrawPrimitives GetDrawPrimitives() {
		// Built on first request and bound to the offscreen bitmap as its double buffer; returns
		// null while there is no bitmap.
		if (mDrawPrimitives == null && mOffscreenBitmap != null) {
			mDrawPrimitives = new AndroidDrawPrimitives(); // TODO : group draw
															// with ::Instance()
			mDrawPrimitives.SetDoubleBuffer(mOffscreenBitmap);
		}
		return mDrawPrimitives;
	}

	@Override
	public boolean IsMutable() {
		return mOffscreenBitmap.isMutable();
	}

	/**
	 * Marks that the caller now owns the bitmap; this object still holds and returns the same
	 * reference.
	 */
	public Bitmap GetBitmapTransferOwnership() {
		mOwnsImage = false;
		return mOffscreenBitmap;
	}

}
