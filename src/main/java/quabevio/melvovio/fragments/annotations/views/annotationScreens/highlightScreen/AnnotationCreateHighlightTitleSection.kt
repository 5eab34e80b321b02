/*
 * Builds the top of the highlight-creation screen: a back-arrow bar, an editable highlight name
 * between two dividers, and a verse range selector shown only for verse-hyperlink highlights. Each
 * name edit sets the caller-owned hasEditedTitle flag to true before passing the text to the state
 * model's updateHighlightName, so the caller can tell whether the user ever typed a name. The
 * range buttons and the title focus tap go through private handlers, which log an analytics event
 * and then, for the range buttons, call the state model.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.fragments.annotations.views.common.AnnotationEditTextField
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun AnnotationCreateHighlightTitleSection(
    onBackPressed: () -> Unit,
    highlightStateModel: AnnotationCreateHighlightStateModel,
    hasEditedTitle: MutableState<Boolean>
) {
    Column {
        TopBarWithBackArrow(stringResource(R.string.highlight), onBackPressed)
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 5.dp),
            color = QuabeVioTheme.colors.otDrawerDivider
        )
        // The change lambda is remembered, keyed only on highlightStateModel, and each edit marks
        // the flag before it forwards the text.
        AnnotationEditTextField(
            highlightStateModel.highlightName,
            remember(highlightStateModel) { { text: String -> hasEditedTitle.value = true; highlightStateModel.updateHighlightName(text) } },
            stringResource(R.string.annotations_tap_to_edit_title),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            onFocusTap = remember { { tapToEditLabel() } }
        )
        HorizontalDivider(
            modifier = Modifier.padding(vertical = 5.dp),
            color = QuabeVioTheme.colors.otDrawerDivider
        )

        // For other highlight kinds the selector is not composed, so the range handlers below are
        // reachable only for verse hyperlinks.
        if (highlightStateModel.isVerseHyperlinkHighlight) {
            // The state model supplies both the label text and whether decreasing is allowed; the
            // increase side gets no such flag here.
            VerseRangeSelector(
                highlightStateModel.verseLabel,
                highlightStateModel.decreaseVerseRangeEnabled,
                onDecrease = remember(highlightStateModel) { { decreaseVerseRangeTapped(highlightStateModel) } },
                onIncrease = remember(highlightStateModel) { { increaseVerseRangeTapped(highlightStateModel) } }
            )
        }
    }
}

/**
 * Logging runs unconditionally and comes before the state model call.
 */
private fun decreaseVerseRangeTapped(highlightStateModel: AnnotationCreateHighlightStateModel){
    AnalyticsDelegate.logEvent("highlight_creation", "decrease_verse")
    highlightStateModel.decreaseVerseRange()
}

private fun increaseVerseRangeTapped(highlightStateModel: AnnotationCreateHighlightStateModel){
    AnalyticsDelegate.logEvent("highlight_creation", "increase_verse")
    highlightStateModel.increaseVerseRange()
}

/**
 * This handler does nothing beyond recording the analytics event.
 */
private fun tapToEditLabel(){
    AnalyticsDelegate.logEvent("highlight_creation", "tap_to_edit_label")
}
