/*
 * Shows a full-screen first-run step that lists the products chosen in the view model's state and
 * marks each one that is still downloading. NecessaryDownloadScreen collects
 * bibleChooserStateFlow, draws one DownloadingProduct per selected product in a grid, and calls
 * onComplete through an effect keyed on validItemInstalled. DownloadingProduct reads each
 * product's downloading flag and progress, and sizes its thumbnail by whether the product is
 * audio. When selectedProducts is null, no grid is drawn.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Card
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import quabevio.melvovio.R
import quabevio.melvovio.firstRun.models.IFirstRunBible
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel
import quabevio.melvovio.fragments.library.models.ILibraryImage
import quabevio.melvovio.fragments.library.views.common.DownloadOverlay
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun DownloadingProduct(product: IFirstRunBible) {
    val downloadProgress = product.downloadProgress
    val downloading = product.isDownloading

    // Audio items get a square 32 by 32 box and all others are 32 wide by 48 tall. The overlay
    // below reuses this height so that it covers the same area as the card.
    val iconHeight = if (product.isAudio) 32 else 48

    Box(contentAlignment = Alignment.TopStart) {
        Card(
            modifier = Modifier.size(width = 32.dp, height = iconHeight.dp), shape = RectangleShape
        ) {

            AsyncImage(model = ImageRequest
                .Builder(LocalContext.current)
                .data(product.getThumbnailData)
                .memoryCacheKey(product.productId.toString())
                .memoryCachePolicy(CachePolicy.ENABLED)
                .build(), contentDescription = product.title, contentScale = ContentScale.Fit)
        }

        // The overlay is drawn only while the downloading flag is true. The Box stacks it over the
        // card at top-start, and its size object mirrors the card, for example 32 by 32 for an
        // audio item.
        if(downloading.value) DownloadOverlay(object : ILibraryImage
        {
            override val width: Float
                get() = 32f
            override val height: Float
                get() = iconHeight.toFloat()
            override val downloadArcSize: Float
                get() = 16f
            override val downloadOuterArcSize: Float
                get() = 18f
        }, downloadProgress.value)
    }
}

@Composable
fun NecessaryDownloadScreen(
    bibleChooserViewModel: IBibleChooserViewModel, onComplete: () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxSize(), color = QuabeVioTheme.colors.otLibraryBackground
    ) {
        Card {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = stringResource(R.string.first_run_downloading_your_bibles))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically){
                    val state = bibleChooserViewModel.bibleChooserStateFlow.collectAsState()
                    // onComplete is called from an effect, so it runs once each time
                    // validItemInstalled becomes true rather than on every recomposition.
                    val validItemInstalled = state.value.validItemInstalled
                    // A false key still launches the effect but does nothing, so the screen stays
                    // up until the state reports a valid install.
                    LaunchedEffect(validItemInstalled) {
                        if(validItemInstalled) onComplete()
                    }

                    // A null list draws nothing in the row, while an empty list draws an empty
                    // grid.
                    state.value.selectedProducts?.let {  LazyVerticalGrid(
                        columns = GridCells.Adaptive(50.dp)
                    ) {
                        items(it) { product -> DownloadingProduct(product) }
                    }
                    }
                }
            }
        }
    }
}
