/*
 * Three Compose top bars for the study screens' related-content views. Each is a full-width 56 dp
 * Row with 16 dp side padding, and its title Text takes weight 1f so the icons stay pinned to the
 * ends. The bars hold no data; every tap leaves through a callback the caller passes. The image
 * bar's overflow menu comes from RGImageToolbarLambda, which is handed a showMenu flag remembered
 * here. Only RGToolbar measures its title, recording the window bounds on each layout so that a
 * tap can report them.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The resource guide's bar: a back arrow in reader mode, then the title. With getVerseRect, a tap
 * on the title hands over the title's bounds in the window (the verse chooser opens there).
 */
@Composable
fun RGToolbar(
    searchBarTitle: String?,
    readerMode: Boolean,
    backCallback: () -> Unit,
    getVerseRect: ((Rect) -> Unit)? = null,
) {
    // Keeps the title's latest window bounds across recompositions; it stays Rect.Zero until the
    // first layout pass.
    val titleRect = remember { mutableStateOf(Rect.Zero) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(QuabeVioTheme.colors.composeBottomBarColors.backgroundColor)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Outside reader mode both the arrow and its spacer are left out, so the title starts
        // right at the 16 dp padding.
        if (readerMode) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                modifier = Modifier.clickable { backCallback() }
            )
            Spacer(Modifier.width(16.dp))
        }
        // A null title shows as empty text but still fills the remaining width. The bounds are
        // refreshed on every layout, so a tap reports where the title is now. With no
        // getVerseRect, the click is disabled rather than only doing nothing.
        Text(
            text = searchBarTitle ?: "",
            modifier = Modifier
                .weight(1f)
                .onGloballyPositioned { titleRect.value = it.boundsInWindow() }
                .clickable(enabled = getVerseRect != null) { getVerseRect?.invoke(titleRect.value) },
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * The bar over a resource guide image: back, the title, a reader button, and a menu that opens
 * the image's resource or shows the image full screen.
 */
@Composable
fun RGImageToolbar(
    title: String,
    backCallback: () -> Unit,
    onReaderClick: () -> Unit,
    onFullscreenClick: () -> Unit,
) {
    // The menu's open flag lives here, remembered once per composition, and is passed into the
    // menu object below.
    val showMenu = remember { mutableStateOf(false) }
    // The menu is rebuilt only when either callback changes; showMenu is the same remembered state
    // every time, so a rebuild keeps it.
    val menu = remember(onReaderClick, onFullscreenClick) { RGImageToolbarLambda(showMenu, onReaderClick, onFullscreenClick) }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            modifier = Modifier.clickable { backCallback() }
        )
        Spacer(Modifier.width(16.dp))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 18.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // The reader button calls the same onReaderClick that the menu is given.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.MenuBook,
            contentDescription = null,
            tint = QuabeVioTheme.colors.otDisplaySettingsForeground,
            modifier = Modifier.clickable { onReaderClick() }.padding(horizontal = 8.dp)
        )
        // Called with the Row's scope, so whatever the menu emits becomes the row's last child,
        // after the reader icon.
        menu(this)
    }
}

/** The lookup screen's bar: its title and a settings button. */
@Composable
fun LookupToolbar(
    searchBarTitle: String,
    onSettingsClick: () -> Unit,
) {
    // Like the image bar, this bar sets no background, so whatever lies behind it shows through.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Unlike the other two titles, no line limit or ellipsis is set, so a long title wraps
        // inside the fixed 56 dp height.
        Text(
            text = searchBarTitle,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 18.sp
        )
        Icon(
            painter = painterResource(id = R.drawable.ic_settings_24dp),
            contentDescription = null,
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
            modifier = Modifier.clickable { onSettingsClick() }
        )
    }
}
