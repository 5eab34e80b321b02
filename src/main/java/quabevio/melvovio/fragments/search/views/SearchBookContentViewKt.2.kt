package quabevio.melvovio.fragments.search.views

import android.content.Context
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTButtonCustomContent
import quabevio.melvovio.fragments.search.data.VerseReferenceItem
import quabevio.melvovio.fragments.search.stateModels.AISearchStateModel
import quabevio.melvovio.themes.QuabeVioTheme

// Two stacked loading icons spinning in opposite directions.
@Composable
private fun ColumnScope.AISmartSearchFancySpinner() {
    val infiniteTransition = rememberInfiniteTransition()
    // Both angles come from one transition, so the two icons stay in step on the same 1500 ms
    // linear cycle.
    val rotateDegreesInfKloop = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    // Runs from 180 to -180, the opposite direction to the outer icon and starting half a turn
    // ahead. Each cycle spans a full 360 degrees, so the Restart jump back to the start angle
    // lands on the same visual position and shows no snap.
    val rotateReverse = infiniteTransition.animateFloat(
        initialValue = 180f,
        targetValue = -180f,
        animationSpec = infiniteRepeatable(
            animation = tween(1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        )
    )

    Box(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .padding(vertical = 8.dp)
    ) {
        // The 38 dp icon is drawn first, so the 24 dp reverse-spinning icon sits on top of it,
        // centred in the same Box.
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otSmartSearchLoading),
            contentDescription = null,
            Modifier
                .align(Alignment.Center)
                .size(38.dp)
                .rotate(rotateDegreesInfKloop.value),
            tint = QuabeVioTheme.colors.otAccentColor
        )
        Icon(
            painter = painterResource(QuabeVioTheme.icons.otSmartSearchLoading),
            contentDescription = null,
            Modifier
                .align(Alignment.Center)
                .size(24.dp)
                .rotate(rotateReverse.value),
            tint = QuabeVioTheme.colors.otAccentColor
        )
    }
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_56_lambda_49_lambda_48`(
    model: AISearchStateModel,
    context: Context,
    item: VerseReferenceItem
) {
    model.onCopyAIResult(context, item)
}


private fun `AISmartSearch_3xixttE_lambda_68_lambda_56_lambda_51_lambda_50`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    // The model opens the result before onClose runs. The same order holds for the main-window and
    // split-window variants.
    model.onOpenAIResultInCurrentWindow(item)
    onClose()
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_56_lambda_53_lambda_52`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    model.onOpenAIResultInMainWindow(item)
    onClose()
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_56_lambda_55_lambda_54`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    model.onOpenAIResultInSplitWindow(item)
    onClose()
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_58_lambda_57`(
    selectedVerseDialog: MutableState<Boolean>
) {
    // This only raises the dialog flag. Nothing here resets it to false.
    selectedVerseDialog.value = true
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_67_lambda_60_lambda_59`(
    model: AISearchStateModel,
    context: Context,
    item: VerseReferenceItem
) {
    model.onCopyAIResult(context, item)
}


private fun `AISmartSearch_3xixttE_lambda_68_lambda_67_lambda_62_lambda_61`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    model.onOpenAIResultInCurrentWindow(item)
    onClose()
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_67_lambda_64_lambda_63`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    model.onOpenAIResultInMainWindow(item)
    onClose()
}

private fun `AISmartSearch_3xixttE_lambda_68_lambda_67_lambda_66_lambda_65`(
    model: AISearchStateModel,
    item: VerseReferenceItem,
    onClose: () -> Unit
) {
    model.onOpenAIResultInSplitWindow(item)
    onClose()
}

/**
 * This is the public entry point for opening a result in the split window. It runs the same steps
 * as the private helper: open the result, then call onClose.
 */
fun openResultInSplitWindow(model: AISearchStateModel, item: VerseReferenceItem, onClose: () -> Unit) = `AISmartSearch_3xixttE_lambda_68_lambda_67_lambda_66_lambda_65`(model, item, onClose)
fun addSuggestionItems(suggestions: List<Any?>, onSuggestionClicked: (Any?, Any?) -> Unit, scope: LazyListScope) = `Suggestions_lambda_4_lambda_3`(suggestions, onSuggestionClicked, scope)
fun expandResultItem(expanded: MutableState<Boolean>) = `SearchResultItem_aoAMqTM_lambda_45_lambda_44_lambda_41_lambda_40`(expanded)
fun onSearchFocusChanged(onFocusChanged: (Any?) -> Unit, focusState: FocusState) = `SearchBookContentTopBar_lambda_94_lambda_90_lambda_89`(onFocusChanged, focusState)

@Composable
internal fun MoreItem(count: Int, onMoreClicked: () -> Unit) {
   // A positive count is put into the formatted "show N more" string, for example 5 gives the
   // five-result text. Zero or a negative count falls back to the plain "more" label.
   val text = if (count > 0) {
      val formatString = stringResource(R.string.search_show_XdX_more_results)
      // Uses the default locale, so the digits follow the device's number formatting.
      String.format(formatString, count)
   } else {
      stringResource(R.string.rg_more)
   }
   Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
      OTButtonCustomContent(
         onClick = onMoreClicked,
         content = {
            Row(
               horizontalArrangement = Arrangement.Start,
               verticalAlignment = Alignment.CenterVertically
            ) {
               Text(
                  text = text,
                  modifier = Modifier.clickable(onClick = onMoreClicked),
                  color = QuabeVioTheme.colors.otWhiteOrBlack,
                  fontSize = 18.sp,
                  fontFamily = QuabeVioTheme.typography.sourceSansPro
               )
               Spacer(Modifier.width(4.dp))
               Icon(
                  painter = painterResource(QuabeVioTheme.icons.otChevronDown),
                  contentDescription = null,
                  modifier = Modifier.size(18.dp),
                  tint = QuabeVioTheme.colors.otWhiteOrBlack
               )
            }
         },
         modifier = Modifier
      )
   }
}
