/*
 * Holds the state for a translation-choice screen, with callbacks for selecting a product and
 * continuing.
 */
package quabevio.melvovio.fragments.nrp.stateModels

import quabevio.melvovio.R

/**
 * The continue label defaults to R.string.settings_continue unless a caller overrides it.
 */
data class DRPreferredTranslationsStateModel(
    val loading: Boolean,
    val heroUrl: String,
    val groups: List<DRTranslationGroup>,
    val selectedProductId: Long,
    val continueEnabled: Boolean,
    val continueButtonTextRes: Int = R.string.settings_continue,
    val onSelectProduct: (Long) -> Unit,
    val onContinue: () -> Unit
)
