/*
 * Maps a server's validation reply string to a result that carries a validity flag.
 */
package quabevio.melvovio.iap.data

import java.util.Locale

enum class ValidateIAPWithServerResponseEnum (val response: String, val isValid: Boolean) {
    VALID("valid", true),
    INVALID("invalid", false);

    companion object {
        /**
         * Matching ignores case through Locale.ROOT, so "Valid" maps to VALID. Any unrecognized
         * text, such as "pending", falls back to INVALID.
         */
        fun getServerResponseFromString(response: String): ValidateIAPWithServerResponseEnum {
            return when (response.lowercase(Locale.ROOT)) {
                "valid" -> VALID
                "invalid" -> INVALID
                else -> INVALID
            }
        }
    }
}
