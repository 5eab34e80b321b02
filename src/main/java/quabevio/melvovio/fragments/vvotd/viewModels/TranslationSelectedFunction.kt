/*
 * Wraps a VOTDSettingsViewModel as an (Int) -> Unit, so a chosen translation product id reaches
 * onTranslationSelected.
 */
package quabevio.melvovio.fragments.vvotd.viewModels

class TranslationSelectedFunction(private val votdSettingsViewModel: VOTDSettingsViewModel) : (Int) -> Unit {
    override fun invoke(translationProductId: Int) {
        votdSettingsViewModel.onTranslationSelected(translationProductId)
    }
}
