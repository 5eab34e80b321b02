package quabevio.melvovio.fragments.vvotd.stateModels

/**
 * Verse-of-the-day settings: whether the daily notification is on, its time, the chosen
 * translation's product id, and the callbacks that change them.
 */
data class VOTDSettingsStateModel(
    val votdEnabled: Boolean,
    val hourOfDay: Int,
    val minuteOfHour: Int,
    val selectedTranslation: Int,
    val onVOTDChecked: (Boolean) -> Unit,
    val onVOTDTimeSelected: (hourOfDay: Int, minute: Int) -> Unit,
    val onTranslationSelected: (translationProductId: Int) -> Unit,
)
