/*
 * Serializable destinations of the login flow, one object per screen, with the sealed interface
 * keeping the set closed.
 */
package quabevio.melvovio.fragments.login.views.navigation

import androidx.navigation3.runtime.NavKey

import kotlinx.serialization.Serializable

@Serializable
sealed interface LoginNavKey : NavKey {
    @Serializable
    object LoginView : LoginNavKey

    @Serializable
    object CreateAccountView : LoginNavKey
}
