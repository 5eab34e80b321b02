/*
 * Reports the newsletter consent's isModified flag.
 */
package quabevio.melvovio.account.repo

import unnamed.ConsentSettings

fun hasNewsletterSwitch(): Boolean {
    // False when the settings or the newsletter are missing.
    return ConsentSettings.getSharedInstance()?.newsletter?.isModified ?: false
}
