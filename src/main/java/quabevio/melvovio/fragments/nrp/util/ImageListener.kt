package quabevio.melvovio.fragments.nrp.util

import android.graphics.Bitmap

/** Receives a reading-plan image once it has been loaded (null when it could not be). */
fun interface ImageListener {
    fun onLoadFinished(bitmap: Bitmap?)
}
