/*
 * Builds the toolbar of the image viewer for one media item and shows nothing in a split window.
 * The reader action navigates to the item's location through onNavigate. The fullscreen action
 * looks up the item's book through the library's purchase info, resolves the image path and
 * launches the fullscreen viewer on the main activity. Both actions only act when the item is a
 * ContentMediaItem.
 */
package quabevio.melvovio.fragments.study.views

import android.app.Activity

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.reader.view.ImageFullscreenLauncher
import quabevio.melvovio.fragments.reader.view.navigation.BibleWebViewNavKey
import quabevio.melvovio.util.ActivityManager
import core.otBook.library.otLibrary
import core.otRelatedContent.items.IMediaItem
import unnamed.ContentMediaItem

/**
 * @LambdaTarget quabevio.melvovio.fragments.study.views.RGTouchImageViewer
 */
internal class RGTouchImageViewerLambda(
    private val containingWindowEnum: ContainingWindowEnum,
    private val onBack: () -> Unit,
    private val _query: IMediaItem,
    private val onNavigate: (NavKey) -> Unit
) {
    private fun launchImageFullscreen(query: IMediaItem) {
        // Only ContentMediaItem can be opened fullscreen. Any other IMediaItem makes this a
        // no-op.
        val mediaItem = query as? ContentMediaItem ?: return
        // A missing title becomes an empty string, while a missing productId stays null.
        val title = mediaItem.GetTitle() ?: ""
        val productId = mediaItem.GetLocation()?.productId
        // A null productId is sent to the lookup as -1L; either way the check below blocks the
        // launch without a real id.
        val purchaseInfo = otLibrary.Instance().getPurchaseInfo(productId?.toLong() ?: -1L)
        val imagePath = purchaseInfo?.getBook()?.resolvePath(mediaItem.getManifestItem())
        // Both an image path and a productId are required; if either is missing, the tap does
        // nothing.
        if (imagePath != null && productId != null) {
            val activity = ActivityManager.Instance().GetAsQuabeVioMainActivity<Activity>()
            ImageFullscreenLauncher.launch(activity, title, imagePath, productId)
        }
    }

    private fun navigateToLocation(query: IMediaItem, onNavigate: (NavKey) -> Unit) {
        val mediaItem = query as? ContentMediaItem ?: return
        // The key takes productId from the item's location and also carries the whole location, so
        // the reader can open that product at that place.
        onNavigate(BibleWebViewNavKey.BibleWebView(productId = mediaItem.GetLocation().productId, location = mediaItem.GetLocation()))
    }

    @Composable
    operator fun invoke() {
        // In SPLIT_WINDOW this composes nothing, so neither the back action nor the two toolbar
        // actions are offered.
        if (containingWindowEnum != ContainingWindowEnum.SPLIT_WINDOW) {
            RGImageToolbar(title = _query.GetTitle() ?: "", backCallback = onBack, onReaderClick = {
                navigateToLocation(_query, onNavigate)
            }, onFullscreenClick = {
                launchImageFullscreen(_query)
            })
        }
    }
}
