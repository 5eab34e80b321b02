/*
 * Logs store analytics events after an endowment. Each event is tagged with the cached variant of
 * a first run experiment, a source name and an optional product id. Exceptions while building or
 * sending the event are caught and dropped, so logging never interrupts the caller.
 */
package quabevio.melvovio.consent.flurry

import core.otFoundation.analytics.AnalyticsParam
import core.otFoundation.analytics.otAnalyticsManager

object EndowmentAnalytics {
	const val SOURCE_LIBRARY_BANNER: String = "library_banner"
	const val SOURCE_LIBRARY_PRODUCT: String = "library_product"
	const val SOURCE_PARALLEL_LIBRARY_PRODUCT: String = "parallel_library_product"
	const val SOURCE_RESOURCE_GUIDE: String = "resource_guide"
	const val SOURCE_URL: String = "url"
	const val SOURCE_UNKNOWN: String = "unknown"

	fun logPostEndowmentEvent(name: String, source: String?, productId: Long? = null) {
		try {
			val params = mutableListOf<AnalyticsParam>()
			params.add(firstRunEndowmentExperimentParam())
			params.add(AnalyticsParam("source", safeSource(source)))
			if (productId != null) {
				params.add(AnalyticsParam("product_id", productId))
			}
			AnalyticsDelegate.logEvent(
				"store",
				name,
				*params.toTypedArray()
			)
		} catch (ignored: Exception) {
		}
	}

	fun firstRunEndowmentExperimentParam(): AnalyticsParam =
		AnalyticsParam("first_run_endowment_experiment", firstRunEndowmentExperimentVariant())

	/**
	 * Returns 0 when reading the cached experiment variant throws.
	 */
	fun firstRunEndowmentExperimentVariant(): Long =
		try {
			otAnalyticsManager.Instance().GetCachedExperimentVariant(
				20261027
			).toLong()
		} catch (ignored: Exception) {
			0L
		}

	/**
	 * Null, empty or whitespace-only sources are all reported as "unknown".
	 */
	fun safeSource(source: String?): String =
		source?.takeIf { it.isNotBlank() } ?: SOURCE_UNKNOWN
}
