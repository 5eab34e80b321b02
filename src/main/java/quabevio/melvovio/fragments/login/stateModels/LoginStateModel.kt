/*
 * Bundles the values a login screen shows with the callbacks it calls on user input, so a single
 * snapshot carries both state and actions.
 */
package quabevio.melvovio.fragments.login.stateModels

import android.content.Context

/**
 * As a data class, equals also compares the lambda fields, so snapshots holding newly created
 * lambdas are unequal even when every value matches.
 */
data class LoginStateModel(
    val loading: Boolean,
    val showPassword: Boolean,
    val email: String,
    val password: String,
    val firstName: String,
    val showLoginFailed: Boolean,
    val showResetPasswordResult: Pair<Boolean, Boolean>,
    val showNewsletterResult: Pair<Boolean, Boolean>,
    val newsletterText: String,
    val showRestartAppDialog: Boolean,
    val onToggleShowPassword: () -> Unit,
    val emailTextChanged: (String) -> Unit,
    val passwordTextChanged: (String) -> Unit,
    val firstNameTextChanged: (String) -> Unit,
    val onResetPassword: () -> Unit,
    val onLogin: (Context) -> Unit,
    val onCreateAccount: (Context) -> Unit,
    val dismissShowResetPasswordResult: () -> Unit,
    val onNewsletterToggled: (Boolean) -> Unit,
)
