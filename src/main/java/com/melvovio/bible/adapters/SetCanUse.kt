package com.melvovio.bible.adapters

/**
 * Takes the user's consent choice for one feature (named by its lookup name) from the consent
 * switches.
 */
interface SetCanUse {
    fun setCanUse(name: String, canUse: Boolean)
}
