/*
 * Renders a tag's template list as a Compose screen that shows a spinner, an unavailable notice or
 * a lazy list, depending on flags read from DRTagTemplatesStateModel. The public screen takes its
 * title, flags and items from the state model, reports each shown row back through
 * onItemDisplayed, and hands back presses and row taps to the caller's callbacks. The private
 * notice composable is used only for the unavailable case.
 */
package quabevio.melvovio.fragments.nrp.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDivider
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.fragments.nrp.stateModels.DRTagTemplatesStateModel
import quabevio.melvovio.fragments.nrp.views.common.DRListView
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * Message shown when the selected category has no templates available.
 */
@Composable
private fun CategoryUnavailableContent(modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Headline line; the detail text below it is smaller and uses the default weight.
        Text(
            text = stringResource(R.string.dr_category_unavailable),
            color = QuabeVioTheme.colors.otBlackOrWhite8A,
            fontSize = 17.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        Text(
            text = stringResource(R.string.dr_featured_unavailable_detail),
            modifier = Modifier.padding(top = 4.dp),
            color = QuabeVioTheme.colors.otBlackOrWhite8A,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Lists the templates of a tag, showing a spinner while loading and a
 * notice when the category is unavailable.
 */
@Composable
fun DRTagTemplatesScreen(
    stateModel: DRTagTemplatesStateModel,
    onBack: () -> Unit,
    onTemplateClick: (DRTemplateItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // System back and the top bar's arrow both call the same onBack, so the two exits behave
    // alike.
    BackHandler(onBack = onBack)
    // The Scaffold's content padding is applied to the Box below so that content starts under the
    // top bar rather than behind it.
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            BasicTopBarWithDivider(stateModel.title, onBack, Icons.AutoMirrored.Filled.ArrowBack, QuabeVioTheme.colors.otLibraryBackground)
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Order matters: loading is checked first, so when loading and showUnavailable are
            // both true, only the spinner shows.
            when {
                stateModel.loading -> LoadingSpinnerFillSizeAndCenter(
                    QuabeVioTheme.colors.otAccentColor
                )

                // The notice is pinned to the top center, 25dp down, rather than centered
                // vertically in the screen.
                stateModel.showUnavailable -> CategoryUnavailableContent(
                    modifier = Modifier.align(Alignment.TopCenter).padding(top = 25.dp)
                )

                else -> {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        val templates = stateModel.templates
                        // Keys must be unique, since LazyColumn rejects duplicate keys. Keying on
                        // objId keeps each row's state tied to its item when the list changes.
                        // Rows that scroll off screen are disposed, so the effect inside runs
                        // again when a row comes back into view.
                        items(templates, key = { it.objId }) { item ->
                            // Notify the state model when this row is displayed.
                            LaunchedEffect(item.templateId) { stateModel.onItemDisplayed(item) }
                            // A tap passes this row's own item to onTemplateClick.
                            DRListView(
                                item = item,
                                onClick = { onTemplateClick(item) }
                            )
                        }
                    }
                }
            }
        }
    }
}
