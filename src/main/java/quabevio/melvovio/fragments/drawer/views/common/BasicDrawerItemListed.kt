/*
 * Draws one expandable drawer entry in Compose: a pressable header row with an icon, a title and
 * an optional arrow. When the sub list is enabled, a horizontally scrolling row of sub-item
 * buttons follows the header. One interaction source tracks the header's press state, and that
 * state drives animated background and text colours. The sub row asks the caller for more items as
 * the user scrolls near its end. For the history drawer, the row also shows a date heading taken
 * from its first visible item. Each button picks its icon and colours from the kind of data it
 * wraps, and a tap either navigates through the caller's callback or first opens a download
 * dialog.
 */
package quabevio.melvovio.fragments.drawer.views.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.DrawerSubItem
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import quabevio.melvovio.themes.colorData.toOTColor
import quabevio.melvovio.util.ImageUtils

import kotlinx.coroutines.flow.distinctUntilChanged

import unnamed.AnnotationCategory
import unnamed.AnnotationRecord
import unnamed.DateTimeValue
import unnamed.HistoryEvent
import unnamed.defaultBackgroundColor
import unnamed.pressedBackgroundColor
import unnamed.pressedTextColor

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * The caller owns all state here: whether the sub list shows, its contents and its paging come in
 * as parameters, and every user action goes back out through the callbacks.
 */
@Composable
fun BasicDrawerItemListed(
    iconId: Int,
    drawerTitleText: String,
    arrowDrawableId: Int,
    onDrawerItemClicked: () -> Unit,
    drawerType: DrawerItemsEnum,
    subListVisibilityEnabled: Boolean,
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    onSubListGloballyPositioned: (LayoutCoordinates) -> Unit
) {
    // The same interaction source is handed to clickable below, so collectIsPressedAsState
    // observes presses on the whole column.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Both colours animate between their resting and pressed values rather than switching at once.
    // The background and the icon and title tint follow the same isPressed flag.
    val backgroundColor by animateColorAsState(
        if (isPressed.not()) QuabeVioTheme.defaultBackgroundColor() else QuabeVioTheme.pressedBackgroundColor(),
        label = "bgcolor animation"
    )
    val selectedColor by animateColorAsState(
        if (isPressed.not()) QuabeVioTheme.colors.otThemedText else QuabeVioTheme.pressedTextColor(),
        label = "fgcolor animation"
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = interactionSource,
                indication = LocalIndication.current,
                onClick = { onDrawerItemClicked.invoke() }
            )
            .background(color = backgroundColor)
            .onGloballyPositioned { coodinates ->
                if (coodinates.isAttached) {
                    // Coordinates are reported only while the node is attached and the sub list is
                    // shown, so the caller hears nothing about collapsed items. This runs on every
                    // global reposition, not just once.
                    if (subListVisibilityEnabled) {
                        onSubListGloballyPositioned.invoke(coodinates)
                    }
                }
            }
            .absolutePadding(left = 16.dp)
    ) {
        Spacer(modifier = Modifier.height(5.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = iconId),
                tint = selectedColor,
                contentDescription = drawerTitleText,
                modifier = Modifier.size(20.dp)
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = drawerTitleText,
                color = selectedColor,
                modifier = Modifier.weight(1f),
                fontSize = 18.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The arrow appears only when there is something beneath it; an enabled but empty sub
            // list gets no arrow.
            if (subListVisibilityEnabled && subList.isNotEmpty()) {
                Icon(
                    painter = painterResource(id = arrowDrawableId),
                    tint = selectedColor,
                    contentDescription = null,
                    modifier = Modifier
                        .absolutePadding(right = 10.dp)
                        .size(32.dp)
                )
            }
        }
        // A TAGS item with nothing shown beneath it ends with a 10 dp gap instead of a divider.
        // Every other case, including TAGS with visible sub items, gets the divider under the
        // header.
        if (drawerType == DrawerItemsEnum.TAGS && (subListVisibilityEnabled.not() || subList.isEmpty())) {
            if (drawerType == DrawerItemsEnum.TAGS) {
                Spacer(modifier = Modifier.height(10.dp))
            }
        } else {
            OTHorizontalDivider(
                modifier = Modifier.absolutePadding(left = 36.dp, top = 5.dp),
            )
        }
        // SubList is composed whenever it is enabled, even when empty, so its paging effect can
        // still ask for the first items.
        if (subListVisibilityEnabled) {
            SubList(subList, loadMoreSubListItems, navToSubItem,
                drawerType)
        }
    }
}

@Composable
private fun SubList(
    subList: List<DrawerSubItem>,
    loadMoreSubListItems: () -> Unit,
    navToSubItem: (DrawerSubItem, DrawerItemsEnum) -> Unit,
    drawerType: DrawerItemsEnum
) {
    if (subList.isEmpty().not()) {
        Spacer(modifier = Modifier.height(7.dp))
    }
    val scrollableRowState = rememberLazyListState()
    // Holds the date heading for the history row. It stays null, and no heading is drawn, for
    // other drawer types and until a history item is composed at the first visible index.
    var subListTitle by remember { mutableStateOf<String?>(null) }
    // True once the last visible item is within two items of the end of the row.
    val loadMore = remember {
        derivedStateOf {
            val layoutInfo = scrollableRowState.layoutInfo
            val totalItemsNumber = layoutInfo.totalItemsCount
            // With nothing visible, the index falls back to 0. Example: with 10 items, last
            // visible index 7 gives 8 > 8, which is false; index 8 gives 9 > 8, which is true. An
            // empty list gives 1 > -2, which is true, so loading is requested at once.
            val lastVisibleItemIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisibleItemIndex + 1 > totalItemsNumber - 2
        }
    }
    LaunchedEffect(loadMore) {
        // snapshotFlow emits the current value first. After that, distinctUntilChanged passes
        // every flip in either direction. loadMoreSubListItems runs only when the value is true,
        // so on start near the end and again each time loadMore turns true.
        snapshotFlow { loadMore.value }
            .distinctUntilChanged()
            .collect { shouldLoad ->
                if (shouldLoad) {
                    loadMoreSubListItems.invoke()
                }
            }
    }
    if (subListTitle != null) {
        Text(
            text = subListTitle!!,
            color = QuabeVioTheme.colors.otThemedText,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            fontSize = 14.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            modifier = Modifier.absolutePadding(left = 36.dp)
        )
        Spacer(modifier = Modifier.height(7.dp))
    }
    val secondaryStartPadding = 36.dp
    LazyRow(
        modifier = Modifier.absolutePadding(left = secondaryStartPadding),
        state = scrollableRowState,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The heading is recomputed only for the item at the first visible index. As scrolling
        // moves firstVisibleItemIndex, the heading follows the date of whichever item now leads
        // the row.
        itemsIndexed(subList) { index, item ->
            if (index == scrollableRowState.firstVisibleItemIndex &&
                drawerType == DrawerItemsEnum.HISTORY
            ) {
                if (item.data is HistoryEvent) {
                    val historyEvent = item.data
                    val historyEventDate = DateTimeValue(
                        historyEvent.getDoubleAtColumnNamed("timestamp"),
                        2
                    )
                    // Today is checked against the device's current calendar. Yesterday is found
                    // by moving a fresh calendar back one day of year, so Calendar handles month
                    // and year boundaries.
                    val calendarToday = Calendar.getInstance()
                    val isToday = DateTimeValue.isSameDay(
                        calendarToday,
                        historyEventDate.calendar
                    )
                    if (isToday) {
                        subListTitle = stringResource(id = R.string.today)
                    } else {
                        val dateFormat = DateFormat.getInstance()
                        // The timestamp column is read as seconds and multiplied by 1000 because
                        // Date takes milliseconds; for example, 90.0 becomes 90000 ms.
                        val timestamp = item.data.getDoubleAtColumnNamed(
                            "timestamp"
                        ).toLong() * 1000
                        // The label is formatted with the default DateFormat instance, but it is
                        // used only when the event is neither today nor yesterday.
                        val dateLabel = dateFormat.format(Date(timestamp))
                        val calendarIsYesterday = Calendar.getInstance().apply {
                            add(Calendar.DAY_OF_YEAR, -1)
                        }
                        val isYesterday = DateTimeValue.isSameDay(
                            calendarIsYesterday,
                            historyEventDate.calendar
                        )
                        if (isYesterday) {
                            subListTitle = stringResource(id = R.string.history_yesterday)
                        } else {
                            subListTitle = dateLabel
                        }
                    }
                }
            }
            // Every item is drawn the same way whatever its type. Navigation passes the drawer
            // type along so the caller knows which list the item came from.
            BasicDrawerSubListItem(
                drawerSubItem = item,
                onClick = {
                    navToSubItem(item, drawerType)
                }
            )
        }
    }
    // Lists other than TAGS close with a divider, and TAGS lists close with a 10 dp gap; an empty
    // list gets neither.
    if (drawerType != DrawerItemsEnum.TAGS && subList.isEmpty().not()) {
        OTHorizontalDivider(
            modifier = Modifier.absolutePadding(
                left = secondaryStartPadding,
                top = 7.dp
            ),
        )
    } else if (drawerType == DrawerItemsEnum.TAGS && subList.isEmpty().not()) {
        Spacer(modifier = Modifier.height(10.dp))
    }
}

@Composable
private fun BasicDrawerSubListItem(
    drawerSubItem: DrawerSubItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The when below fills these from the runtime type of the item's data, and any other data type
    // leaves them null.
    var title: String? = null
    var imageResource: Int? = null
    var backgroundColor: Color? = null
    var textColor: Color? = null
    var isNote = false
    val drawerSubItemData = drawerSubItem.data
    when (drawerSubItemData) {
        is AnnotationRecord -> {
            // A missing title falls back to the localized unknown string, and the same fallback
            // applies in the other branches.
            title = drawerSubItem.title ?: stringResource(R.string.unknown)
            imageResource = ImageUtils.getResourceForAnnotation(
                drawerSubItemData.getAnnotationType(),
                drawerSubItemData.getIconName(1).value
            )
            // Types 1, 16, 256 and 4096 get their own colours. Any other type uses the same
            // neutral pair as type 1, but without the note flag.
            when (drawerSubItemData.getAnnotationType()) {
                1 -> {
                    backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack
                    textColor = QuabeVioTheme.colors.otBlackOrWhite
                    isNote = true
                }
                16 -> {
                    val highlightEntity = drawerSubItemData.getHighlighter()
                    // Without a highlighter colour, the grayed-out theme colour is used instead
                    // and still receives the highlight alpha.
                    val colorData = highlightEntity?.getHighlightColor()
                        ?: QuabeVioTheme.colors.otGrayedOutColor.toOTColor()
                    // Highlights are shown semi-transparent (alpha 0x88).
                    val alpha = "88".toInt(16)
                    colorData.alpha = alpha
                    backgroundColor = Color(
                        colorData.red,
                        colorData.green,
                        colorData.blue,
                        alpha
                    )
                    // Text contrast is judged from the RGB values alone and ignores the alpha
                    // applied to the background.
                    val shouldTextBeDark = useDarkerTextForBackgroundHighlight(
                        colorData.red,
                        colorData.green,
                        colorData.blue
                    )
                    textColor =
                        if (shouldTextBeDark) MelvoVioCustomColors.OT_BLACK_1 else MelvoVioCustomColors.OT_WHITE_1
                }
                // These two types share the accent background and contrasting text, the same pair
                // that history items use.
                256,
                4096 -> {
                    backgroundColor = QuabeVioTheme.colors.otAccentColor
                    textColor = QuabeVioTheme.colors.otWhiteOrBlack
                }
                else -> {
                    backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack
                    textColor = QuabeVioTheme.colors.otBlackOrWhite
                }
            }
        }
        is HistoryEvent -> {
            title = drawerSubItem.title ?: stringResource(R.string.unknown)
            imageResource = QuabeVioTheme.icons.otHistoryIcon
            backgroundColor = QuabeVioTheme.colors.otAccentColor
            textColor = QuabeVioTheme.colors.otWhiteOrBlack
        }
        is AnnotationCategory -> {
            title = drawerSubItem.title ?: stringResource(R.string.unknown)
            imageResource = QuabeVioTheme.icons.otDrawerCategoryIcon
            backgroundColor = QuabeVioTheme.colors.otWhiteOrBlack
            textColor = QuabeVioTheme.colors.otBlackOrWhite
        }
    }
    // Nothing is drawn unless all four values were set, so data of an unhandled type produces no
    // button at all.
    if (title != null && backgroundColor != null && textColor != null && imageResource != null) {
        // The flag is remembered per sub-item composition, so each button keeps its own dialog
        // state.
        var dialogBoxState by remember { mutableStateOf(false) }
        val roundedCorner = RoundedCornerShape(2.dp)
        // Only the container colour is overridden; the icon tint and text colour below are set
        // explicitly.
        val buttonColors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor!!
        )
        // The 8 dp right padding comes after the fixed size, so it is taken out of the 148 dp
        // width and acts as the gap between neighbouring buttons.
        Button(
            modifier = modifier
                .size(
                    width = 148.dp,
                    height = 30.dp
                )
                .absolutePadding(right = 8.dp),
            shape = roundedCorner,
            colors = buttonColors,
            contentPadding = PaddingValues(
                horizontal = 7.dp,
                vertical = 4.dp
            ),
            onClick = {
                if (drawerSubItem.isAssociatedDocumentDownloaded().not()) {
                    // A tap on an item whose document is not downloaded opens the dialog instead
                    // of navigating. Navigation happens only once the document is present.
                    dialogBoxState = true
                } else {
                    onClick.invoke()
                }
            }
        ) {
            Row(
                verticalAlignment = Alignment.Top
            ) {
                // Notes show their icon as an untinted Image that keeps its own colours, while
                // every other kind tints its icon with the text colour.
                if (isNote) {
                    Image(
                        painter = painterResource(id = imageResource!!),
                        contentDescription = title,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.CenterVertically)
                    )
                } else {
                    Icon(
                        painter = painterResource(id = imageResource!!),
                        tint = textColor!!,
                        contentDescription = title,
                        modifier = Modifier
                            .size(16.dp)
                            .align(Alignment.CenterVertically)
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = title!!,
                    color = textColor!!,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    fontSize = 14.sp,
                    letterSpacing = 0.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        // The dialog receives the document title and the item's download action. Its dismiss
        // callback clears the flag, which removes the dialog on the next composition.
        if (dialogBoxState) {
            DownloadAssociatedDocumentDialog(
                drawerSubItem.associatedDocumentTitle(),
                drawerSubItem.downloadAssociatedDocument
            ) {
                dialogBoxState = false
            }
        }
    }
}

// Perceived brightness of the highlight colour decides between dark and light text.
private fun useDarkerTextForBackgroundHighlight(red: Int, green: Int, blue: Int): Boolean {
    // The weights sum to 1, so channels in the 0 to 255 range give a result in the same range.
    // Yellow (255, 255, 0) gives about 225.9, which is above 186, so text is dark; pure blue (0,
    // 0, 255) gives about 29.1, so text is light.
    val weight = (0.299 * red) + (0.587 * green) + (0.114 * blue)
    return weight > 186
}
