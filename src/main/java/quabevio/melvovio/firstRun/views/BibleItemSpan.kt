/*
 * Gives a grid index its cell span by applying span to the item at that index.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class BibleItemSpan(
  private val span: LazyGridItemSpanScope.(item: Any) -> GridItemSpan,
  private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * with(scope) supplies the receiver that the span function type needs.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = with(scope) {
    span(items[index])
  }
}
