package quabevio.melvovio.iap.util

import org.json.JSONObject
import quabevio.melvovio.QuabeVioApplication

/**
 * Helpers of the Google Play billing manager.
 */
object Util {

    /** True when the app was installed and never updated since (its first run after install). */
    fun newInstall(): Boolean {
        return try {
            val app = QuabeVioApplication.getInstance()
            val info = app.packageManager.getPackageInfo(app.packageName, 0)
            info.firstInstallTime == info.lastUpdateTime
        } catch (e: Exception) {
            false
        }
    }

    /** The top-level fields of a JSON object response; empty when the text is no JSON object. */
    fun parseResponceToMap(response: String?): Map<String, Any?> {
        val map = LinkedHashMap<String, Any?>()
        if (response.isNullOrEmpty()) return map
        try {
            val json = JSONObject(response)
            for (key in json.keys()) {
                map[key] = if (json.isNull(key)) null else json.get(key)
            }
        } catch (e: Exception) {
            map.clear()
        }
        return map
    }
}
