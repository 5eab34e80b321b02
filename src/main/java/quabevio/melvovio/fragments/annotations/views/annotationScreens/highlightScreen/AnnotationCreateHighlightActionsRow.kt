/*
 * Lays out two equal-width buttons below a highlight being created: one opens tag editing and one
 * opens parent-category editing for its annotation. Each click handler is remembered, keyed on the
 * state model and the navigation callback, so a new lambda is built only when one of them changes.
 * The private handlers read the state model's annotation, log an analytics event, and pass a
 * navigation key to onNavigate that carries a one-element list holding the annotation's object id.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationEditTagsEnum
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.fragments.annotations.views.navigation.AnnotationScreenNavKey

@Composable
fun AnnotationCreateHighlightActionsRow(highlightStateModel: AnnotationCreateHighlightStateModel, onNavigate: (NavKey) -> Unit){
    Row(
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Tags
        OTButton(
            stringResource(R.string.tags),
            remember(highlightStateModel, onNavigate) { { onTagsTapped(highlightStateModel, onNavigate) } },
            modifier = Modifier.weight(1f)
        )
        // The gap is fixed at 16dp, and the two weighted buttons split the remaining width
        // equally.
        Spacer(Modifier.width(16.dp))
        // Change Category
        OTButton(
            stringResource(R.string.annotations_change_category),
            remember(highlightStateModel, onNavigate) { { onChangeCategoryTapped(highlightStateModel, onNavigate) } },
            modifier = Modifier.weight(1f)
        )
    }
}

// Only navigates once the annotation exists and has an object id
private fun onTagsTapped(highlightStateModel: AnnotationCreateHighlightStateModel, onNavigate: (NavKey) -> Unit){
    // When annotation is null the tap does nothing, so the analytics event is logged only when
    // navigation actually happens.
    highlightStateModel.annotation?.let {
        AnalyticsDelegate.logEvent("highlight_creation", "tap_tags")
        // SINGLE_ANNOTATION mode with a one-element id list limits tag editing to this highlight's
        // annotation.
        onNavigate(AnnotationScreenNavKey.AnnotationEditTagsScreen(AnnotationEditTagsEnum.SINGLE_ANNOTATION, listOf(it.GetObjectId())))
    }
}

private fun onChangeCategoryTapped(highlightStateModel: AnnotationCreateHighlightStateModel, onNavigate: (NavKey) -> Unit){
    // The null guard matches onTagsTapped; here the id list goes through the named optAnnotations
    // parameter.
    highlightStateModel.annotation?.let {
        AnalyticsDelegate.logEvent("highlight_creation", "tap_change_category")
        onNavigate(AnnotationScreenNavKey.CategoryEditParentCategoryScreen(optAnnotations = listOf(it.GetObjectId())))
    }
}
