/*
 * Keeps the store home screen's state in a StateFlow and fills it by fetching the home feed in a
 * background coroutine. The first state starts in loading mode, holds the shared price, currency,
 * owned-product and download sources, and wires callbacks for reloading, opening links and
 * download actions. Each load collects the feed's product ids so missing prices can be requested
 * before the feed is published. The invalid-login flag is computed at construction, after each
 * load, and in recheckLogin, which reloads only when the flag clears.
 */
package quabevio.melvovio.store.viewModels

import android.content.Context
import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import quabevio.melvovio.iap.AmazonAndGooglePlayPriceTracker
import quabevio.melvovio.store.data.StoreHomeFeed
import quabevio.melvovio.store.repos.StoreDownloadRepo
import quabevio.melvovio.store.repos.StoreOwnedProductsRepo
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreHomeStateModel
import quabevio.melvovio.util.url.UrlUtil

import core.otFoundation.settings.MelvoVioAccountManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StoreHomeViewModel : ViewModel() {
    /**
     * Only this class writes this flow, through updateStateModel; callers see the read-only
     * stateModel.
     */
    private val _stateModel: MutableStateFlow<StoreHomeStateModel>

    val stateModel: StateFlow<StoreHomeStateModel>

    init {
        // Logged in, but the stored refresh token was flagged as invalid
        val invalidLogin =
            MelvoVioAccountManager.getInstance()
                .isLoggedIn() && MelvoVioAccountManager.getInstance().accountStatus.get()?.GetBool("refresh_token_invalid") == true

        // Arguments are positional: loading starts true and the feed starts null. The link
        // callback ignores calls whose context or target is null and turns a null source into an
        // empty string.
        _stateModel =
            MutableStateFlow(
                StoreHomeStateModel(
                    true, null, invalidLogin,
                    AmazonAndGooglePlayPriceTracker.prices,
                    StoreOwnedProductsRepo.ownedInAppProducts,
                    AmazonAndGooglePlayPriceTracker.currency,
                    StoreDownloadRepo.downloads,
                    this::loadStoreHome, { context, target, source, sourceId -> if (context != null && target != null) handleTargetUri(context, target, source ?: "", sourceId) }, StoreDownloadRepo::cancelDownload, StoreDownloadRepo::downloadProduct,
                    StoreOwnedProductsRepo::registerAndDownloadFreeProductDetail
                )
            )

        stateModel = _stateModel.asStateFlow()
        // Runs after both flows are assigned, because the launched coroutine writes to
        // _stateModel.
        loadStoreHome()
    }

    fun handleTargetUri(context: Context, target: Uri, storeDetailSource: String, storeDetailSourceId: String?) {
        val urlUtil = UrlUtil(context)

        // Schemes other than http, https and melvovio are ignored.
        when {
            // Schemes are compared as exact strings, so a scheme that differs only in case matches
            // no branch.
            target.scheme == "http" || target.scheme == "https" -> {
                urlUtil.handleHttpUrl(target.toString())
            }
            target.scheme == "melvovio" -> {
                urlUtil.handleCustomUrl(target.toString(), storeDetailSource = storeDetailSource, storeDetailSourceId = storeDetailSourceId)
            }
        }
    }

    fun loadStoreHome() {
        viewModelScope.launch(Dispatchers.IO) {
            updateStateModel(loading = true)
            // Only the first emission is used. A null feed leaves any earlier feed in place,
            // because updateStateModel treats null as "unchanged".
            val feed = StoreRepo.getStoreHome().firstOrNull()
            val productIds: ArrayList<Long> = ArrayList()
            feed?.rows?.forEach { row ->
                row.items?.forEach { item ->
                    if (item.productId != null) {
                        productIds.add(item.productId)
                    }
                }
            }
            // Prices are requested before loading is set to false.
            AmazonAndGooglePlayPriceTracker.lookupMissingPricesIfNeeded(productIds)
            val invalidLogin =
                MelvoVioAccountManager.getInstance()
                    .isLoggedIn() && MelvoVioAccountManager.getInstance().accountStatus.get()?.GetBool("refresh_token_invalid") == true
            updateStateModel(
                loading = false,
                storeHomeFeed = feed,
                invalidLogin = invalidLogin
            )
        }
    }

    fun recheckLogin() {
        val invalidLogin =
            MelvoVioAccountManager.getInstance()
                .isLoggedIn() && MelvoVioAccountManager.getInstance().accountStatus.get()?.GetBool("refresh_token_invalid") == true

        // Reloads only when the flag goes from true to false. A change from false to true is not
        // published here.
        if (_stateModel.value.invalidLogin && !invalidLogin) {
            updateStateModel(invalidLogin = false)
            loadStoreHome()
        }
    }

    fun updateStateModel(loading: Boolean? = null, storeHomeFeed: StoreHomeFeed? = null, invalidLogin: Boolean? = null) {
        // A null argument keeps the current value, so no field can be reset to null through this
        // method. update applies the change atomically against other writers.
        _stateModel.update { currentState -> currentState.copy(loading = loading ?: currentState.loading, storeHomeFeed = storeHomeFeed ?: currentState.storeHomeFeed, invalidLogin = invalidLogin ?: currentState.invalidLogin) }
    }
}
