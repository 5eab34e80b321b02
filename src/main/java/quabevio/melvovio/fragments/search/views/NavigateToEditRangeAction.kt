/*
 * Zero-argument callback that, on each call, navigates to the create-or-edit custom search range
 * screen, passing only the stored filter's object id, not the record.
 */
package quabevio.melvovio.fragments.search.views

import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import unnamed.SearchFilterRecord

/**
 * 导航编辑范围回调
 *
 * 类型：Function0 (无参)
 */
class NavigateToEditRangeAction(
    private val onNavigate: (NavKey) -> Unit,
    private val filter: SearchFilterRecord
) : Function0<Unit> {
    override fun invoke(): Unit {
        onNavigate(SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen(filter.GetObjectId()))
    }
}
