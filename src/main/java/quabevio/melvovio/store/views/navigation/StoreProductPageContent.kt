/*
 * Renders the store's product page destination from its back stack arguments, running the
 * page-load effect once on entry. A subscription product never shows a page here: an effect pops
 * the route and hands off to the subscription activity. Any other form gets a view model built
 * from the arguments. Its state feeds ProductDetailsView, along with callbacks that push list,
 * product and what's-included routes through the companion's helpers.
 */
package quabevio.melvovio.store.views.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductPageTypeEnum
import quabevio.melvovio.store.viewModels.StoreProductPageViewModel
import quabevio.melvovio.store.viewModels.StoreProductPageViewModelFactory
import quabevio.melvovio.store.views.ProductDetailsView
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

// Content for product page destination in store nav graph
class StoreProductPageContent(
    private val navController: NavHostController,
    private val onOpenDocInMain: (Long) -> Unit,
    private val onPurchaseProduct: (Long, String, String) -> Unit,
    private val onBackPressed: () -> Unit
) {

    /**
     * The helpers are private and hold no state; each takes the controller explicitly and pushes
     * one route on top of the current one.
     */
    companion object {
        private fun productListNavigation(
            navController: NavHostController,
            url: String,
            storeDetailSource: String,
            storeDetailSourceId: String?
        ) {
            navController.navigate(
                StoreScreenRoutes.StoreProductListPage.withArgs(
                    url,
                    false,
                    storeDetailSource,
                    storeDetailSourceId,
                    null
                )
            )
        }

        private fun productIdsListNavigation(
            navController: NavHostController,
            productIds: List<Long>,
            storeDetailSource: String,
            storeDetailSourceId: String?
        ){
            navController.navigate(
                StoreScreenRoutes.StoreProductIdsListPage.withArgs(
                    productIds,
                    storeDetailSource,
                    storeDetailSourceId
                )
            )
        }

        /**
         * The page type comes first here but third in withArgs, so keep the two orders matched
         * when editing either.
         */
        private fun productPageNavigation(
            navController: NavHostController,
            productPageType: ProductPageTypeEnum,
            productId: Long,
            productFormEnum: ProductFormEnum,
            storeDetailSource: String,
            storeDetailSourceId: String?,
        ) {
            navController.navigate(
                StoreScreenRoutes.StoreProductPage.withArgs(
                    productId,
                    productFormEnum,
                    productPageType,
                    storeDetailSource,
                    storeDetailSourceId
                )
            )
        }

        private fun whatsIncludedNavigation(
            navController: NavHostController,
            productId: Long
        ) {
            navController.navigate(
                StoreScreenRoutes.StoreWhatsIncludedScreen.withArgs(
                    productId
                )
            )
        }
    }

    @Composable
    operator fun invoke(
        parentAnimatedContentScope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // Missing arguments fall back to sentinels (productId -1, page type id -1 handed to
        // getFromId as is, empty strings), so the page still composes on an incomplete route.
        val productId = navBackStackEntry.arguments?.getLong("productId") ?: -1L
        val productFormEnumString = navBackStackEntry.arguments?.getString("productFormEnum") ?: ""
        val productPageTypeEnumId = navBackStackEntry.arguments?.getInt("productPageTypeEnum") ?: -1
        val productPageTypeEnum = ProductPageTypeEnum.getFromId(productPageTypeEnumId)
        val storeDetailSource = navBackStackEntry.arguments?.getString("storeDetailSource") ?:""
        // An absent source id is read as an empty string, not null.
        val storeDetailSourceId = navBackStackEntry.arguments?.getString("storeDetailSourceId") ?:""
        val encodedUrlparms = navBackStackEntry.arguments?.getString("url_params") ?: ""

        // Keyed on Unit, the effect starts once when this destination enters composition; remember
        // rebuilds the block only when its keys change, and a rebuilt block does not restart the
        // running effect.
        LaunchedEffect(key1 = Unit, block = remember(productId, storeDetailSource, storeDetailSourceId) {
            productPageLoadEffect(
                productId,
                storeDetailSource,
                storeDetailSourceId
            )
        })

        val productForm = ProductFormEnum.getEnumFromProductFormString(productFormEnumString)

        // A subscription form skips the product UI entirely: the effect pops this destination and
        // opens the subscription activity, so nothing else is composed in this branch.
        if (productForm == ProductFormEnum.SUBSCRIPTION){

            val context = LocalContext.current
            // Controller and context are remember keys so the block captures the current ones, but
            // the Unit key still runs it only once.
            LaunchedEffect(key1 = Unit, block = remember(navController, context, productId) {
                productPageSubscriptionEffect(
                    navController,
                    context,
                    productId
                )
            })

        } else {
            // Only non-empty parameters are decoded as UTF-8, e.g. "a%3Db+c" becomes "a=b c"; an
            // empty value stays empty.
            val urlParams = if(encodedUrlparms.isNotEmpty()){
                URLDecoder.decode(encodedUrlparms, StandardCharsets.UTF_8.name())
            }else{""}

            // The factory is used only when no StoreProductPageViewModel exists yet in the current
            // ViewModelStoreOwner, so later argument changes on the same entry don't rebuild it.
            val viewModel: StoreProductPageViewModel = viewModel<StoreProductPageViewModel>(
                factory = StoreProductPageViewModelFactory(
                    productId,
                    productPageTypeEnum,
                    storeDetailSource,
                    storeDetailSourceId,
                    urlParams
                )
            )

            val state = viewModel.productPageStateModel.collectAsStateWithLifecycle().value

            // Callbacks are remembered so ProductDetailsView receives stable lambda instances
            // across recompositions; this one and the next open a product list, by URL here and by
            // explicit ids below.
            val onActionDialog01 = remember(navController) {
                { url: String, storeDetailSource: String, storeDetailSourceId: String? ->
                    productListNavigation(navController, url, storeDetailSource, storeDetailSourceId)
                }
            }

            val onActionDialog02 = remember(navController) {
                { productIds: List<Long>, storeDetailSource: String, storeDetailSourceId: String? ->
                    productIdsListNavigation(navController, productIds, storeDetailSource, storeDetailSourceId)
                }
            }

            // The tapped product opens with this page's own page type, so a chain of product pages
            // keeps the type it started with; hence productPageTypeEnum is a remember key.
            val onProductPageTapped = remember(navController, productPageTypeEnum) {
                { productId: Long, productFromEnum: ProductFormEnum, storeDetailSource: String, storeDetailSourceId: String? ->
                    productPageNavigation(
                        navController,
                        productPageTypeEnum,
                        productId,
                        productFromEnum,
                        storeDetailSource,
                        storeDetailSourceId
                    )
                }
            }

            val onWhatsIncludedTapped = remember(navController) {
                { productId: Long ->
                    whatsIncludedNavigation(navController, productId)
                }
            }

            ProductDetailsView(
                state,
                onOpenDocInMain,
                onActionDialog01,
                onActionDialog02,
                onProductPageTapped,
                onPurchaseProduct,
                onWhatsIncludedTapped,
                onBackPressed
            )
        }
    }
}
