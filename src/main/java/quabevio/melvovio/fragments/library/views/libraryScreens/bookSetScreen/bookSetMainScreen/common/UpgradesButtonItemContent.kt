/*
 * Renders the upgrades-available row as a lazy list item. It shows BookSetUpgradesAvailableButton,
 * passed the upgrade count and press callback unchanged, with 10dp of space above and 5dp below;
 * the item scope argument goes unused.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.bookSetScreen.bookSetMainScreen.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class UpgradesButtonItemContent(
    private val upgradesAvailable: Int,
    private val onUpgradesButtonPressed: () -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Spacer(modifier = Modifier.height(10.dp))
        BookSetUpgradesAvailableButton(upgradesAvailable, onUpgradesButtonPressed)

        Spacer(modifier = Modifier.height(5.dp))
    }
}
