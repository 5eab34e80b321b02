/*
 * Keeps one token string in memory and mirrors it to a private preferences file under a single
 * key. init must run first: until it sets pref, load and save do nothing, so setToken changes only
 * memory.
 */
package quabevio.melvovio.consent.firebase

import android.content.Context
import android.content.SharedPreferences

class FirebaseTokenPersister private constructor() {
    companion object {
        private var pref: SharedPreferences? = null
        internal var token = ""
        private fun load() {
            token = pref?.getString("TokenKey", "") ?: ""
        }

        private fun save() {
            pref?.edit()?.putString("TokenKey", token)?.commit()
        }

        fun getToken(): String {
            return token
        }

        fun setToken(token: String) {
            this.token = token
            save()
        }

        fun init(context: Context) {
            pref = context.getSharedPreferences("FirebaseTokenPersister", 0)
            load()
        }
    }
}
