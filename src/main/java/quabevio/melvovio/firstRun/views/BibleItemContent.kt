/*
 * Draws one grid cell: it fetches the bible at the index and shows a BibleChooserItem whose click
 * passes that bible to the view model.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

private class BibleItemContent(
  private val items: List<IFirstRunBible>,
  private val bibleChooserViewModel: IBibleChooserViewModel,
) : @Composable (LazyGridItemScope, Int) -> Unit {
  @Composable
  override fun invoke(scope: LazyGridItemScope, index: Int) {
    val captured = items[index]
    // The remembered click lambda is rebuilt only when the view model or the bible changes.
    BibleChooserItem(
      bible = captured,
      onClick = remember(bibleChooserViewModel, captured) {
        { bibleChooserViewModel.BibleChooserItemClick(captured) }
      },
      false
    )
  }
}
