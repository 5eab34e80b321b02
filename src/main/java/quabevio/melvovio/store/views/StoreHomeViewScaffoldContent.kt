/*
 * Renders the store home screen body inside the scaffold's padding and shows exactly one state at
 * a time from the state model: an invalid-login prompt, an offline error, an unknown-error retry,
 * the home feed, or a loading spinner. The class implements a composable function type taking
 * PaddingValues, so an instance can be handed straight to a scaffold as its content lambda. The
 * product callbacks are passed through unchanged to HomeView. Login and wireless-settings screens
 * are started from companion helpers using the context given to the constructor.
 */
package quabevio.melvovio.store.views

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import quabevio.melvovio.QuabeVioApplication
import quabevio.melvovio.R
import quabevio.melvovio.activities.LoginActivity
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.fragments.library.views.common.LibraryStoreConnectionError
import quabevio.melvovio.store.data.ProductFormEnum
import quabevio.melvovio.store.data.ProductListItem
import quabevio.melvovio.store.stateModels.StoreHomeStateModel
import quabevio.melvovio.themes.QuabeVioTheme

class StoreHomeViewScaffoldContent(
    private val stateModel: StoreHomeStateModel,
    private val context: Context,
    private val onOpenProduct: (ProductListItem) -> Unit,
    private val onNavigateToProductDetails: (bookId: Long, format: ProductFormEnum, bookIcon: String, bookTitle: String) -> Unit,
): @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(scaffoldPadding: PaddingValues) {
        Box(
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxSize(),
        ) {
            with(stateModel) {
                // Branches are tested top to bottom, so invalidLogin wins even while loading is
                // true. The three !loading branches split on whether the feed rows exist and
                // whether the network is up.
                when {
                    invalidLogin -> ErrorWithActionButton(
                        stringResource(R.string.your_account_information_appears_to_be_invalid),
                        stringResource(R.string.login),
                        { openLoginActivity(context) },
                    )

                    // Rows still null after loading ends means the feed did not arrive.
                    // Connectivity decides the message: for example, loading=false, rows=null,
                    // offline leads to the settings prompt, while the same state online leads to
                    // the retry button.
                    !loading && storeHomeFeed?.rows == null
                            && !QuabeVioApplication.getInstance().networkConnected() ->
                        LibraryStoreConnectionError({ openWirelessSettings(context) })

                    !loading && storeHomeFeed?.rows == null
                            && QuabeVioApplication.getInstance().networkConnected() -> ErrorWithActionButton(
                        stringResource(R.string.unknown_error),
                        stringResource(R.string.messages_retry),
                        onLoadStoreHomeFeedAgain,
                    )

                    !loading && storeHomeFeed?.rows != null -> HomeView(
                        stateModel,
                        onOpenProduct,
                        onNavigateToProductDetails,
                    )

                    // Only reached when invalidLogin is false. Any loading=true state lands here,
                    // whatever the feed holds.
                    loading -> LoadingSpinnerInBoxScope(QuabeVioTheme.colors.otAccentColor)

                    else -> {}
                }
            }
        }
    }

    private companion object {
        fun openLoginActivity(context: Context) =
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra("RESET_AUTH_SUPPRESS_SETTING", true)
            })

        fun openWirelessSettings(context: Context) = context.startActivity(Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
    }
}
