package quabevio.melvovio.fragments.library.views.common

import androidx.compose.runtime.Composable
import quabevio.melvovio.common.CommonDropDownMenuItem

/**
 * One text row of a library dropdown menu; it draws the shared dropdown row with no icon.
 */
@Composable
fun LibraryDropdownMenuItem(
    text: String,
    onClick: () -> Unit
) {
    CommonDropDownMenuItem(itemName = text, onClick = onClick)
}
