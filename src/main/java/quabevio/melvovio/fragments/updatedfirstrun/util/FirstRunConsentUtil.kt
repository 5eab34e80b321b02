/*
 * Keeps first-run consent state in companion-level fields: the loaded consent manifest, a page
 * index and a map from item path to answer. Pages read groups through getTotal and getItem, and
 * yesToAll marks every referenced item true. writeConsents copies the map into a KeyedStore and
 * saves it through ConsentDatabase on a background task, then runs the caller's runnable on the
 * result callback. purge sets both the manifest and the map to null.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.WorkerThread
import quabevio.melvovio.consent.TrustRegionHolder
import quabevio.melvovio.tasks.AsyncRunnable
import quabevio.melvovio.tasks.GenericAsyncTask
import quabevio.melvovio.tasks.ResultRunnable
import java.lang.ref.WeakReference
import java.util.HashMap
import unnamed.ConsentDatabase
import unnamed.ConsentManifestParser
import unnamed.KeyedStore
import unnamed.LocalizedEntry
import unnamed.LocalizedItem

class FirstRunConsentUtil {
    companion object {
        /**
         * Falls back to 0 when there is no manifest or it has no groups.
         */
        fun getTotal(): Int {
            return consentManifest?.groups?.length ?: 0
        }

        /**
         * Starts at -1, and resetCounter puts it back there.
         */
        var index: Long = -1L

        /** The index, under the names the consent pages use. */
        @JvmName("indexValue")
        fun getIndex(): Long = index

        @JvmName("indexValue")
        fun setIndex(value: Long) {
            index = value
        }

        var consentManifest: ConsentManifestParser? = null

        /**
         * The manifest loaded for the first-run consent pages, else the one the consent database
         * holds; null when neither has one.
         */
        @JvmStatic
        @JvmName("loadedConsentManifest")
        fun getConsentManifest(): ConsentManifestParser? = consentManifest ?: ConsentDatabase.getInstance().config

        var consents: MutableMap<String, Boolean?>? = HashMap()

        /**
         * Returns null unless a manifest with groups is loaded and position is below the group
         * count. With 3 groups, position 2 returns the third entry and position 3 returns null.
         */
        fun getItem(position: Long): LocalizedEntry? {
            if (consentManifest?.groups != null && position < (consentManifest?.groups?.length
                    ?: 0) && (consentManifest?.groups?.length
                    ?: 0) >= 0
            ) {
                return consentManifest?.groups?.get(position.toLong()) as LocalizedEntry?
            }
            return null
        }

        fun purge() {
            consentManifest = null
            consents = null
        }

        fun resetCounter() {
            index = -1L
        }

        fun writeConsents(
            context: Context,
            successRunnable: Runnable
        ) {
            // A weak reference lets the background task finish without holding the context. The
            // toast is skipped if the context has been collected.
            val contextRef = WeakReference(context)
            GenericAsyncTask.runAsync<Void, Void, Boolean>(
                AsyncRunnable<Boolean> { doWriteConsents() },
                ResultRunnable<Boolean> {
                    val currentContext = contextRef.get()
                    if (!it && currentContext != null) {
                        Toast.makeText(
                            currentContext,
                            "There was an error setting consents.", Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    // Runs whether the write succeeded or failed, so the caller always continues.
                    successRunnable.run()
                })
        }

        @WorkerThread
        private fun doWriteConsents(): Boolean {
            // Without a manifest nothing is saved, and the false result makes the callback show
            // the error toast.
            if (consentManifest == null) return false
            val store = KeyedStore(
                String::class.java
            )
            for (s in consents!!.keys) {
                store.putValue(s, consents!![s])
            }
            return try {
                ConsentDatabase.getInstance().saveConsent(store, TrustRegionHolder.trustRegion)
            } catch (e: Exception) {
                false
            }
        }

        /**
         * Sets true for the path of every LocalizedItem referenced by every group, overwriting
         * earlier answers. Does nothing when the manifest, its groups or the map is null.
         */
        fun yesToAll() {
            val list = consentManifest?.groups
            list?.let {
                for (h in it) {
                    val ref = (h as LocalizedEntry?)?.references
                    ref?.let { c ->
                        for (ch in c) {
                            if (consents != null) {
                                consents!![(ch as LocalizedItem).path] = true
                            }
                        }
                    }
                }
            }
        }
    }
}
