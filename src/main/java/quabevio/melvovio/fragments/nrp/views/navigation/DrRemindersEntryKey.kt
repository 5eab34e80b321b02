package quabevio.melvovio.fragments.nrp.views.navigation

import androidx.navigation3.runtime.defaultContentKey

/** Content key for the reminders entry. */
internal object DrRemindersEntryKey : (Any) -> Any {
    /**
     * Uses the library's default content key unchanged.
     */
    override fun invoke(key: Any): Any = defaultContentKey(key)
}
