package quabevio.melvovio.fragments.strongs.view

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import unnamed.HorizontalSpacer
import unnamed.StrongsTranslation

/**
 * Pills content for the translation filter.
 * Shows one pill per translation with its usage count, active when the translation is enabled,
 * followed by a "show more" / "show less" toggle when there are more than six translations.
 */
internal class TranslationPillsContent(
    val translationsToShow: List<Pair<StrongsTranslation, Long>>,
    val moreThan6: MutableState<Boolean>,
    val showMore: MutableState<Boolean>,
    val translations: List<Pair<StrongsTranslation, Long>>,
    val enabledTranslations: Set<Long>,
    val onTranslationToggled: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {

        for (t in translationsToShow) {
        // The pill state comes from the object id being in enabledTranslations; both states report
        // the same id.
        if (t.first.GetObjectId() in enabledTranslations) {
            ActivePill(label = "${t.first.GetText()} (${t.second})") {
                onTranslationToggled(t.first.GetObjectId())
            }
        } else {
            InactivePill(label = "${t.first.GetText()} (${t.second})") {
                onTranslationToggled(t.first.GetObjectId())
            }
        }


            // A spacer follows every pill, including the last, so the toggle is also spaced from
            // it.
            HorizontalSpacer(5, Modifier)
        }

        // The toggle appears only when moreThan6 is set, and showMore picks which label shows.
        if (moreThan6.value && !showMore.value) {
            // Only the full translations list sets the count, e.g. nine translations give "show 4
            // more", whatever translationsToShow holds.
            GrayPill(
                label = stringResource(R.string.show_x_more).format(translations.size - 5)
            ) {
                showMore.value = true
            }
        } else if (moreThan6.value && showMore.value) {
            GrayPill(label = stringResource(R.string.show_less)) {
                showMore.value = false
            }
        }
    }
}
