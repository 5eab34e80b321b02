/*
 * Shared Compose top bars: each lays out a leading icon, a title or caller-supplied header slot
 * and sometimes a trailing slot, then closes with a divider or a gradient shadow beneath it. Most
 * bars guard their leading icon with a remembered flag, so that once it is set further taps are
 * dropped and the icon's callback runs only once. The shadow bars reuse TopBarShadow, which calls
 * CustomVerticalShadow with a fixed dark top color. SplitWindowTopBar is different: it has no
 * guard and passes click, double-click and vertical drag input from a handle, shown only in
 * portrait, to the caller.
 */
package quabevio.melvovio.common

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors

/**
 * Draws a 5dp full-width strip whose vertical gradient runs from topColor at its upper edge to
 * bottomColor at its lower edge. The bars below place it right under themselves in a Column, so
 * topColor meets the bar's bottom edge.
 */
@Composable
fun CustomVerticalShadow(topColor: Color, bottomColor: Color) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(5.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(topColor, bottomColor)
                )
            )
    )
}

/**
 * With the default transparent bottom color, the gradient fades from OT_BLACK_1_24 into whatever
 * is drawn below the bar.
 */
@Composable
fun TopBarShadow(color: Color = MelvoVioCustomColors.OT_TRANSPARENT) {
    CustomVerticalShadow(topColor = MelvoVioCustomColors.OT_BLACK_1_24, bottomColor = color)
}

/**
 * Uses the same color, font family and 18sp size as the titles of the bars below, so a custom
 * header slot built from it matches them.
 */
@Composable
fun BasicAppTopBarText(header: String) {
    val theme = QuabeVioTheme
    Text(text = header,
         color = theme.colors.otBlackOrWhiteB3,
         fontFamily = theme.typography.sourceSansPro,
         fontSize = 18.sp,
         textAlign = TextAlign.Center
    )
}

/**
 * Unlike most bars in this file, the icon has no tap guard, so every tap calls onButtonClick.
 * SpaceBetween spreads the icon, header and trailingIcon across the row, and trailingIcon has no
 * default, so callers must always supply it. No divider or shadow is added.
 */
@Composable
fun BasicPlainTopBarWithActionButton(
    header: @Composable RowScope.() -> Unit,
    onButtonClick: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    background: Color = QuabeVioTheme.colors.otToolbarBackground,
    trailingIcon: @Composable (RowScope.() -> Unit),
    height: Dp = 56.dp,
) {
    val theme = QuabeVioTheme

    Row(
        modifier = Modifier
            .background(background)
            .fillMaxWidth()
            .height(height)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null contentDescription gives accessibility services no label for this icon; the same
        // holds for every leading icon in this file.
        Icon(
            imageVector = icon,
            tint = theme.colors.otBlackOrWhiteB3,
            contentDescription = null,
            modifier = Modifier.clickable {
                onButtonClick()
            }
        )

        // Both slots run with the Row's RowScope as receiver, so they can use weight or align on
        // their own children.
        header()
        trailingIcon()
    }
}

/**
 * Row layout with an optional text title. When title is null the row holds only the icon and the
 * trailing spacer.
 */
@Composable
fun BasicTopBarWithDivider(
    title: String? = null,
    onAction: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    background: Color = QuabeVioTheme.colors.otToolbarBackground,
    bigText: Boolean = true,
) {
    val theme = QuabeVioTheme
    // Remembered per bar instance, so the flag survives recomposition but starts again as false if
    // the bar leaves the composition and is added back. Once true, onAction is not reached again.
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {

        Row(
            modifier = Modifier
                .background(background)
                .fillMaxWidth()
                .height(56.dp)
                .absolutePadding(left = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .clickable {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onAction()
                        }
                    }
            )

            title?.let {
                // bigText chooses between 18.sp and 18.nonScaledSp. weight(1f) gives the text all
                // width left after the icon and spacer, and maxLines 1 with Ellipsis cuts a long
                // title to one line ending in an ellipsis.
                Text(
                    text = title,
                    color = theme.colors.otBlackOrWhiteB3,
                    fontFamily = theme.typography.sourceSansPro,
                    fontSize = if (bigText) 18.sp else 18.nonScaledSp,
                    modifier = Modifier.weight(1f),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // Gives the row a last child. With no title, SpaceBetween pushes it to the right edge.
            // With a title, the weighted text fills the gap between the icon and it. There is no
            // right padding, since only the left side is padded.
            Spacer(modifier = Modifier.width(1.dp))
        }

        // Sits below the row inside the Column, so the bar's full height is 56dp plus the
        // divider's thickness.
        Divider(color = theme.colors.otDrawerDivider)
    }
}

/**
 * Box overload whose header slot gets BoxScope. The Box's TopStart alignment puts any header child
 * that does not align itself at the top-left, over the icon's area. The header is emitted after
 * the icon, so where they overlap it paints above it.
 */
@Composable
fun BasicTopBarWithDivider(
    header: @Composable (BoxScope.() -> Unit) = {},
    onAction: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    background: Color = QuabeVioTheme.colors.otToolbarBackground,
    height: Dp = 56.dp,
    shieldedIcon: Boolean = true
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {
        Box(modifier = Modifier
            .background(background)
            .fillMaxWidth()
            .height(height)
            .absolutePadding(left = 16.dp),
            contentAlignment = Alignment.TopStart) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable {
                        // With shieldedIcon set, taps after the first are ignored
                        if (!isShieldedIcon.value) {
                            // Writes shieldedIcon rather than true. With shieldedIcon = true the
                            // first tap sets the flag and later taps are ignored. With false the
                            // flag stays false, so every tap calls onAction.
                            isShieldedIcon.value = shieldedIcon
                            onAction()
                        }
                    }
            )
            header()
        }

        Divider(color = theme.colors.otDrawerDivider)
    }
}

/**
 * Box overload with a String title. The title is centered on the whole padded width regardless of
 * the icon. The trailing slot gets BoxScope and must align itself, for example to CenterEnd, or it
 * lands at the top-left.
 */
@Composable
fun BasicTopBarWithDividerAndActionButton(
    title: String? = null,
    onBackArrow: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    background: Color = QuabeVioTheme.colors.otToolbarBackground,
    trailing: (@Composable BoxScope.() -> Unit) = { },
    height: Dp = 56.dp,
    shieldedIcon: Boolean = true,
    bigText: Boolean = true,
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {
        Box(
            modifier = Modifier
                .background(background)
                .fillMaxWidth()
                .height(height)
                .absolutePadding(left = 16.dp)
        ) {
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable {
                        // With shieldedIcon set, taps after the first are ignored
                        if (!isShieldedIcon.value) {
                            // Same rule as the header overload: shieldedIcon = false leaves the
                            // flag at false, so each tap reaches onBackArrow.
                            isShieldedIcon.value = shieldedIcon
                            onBackArrow()
                        }
                    }
            )

            title?.let {
                // bigText picks 18.sp or 18.nonScaledSp. The text has no weight, line limit or
                // overflow setting, so its width is not bounded by the icon or the trailing slot.
                Text(
                    text = title,
                    color = theme.colors.otBlackOrWhiteB3,
                    fontFamily = theme.typography.sourceSansPro,
                    fontSize = if (bigText) 18.sp else 18.nonScaledSp,
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center
                )
            }
            // Emitted last, so the trailing content paints above the icon and title wherever they
            // overlap.
            trailing()
        }

        Divider(color = theme.colors.otDrawerDivider)
    }
}

/**
 * Row overload with a nullable RowScope header. showIcon does not hide the icon, which is always
 * drawn; it only decides whether taps after the first are dropped.
 */
@Composable
fun BasicTopBarWithDividerAndActionButton(
    header: (@Composable RowScope.() -> Unit)? = null,
    onBackArrow: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    background: Color = QuabeVioTheme.colors.otToolbarBackground,
    trailing: @Composable (RowScope.() -> Unit) = { },
    height: Dp = 56.dp,
    showIcon: Boolean = true
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {
        Row(
            modifier = Modifier
                .background(background)
                .fillMaxWidth()
                .height(height)
                .absolutePadding(left = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {

            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .clickable {
                        // With showIcon set, taps after the first are ignored
                        if (!isShieldedIcon.value) {
                            // With showIcon = false the flag stays false and every tap calls
                            // onBackArrow; with true only the first tap does.
                            isShieldedIcon.value = showIcon
                            onBackArrow()
                        }
                    }
            )

            // Passes the Row's RowScope as receiver. A null header adds no child, so SpaceBetween
            // places the icon at the left and the trailing content at the right.
            header?.invoke(this)

            // trailing defaults to an empty lambda, which adds no element to the row.
            trailing()
        }

        Divider(color = theme.colors.otDrawerDivider)
    }
}


/**
 * Bare 56dp slot with left padding only and no background, topped off by the gradient shadow.
 * Whatever topBarContent draws is placed in a Box with TopStart alignment.
 */
@Composable
fun BasicTopBarWithShadow(
    topBarContent: @Composable () -> Unit
) {
    Column {
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .absolutePadding(left = 16.dp)) {
            topBarContent()
        }
        TopBarShadow()
    }
}

/**
 * Box overload with an optional String header. onSearch is the action of the leading icon, not of
 * any search field.
 */
@Composable
fun BasicTopBarWithShadow(
    header: String? = null,
    onSearch: () -> Unit = {},
    icon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack
) {
    val theme = QuabeVioTheme
    // Same single-use tap flag as in the other bars: after the first tap sets it, onSearch is
    // never called again by this instance.
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .absolutePadding(left = 16.dp)
        ) {

            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onSearch()
                        }
                    }
            )
            header?.let {
                // Centered on the whole padded width at 18sp, independent of where the icon sits.
                Text(
                    text = header,
                    color = theme.colors.otBlackOrWhiteB3,
                    fontFamily = theme.typography.sourceSansPro,
                    fontSize = 18.sp,
                    modifier = Modifier.align(Alignment.Center),
                    textAlign = TextAlign.Center
                )
            }
        }

        // No background is set on this bar, so the shadow strip is the only visual edge under it.
        TopBarShadow()
    }
}

/**
 * Box bar with a back arrow at CenterStart, the header at Center and a search icon at CenterEnd.
 * Padding is applied on both sides here, unlike the left-only padding of most bars.
 */
@Composable
fun BasicTopBarWithShadowAndSearch(
    header: String,
    onSearch: () -> Unit = {},
    search: () -> Unit = {}
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp)
        ) {

            // The arrow always uses ArrowBack, since this overload takes no icon parameter, and
            // its first tap calls onSearch.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onSearch()
                        }
                    }
            )
            // header is non-null in this overload, so the title Text is always emitted.
            Text(
                text = header,
                color = theme.colors.otBlackOrWhiteB3,
                fontFamily = theme.typography.sourceSansPro,
                fontSize = 18.sp,
                modifier = Modifier.align(Alignment.Center),
                textAlign = TextAlign.Center
            )
            // Has no tap flag: every tap calls search. It is also the only icon in the bar with a
            // content description, taken from the search string resource.
            Icon(
                painter = painterResource(theme.icons.otSearch),
                contentDescription = stringResource(R.string.search),
                tint = theme.colors.otBlackOrWhiteB3,

                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable(onClick = search)
            )
        }

        // The gradient strip is added under the 56dp Box inside the Column.
        TopBarShadow()
    }
}

/**
 * Row bar whose String header has weight(1f), so it takes the width left between the action icon
 * and the trailing content. search is the click action of the leading icon.
 */
@Composable
fun BasicTopBarWithShadowAndActionButton(
    header: String,
    search: () -> Unit = {},
    action: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    trailing: (@Composable RowScope.() -> Unit) = { }
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .absolutePadding(left = 16.dp)
        ) {

            Icon(
                imageVector = action,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .clickable {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            search()
                        }
                    }
            )

            // No maxLines is set, so a long header may wrap. Ellipsis applies only once text
            // exceeds the space the 56dp row leaves for it.
            Text(
                text = header,
                color = theme.colors.otBlackOrWhiteB3,
                fontFamily = theme.typography.sourceSansPro,
                fontSize = 18.sp,
                modifier = Modifier.weight(1f),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis
            )

            // trailing runs in RowScope after the weighted header, so it is pushed to the row's
            // right end.
            trailing()
        }

        TopBarShadow()
    }
}

/**
 * Slot overload. search is composable content placed after the leading icon, and onSearchHeader is
 * the icon's click action. heightIn(min = 56.dp) lets the row grow taller when the slot content
 * needs more height.
 */
@Composable
fun BasicTopBarWithShadowAndActionButton(
    search: (@Composable RowScope.() -> Unit) = { },
    onSearchHeader: () -> Unit = {},
    onSearchIcon: ImageVector = Icons.AutoMirrored.Filled.ArrowBack,
    onTrailingSearch: (@Composable RowScope.() -> Unit) = { }
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Column {

        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .absolutePadding(left = 16.dp)
        ) {

            // Icon shown is onSearchIcon; its first tap sets the flag and calls onSearchHeader,
            // and later taps do nothing.
            Icon(
                imageVector = onSearchIcon,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .clickable {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onSearchHeader()
                        }
                    }
            )

            // Calling invoke with this passes the Row's RowScope, exactly as search() would.
            search.invoke(this)

            onTrailingSearch()
        }

        TopBarShadow()
    }
}

/**
 * Plain Row with Start arrangement: arrow, 20dp gap, then header text at 16sp. There is no divider
 * or shadow.
 */
@Composable
fun TopBarWithBackArrow(
    header: String,
    onBackPressed: () -> Unit,
    back: Boolean = true,
    onClick: (() -> Unit)? = null
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .height(56.dp)
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // back behaves like shieldedIcon elsewhere: true blocks taps after the first, while false
        // lets each tap call onBackPressed.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = theme.colors.otBlackOrWhiteB3,
            modifier = Modifier
                .clickable {
                    // With back set, taps after the first are ignored
                    if (!isShieldedIcon.value) {
                        isShieldedIcon.value = back
                        onBackPressed()
                    }
                }
        )

        Spacer(modifier = Modifier.width(20.dp))

        // With onClick null the text gets a plain Modifier and takes no taps. Otherwise it is
        // clickable, with tap indication and click semantics.
        Text(
            text = header,
            color = theme.colors.otBlackOrWhiteB3,
            fontFamily = theme.typography.sourceSansPro,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = if (onClick == null) Modifier else Modifier
                .clickable(onClick = onClick)
        )

    }
}

/**
 * String-header overload. Because onClick defaults to an empty lambda, the header text is always
 * clickable, with tap indication, even when the caller passes nothing.
 */
@Composable
fun TopBarWithBackArrowAndTrailingIcon(
    header: String,
    onBackPressed: () -> Unit,
    onClick: () -> Unit = {},
    trailingIcon: @Composable () -> Unit
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Guarded by the remembered flag: after onBackPressed runs once, this instance ignores
        // further arrow taps.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = theme.colors.otBlackOrWhiteB3,
            modifier = Modifier
                .clickable(
                    onClick = {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onBackPressed()
                        }
                    }
                )
        )

        Spacer(modifier = Modifier.width(20.dp))

        // clickable is applied before weight(1f), and the weight makes the text fill the row
        // between the spacer and trailingIcon, so the whole filled width takes taps.
        Text(
            text = header,
            color = theme.colors.otBlackOrWhiteB3,
            fontFamily = theme.typography.sourceSansPro,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .clickable(
                    onClick = onClick
                )
                .weight(1f)
        )

        // trailingIcon has no scope receiver and is laid out after the weighted text, at the row's
        // right end.
        trailingIcon()
    }
}

/**
 * Box overload: header and trailingIcon get BoxScope and must align themselves, or both stack at
 * the top-left over the arrow.
 */
@Composable
fun TopBarWithBackArrowAndTrailingIcon(
    onBackPressed: () -> Unit,
    header: @Composable BoxScope.() -> Unit,
    trailingIcon: @Composable BoxScope.() -> Unit
) {
    val theme = QuabeVioTheme
    val isShieldedIcon = remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp)
    ) {

        // The arrow is aligned to CenterStart and guarded so only its first tap calls
        // onBackPressed.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = null,
            tint = theme.colors.otBlackOrWhiteB3,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .clickable(
                    onClick = {
                        // Only the first tap runs the action
                        if (!isShieldedIcon.value) {
                            isShieldedIcon.value = true
                            onBackPressed()
                        }
                    }
                )
        )

        // Emitted after the arrow, then trailingIcon after header, so later slots paint above
        // earlier ones where they overlap.
        header()
        trailingIcon()
    }
}


/**
 * Bar for a split window with no tap guard: every tap on the arrow calls onActionButton. Its three
 * children, arrow or spacer, title and handle or spacer, are spread by SpaceBetween, and the row
 * may grow above 60dp.
 */
@Composable
fun SplitWindowTopBar(
    displayActionIcon: Boolean,
    title: String,
    onHandleClicked: () -> Unit,
    onHandleDoubleClicked: () -> Unit,
    onDrag: (Float) -> Unit,
    onDragStopped: (Float) -> Unit,
    onActionButton: () -> Unit = {},
) {
    val theme = QuabeVioTheme
    val configuration = LocalConfiguration.current

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 60.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {

        if (displayActionIcon) {
            // absolutePadding comes after clickable in the chain, so the 16dp left padding counts
            // as part of the arrow's touch area.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .clickable(
                        onClick = onActionButton
                    )
                    .absolutePadding(left = 16.dp)
            )
        } else {
            // Stands in for the hidden arrow so the row keeps three children and the title keeps a
            // 16dp gap from the left edge.
            Spacer(modifier = Modifier.width(16.dp))
        }

        // Title is one line, cut with an ellipsis, at 14sp SemiBold in the tertiary foreground
        // color. It does not use the sourceSansPro family that the other bars use.
        Text(
            text = title,
            color = theme.colors.otTertiaryForeground,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )

        // The drag handle is only offered in portrait orientation
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A remembered source keeps the same instance across recompositions. It is paired with
            // indication = null, so handle taps show no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // Because onDoubleClick is set, a single tap reaches onHandleClicked only after the
            // double-tap timeout passes with no second tap. The drag state passes each vertical
            // delta in pixels to onDrag; dragging down 30px in three 10px steps calls onDrag(10f)
            // three times. onDragStopped receives the release velocity. Both handlers precede the
            // padding, so the padded area also takes taps and drags.
            Icon(
                imageVector = Icons.Filled.DragHandle,
                contentDescription = null,
                tint = theme.colors.otBlackOrWhiteB3,
                modifier = Modifier
                    .combinedClickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onDoubleClick = onHandleDoubleClicked,
                        onClick = onHandleClicked,
                    )
                    .draggable(
                        state = rememberDraggableState(onDrag),
                        orientation = Orientation.Vertical,
                        onDragStopped = { onDragStopped(it) },
                    )
                    .absolutePadding(left = 5.dp, right = 16.dp)
            )
        } else {
            // In landscape the handle is replaced by a 5dp spacer, so drag, click and double-click
            // on it are not available there.
            Spacer(modifier = Modifier.width(5.dp))
        }
    }
}
