/*
 * Hosts a touch-enabled ImageViewTouch inside Compose and shows a fixed bitmap in it. The view
 * fills the space left after the content padding. The factory only creates the view, and the
 * update step binds the bitmap.
 */
package quabevio.melvovio.fragments.study.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import quabevio.melvovio.views.ImageView.ImageViewTouch

/** @LambdaTarget quabevio.melvovio.fragments.study.views.RGTouchImageViewer / PaddingValues */
internal class RGTouchImageViewerImageLambda(
    private val localContext: Context,
    private val bitmap: Bitmap
) {
    /**
     * The drawable is built with the resources of the captured localContext, not the context
     * handed to the factory.
     */
    private fun bindBitmap(context: Context, image: Bitmap, ItemTouchImageView: ImageViewTouch): Unit = ItemTouchImageView.setImageDrawable(BitmapDrawable(context.resources, image))

    private fun createImageView(context: Context): ImageViewTouch = ImageViewTouch(context)

    @Composable
    operator fun invoke(contentPadding: PaddingValues) {
        // Compose calls factory to create the view and then runs update on it, so the bitmap is
        // bound only once the view exists.
        AndroidView(factory = { context -> createImageView(context) }, modifier = Modifier.padding(contentPadding).fillMaxSize(), update = { ItemTouchImageView -> bindBitmap(localContext, bitmap, ItemTouchImageView) })
    }
}
