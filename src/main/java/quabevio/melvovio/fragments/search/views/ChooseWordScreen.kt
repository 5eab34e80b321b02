/*
 * Shows a scrollable list of words under a titled top bar and passes the tapped word back through
 * onWordSelected. The top bar's onSearch action is wired to onBackPressed, so leaving the screen
 * is left to the caller.
 */
package quabevio.melvovio.fragments.search.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.CommonRowMenuItem
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun ChooseWordScreen(
    words: List<String>,
    onWordSelected: (String) -> Unit,
    onBackPressed: () -> Unit
) {
    val localBackgroundColor = LocalBackgroundColor.current
    // A provided local background wins. When no provider sets one (null), the theme's library
    // background is used.
    val containerColor = localBackgroundColor ?: QuabeVioTheme.colors.otLibraryBackground

    // The scaffold padding is applied to the list so the first rows are not drawn under the top
    // bar.
    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                header = stringResource(R.string.select),
                onSearch = onBackPressed,
            )
        },
        containerColor = containerColor,
    ) { scaffoldPadding ->
        LazyColumn(modifier = Modifier
            .padding(scaffoldPadding)
            .fillMaxSize()) {
            // An empty list shows only the top bar. Duplicate words each get their own row.
            items(words) { word ->
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Each click lambda captures its own row's word, so the callback receives
                    // exactly the string shown.
                    CommonRowMenuItem(
                        itemName = word,
                        onClick = { onWordSelected(word) },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp, horizontal = 16.dp)
                    )

                    // A divider follows every row, the last one included.
                    OTHorizontalDivider()
                }
            }
        }
    }
}
