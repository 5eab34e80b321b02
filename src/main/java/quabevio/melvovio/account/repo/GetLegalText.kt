/*
 * Reads the newsletter's localized text from the shared consent settings.
 */
package quabevio.melvovio.account.repo

import unnamed.ConsentSettings

fun getLegalText(): String {
    val additionalText = ConsentSettings.getSharedInstance()?.newsletter?.localizedText?.GetString()
    // An empty string stands in when any link in the chain is null.
    return additionalText ?: ""
}
