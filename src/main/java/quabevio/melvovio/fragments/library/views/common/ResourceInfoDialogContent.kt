package quabevio.melvovio.fragments.library.views.common

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.audio.dash.util.AudioProductUtil
import quabevio.melvovio.audio.util.AudioUtil
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.Resource2
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.util.StorageUtils

import java.util.Date

import unnamed.TextString

/**
 * Silences the lint warning for calling String.format without an explicit locale, which the
 * duration row does.
 */
@SuppressLint("DefaultLocale")
internal class ResourceInfoDialogContent(
    private val resourceInfoToShow: Resource2,
    private val onManageAudioDownload: () -> Unit,
    private val onToggleFavorite: () -> Unit,
    private val setShowResourceInfo: (Boolean) -> Unit
) {
    /**
     * Called like a function from a parent composable; each recomposition rebuilds every row from
     * the resource's current fields, and only the favorite icon keeps remembered state.
     */
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        // Vertical scrolling keeps the lower rows and the favorite toggle reachable when the
        // details are taller than the dialog.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(top = 10.dp)
            ) {
                // Tapping the back arrow only reports false to the parent, which decides whether
                // the panel goes away.
                Icon(
                    painter = painterResource(id = QuabeVioTheme.icons.otBackArrow),
                    contentDescription = stringResource(R.string.back),
                    tint = QuabeVioTheme.colors.otBlackOrWhiteCC,
                    modifier = Modifier.clickable { setShowResourceInfo(false) }
                )
                Spacer(modifier = Modifier.padding(horizontal = 15.dp))
                Text(
                    text = stringResource(id = R.string.details),
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 20.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
            }
            // Non-audio resources get null here, and every later audio-only choice keys off this
            // value rather than off isAudio.
            val audioBook = if (resourceInfoToShow.isAudio)
                AudioUtil.GetAudioBook(resourceInfoToShow.productId)
            else null

            // An empty Text adds blank space one line tall between the header and the image.
            Text(text = "")

            LibraryImage(
                resourceInfoToShow,
                if(audioBook != null)
                    LibraryImageEnum.PHONE_GRID_AUDIO
                else LibraryImageEnum.PHONE_GRID_ITEM
            )

            ProductInfoRow(
                stringResource(id = R.string.title),
                resourceInfoToShow.title
            )

            // The document must have an author list, because a null list throws here, and each
            // element must be a TextString or the cast below throws.
            val authorNames = resourceInfoToShow.otDocument.authorNames!!
            var authorText = ""
            // Joins names with "; " added only before every name but the last, so ["A", "B", "C"]
            // gives "A; B; C"; an empty list leaves "" and the author row is skipped.
            authorNames.forEachIndexed { index, authorName ->
                authorText += (authorName as TextString).ToPlatformString()
                if (index < authorNames.count() - 1) {
                    authorText += "; "
                }
            }

            if(authorText.isNotEmpty()){
                ProductInfoRow(
                    stringResource(id = R.string.library_author),
                    authorText
                )
            }

            ProductInfoRow(
                stringResource(id = R.string.library_publisher),
                resourceInfoToShow.otDocument.getPublisherName().ToPlatformString()
            )

            if(resourceInfoToShow.otDocument.isAvailable){
                val copyright = resourceInfoToShow.otDocument.description
                ProductInfoRow(
                    stringResource(id = R.string.library_copyright),
                    if(copyright != null && copyright.ToPlatformString().isNotEmpty()) copyright.ToPlatformString() else stringResource(id = R.string.no_copyright)
                )
            }

            if(audioBook != null) {
                // audioBook.duration holds milliseconds and must be a boxed Long, or the cast
                // throws. For example, 3723000 ms is 3723 s, which prints as "1:02:03". Hours are
                // not wrapped, so 100 hours prints as "100:00:00".
                val totalSeconds = (audioBook.duration.get() as Long) / 1000
                ProductInfoRow(
                    stringResource(id = R.string.duration),
                    String.format(
                        "%d:%02d:%02d",
                        totalSeconds / 3600,
                        (totalSeconds % 3600) / 60,
                        totalSeconds % 60
                    )
                )

                // Shows abridged only if the "Abridged" entry exists and its "Value" is true; a
                // missing entry or a false value shows unabridged.
                ProductInfoRow(
                    stringResource(id = R.string.edition_type),
                    stringResource(id = if(audioBook.findByKey("Abridged")?.GetBool("Value") == true){
                        R.string.abridged
                    }else{
                        R.string.unabridged
                    })
                )

                if (resourceInfoToShow.otDocument.isAvailable) {

                    // BuildDate is read as seconds and scaled to milliseconds, so 1000 becomes
                    // 1000000 ms; Date.toString formats it in the device's default time zone.
                    ProductInfoRow(
                        stringResource(id = R.string.library_build_date),
                        Date(audioBook.getLongValue("BuildDate") * 1000).toString()
                    )

                    // LocalContext.current is read here during composition, which is why the size
                    // is computed inline rather than in a callback.
                    val actualSize = StorageUtils.formatSize(
                        StorageUtils.getDocumentSize(
                            LocalContext.current,
                            resourceInfoToShow.otDocument
                        )
                    )

                    // Versified audio shows "document size / downloaded size", and this row hands
                    // taps to onManageAudioDownload; downloadId must hold a boxed Long, or the
                    // cast throws.
                    if(resourceInfoToShow.isVersified) {
                        ManageAudioProductInfoRow(
                            stringResource(id = R.string.library_file_size),
                            actualSize + " / " + AudioProductUtil.getInstance().getDownloadedSize(audioBook.downloadId.get() as Long),
                            onManageAudioDownload
                        )
                    }else{

                        // formatSize must return non-null here, or the assertion throws during
                        // composition.
                        ProductInfoRow(
                            stringResource(id = R.string.library_file_size),
                            actualSize!!
                        )
                    }
                }
            } else {
                // Non-audio documents take the build date from buildTimestamp, also read as
                // seconds and multiplied by 1000.
                if (resourceInfoToShow.otDocument.isAvailable) {
                    ProductInfoRow(
                        stringResource(id = R.string.library_build_date),
                        Date(resourceInfoToShow.otDocument.buildTimestamp * 1000).toString()
                    )

                    val actualSize = StorageUtils.formatSize(
                        StorageUtils.getDocumentSize(
                            LocalContext.current,
                            resourceInfoToShow.otDocument
                        )
                    )

                    ProductInfoRow(
                        stringResource(id = R.string.library_file_size),
                        actualSize!!
                    )
                }
            }

            // The product id is always shown, for audio and non-audio resources alike.
            ProductInfoRow(
                stringResource(id = R.string.product_id),
                "${resourceInfoToShow.productId}"
            )

            // Favorite state: starts from the resource, refreshed from the resource after toggling
            val storeInfoPresent = remember{
                mutableStateOf(resourceInfoToShow.isFavorite)
            }

            // The click first runs onToggleFavorite and then reads isFavorite back, so the icon
            // changes only if the callback has already updated the resource when it returns.
            Row(modifier = Modifier
                    .padding(top = 15.dp)
                    .fillMaxWidth()
                    .clickable {
                        onToggleFavorite()
                        storeInfoPresent.value = resourceInfoToShow.isFavorite
                    },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.library_mark_favorite),
                    color = QuabeVioTheme.colors.otBlackOrWhiteCC,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                // Filled icon for a favorite, outlined icon otherwise; changing the state value
                // recomposes just this choice.
                val resId =
                    if (storeInfoPresent.value) QuabeVioTheme.icons.otFavoritesFilled
                    else QuabeVioTheme.icons.otFavoritesOutlined
                Icon(
                    painter = painterResource(id = resId),
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otBlackOrWhiteCC,
                    modifier = Modifier.size(24.dp)
                )
            }
            // Trailing space keeps the favorite row off the bottom edge when scrolled to the end.
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
}
