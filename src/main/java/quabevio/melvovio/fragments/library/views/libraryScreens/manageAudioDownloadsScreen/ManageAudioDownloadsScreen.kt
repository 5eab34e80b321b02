/*
 * Builds a Compose screen for one audiobook's per-track audio storage, which either offloads
 * downloaded audio or downloads and cancels tracks, depending on the layout variant passed in.
 * ManageAudioDownloadsScreen asks LibraryViewModel to refresh data for the product and shows a
 * spinner while loading. It then hands the loaded ManageAudioData to ManageAudioDownloads, which
 * picks OffloadVariant or DownloadVariant. Both layouts list tracks with TrackContent, and each
 * user action flows back up as a callback that the screen turns into a view model call. Apart from
 * the view model, the state here is local UI flags: whether the cancel-all dialog is open, and, in
 * the download layout, whether Cancel All replaces Download All and whether edit mode is on.
 */
package quabevio.melvovio.fragments.library.views.libraryScreens.manageAudioDownloadsScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.library.models.AudioBookDownloadItem
import quabevio.melvovio.fragments.library.models.LibraryImageEnum
import quabevio.melvovio.fragments.library.models.ManageAudioData
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum
import quabevio.melvovio.fragments.library.viewModels.LibraryViewModel
import quabevio.melvovio.fragments.library.views.common.LibraryImage
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.util.StorageUtils
import java.util.Locale
import unnamed.BuilderUtils
import unnamed.TextString

/**
 * The entry point owns the link to the view model and turns each layout callback into a view model
 * call, so the layouts below never see LibraryViewModel. The variant argument passes through
 * unchanged and alone decides which layout is shown. Offload All first asks the view model to
 * offload the resource and only then navigates to library settings.
 */
@Composable
fun ManageAudioDownloadsScreen(
    libraryViewModel: LibraryViewModel,
    productId: Long,
    variant: ManageAudioLayoutVariantEnum,
    onNavToLibrarySettings: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // Keyed on Unit, so the refresh runs once when the screen enters composition. Later
    // recompositions, even with a different productId, do not start it again.
    LaunchedEffect(Unit) {
        libraryViewModel.refreshManageAudioStorageData(productId)
    }
    // Routes the system back gesture to the same callback as the top bar arrow, so both exits
    // behave alike.
    BackHandler(onBack = onBackPressed)
    val isContentLoading = libraryViewModel.manageAudioStorageLoading.value
    // Collected as Compose state, so each new ManageAudioData from the view model recomposes the
    // screen; null means nothing is loaded yet.
    val manageAudioData = libraryViewModel.manageAudioStorageData.collectAsState().value
    // Remembered flag for the cancel-all confirmation. The download layout's Cancel All button
    // sets it, and either dialog button clears it.
    val showDismissDialog = remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Fixed 84 dp height; the arrow calls onBackPressed, the same as the system back
                // key.
                TopAppBar(
                    modifier = Modifier.height(84.dp),
                    iconFormatDrawable = R.drawable.ot_icon_back_arrow,
                    title = stringResource(R.string.manage_our_damaged_audio_here_txt),
                    onClickFunction = {
                        onBackPressed()
                    }
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.to_see_and_off_load_audio),
                        modifier = Modifier.padding(start = 12.dp),
                        color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 14.sp
                    )
                    OTTextOnlyButton(
                        text = stringResource(R.string.title_settings),
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = {},
                        fontSize = 14.sp,
                        contentPadding = PaddingValues(12.dp)
                    )
                }
                OTHorizontalDivider()
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = {
            Column(modifier = Modifier.fillMaxSize()) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(Color(0xFFC2C2C2))
                )
                // The dialog is composed only while the flag is true. The second button clears the
                // flag before asking the view model to cancel every download, while dismissing
                // only clears it and leaves downloads running.
                if (showDismissDialog.value) {
                    AudioDownloadExitDialog(
                        onDismissRequest = { showDismissDialog.value = false },
                        onButton2 = {
                            showDismissDialog.value = false
                            libraryViewModel.manageAudioCancelAllDownload()
                        }
                    )
                }
                // Loading takes precedence over data: while the view model reports loading, the
                // spinner replaces the list even if data was loaded before. When loading is over
                // and data is still null, the column holds only the thin separator line.
                if (isContentLoading) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator( color = QuabeVioTheme.colors.otAccentColor, strokeWidth = 2.dp)
                    }
                } else if (manageAudioData != null) {
                    // Both layouts route per-track offloads through onVariantSelected, which passes
                    // the layout variant on with the item.
                    ManageAudioDownloads(manageAudioData, variant, onDownloadAll = {
                        libraryViewModel.manageAudioDownloadAll()
                    }, onTrackDownload = { audioItem ->
                        libraryViewModel.manageAudioDownloadItem(audioItem)
                    }, onCancelAll = {
                        showDismissDialog.value = true
                    }, onTrackCancel = { audioItem ->
                        libraryViewModel.manageAudioCancelDownload(audioItem)
                    }, onOffloadAll = {
                        libraryViewModel.onOffloadResource(manageAudioData.resource)
                        onNavToLibrarySettings()
                    }, onVariantSelected = { audioItem, selectedVariant ->
                        libraryViewModel.manageAudioOffloadItem(audioItem, selectedVariant)
                    })
                }
            }
        }
    )
}

/**
 * Every callback defaults to a no-op, so a caller can supply only those its variant uses. Each
 * branch fixes the variant constant itself rather than forwarding the parameter, so a click in the
 * offload list always yields (item, OFFLOAD_DATA).
 */
@Composable
internal fun ManageAudioDownloads(
    data: ManageAudioData,
    variant: ManageAudioLayoutVariantEnum,
    onDownloadAll: () -> Unit = {},
    onTrackDownload: (item: AudioBookDownloadItem) -> Unit = {},
    onCancelAll: () -> Unit = {},
    onTrackCancel: (item: AudioBookDownloadItem) -> Unit = {},
    onOffloadAll: () -> Unit = {},
    onVariantSelected: (item: AudioBookDownloadItem, variant: ManageAudioLayoutVariantEnum) -> Unit = { _, _ -> },
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        /**
         * Switch between the offload and download layouts
         */
        when (variant) {
            // The offload layout has no per-track download or cancel, so only onOffloadAll and the
            // variant callback reach it.
            ManageAudioLayoutVariantEnum.OFFLOAD_DATA -> {
                OffloadVariant(
                    data,
                    onOffloadAll
                ) { item -> onVariantSelected(item, ManageAudioLayoutVariantEnum.OFFLOAD_DATA) }
            }

            // The download layout gets all four download and cancel callbacks; its variant
            // callback fires only for already downloaded tracks, through their remove icon.
            ManageAudioLayoutVariantEnum.DOWNLOAD_DATA -> {
                DownloadVariant(data, onDownloadAll, onTrackDownload, onCancelAll, onTrackCancel) { item ->
                    onVariantSelected(item, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA)
                }
            }
        }
    }
}

/**
 * Shows an explanation naming the whole book's size on disk, an Offload All button, and a list
 * where each track's icon offloads that track alone.
 */
@Composable
private fun OffloadVariant(
    data: ManageAudioData,
    onOffloadAll: () -> Unit,
    onTrackOffload: (item: AudioBookDownloadItem) -> Unit,
) {
    val context = LocalContext.current
    // The size is read from the resource's document through StorageUtils each time this function
    // recomposes, since it is not remembered, and is then formatted for display.
    val audioBookSize = StorageUtils.formatSize(StorageUtils.getDocumentSize(context, data.resource.otDocument))
    val title = stringResource(R.string.offload_book_explanation)
    // The formatted size is passed as the only format argument for the offload explanation string
    // resource.
    val explanation = TextString.formatToText(title, arrayOf(audioBookSize)).value
    Column(
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = explanation!!,
            modifier = Modifier.padding(8.dp),
            color = QuabeVioTheme.colors.otDisplaySettingsForeground,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        // Remembered so the button keeps the same interaction source, and with it its pressed
        // state, across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // Aligned to the end of the column; the inner Row fixes the content area at 240 by 44 dp
        // whatever the label's length.
        OutlinedButton(
            onClick = { onOffloadAll() },
            modifier = Modifier
                .align(Alignment.End)
                .padding(12.dp),
            colors = ButtonDefaults.outlinedButtonColors(
                containerColor = QuabeVioTheme.colors.otLibraryBackground,
            ),
            border = BorderStroke(1.dp, MelvoVioCustomColors.OT_GRAY_17_AA),
            shape = RoundedCornerShape(2.dp),
            interactionSource = interactionSource
        ) {
            Row(
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier
                    .height(44.dp)
                    .width(240.dp)
                    .padding(horizontal = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        modifier = Modifier
                            .clipToBounds()
                            .size(24.dp),
                        imageVector = ImageVector.vectorResource(R.drawable.ot_icon_offline_audio),
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otAccentColor
                    )
                    Spacer(Modifier.width(12.dp))
                    // uppercase() without a locale argument uses the invariant locale, unlike the
                    // Locale.getDefault() calls elsewhere in this file.
                    Text(
                        text = stringResource(id = R.string.offload_all_book_label).uppercase(),
                        color = QuabeVioTheme.colors.otAccentColor,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        fontSize = 16.sp
                    )
                }
            }
        }
        OTHorizontalDivider()
        // The list gets only the per-track callback; the book-level offload stays on the button
        // above.
        OffloadTrackContentList(list = data.audioBookItems, onTrackOffload)
    }
}

/**
 * Each row shows the track name and size with an empty progress column. Tapping the icon passes
 * the item at that index to onTrackOffload.
 */
@Composable
private fun OffloadTrackContentList(
    list: List<AudioBookDownloadItem>,
    onTrackOffload: (item: AudioBookDownloadItem) -> Unit,
) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // The row reads list[index] rather than the lambda's item parameter; both refer to the
        // same element at that position.
        itemsIndexed(list) { index, _ ->
            TrackContent(
                title = list[index].name,
                textColor = QuabeVioTheme.colors.otDisplaySettingsForeground,
                sizeText = StorageUtils.formatBytes(list[index].size),
                progressText = "",
                icon = ImageVector.vectorResource(R.drawable.ot_icon_offline_audio),
                iconTint = QuabeVioTheme.colors.otAccentColor,
                onIconClick = { onTrackOffload(list[index]) }
            )
        }
    }
}

/**
 * Shows the book cover and title, then a row with Download All or Cancel All at the start and Edit
 * or Done at the end, then the track list. Both toggles are local remembered state, not derived
 * from the tracks, so they reset when this layout leaves composition.
 */
@Composable
private fun DownloadVariant(
    data: ManageAudioData,
    onDownloadAll: () -> Unit = {},
    onTrackDownload: (item: AudioBookDownloadItem) -> Unit,
    onCancelAll: () -> Unit,
    onTrackCancel: (item: AudioBookDownloadItem) -> Unit,
    onTrackVariant: (item: AudioBookDownloadItem) -> Unit,
) {
    // Becomes true after Download All is tapped. Cancel All flips it back whether or not the user
    // then confirms in the dialog, since the flag is cleared before onCancelAll runs.
    val showCancelAll = remember { mutableStateOf(false) }
    // Edit mode is passed down as enabled, so downloaded tracks show a remove icon only while it
    // is on.
    val isEditing = remember { mutableStateOf(false) }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                LibraryImage(
                    data.resource,
                    LibraryImageEnum.MANAGE_AUDIO_STORAGE_IMAGE
                )
            }
            // The title is cut to two lines with an ellipsis and centered vertically against the
            // cover image.
            Text(
                text = data.resource.title,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .absolutePadding(right = 4.dp),
                color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                fontSize = 20.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }

        // SpaceBetween puts the download toggle at the start and the edit toggle at the end of the
        // full-width row.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.fillMaxWidth()
        ) {
            if (showCancelAll.value) {
                OTTextOnlyButton(
                    text = stringResource(id = R.string.cancel_all).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = {
                        showCancelAll.value = false
                        onCancelAll()
                    },
                    fontSize = 16.sp,
                    contentPadding = PaddingValues(16.dp)
                )
            } else {
                // The flag is set before the callback runs, so the button swaps to Cancel All on
                // the next recomposition whatever onDownloadAll does.
                OTTextOnlyButton(
                    text = stringResource(id = R.string.download_all).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = {
                        showCancelAll.value = true

                        onDownloadAll()
                    },
                    fontSize = 16.sp,
                    contentPadding = PaddingValues(16.dp)
                )
            }
            if (isEditing.value) {
                OTTextOnlyButton(
                    text = stringResource(id = R.string.text_view_done).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = { isEditing.value = false },
                    fontSize = 16.sp,
                    contentPadding = PaddingValues(16.dp)
                )
            } else {
                OTTextOnlyButton(
                    text = stringResource(id = R.string.edit).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otAccentColor,
                    onClick = { isEditing.value = true },
                    fontSize = 16.sp,
                    contentPadding = PaddingValues(16.dp)
                )
            }
        }
        OTHorizontalDivider()
        // Edit state is read here, so toggling Edit recomposes the list with new icons.
        DownloadTrackContentList(
            data.audioBookItems,
            isEditing.value,
            onTrackDownload,
            onTrackCancel,
            onTrackVariant
        )
    }
}

/**
 * Each row's click checks the same states in the same order as downloadIconFromItemState, so the
 * action matches the icon drawn. A downloaded track goes to onTrackRemove, a downloading one to
 * onTrackCancel, and any other to onTrackDownload.
 */
@Composable
private fun DownloadTrackContentList(
    list: List<AudioBookDownloadItem>,
    enabled: Boolean,
    onTrackDownload: (item: AudioBookDownloadItem) -> Unit,
    onTrackCancel: (item: AudioBookDownloadItem) -> Unit,
    onTrackRemove: (item: AudioBookDownloadItem) -> Unit
) {
    LazyColumn(
        contentPadding = PaddingValues(horizontal = 16.dp)
    ) {
        // Downloaded wins over downloading if both are true. When enabled is false a downloaded
        // row has no icon, and TrackContent attaches the click only to the icon, so onTrackRemove
        // is reachable only in edit mode.
        itemsIndexed(list) { index, _ ->
            TrackContent(
                title = list[index].name,
                textColor = QuabeVioTheme.colors.otDisplaySettingsForeground,
                sizeText = StorageUtils.formatBytes(list[index].size),
                progressText = formatDownloadProgress(list[index]),
                icon = downloadIconFromItemState(list[index], enabled),
                iconTint = QuabeVioTheme.colors.otAccentColor,
                onIconClick = {
                    if (list[index].downloaded.value) onTrackRemove(list[index])
                    else if (list[index].downloading.value) onTrackCancel(list[index])
                    else onTrackDownload(list[index])
                }
            )
        }
    }
}

/**
 * The canceled-or-empty case is checked first, so a canceled track reads "0 %" however much was
 * written, and so does a downloaded one whose currentSize is 0. A downloaded track otherwise gives
 * "100 %". Anything else gives currentSize over size as a percentage with one decimal: 2,500,000
 * of 10,000,000 gives 0.25 * 100, shown as "25.0 %". String.format uses the default locale, so the
 * decimal separator can be a comma.
 */
internal fun formatDownloadProgress(audioItem: AudioBookDownloadItem): String {
    return if (audioItem.canceled.value || audioItem.currentSize.value.toFloat() == 0f) {
        "0 %"
    } else if (audioItem.downloaded.value) "100 %" else {
        "${String.format("%.1f", audioItem.currentSize.value.toFloat()/audioItem.size * 100)} %"
    }
}

/**
 * Draws one 56 dp list row: an optional icon, the name filling the free width, then size and
 * progress text at the end. Only the icon is clickable, so with icon null the row has no click
 * target and no leading gap.
 */
@Composable
internal fun TrackContent(
    title: String,
    sizeText: String,
    progressText: String,
    textColor: Color,
    icon: ImageVector? = null,
    iconTint: Color,
    onIconClick: () -> Unit = {}
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier.height(56.dp)
    ) {
        if (icon != null) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .clickable(onClick = onIconClick),
                tint = iconTint
            )
            Spacer(modifier = Modifier.width(6.dp))
        }
        // weight(1f) gives the name all the width left after the icon and the size and progress
        // group, cut to one line with an ellipsis.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f),
            color = textColor,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Row(horizontalArrangement = Arrangement.End, verticalAlignment = Alignment.Top) {
            Text(
                text = sizeText,
                color = textColor,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
            // Fixed 48 dp gap between size and progress, kept even when progressText is empty, as
            // it is in the offload list.
            Spacer(modifier = Modifier.width(48.dp))
            Text(
                text = progressText,
                color = textColor,
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
    }
}

/**
 * The screen's top bar: a clickable navigation icon and a one-line title.
 */
@Composable
private fun TopAppBar(
    modifier: Modifier,
    iconFormatDrawable: Int,
    title: String,
    onClickFunction: () -> Unit
) {
    // The caller's modifier comes first in the chain, so its height (84 dp from the screen) holds,
    // and full width and padding are added after it.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
    ) {
        // Only the icon takes clicks; the title beside it is plain text.
        Icon(
            imageVector = ImageVector.vectorResource(iconFormatDrawable),
            contentDescription = null,
            modifier = Modifier
                .size(24.dp)
                .clickable(onClick = onClickFunction),
            tint = QuabeVioTheme.colors.otAccentColor
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = title,
            color = QuabeVioTheme.colors.otDisplaySettingsForeground,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * The icon of a download-list row, matching what a click on it does: remove for a downloaded
 * track (only while editing; otherwise no icon), cancel while downloading, download otherwise.
 */
@Composable
private fun downloadIconFromItemState(item: AudioBookDownloadItem, enabled: Boolean): ImageVector? {
    // A null result makes TrackContent leave out both the icon and its spacer, so a downloaded row
    // outside edit mode starts with its title.
    return if (item.downloaded.value) {
        if (enabled) ImageVector.vectorResource(R.drawable.ic_ot_remove_circle_red) else null
    } else if (item.downloading.value) {
        ImageVector.vectorResource(R.drawable.ic_ot_cancel_circle)
    } else {
        ImageVector.vectorResource(R.drawable.ic_ot_cloud_download)
    }
}

/**
 * Asks before leaving while downloads run: the first button keeps them going, the second
 * (onButton2) cancels them all.
 */
@Composable
private fun AudioDownloadExitDialog(
    onDismissRequest: () -> Unit,
    onButton2: () -> Unit
) {
    // The dismiss slot holds an OK button wired to onDismissRequest, the same callback as
    // dismissing the dialog. The confirm slot's Cancel All calls onButton2, which in this file is
    // the screen's cancel-everything action.
    CustomAlertDialog(
        onDismiss = onDismissRequest,
        title = stringResource(R.string.manage_audio_exit_dialog_title),
        text = stringResource(R.string.manage_audio_exit_dialog_text),
        onDismissButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.ok).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onDismissRequest
            )
        },
        onConfirmButton = {
            OTTextOnlyButton(
                text = stringResource(R.string.cancel_all).uppercase(Locale.getDefault()),
                color = QuabeVioTheme.colors.otAccentColor,
                onClick = onButton2
            )
        }
    )
}
