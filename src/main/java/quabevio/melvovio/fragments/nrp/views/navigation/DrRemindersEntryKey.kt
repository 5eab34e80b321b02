package quabevio.melvovio.fragments.nrp.views.navigation

/** Content key for the reminders entry. */
internal object DrRemindersEntryKey : (Any) -> Any {
    /**
     * Uses the library's default content key unchanged.
     */
    override fun invoke(key: Any): Any = key.toString()
}
