/*
 * A single composable that draws the Material filled Add icon, with the tint and description its
 * caller passes.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.tagScreen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The "+" icon of the add buttons (a new tag). */
@Composable
fun PlusIcon(contentDescription: String?, tint: Color) {
    // A null contentDescription marks the icon as decorative for accessibility services.
    Icon(Icons.Filled.Add, contentDescription = contentDescription, tint = tint)
}
