/*
 * Shows a details screen for the audio book held in an AudioPlayerUiState. AudioDetails lays out a
 * scrolling column: a header from AudioImageAndDetails (cover, title, authors, narrators), then
 * label/value lines drawn by DetailRow from the book's metadata and fields. formatDuration turns a
 * millisecond length into an h:mm:ss string for the duration line.
 */
package quabevio.melvovio.audioV2.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.audio.dash.util.AudioProductUtil
import quabevio.melvovio.audioV2.stateModels.AudioPlayerUiState
import quabevio.melvovio.common.TopBarWithBackArrow
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import java.util.Date
import unnamed.AudioBook
import unnamed.IAudioBook
import unnamed.MetadataEntity
import unnamed.ProductModel

/**
 * Renders the whole screen from audioPlayerUiState. onBack is handed to the top bar's back arrow.
 */
@Composable
fun AudioDetails(
    audioPlayerUiState: AudioPlayerUiState,
    onBack: () -> Unit
) {
    // The scaffold's padding is applied before the horizontal padding so the content starts below
    // the top bar. verticalScroll lets the rows scroll when they are taller than the screen.
    Scaffold(
        topBar = { TopBarWithBackArrow("", onBack) },
        containerColor = QuabeVioTheme.colors.otTertiaryBackground
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .padding(horizontal = 16.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The header always renders, but the detail rows appear only when iAudioBook is a
            // ProductModel. Null or any other IAudioBook shows only the header.
            audioPlayerUiState.apply {
                AudioImageAndDetails(iAudioBook)
                // Each 5 dp spacer keeps a fixed gap between the header and the rows that follow.
                Spacer(modifier = Modifier.height(5.dp))
                (iAudioBook as? ProductModel)?.let {
                    // 1st row
                    DetailRow(label = stringResource(R.string.library_publisher), value = MetadataEntity.findByKey(it, "Publisher")?.GetString("Value") ?: "")
                    Spacer(modifier = Modifier.height(5.dp))
                    // 2nd row
                    DetailRow(
                        label = stringResource(R.string.library_build_date),
                        value = Date(MetadataEntity.getLongValue(it, "BuildDate").times(1000)).toString()
                    )
                    // BuildDate is multiplied by 1000 because Date takes milliseconds, so the
                    // stored value is read as seconds since the epoch. For example, 1000 becomes
                    // 1,000,000 ms. Date.toString then prints it in the device's default time
                    // zone.
                    Spacer(modifier = Modifier.height(5.dp))
                    // 3rd row
                    DetailRow(
                        label = stringResource(R.string.library_file_size),
                        value = AudioProductUtil.getInstance().getDownloadedSize(it.productSize.getValue() as Long)
                    )
                    // productSize must hold a Long for the cast to succeed. getDownloadedSize
                    // turns that byte count into the shown text.
                    Spacer(modifier = Modifier.height(5.dp))
                    // 4th row
                    DetailRow(
                        label = stringResource(R.string.duration),
                        value = formatDuration(it.duration.getValue() as Long)
                    )
                    // duration is cast to Long and read as milliseconds by formatDuration.
                    Spacer(modifier = Modifier.height(5.dp))
                    // 5th row
                    DetailRow(
                        label = stringResource(R.string.product_id),
                        value = it.GetProductId().toString()
                    )
                    // The edition shows as abridged only when the Abridged entry exists and its
                    // Value is true. A missing entry or false shows unabridged.
                    Spacer(modifier = Modifier.height(5.dp))
                    // 6th row
                    DetailRow(
                        label = stringResource(R.string.edition_type),
                        value = stringResource(
                            if ((MetadataEntity.findByKey(it, "Abridged"))?.GetBool("Value") == true)
                                R.string.abridged
                            else
                                R.string.unabridged
                        )
                    )
                }
            }
        }
    }
}

/**
 * Draws a row with a 100 dp cover image on the left and the title, authors and narrators stacked
 * to its right.
 */
@Composable
private fun AudioImageAndDetails(audioBook: IAudioBook?) {
    // The argument is expected to be null or a ProductModel (the installed audio book); any other IAudioBook is treated as null.
    val book = audioBook as? ProductModel
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,

        ) {
        // imageUrl holds the current Context, which ImageRequest.Builder needs. It does not hold a
        // URL.
        val imageUrl = LocalContext.current
        val contentScale = ContentScale.Fit
        // When book is null, the request is built with null data.
        val compressedImage = book?.getCoverArt(false)?.getImage()?.GetSourceData()
        val imageRequest = ImageRequest.Builder(imageUrl)
            .data(compressedImage)
            .memoryCacheKey(book?.GetProductId()?.toString() ?: "")
            .memoryCachePolicy(CachePolicy.ENABLED)
            .build()
        AsyncImage(
            modifier = Modifier
                .size(100.dp),
            model = imageRequest,
            contentDescription = book?.GetTitle() ?: "",
            contentScale = contentScale,
        )
        Spacer(modifier = Modifier.width(10.dp))
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            // For each list, names are joined with ", " and put into a localized "by" or
            // "performed by" template. If the list is null, null is passed on.
            AudioAuthorAndNarrator(
                title = book?.GetTitle(),
                authors = book?.getAuthors()?.joinToString(", ") { it.GetName() }?.let { authors ->
                    if (authors.isNotBlank()) {
                        String.format(stringResource(id = R.string.by_authors), authors)
                    } else {
                        // A blank join, such as an empty author list, is passed on without the
                        // template, so no label appears with nothing after it.
                        authors
                    }
                },
                narrators = book?.getNarrators()?.joinToString(", ") { it.GetName() }?.let { narrators ->
                    if (narrators.isNotBlank()) {
                        String.format(stringResource(id = R.string.audio_vocal_performance_by), narrators)
                    } else {
                        narrators
                    }
                }
            )
        }
    }
}

/**
 * Lays out one label at the left edge and its value at the right edge of a full-width row. The
 * label uses 14 sp and the value a smaller 12 sp.
 */
@Composable
private fun DetailRow(
    label: String,
    value: String
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text(
            text = label,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Text(
            text = value,
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 12.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

/**
 * Converts a length in milliseconds to h:mm:ss. Integer division drops any part of a second. Hours
 * are not wrapped at 24, so 90,000,000 ms gives "25:00:00".
 */
private fun formatDuration(length: Long): String {
    val mLengthInSeconds = length / 1000
    val hours = mLengthInSeconds / 3600
    // Trace for 3,725,000 ms: that is 3725 s, so hours = 1, minutes = 125 / 60 = 2 and seconds =
    // 5. The result is "1:02:05".
    val minutes = (mLengthInSeconds % 3600) / 60
    val seconds = (mLengthInSeconds % 60)
    // %02d pads minutes and seconds to two digits. Hours are not padded.
    return String.format("%d:%02d:%02d", hours, minutes, seconds)
}
