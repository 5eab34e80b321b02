/*
 * Holds the body of the search-options screen: a column, inset by the scaffold padding, with two
 * options that exclude each other and choose between plain-text and morphology search. The chosen
 * mode is stored as databaseType on the settings cache, with 0 for plain text and 1 for
 * morphology. It is also mirrored into two local booleans that drive each option's checked state.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import unnamed.SettingsManager

object `ComposableSingletons$SearchBookContentOptionsScreenKt` {

    internal val lambda_1 = composableLambdaInstance(
        key = -1625123584,
        tracked = false,
        block = @Composable { scaffoldPadding: PaddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(scaffoldPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                val scope = SettingsManager.getInstance().cache
                val initialDatabase = scope.databaseType
                // Both flags are read from databaseType only once, on first composition. Any value
                // other than 0 or 1 leaves neither option checked until one is tapped.
                val plainText = remember { mutableStateOf(initialDatabase == 0) }
                val morphology = remember { mutableStateOf(initialDatabase == 1) }
                // Keyed on the cache instance, so the handler is rebuilt only if getInstance
                // returns a different cache. It writes the setting first and then flips both
                // flags, so exactly one of them stays true.
                val onPlainTextSelection = remember(scope) {
                    {
                        scope.databaseType = 0
                        plainText.value = true
                        morphology.value = false
                    }
                }
                val onMorphologySelection = remember(scope) {
                    {
                        scope.databaseType = 1
                        plainText.value = false
                        morphology.value = true
                    }
                }
                // The new Boolean is ignored. Tapping an option that is already checked calls the
                // same handler, which leaves it checked, so the pair behaves like radio buttons.
                OptionsItem(
                    text = stringResource(id = R.string.search_search_on_plain_text),
                    checked = plainText.value,
                    onCheckedChange = remember(onPlainTextSelection) { { _: Boolean -> onPlainTextSelection() } })

                OTHorizontalDivider()

                OptionsItem(
                    text = stringResource(id = R.string.search_search_on_morphology),
                    checked = morphology.value,
                    onCheckedChange = remember(
                        onMorphologySelection) { { _: Boolean -> onMorphologySelection() } })

            }
        }) as @Composable (PaddingValues) -> Unit
}
