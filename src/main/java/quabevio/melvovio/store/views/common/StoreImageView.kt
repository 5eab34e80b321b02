/*
 * Shows store images in a box sized by a StoreImageEnum entry's width and height, either from a
 * bitmap already in memory or from a URL loaded asynchronously with Coil. Both paths stretch the
 * picture with FillBounds, so the shape comes from the enum's dimensions, not the source image.
 * Only the URL path can add an overlay drawable.
 */
package quabevio.melvovio.store.views.common

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.store.data.StoreImageEnum

import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Unlike the URL version, this takes no modifier and draws no overlay.
 */
@Composable
fun StoreImageBitmap(bitmap: Bitmap, type: StoreImageEnum) {
    Box(
        modifier = Modifier
            .size(type.width.dp, type.height.dp)
    ) {
        Image(
            bitmap = bitmap.asImageBitmap(),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }
}

@Composable
fun StoreImageServerUrl(
    url: String,
    storeImageEnum: StoreImageEnum,
    showOverlay: Boolean,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(storeImageEnum.width.dp, storeImageEnum.height.dp)
    ) {
        val request = ImageRequest.Builder(LocalContext.current)
            .data(url)
            .build()

        AsyncImage(
            model = request,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        // The overlay is drawn after the AsyncImage in the same Box, so it sits on top, filling
        // the same bounds.
        if (showOverlay) {
            Image(
                painter = painterResource(R.drawable.store_book_overlay),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
