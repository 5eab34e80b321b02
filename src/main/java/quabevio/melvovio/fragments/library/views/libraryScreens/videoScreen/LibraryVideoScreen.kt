/*
 * Renders a library screen of videos with Jetpack Compose. The state model decides whether the
 * screen shows collapsible collections or one flat list of tracks. LibraryVideoScreen sets up back
 * and search navigation, then passes the model's tracks or collections to list composables. The
 * item builders emit one header per collection and, while it is expanded, one row or grid cell per
 * track. Collapse flags live in a SnapshotStateList that is remembered per collection list and
 * indexed by collection position, so it needs at least one entry per collection. Tapping a track
 * calls onPlayVideo with that track, and list headers also report their toggles to the state
 * model.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.videoScreen

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadowAndSearch
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.LibraryViewModeEnum
import quabevio.melvovio.fragments.library.stateModels.LibraryVideoScreenStateModel
import quabevio.melvovio.fragments.library.views.common.ItemDescription
import quabevio.melvovio.fragments.library.views.common.LibraryImageBitmap
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import coil.request.ImageRequest
import unnamed.TrackItem as OtVideoTrack
import unnamed.CollectionEntity as OtVideoTrackCollection
import unnamed.TimeSpan

@Composable
fun LibraryVideoScreen(
    videoStateModel: LibraryVideoScreenStateModel,
    libraryNavController: NavHostController
) {
    // The system back gesture and the top bar's back button share this one handler, so both pop
    // the library's own nav stack.
    val backHandler : () -> Unit = { libraryNavController.popBackStack() }
    // The product id goes into the search route as an argument.
    val searchHandler : () -> Unit = {
        libraryNavController.navigate(LibraryScreenRoutes.VideoSearchScreen.withArgs(videoStateModel.productId))
    }

    BackHandler (onBack = backHandler)
    // When vidDoc is null, the top bar title falls back to an empty string.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        topBar = {
            BasicTopBarWithShadowAndSearch(
                videoStateModel.vidDoc?.GetTitle() ?: "",
                backHandler,
                searchHandler
            )
        }
    ) { innerPadding ->
        Column (
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text =stringResource(id = R.string.videos_for_streaming_only),
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                textAlign = TextAlign.Center)
            // The grouped view is the only path that uses initialCollapsedState and
            // onCollapsedStateChange; the flat view needs only the tracks and the play callback.
            if (videoStateModel.hasCollections) {
                LibraryVideoTrackCollectionsList(
                    videoStateModel.trackCollections,
                    videoStateModel.initialCollapsedState,
                    videoStateModel.onPlayVideo,
                    videoStateModel.onCollapsedStateChange
                )
            }
            else {
                LibraryVideoTracksList(
                    videoStateModel.tracks,
                    videoStateModel.onPlayVideo
                )
            }
        }
    }
}

/**
 * This is the grid form of the grouped view. Unlike the list form, its collapse flags start fully
 * expanded and are never reported back to the state model.
 */
@Composable
private fun LibraryVideoTrackCollectionsGrid(
    list: List<OtVideoTrackCollection>,
    lvme: LibraryViewModeEnum,
    onPlayVideo: (OtVideoTrack) -> Unit
) {
    // FULLSCREEN mode picks the tablet thumbnail width; every other mode uses the phone width.
    val trackSize = if (lvme == LibraryViewModeEnum.FULLSCREEN) {
        LibraryImageEnum.TABLET_GRID_VIDEO.width
    }
    else {
        LibraryImageEnum.PHONE_GRID_VIDEO.width
    }

    // There is one false (expanded) flag per collection. The flags are recreated whenever a
    // different list instance arrives, because the list is the remember key.
    val collapseState = remember(list) {
        list.map {
            false
        }.toMutableStateList()
    }

    // Adaptive columns fit as many cells as the width allows. For example, a trackSize of 150
    // gives a 160dp minimum cell, so a 400dp width yields 2 columns.
    LazyVerticalGrid(
        // cells are 10dp wider than the thumbnail
        columns = GridCells.Adaptive(minSize = (10 + trackSize).dp),
        modifier = Modifier.fillMaxWidth(),
    ) {
        buildVideoGridItems(list, collapseState, trackSize, lvme, onPlayVideo, this)
    }
}

@Composable
private fun LibraryVideoTrackCollectionsList(
    list: List<OtVideoTrackCollection>,
    initialCollapsedState: List<Boolean>,
    onPlayVideo: (OtVideoTrack) -> Unit,
    onCollapsedStateChange: (Int, Boolean) -> Unit
) {
    // The flags are seeded from the state model but remembered against the list only. A new
    // initialCollapsedState alone does not reseed them, and a shorter state list would make the
    // index lookups in buildVideoListItems throw.
    val collapseState = remember(list) {
        initialCollapsedState.toMutableStateList()
    }

    LazyColumn {
        buildVideoListItems(list, collapseState, onCollapsedStateChange, onPlayVideo, this)
    }
}

/**
 * A grid cell shows the thumbnail above a one-line title, which is cut with an ellipsis. The width
 * argument caps the cell, while the thumbnail box takes its own size from the view mode.
 */
@Composable
fun LibraryVideoTrackItemGrid(
    track: OtVideoTrack,
    width: Dp,
    libraryViewMode: LibraryViewModeEnum,
    onPlayVideo: () -> Unit
) {
    val context = LocalContext.current
    val model =
        if (libraryViewMode == LibraryViewModeEnum.FULLSCREEN)
            LibraryImageEnum.TABLET_GRID_ITEM
        else
            LibraryImageEnum.PHONE_GRID_ITEM
    // These are the dimensions of the image box, and they are separate from the cell width cap
    // above.
    val imageWidth = model.width.dp
    val imageHeight = model.height.dp

    // The thumbnail bytes are decoded synchronously each time this composes, since the result is
    // not remembered. decodeByteArray returns null for bytes it cannot decode.
    val bitmap: Bitmap? = track.GetThumbnail().GetSourceData().let {
        return@let BitmapFactory.decodeByteArray(it, 0, it.size)
    }
    // The decoded bitmap is wrapped in a drawable, and its bitmap is read back for
    // LibraryImageBitmap below.
    val drawable = BitmapDrawable(context.resources, bitmap)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .clickable(onClick = onPlayVideo)
            .widthIn(max = width)
    ) {
        // The grey fill shows through wherever the image does not cover the fixed-size box.
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .size(imageWidth, imageHeight)
                .background(Color(0xFFD9D9D9))
        ) {
            LibraryImageBitmap(drawable.bitmap, model, false)
        }
        Spacer(Modifier.width(5.dp))
        Text(
            text = track.GetString("title"),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 12.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * A list row shows a 60dp thumbnail, loaded asynchronously through Coil from the raw bytes, next
 * to the title and duration. The placeholder shows while the thumbnail loads.
 */
@Composable
fun LibraryVideoTrackItemList(
    track: OtVideoTrack,
    onPlayVideo: () -> Unit
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable(onClick = onPlayVideo),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        track.GetThumbnail().GetSourceData().let { thumbData ->
            val request = ImageRequest.Builder(context).data(thumbData)
                .placeholder(R.drawable.generic_missing_audio_cover)
                .build()
            AsyncImage(
                model = request,
                contentDescription = null,
                modifier = Modifier
                    .size(60.dp)
                    .clip(RoundedCornerShape(4.dp))
                    .shadow(10.dp),
                contentScale = ContentScale.FillBounds
            )
        }
        // In the description below, the duration uses Long division, which drops the partial
        // second: 125900 ms becomes 125 seconds. It shows empty text if fromSeconds returns null.
        Spacer(Modifier.width(7.dp))
        // "length" is in milliseconds
        ItemDescription(
            track.GetString("title"),
            TimeSpan.fromSeconds(track.GetInt64("length") / 1000)?.text ?: "",
            Icons.Default.Videocam,
            null,
            Modifier.weight(1f)
        )
    }
}

/**
 * This is a flat grid of tracks with no headers, sized by the same view-mode rule as the grouped
 * grid.
 */
@Composable
fun LibraryVideoTracksGrid(
    tracks: List<OtVideoTrack>,
    libraryViewMode: LibraryViewModeEnum,
    onPlayVideo: (OtVideoTrack) -> Unit
) {
    val trackSize = if (libraryViewMode == LibraryViewModeEnum.FULLSCREEN) {
        LibraryImageEnum.TABLET_GRID_VIDEO.width
    }
    else {
        LibraryImageEnum.PHONE_GRID_VIDEO.width
    }

    LazyVerticalGrid(
        // cells are 10dp wider than the thumbnail
        columns = GridCells.Adaptive(minSize = (10 + trackSize).dp),
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 5.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Center
    ) {
        // Keys join the position and the url, so index 3 with url "a" gives "3a". The position
        // prefix separates equal urls at different positions.
        items(
            count = tracks.size,
            key = {
                "$it${tracks[it].GetString("url")}"
            }
        ) {
            LibraryVideoTrackItemGrid(
                track = tracks[it],
                width = trackSize.dp,
                libraryViewMode = libraryViewMode
            ){
                // The click looks up the track by index at the moment it fires.
                onPlayVideo(tracks[it])
            }
        }
    }
}

@Composable
fun LibraryVideoTracksList(
    tracks: List<OtVideoTrack>,
    onPlayVideo: (OtVideoTrack) -> Unit
) {
    // The flat list uses the same key scheme as the flat grid.
    LazyColumn {
        items(
            count = tracks.size,
            key = {
                "$it${tracks[it].GetString("url")}"
            }
        ) {
            LibraryVideoTrackItemList(
                track = tracks[it]
            ){
                onPlayVideo(tracks[it])
            }
        }
    }
}

/**
 * Each collection emits a header that spans the full row, followed by its tracks unless it is
 * collapsed. Because this reads collapseState while building, a toggle rebuilds the item set.
 */
fun buildVideoGridItems(
    list: List<OtVideoTrackCollection>,
    collapseState: SnapshotStateList<Boolean>,
    trackSize: Float,
    lvme: LibraryViewModeEnum,
    onPlayVideo: (OtVideoTrack) -> Unit,
    scope: LazyGridScope
) = with(scope) {
    list.forEachIndexed { index: Int, collection: OtVideoTrackCollection ->
        val isCollapsed: Boolean = collapseState[index]
        // A null title shows as an empty header, and the header key joins the index and the title.
        val title = collection.GetString("title") ?: ""
        // maxLineSpan makes the header fill the whole row, whatever the column count.
        item(
            key = "$index$title",
            span = { GridItemSpan(this.maxLineSpan) },
        ) {
            Text(
                text = title,
                modifier = Modifier.clickable {
                    // The toggle writes the opposite of the value read during this build. The grid
                    // form only changes local state.
                    collapseState[index] = !isCollapsed
                }
            )
        }
        if (!isCollapsed) {
            // Entries that are not TrackItem are dropped before counting and keying.
            val trackList = collection.tracks.toList().filterIsInstance<OtVideoTrack>()
            // Track keys carry the collection index and a hyphen, so the same track in two
            // collections still gets distinct keys.
            items(
                count = trackList.size,
                key = {
                    "$index-$it${trackList[it].GetString("url")}"
                }
            ) { it ->
                LibraryVideoTrackItemGrid(
                    track = trackList[it],
                    width = trackSize.dp,
                    libraryViewMode = lvme
                ){
                    onPlayVideo(trackList[it])
                }
            }
        }
    }
}

/**
 * This is the list form of the builder. Beyond the local flip, it also tells the state model which
 * collection changed and its new collapsed value.
 */
fun buildVideoListItems(
    list: List<OtVideoTrackCollection>,
    collapseState: SnapshotStateList<Boolean>,
    onCollapsedStateChange: (Int, Boolean) -> Unit,
    onPlayVideo: (OtVideoTrack) -> Unit,
    scope: LazyListScope
) = with(scope) {
    list.forEachIndexed { index: Int, collection: OtVideoTrackCollection ->
        val isCollapsed: Boolean = collapseState[index]
        val title = collection.GetString("title") ?: ""
        item(
            key = "$index$title"
        ) {
            Text(
                text = title,
                modifier = Modifier.clickable {
                    // alert the state model about the value change
                    collapseState[index] = !isCollapsed
                    // The value passed here matches the one just written, so index 2 going from
                    // expanded to collapsed reports (2, true).
                    onCollapsedStateChange(index, !isCollapsed)
                }
            )
        }
        if (!isCollapsed) {
            // As in the grid builder, only TrackItem entries are kept and each row is keyed by
            // collection index and url.
            val trackList = collection.tracks.toList().filterIsInstance<OtVideoTrack>()
            items(
                count = trackList.size,
                key = {
                    "$index-$it${trackList[it].GetString("url")}"
                }
            ) { it ->
                LibraryVideoTrackItemList(
                    track = trackList[it]
                ) {
                    onPlayVideo(trackList[it])
                }
            }
        }
    }
}
