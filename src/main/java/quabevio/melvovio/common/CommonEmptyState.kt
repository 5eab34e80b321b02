/*
 * Shared pieces for empty screens. CommonEmptyState stacks an optional icon, a title and a message
 * in a centred column. ResourceImage draws one of the drawable ids listed in MelvoVioResources as
 * a decorative Icon.
 */
package quabevio.melvovio.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * What a list shows when it has nothing: an optional icon over a title and a longer explanation,
 * centred.
 */
@Composable
fun CommonEmptyState(
    title: String,
    message: String,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
) {
    // Width is filled here, but height comes only from the caller's modifier, so the vertical
    // centring shows only when that modifier gives the column more room than its content.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // With no icon nothing is drawn, and the title's 8 dp top padding still applies.
        icon?.invoke()
        Text(
            text = title,
            modifier = Modifier.padding(top = 8.dp),
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 18.sp,
            fontWeight = FontWeight.W600,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
        )
        // The message sits 4 dp under the title, smaller and in the tertiary colour.
        Text(
            text = message,
            modifier = Modifier.padding(top = 4.dp),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 15.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
        )
    }
}

/** The app's named drawable resources that screens draw through ResourceImage. */
object MelvoVioResources {
    object icons {
        val MENU_SEARCH: Int = R.drawable.ic_ot_menu_search
    }
}

/** Draws a drawable resource of MelvoVioResources, tinted. */
@Composable
fun ResourceImage(
    resource: Int,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
) {
    // No content description, so accessibility services skip it; the default Color.Unspecified
    // tint leaves the drawable's own colours.
    Icon(painter = painterResource(resource), contentDescription = null, modifier = modifier, tint = tint)
}
