/*
 * Shows the resource guide subscription marketing view as one item of a lazy list, using the view
 * model supplied at construction and an empty trailing lambda.
 */
package quabevio.melvovio.fragments.study.views

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import quabevio.melvovio.fragments.library.viewModels.ResourceGuideSubscriptionAdViewModel
import quabevio.melvovio.fragments.library.views.RGSubscriptionMarketingView

class ResourceGuideSubscriptionAdItem(private val rgSubAdViewModel: ResourceGuideSubscriptionAdViewModel) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        RGSubscriptionMarketingView(rgSubAdViewModel) {
        }
    }
}
