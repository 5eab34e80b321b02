/*
 * Binds one filter and a navigation callback into a no-argument function that opens the range
 * editor for that filter.
 */
package quabevio.melvovio.fragments.search.views

import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import unnamed.SearchFilterRecord

internal class EditFilterAction(
    private val onNavigate: (NavKey) -> Unit,
    private val filter: SearchFilterRecord,
) : Function0<Unit> {
    override fun invoke() {
        onNavigate(
            SearchBookContentScreenNavKey.CreateOrEditCustomSearchRangeScreen(
                otManageSearchFilterId = filter.GetObjectId(),
            ),
        )
    }
}
