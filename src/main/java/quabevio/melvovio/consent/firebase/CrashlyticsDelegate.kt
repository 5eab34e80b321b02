package quabevio.melvovio.consent.firebase

import com.google.firebase.crashlytics.FirebaseCrashlytics
import unnamed.ConsentDatabase
import unnamed.JsonSet
import unnamed.TemplateSource
import unnamed.TrustChangeListener

/**
 * Wrapper around Crashlytics to control how it is being used
 */
class CrashlyticsDelegate {
    companion object : TrustChangeListener {
        // set once Crashlytics collection has been enabled
        private var isReady = false

        // current consent answer for Crashlytics (2 allows reporting, 0 and 1 disable collection)
        private var answer = 0

        /**
         * trust changed event handler
         * enable/disable Firebase crashlytics SDK based on current trust state
         */
        override fun OnTrustChanged(sender: TemplateSource?, changedServices: JsonSet) {
            // Refresh answer from the consent database first so the branch below sees the state
            // that just changed.
            update()
            if (answer == 2) {
                init()
            } else if (answer == 1 || answer == 0) {
                // Any answer other than 0, 1 or 2 leaves the collection setting as it was.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            }
        }

        /**
         * init Crashlytics SDK
         */
        fun init() {
            // Collection is turned on for answer 2 or 0. Once set, isReady stays true for the life
            // of the process, so later opt-outs are enforced by the answer checks alone.
            if (answer == 2 || answer == 0) {
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                isReady = true
            }
        }

        /**
         * enqueue an exception to be logged by the Crashlytics SDK
         */
        fun logException(throwable: Throwable) {
            // Both checks are needed. Answer 0 lets init enable collection, but nothing is
            // recorded unless the answer is 2.
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().recordException(throwable)
            }
        }

        /**
         * log a message to be sent to server, if we crash, the message will be showed together with crash details
         */
        fun log(message: String) {
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().log(message)
            }
        }

        /**
         * set customer id
         */
        fun setUserIdentifier(customerId: String) {
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().setUserId(customerId)
            }
        }

        /**
         * set Boolean key/value pair
         */
        fun setBool(key: String, value: Boolean) {
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            }
        }

        /**
         * set int key/value pair
         */
        fun setInt(key: String, value: Int) {
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            }
        }

        /**
         * set String key/value pair
         */
        fun setString(key: String, value: String) {
            if (answer == 2 && isReady) {
                FirebaseCrashlytics.getInstance().setCustomKey(key, value)
            }
        }

        /**
         * update internal state
         */
        fun update() {
            // answer only changes here. Until this runs it stays 0, so every logging call below
            // does nothing.
            answer = ConsentDatabase.getInstance()
                    .getConsentState("firebase_crashlytics")
        }
    }
}
