package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.R
import quabevio.melvovio.common.CommonDropdownMenu
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.annotations.models.dataModels.NoteEditHeaderEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.NoteEditorToolbarStateModel
import quabevio.melvovio.fragments.main.data.OpenMainViewPopupPointingToTarget
import quabevio.melvovio.fragments.main.repo.MainViewPopupRepo
import quabevio.melvovio.fragments.main.views.ContentPopupWithTarget
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.fragments.reader.view.popups.PopupPlacementEnum
import quabevio.melvovio.fragments.reader.view.popups.PopupSizePreferenceEnum
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.themes.QuabeVioTheme
import core.otBook.library.otLibrary
import core.otBook.location.otVerseLocation

@Composable
private fun NoteBibleWebViewPopup(
    ownerId: Long,
    target: Offset ,
    popupRect: Rect,
    highlightedRect: Rect,
    location: otVerseLocation,
    maxWidth: Int,
    onBibleWebViewShown: () -> Unit,
    cwe: ContainingWindowEnum,
    onNavigate: (NavKey) -> Unit
) {
    // In a popup window the verse view is opened by navigation; LaunchedEffect(Unit) runs this
    // once when the branch enters composition rather than on every recomposition. If no default
    // document exists, -1L is passed as the document id.
    if (cwe == ContainingWindowEnum.POPUP) {
        LaunchedEffect(Unit) {
            onBibleWebViewShown()
            onNavigate(BibleWebViewNavKey.BibleWebView(otLibrary.getInstance().getDefaultDocument()?.GetObjectId() ?: -1L, location))
        }
    }
    else if (cwe == ContainingWindowEnum.BURGER_MENU || cwe == ContainingWindowEnum.SPLIT_WINDOW) {
        val density = LocalDensity.current
        // highlighted rect is given in dp; convert to px and move it to the target
        val pxPopupRect =
            with(density) {
                Rect(
                    highlightedRect.left.dp.toPx(),
                    highlightedRect.top.dp.toPx(),
                    highlightedRect.right.dp.toPx(),
                    highlightedRect.bottom.dp.toPx()
                )
            }
                .translate(target)
        // The verse view is shown by the shared main-view popup, anchored at the centre of the
        // highlighted rect. For example, dp rect (0, 0, 100, 40) at density 2 becomes px (0, 0,
        // 200, 80); translated by target (50, 300), it gives the anchor (150, 340).
        MainViewPopupRepo.openMainViewPopupPointingToTarget(
            OpenMainViewPopupPointingToTarget(
                mainViewPage = BibleWebViewNavKey.BibleWebView(otLibrary.getInstance().getDefaultDocument()?.GetObjectId() ?: -1L, location),
                mainViewPopupType = 3,
                pointOfTargetInRoot = pxPopupRect.center,
                sizePreference = PopupSizePreferenceEnum.MAX_SIZE
            )
        )
        // The shown callback fires as soon as the popup request is handed to the repo, because
        // this composable does not host that popup.
        onBibleWebViewShown()
    }
    else if (cwe == ContainingWindowEnum.ACTIVITY) {
        val density = LocalDensity.current
        // Same dp-to-px conversion and translation as the menu and split-window case, so the
        // anchor point matches.
        val pxPopupRect =
            with(density) {
                Rect(
                    highlightedRect.left.dp.toPx(),
                    highlightedRect.top.dp.toPx(),
                    highlightedRect.right.dp.toPx(),
                    highlightedRect.bottom.dp.toPx()
                )
            }
                .translate(target)
        // Here the popup is hosted locally, and dismissing it reports back through the same
        // callback.
        ContentPopupWithTarget(
            { noteBibleWebViewPopupContent(onBibleWebViewShown, location) },
            pointOfTargetInRoot = pxPopupRect.center,
            placement = PopupPlacementEnum.UNKNOWN,
            sizePreference = PopupSizePreferenceEnum.MAX_SIZE,
            onDismissRequest = onBibleWebViewShown,
            backgroundColor = QuabeVioTheme.colors.otPopupBackground, // Set background for this popup
        )
    }
}

@Composable
fun OutdentIndentDropdownItem(model: NoteEditorToolbarStateModel, onEvent: () -> Unit) {
    // Indent and outdent only apply inside a list, so the item is enabled when any of the three
    // list types is on.
    val enabled = model.unorderedListOn || model.orderedListOn || model.checkBoxListOn
    DropdownMenuItem(
        modifier = Modifier.background(QuabeVioTheme.colors.otTertiaryBackground),
        onClick = {
        }, // handled in the item's content to avoid closing popup menu
        text = {
            outdentIndentDropdownItemContent(enabled, model, onEvent)
        }
    )
}
@Composable
fun OutwardLinkIntent(outwardUrlLink: String,  onDismiss:  () -> Unit) {
    val context: Context = LocalContext.current
    try {
        var url = outwardUrlLink
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://$url"
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(url))
        intent.resolveActivity(context.packageManager)
        context.startActivity(intent)
        onDismiss()
    }
    catch (e:ActivityNotFoundException) {
        CoreLogger.LogMessage("ActivityNotFoundException with outwardUrlLink: $outwardUrlLink\n${e.message}\n${e.stackTrace.toString()}", "note_editor", 4)
        Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
        onDismiss()
    }
}

@Composable
private fun ParagraphStyleIcon(model: NoteEditorToolbarStateModel) {
    val theme = QuabeVioTheme
    var paragraphFormatMenuExpanded by remember { mutableStateOf(false) }
    val paragraphFormatIcon = theme.icons.otParagraphFormatIcon
    StandaloneFormatIcon(
        paragraphFormatIcon,
        model.headerLevel != NoteEditHeaderEnum.BODY || model.blockQuoteOn,
        {
            paragraphFormatMenuExpanded = true
        }
    )
    CommonDropdownMenu(
        expanded = paragraphFormatMenuExpanded,
        onDismissRequest = {
            paragraphFormatMenuExpanded = false
        },
        modifier = Modifier.background(theme.colors.otTertiaryBackground)
    ) {
        // Any event from the menu content collapses the menu.
        paragraphStyleIconMenuContent(model, onEvent = {
            paragraphFormatMenuExpanded = false
        })
    }
}
