package quabevio.melvovio.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

import quabevio.melvovio.R

/**
 * The app's logo, as wide as its parent allows and clipped to the given shape (the about screen
 * rounds only its top corners, the first-run tutorial all four).
 */
@Composable
fun OTLogoImage(shape: Shape, modifier: Modifier = Modifier) {
    Image(
        painter = painterResource(R.drawable.app_logo),
        contentDescription = null,
        contentScale = ContentScale.FillWidth,
        modifier = modifier.fillMaxWidth().clip(shape)
    )
}
