/*
 * Logs a store analytics event for a buy-on-web tap, asks the store repo for the redirect URL, and
 * opens that URL with an ACTION_VIEW intent; if no activity can take the intent, it logs the error
 * and shows an error toast.
 */
package quabevio.melvovio.store.views

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import quabevio.melvovio.R
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.logging.CoreLogger
import quabevio.melvovio.store.repos.StoreRepo
import quabevio.melvovio.store.stateModels.StoreProductPageStateModel

import core.otFoundation.analytics.AnalyticsParam

/**
 * Must run in a coroutine; the analytics event is logged before the URL is fetched, so the tap is
 * recorded even when opening the page fails.
 */
suspend fun redirectToBuyOnWeb(productPageStateModel: StoreProductPageStateModel, productId: Long, context: Context) {
	try {
		// A null button source id is replaced by an empty string, so that parameter is always
		// sent.
		AnalyticsDelegate.logEvent("store", "buy_on_web", AnalyticsParam("store_button_source", StoreRepo.getStoreButtonSource()), AnalyticsParam("store_button_source_id", StoreRepo.getStoreButtonSourceId() ?: ""), AnalyticsParam("product_detail_source", productPageStateModel.storeDetailSource), AnalyticsParam("product_detail_source_id", productPageStateModel.storeDetailSourceId), AnalyticsParam("product_id", productId))
		val url: String = StoreRepo.getRedirectToBuyOnWebUrl(productId = productId, storeDetailSource = productPageStateModel.storeDetailSource, storeDetailSourceId = productPageStateModel.storeDetailSourceId)
		val intent = Intent(Intent.ACTION_VIEW)
		intent.data = Uri.parse(url)
		intent.resolveActivity(context.packageManager)
		context.startActivity(intent)
	}
	catch (exception: ActivityNotFoundException) {
		// Only ActivityNotFoundException is caught here; any other exception from the repo or
		// startActivity reaches the caller.
		CoreLogger.LogMessage("ActivityNotFoundException with app to web url:\n${exception.message}\n${exception.stackTrace.joinToString("\n")}", "ProductDetailsView", 4)
		Toast.makeText(context, R.string.error, Toast.LENGTH_LONG).show()
	}
}
