package quabevio.melvovio.fragments.library.views.libraryItemTemplates

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.models.StudyBible
import quabevio.melvovio.fragments.library.models.SubscriptionLibraryItem
import quabevio.melvovio.fragments.library.models.interfaces.ILibraryItem
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryListSubscription
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryPhoneGridSubscription
import quabevio.melvovio.fragments.library.views.libraryItemTemplates.subscription.LibraryTabletGridSubscription

/**
 * Chooses the subscription row's layout and binds each callback to this subscription, passing its
 * productId to drill into management.
 */
@Composable
fun SubscriptionLibraryItemView(
    subscription: SubscriptionLibraryItem,
    libraryViewMode: LibraryViewModeEnum,
    isEditMode: Boolean,
    isSelected: Boolean,
    onToggleFavorite: (ILibraryItem) -> Unit,
    onReorderFavorite: () -> Unit,
    onDrillIntoSubscriptionManagement: (Long) -> Unit,
) {
    // Only matters in edit mode; list mode uses one layout for every view mode.
    val fullscreen = (libraryViewMode == LibraryViewModeEnum.FULLSCREEN)

    Box(
        modifier = Modifier,
    ) {
        if (isEditMode) {
            // Grid layouts: the tablet grid in fullscreen mode, the phone grid otherwise.
            if (fullscreen) {
                LibraryTabletGridSubscription(
                    subscription,
                    isSelected,
                    { onToggleFavorite(subscription) },
                    onReorderFavorite,
                    { onDrillIntoSubscriptionManagement(subscription.productId) },
                    {},
                )
            } else {
                LibraryPhoneGridSubscription(
                    subscription,
                    isSelected,
                    { onToggleFavorite(subscription) },
                    onReorderFavorite,
                    { onDrillIntoSubscriptionManagement(subscription.productId) },
                    {},
                )
            }
        } else {
            LibraryListSubscription(
                subscription,
                isSelected,
                { onToggleFavorite(subscription) },
                onReorderFavorite,
                { onDrillIntoSubscriptionManagement(subscription.productId) },
                {},
            )
        }
    }

}

/**
 * Overflow menu for a study Bible; except Share, every row only forwards to its callback.
 */
@Composable
private fun StudyBibleOverflowMenu(
    isExpanded: Boolean,
    resetIsExpandedCallback: () -> Unit,
    bible: StudyBible,
    onSendToDevice: () -> Unit,
    anchor: @Composable () -> Unit,
    onEdit: () -> Unit,
    onRename: () -> Unit,
    onCopy: () -> Unit,
    onMove: (() -> Unit)?,
    onDelete: () -> Unit,
) {

    // Read during composition because a CompositionLocal cannot be read from inside the click
    // lambda, which runs outside composition.
    val context = LocalContext.current

    Box {

        // Drawn in the same Box as the menu so the dropdown is positioned against this anchor.
        anchor()

        DropdownMenu(
            expanded = isExpanded,
            onDismissRequest = { resetIsExpandedCallback() }
        ) {

            Text(
                modifier = Modifier
                    .clickable { onSendToDevice() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.send_to_device),
                fontSize = 18.sp
            )

            Text(
                modifier = Modifier
                    .clickable { onEdit() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.edit),
                fontSize = 18.sp
            )

            Text(
                modifier = Modifier
                    .clickable { onRename() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.rename),
                fontSize = 18.sp
            )

            // Shares a store link for the study Bible through the system chooser.
            Text(
                modifier = Modifier
                    .clickable {
                        val intent = Intent()
                        intent.action = "android.intent.action.SEND"
                        intent.type = "text/plain"
                        // The study Bible's title fills the format placeholder in the localized
                        // sentence.
                        val text = String.format(context.getString(R.string.check_resource_website), bible.title)
                        val productId = bible.productId
                        // The shared text is the localized sentence, a space, then the store
                        // product page with productId as the query value, e.g. productid=1234.
                        intent.putExtra(
                            "android.intent.extra.TEXT",
                            "$text https://www.store.example/store/product.php?productid=$productId"
                        )
                        // The chooser is always shown, even when the user has a default app for
                        // plain-text shares; the null title leaves the system's default heading.
                        context.startActivity(Intent.createChooser(intent, null))
                    }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.share),
                fontSize = 18.sp
            )

            Text(
                modifier = Modifier
                    .clickable { onCopy() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.copy),
                fontSize = 18.sp
            )

            Text(
                modifier = Modifier
                    .clickable { onMove?.invoke() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.move),
                fontSize = 18.sp
            )

            Text(
                modifier = Modifier
                    .clickable { onDelete() }
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                text = stringResource(R.string.delete),
                fontSize = 18.sp
            )

        }

    }

}
