/*
 * Builds the Compose screen for creating a highlight, plus three reusable pieces: an icon button,
 * a highlighter colour swatch and a verse range stepper. A scaffold places the title section on
 * top, the actions row at the bottom and the content between them. Every cancel path goes through
 * one lambda, which tells the state model, logs a cancel event and then calls onBack. Choosing a
 * highlighter runs onCreateHighlightClicked, which logs a creation event from the model's
 * annotation and the screen's titleEdited state, then also calls onBack. The open event is logged
 * once, when the screen first enters composition.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.annotations.models.stateModels.AnnotationCreateHighlightStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.lightTheme
import quabevio.melvovio.themes.colorData.toColor

import core.otFoundation.analytics.AnalyticsParam

import unnamed.AnnotationRecord
import unnamed.HighlightEntity

@Composable
fun AnnotationCreateHighlightScreen(
    highlightStateModel: AnnotationCreateHighlightStateModel,
    onNavigate: (route: NavKey) -> Unit,
    onBack: () -> Unit
) {
    // The key Unit never changes, so this effect runs once when the screen enters composition and
    // not again on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsDelegate.logEvent(
            "highlight_creation",
            "open",
            AnalyticsParam("is_verse_based", highlightStateModel.isVerseHyperlinkHighlight)
        )
    }

    // Shared by the system back handler, the title section's back action and the content's back
    // action. The model's cancel step runs before the event is logged and before navigation leaves
    // the screen.
    val onCancelCreateClicked = {
        highlightStateModel.onCancelCreation()
        AnalyticsDelegate.logEvent("highlight_creation", "cancel")
        onBack()
    }

    // remember keeps the same MutableState across recompositions, starting at false. The title
    // section receives the state itself rather than its value, so the creation event reads
    // whatever value it holds when a highlighter is chosen.
    var titleEdited = remember { mutableStateOf(false) }

    // The local name is not yet in scope inside its own initializer, so this call resolves to the
    // top-level function below. The content then gets a callback that takes no arguments.
    val onCreateHighlightClicked = { onCreateHighlightClicked(highlightStateModel, onBack, titleEdited) }

    // While this screen is composed, system back is routed to the cancel path, so the model's
    // cancel step runs instead of a bare pop.
    BackHandler {
        onCancelCreateClicked()
    }
    Scaffold(
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            AnnotationCreateHighlightTitleSection(
                highlightStateModel = highlightStateModel,
                onBackPressed = onCancelCreateClicked,
                hasEditedTitle = titleEdited
            )
        },
        bottomBar = {
            AnnotationCreateHighlightActionsRow(
                highlightStateModel = highlightStateModel,
                onNavigate = onNavigate
            )
        },
    ) { padding ->
        AnnotationCreateHighlightScreenContent(
            scaffoldPadding = padding,
            highlightStateModel = highlightStateModel,
            onHighlighterChosen = onCreateHighlightClicked,
            onBackPressed = onCancelCreateClicked,
            onNavigate = onNavigate
        )
    }
}

/**
 * Draws the icon in a transparent square of side size above a one-line label, in a column of the
 * given width. The whole column, label included, is the click target.
 */
@Composable
internal fun CustomActionHighlightButton(
    title: String,
    icon: ImageVector,
    iconColor: Color,
    width: Dp,
    size: Dp,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .width(width)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            modifier = Modifier
                .size(size),
            color = lightTheme.otTransparent,
        ) {
            Icon(icon, null, tint = iconColor)
        }
        Text(
            text = title,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

    }


}

/**
 * Draws a rounded square filled with the highlighter's stored colour, with the value of its "name"
 * column below. The empty Surface body leaves only the colour visible.
 */
@Composable
internal fun Highlighter(
    highlighter: HighlightEntity,
    width: Dp,
    size: Dp,
    onClick: () -> Unit

) {
    Column(
        modifier = Modifier
            .width(width)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Surface(
            modifier = Modifier
                .size(size),
            shape = RoundedCornerShape(4.dp),
            color = highlighter.readColor().toColor()
        ) {

        }

        // Long names are cut to one line with an ellipsis, so every swatch keeps the same height.
        Text(
            text = highlighter.getStringAtColumnNamed("name").value,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }

}

/**
 * Draws a 54dp row with the range label on the left and taking the spare width (weight 1f), and
 * two 36dp arrows on the right.
 */
@Composable
internal fun VerseRangeSelector(
    verseRange: String,
    userCanPaginateRange: Boolean,
    onIncrease: () -> Unit,
    onDecrease: () -> Unit
) {
    Row(
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .height(54.dp)
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(R.string.verse_range_colon) + " " + verseRange,
            fontSize = 16.sp,
            color = QuabeVioTheme.colors.otMainForeground,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The down arrow calls onIncrease. When userCanPaginateRange is false, the click is
            // disabled and the arrow takes the "off" tint.
            Icon(
                Icons.Default.KeyboardArrowDown, null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(
                        enabled = userCanPaginateRange,
                        onClick = onIncrease
                    ),
                tint = if (userCanPaginateRange)
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOn
                else
                    QuabeVioTheme.colors.otAnnotationSortIndicatorColorOff
            )
            // The up arrow calls onDecrease. It is always clickable and always uses the "on" tint,
            // whatever userCanPaginateRange is.
            Icon(
                Icons.Default.KeyboardArrowUp, null,
                modifier = Modifier
                    .size(36.dp)
                    .clickable(
                        onClick = onDecrease
                    ),
                tint = QuabeVioTheme.colors.otAnnotationSortIndicatorColorOn
            )
        }
    }
}

fun onCreateHighlightClicked(highlightStateModel: AnnotationCreateHighlightStateModel, onBack: () -> Unit, titleEdited: MutableState<Boolean>) {
    val annotation = highlightStateModel.annotation
    // With no annotation, no creation event is logged, but the screen still navigates back.
    if (annotation != null) {
        // set_tags is true when loadDocuments returns at least one item. set_category is true when
        // the category column is above zero; for example, 0 gives false and 3 gives true.
        // edited_title is the current state value, and used_more_highlighters is always false
        // here.
        AnalyticsDelegate.logEvent(
            "highlight_creation",
            "create_highlight",
            AnalyticsParam(
                "set_tags",
                annotation.loadDocuments().items.size > 0
            ),
            AnalyticsParam(
                "set_category",
                annotation.getInt64AtColumnNamed(AnnotationRecord.categoryColumnNameValue()) > 0L
            ),
            AnalyticsParam(
                "edited_title", titleEdited.value
            ),
            AnalyticsParam(
                "used_more_highlighters", false
            ),
        )

    }
    // Runs in both branches, so choosing a highlighter always leaves the screen.
    onBack()
}
