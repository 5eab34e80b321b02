/*
 * Renders a storage summary screen in Jetpack Compose. StorageOverviewScreen asks the view model
 * to refresh once, collects its device and library storage state flows, and shows a spinner while
 * the loading flag is set; otherwise it shows StorageOverview. StorageOverview stacks the device
 * section, a divider, the library section and an offload button. Each section draws a segmented
 * bar from percent values through StorageBar, then one legend row per segment through StorageItem,
 * using the same colours in the same order. System back and the top bar's back action both call
 * onBackPressed.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.storageOverviewScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.fragments.library.models.DeviceStorage
import quabevio.melvovio.fragments.library.models.LibraryStorage
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun StorageOverviewScreen(
    libraryViewModel: LibraryViewModel,
    onNavToLibraryOffload: () -> Unit,
    onBackPressed: () -> Unit
) {
    // Keyed on Unit, so the refresh runs when the screen enters composition and not on each
    // recomposition; coming back to the screen after it left composition runs it again.
    LaunchedEffect(Unit) {
        libraryViewModel.refreshStorageOverviewData()
    }
    // Both values are nullable, and StorageOverview simply leaves out the section whose value is
    // null.
    val deviceStorage: DeviceStorage? by libraryViewModel.deviceStorage.collectAsState()
    val libraryStorage: LibraryStorage? by libraryViewModel.libraryStorage.collectAsState()

    // Sends system back to the same callback the top bar's back action uses, so both paths leave
    // the screen the same way.
    BackHandler(onBack = onBackPressed)

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                stringResource(R.string.storage),
                onBackPressed
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) {
        Box(Modifier.padding(it).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // While the loading flag is true the spinner replaces the whole overview, so the
            // collected storage values are not shown until loading ends.
            if(libraryViewModel.storageOverviewLoading.value) {
                LoadingSpinnerFillSizeAndCenter(QuabeVioTheme.colors.otAccentColor)
            } else {
                StorageOverview(deviceStorage, libraryStorage, onNavToLibraryOffload)
            }
        }
    }
}

@Composable
private fun StorageOverview(
    deviceStorage: DeviceStorage?,
    libraryStorage: LibraryStorage?,
    onNavToLibraryOffload: () -> Unit
) {
    // padding(20, 14, 20) sets start, top and end, leaving the bottom at zero.
    Column(
        Modifier.fillMaxWidth().padding(20.dp, 14.dp, 20.dp),
        Arrangement.Top,
        Alignment.Start
    ) {
        if(deviceStorage != null) {
            DeviceStorage(deviceStorage)
        }
        // The divider appears only when both sections are present, so a single section never gets
        // a stray separator.
        if(deviceStorage != null && libraryStorage != null) {
            OTHorizontalDivider(Modifier.padding(vertical = 14.dp))
        }
        if(libraryStorage != null) {
            LibraryStorage(libraryStorage)
        }
        // The spacer and offload button are drawn even when both storage values are null, so the
        // user can still reach offloading.
        Spacer(Modifier.height(16.dp))
        OTButton(
            stringResource(R.string.offload_resources),
            onNavToLibraryOffload,
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(vertical = 10.dp)
        )
    }
}

@Composable
private fun DeviceStorage(deviceStorage: DeviceStorage) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        StorageTitle(stringResource(R.string.storage), deviceStorage.deviceStorageLabel)
        Spacer(Modifier.height(4.dp))
        // Segments are drawn left to right in the order other, app, available. The bar fills its
        // full width only when the three percents add up to 100.
        StorageBar(listOf(
            StorageBarData(
                deviceStorage.other.color(QuabeVioTheme),
                deviceStorage.other.percent
            ),
            StorageBarData(
                deviceStorage.quabeVio.color(QuabeVioTheme),
                deviceStorage.quabeVio.percent
            ),
            StorageBarData(
                deviceStorage.available.color(QuabeVioTheme),
                deviceStorage.available.percent
            ),
        ))
        Spacer(Modifier.height(6.dp))
        // The size argument is an empty string, so device legend rows show only a swatch and a
        // name, with a blank trailing text.
        StorageItem(
            deviceStorage.other.color(QuabeVioTheme),
            deviceStorage.other.name,
            ""
        )
        Spacer(Modifier.height(2.dp))
        StorageItem(
            deviceStorage.quabeVio.color(QuabeVioTheme),
            deviceStorage.quabeVio.name,
            ""
        )
        Spacer(Modifier.height(2.dp))
        StorageItem(
            deviceStorage.available.color(QuabeVioTheme),
            deviceStorage.available.name,
            ""
        )
    }
}

@Composable
private fun LibraryStorage(libraryStorage: LibraryStorage) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        StorageTitle(stringResource(R.string.app_name), libraryStorage.libraryTotalStorageFormatted)
        Spacer(Modifier.height(4.dp))
        // One bar segment per library item, in list order, so each segment's colour lines up with
        // the legend row built below.
        StorageBar(libraryStorage.libraryStorageItems.map {
            StorageBarData(
                it.color,
                it.percent
            )
        })
        Spacer(Modifier.height(6.dp))
        libraryStorage.libraryStorageItems.forEachIndexed { index, libraryStorageItem ->
            StorageItem(
                libraryStorageItem.color,
                libraryStorageItem.title,
                libraryStorageItem.value
            )
            // The spacer is skipped after the last row so the column ends flush with the final
            // item.
            if(index != libraryStorage.libraryStorageItems.lastIndex) {
                Spacer(Modifier.height(2.dp))
            }
        }
    }
}

/**
 * Places one label at the left edge and one value at the right edge through SpaceBetween; both
 * texts are single-line and ellipsize when too long. Both the device and library sections call it.
 */
@Composable
private fun StorageTitle(
    libraryName: String,
    libraryTotalStorageFormatted: String
) {
    val colors = QuabeVioTheme.colors
    val typography = QuabeVioTheme.typography
    Row(
        Modifier.fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.Top
    ) {
        Text(
            text = libraryName,
            color = colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = typography.sourceSansPro,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Text(
            text = libraryTotalStorageFormatted,
            color = colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = typography.sourceSansPro,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
private fun StorageBar(storageBarData: List<StorageBarData>) {
    BoxWithConstraints(
        modifier = Modifier.fillMaxWidth().height(18.dp),
    ) {
        // maxWidth and maxHeight are in dp; converting them to pixels matches the Canvas's pixel
        // coordinates.
        val density = LocalDensity.current
        val totalWidthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }

        // Calculate single percent value
        val percentToPixels = totalWidthPx / 100

        // Example: a 300 px wide bar gives 3 px per percent, so items at 40, 25 and 35 become
        // rects at x=0 width 120, x=120 width 75 and x=195 width 105, ending at 300. Percents are
        // not normalised, so totals under 100 leave the right end unpainted.
        Canvas(modifier = Modifier.fillMaxSize()) {
            var currentXOffset = 0f
            storageBarData.forEach { item ->
                val widthPx = item.percent * percentToPixels
                drawRect(
                    color = item.color,
                    topLeft = Offset(currentXOffset, 0f),
                    size = Size(widthPx, heightPx)
                )
                // Each segment starts where the previous one ended, so segments touch with no gap
                // and keep the list order.
                currentXOffset += widthPx
            }
        }
    }
}

/**
 * Draws one legend row: a colour swatch and a name on the left, and a size text on the right.
 */
@Composable
private fun StorageItem(color: Color, name: String, size: String) {
    val colors = QuabeVioTheme.colors
    val typography = QuabeVioTheme.typography
    Row (
        verticalAlignment = Alignment.Top
    ) {
        // weight(1f) gives the swatch and name all space the size text does not need, so a long
        // name ellipsizes instead of pushing the size out of the row.
        Row(Modifier.weight(1f), verticalAlignment = Alignment.Top) {
            // A 10 dp square with empty content that only shows the segment colour, centred
            // against the name text.
            Surface(Modifier.size(10.dp).align(Alignment.CenterVertically), color = color) {}
            Spacer(Modifier.width(4.dp))
            Text(
                text = name,
                modifier = Modifier.align(Alignment.CenterVertically),
                color = colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = typography.sourceSansPro,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Text(
            text = size,
            modifier = Modifier.align(Alignment.CenterVertically).absolutePadding(left = 2.dp),
            color = colors.otBlackOrWhiteB3,
            fontSize = 14.sp,
            fontFamily = typography.sourceSansPro,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
