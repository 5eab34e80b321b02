/*
 * Adapts onVOTDChecked to a (Boolean) -> Unit that passes the switch state straight through.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

class VotdCheckedFunction(private val votdSettingsViewModel: VOTDSettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        votdSettingsViewModel.onVOTDChecked(checked)
    }
}
