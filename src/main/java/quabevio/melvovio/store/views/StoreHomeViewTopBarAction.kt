/*
 * Supplies the store home top bar's trailing action: a search icon placed at the center-end of the
 * enclosing box and wired to the search callback.
 */
package quabevio.melvovio.store.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import quabevio.melvovio.store.views.common.StoreSearchIcon

class StoreHomeViewTopBarAction(
    private val onSearchClicked: () -> Unit,
): @Composable (BoxScope) -> Unit {

    @Composable
    override fun invoke(scope: BoxScope) = StoreSearchIcon(
        onSearchClicked,
        with(scope) { Modifier.align(Alignment.CenterEnd) }.absolutePadding(right = 16.dp),
    )
}
