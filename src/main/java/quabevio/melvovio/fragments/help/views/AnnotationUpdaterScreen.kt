/*
 * Draws the annotation updater help screen from an AnnotationUpdaterStateModel, with a top bar
 * whose action calls onBack. Under the bar, a centered column shows how many annotations remain
 * and whether they are being updated. Both texts appear only once both state fields are non-null.
 * A loading spinner is laid over the same Box while either field is null or the updater is
 * working.
 */
package quabevio.melvovio.fragments.help.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.fragments.help.stateModels.AnnotationUpdaterStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import java.util.Locale

@Composable
fun AnnotationUpdaterScreen(updaterStateModel: AnnotationUpdaterStateModel, onBack: () -> Unit) {
  // With enabled set to false this handler does not intercept the system back gesture, so onBack
  // runs only from the top bar action.
  BackHandler(false, onBack)
  Scaffold(
    topBar = { BasicTopBarWithDivider(title = stringResource(R.string.my_stuff_annotation_updater), onAction = onBack) },
    containerColor = QuabeVioTheme.colors.otLibraryBackground,
    content = { paddingValues ->
      Box(modifier = Modifier.padding(paddingValues).fillMaxSize(), contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxWidth().padding(top = 80.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
          // Nothing is written until both values are known, because the spinner below covers the
          // null case.
          if (updaterStateModel.annotationUpdaterWorking != null && updaterStateModel.annotationsLeftToUpdate != null) {
            // For example, a count of 3 gives the plural word, 1 gives the singular, and 0 or any
            // negative count falls to the "no annotations" message.
            val message = if (updaterStateModel.annotationsLeftToUpdate > 0) {
              val pluralOrSingle = if (updaterStateModel.annotationsLeftToUpdate > 1)
                stringResource(R.string.annotations).lowercase(Locale.getDefault())
              else
                stringResource(R.string.annotation).lowercase(Locale.getDefault())
              // The format string receives the count as text and the lowercased noun, so it must
              // take two string arguments in that order.
              stringResource(R.string.annotations_ann_update_msg).format(updaterStateModel.annotationsLeftToUpdate.toString(), pluralOrSingle)
            }
            else stringResource(R.string.you_currently_have_no_annotations_to_update)
            Text(text = message, color = QuabeVioTheme.colors.otMainForeground, fontSize = 18.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro, textAlign = TextAlign.Center)
            // The background-status line is shown only when something is left to update, using the
            // same test as the message above.
            if (updaterStateModel.annotationsLeftToUpdate > 0) {
              Spacer(modifier = Modifier.height(8.dp))
              val message2 = if (updaterStateModel.annotationUpdaterWorking)
                stringResource(R.string.annotations_are_being_updated_in_the_background)
              else
                stringResource(R.string.annotations_are_not_currently_being_updated)
              Text(text = message2, color = QuabeVioTheme.colors.otTertiaryForeground, fontSize = 16.sp, fontFamily = QuabeVioTheme.typography.sourceSansPro, textAlign = TextAlign.Center)
            }
          }
        }
        // The spinner is declared after the Column, so it is drawn on top of the text. It also
        // shows while the updater works with a count of 0.
        if (updaterStateModel.annotationUpdaterWorking == null ||
          updaterStateModel.annotationsLeftToUpdate == null ||
          updaterStateModel.annotationUpdaterWorking == true) {
          LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)
        }
      }
    }
  )
}
