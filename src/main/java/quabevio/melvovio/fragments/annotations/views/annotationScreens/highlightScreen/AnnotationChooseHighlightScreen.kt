/*
 * Shows the annotations for a list of ids as rows the user can pick from, each with an icon tinted
 * by its highlight color and the annotation title. A tap passes that annotation to the caller.
 * AnnotationChooseHighlightScreen looks each id up through AnnotationsRepo and lays the results
 * out in a lazy column inside a scaffold whose top bar handles back. HighlightItem draws one row.
 * Its background and text colors animate between resting and pressed values, driven by an
 * interaction source that the click handler feeds.
 */
package quabevio.melvovio.fragments.annotations.views.annotationScreens.highlightScreen

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.annotations.repo.AnnotationsRepo
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.toColor

import unnamed.AnnotationRecord as Annotation2
import unnamed.ThemeColorTokens

@Composable
fun AnnotationChooseHighlightScreen(annotationIds: List<Long>, onHighlightSelected: (Annotation2) -> Unit, onBackPressed: () -> Unit) {
    // This lookup runs again on every recomposition, because it is not remembered. Input order is
    // kept and ids with no annotation are dropped, so the list can be shorter than annotationIds.
    // For example, ids [3, 7, 9] where 7 finds nothing give two rows.
    val allHighlights = annotationIds.mapNotNull {
        AnnotationsRepo.getOtAnnotationForOtAnnotationId(it)
    }
    // The same color is the scaffold background and each row's resting background, so unpressed
    // rows blend with the screen.
    val onBackgroundColor = QuabeVioTheme.colors.otLibraryBackground
    Scaffold(
        topBar = { BasicTopBarWithShadow(stringResource(R.string.select), onBackPressed) },
        containerColor = onBackgroundColor,
        content = { innerPadding ->
            LazyColumn(
                modifier = Modifier
                    .padding(innerPadding)
                    .fillMaxSize()
            ) {
                // The count comes from the filtered list, so every index used below points to a
                // real annotation.
                this.items(count = allHighlights.size) {
                    val i = allHighlights[it]
                    Column( verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ) {
                        // The lambda captures this row's annotation, so the callback gets the
                        // tapped item rather than a shared variable.
                        HighlightItem(i, { onHighlightSelected(i) }, onBackgroundColor)
                        OTHorizontalDivider()
                    }
                }
            }
        })
}

@Composable
private fun HighlightItem(annotation: Annotation2, onClick: () -> Unit, onBackgroundColor: Color) {
    // The source is remembered so it survives recomposition. clickable emits press events into it,
    // and collectIsPressedAsState turns them into the flag that picks both colors.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed = interactionSource.collectIsPressedAsState()
    val rowBackground = if (pressed.value) QuabeVioTheme.colors.otAccentColor else onBackgroundColor
    // Changes to the target color animate from the current color instead of jumping.
    val animatedbgColor by animateColorAsState(rowBackground, label = "bg_indicator")
    // The text color is chosen from theme tokens using the same pressed flag as the background, so
    // both change together.
    val fgColor = if (pressed.value) {
        ThemeColorTokens.pressedTextColor(QuabeVioTheme)
    } else {
        ThemeColorTokens.textColor(QuabeVioTheme)
    }
    val animatedFgColor by animateColorAsState(fgColor, label = "fgcolor animation")
    // The fixed 54dp height keeps rows uniform. Passing the shared interactionSource to clickable
    // is what lets presses reach the color logic above.
    val modifier = Modifier
        .fillMaxWidth()
        .height(54.dp)
        .clickable(interactionSource = interactionSource, indication = LocalIndication.current, onClick = onClick )
        .background(animatedbgColor)
    // With no highlighter or no highlight color, the fallback is Unspecified, which Icon treats
    // as no tint, so the drawable's own colors show.
    val highlightColor = annotation.getHighlighter()?.readColor()?.toColor() ?: Color.Unspecified
    Row(modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        Icon(painter = painterResource(R.drawable.my_highlights), contentDescription = null, modifier = Modifier.absolutePadding(left = 25.dp), tint = highlightColor)
        Spacer(Modifier.width(20.dp))
        Column ( verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start ) {
            // A null title falls back to the localized unknown string.
            val title = annotation.title?.value ?: stringResource(R.string.unknown)
            // The title is limited to one line and ellipsized when it is too long.
            Text(text = title, color = animatedFgColor, fontSize = 16.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro, overflow = TextOverflow.Ellipsis, maxLines = 1)
        }
    }
}
