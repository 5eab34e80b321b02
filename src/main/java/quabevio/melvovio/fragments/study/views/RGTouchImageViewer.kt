package quabevio.melvovio.fragments.study.views

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.annotations.models.dataModels.ContainingWindowEnum
import quabevio.melvovio.fragments.study.viewModels.RelatedContentImageViewModel

/**
 * A resource guide image that can be zoomed and panned, under the image toolbar (none in the split
 * window). Shows nothing until the view model's bitmap is decoded.
 */
@Composable
fun RGTouchImageViewer(
    containingWindow: ContainingWindowEnum,
    imageVM: RelatedContentImageViewModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val bitmap = imageVM.bitmap.collectAsStateWithLifecycle().value ?: return
    val mediaItem = imageVM.mediaItem
    val topBar = remember(containingWindow, onBack, mediaItem, onNavigate) {
        mediaItem?.let { RGTouchImageViewerLambda(containingWindow, onBack, it, onNavigate) }
    }
    val image = remember(context, bitmap) { RGTouchImageViewerImageLambda(context, bitmap) }
    Scaffold(
        topBar = { topBar?.invoke() },
        content = { padding -> image(padding) }
    )
}
