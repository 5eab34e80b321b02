/*
 * Adapts onVOTDTimeSelected to an (Int, Int) -> Unit that forwards hour and minute unchanged.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

class VotdTimeSelectedFunction(private val votdSettingsViewModel: VOTDSettingsViewModel) : (Int, Int) -> Unit {
    override fun invoke(hourOfDay: Int, minute: Int) {
        votdSettingsViewModel.onVOTDTimeSelected(hourOfDay, minute)
    }
}
