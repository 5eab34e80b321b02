package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Corner shape of the featured and my-plans cards. */
internal val cardShape = RoundedCornerShape(8.dp)

/** Dark band under a card's white title, so the title reads over any cover image. */
internal val bottomOverlay = Color.Black.copy(alpha = 0.6f)

/** Tint over the blurred strip at the bottom of a my-plans card. */
internal val bottomBlurTint = Color.Black.copy(alpha = 0.35f)

/** Track of the progress ring, drawn under the completed arc. */
internal val progressRingTrack = Color.White.copy(alpha = 0.25f)

/** Band behind the status line at the top of a my-plans card. */
internal val topBarOverlay = Color.Black.copy(alpha = 0.5f)
