/*
 * Draws the header for one group of lazy annotations from the group's Long key; the group's
 * annotation list is never read.
 */
package quabevio.melvovio.fragments.annotations.views.common

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.annotations.models.dataModels.AnnotationItemLazy

internal class RibbonsBookHeaderItem(
    private val book: Map.Entry<Long, List<AnnotationItemLazy>>
) {

    @Composable
    fun LazyItemScope.invoke() {
        DocumentHeader(book.key)
    }
}
