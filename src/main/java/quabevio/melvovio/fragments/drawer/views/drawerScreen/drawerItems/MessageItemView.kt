/*
 * Composes the messages entry by layering a count bubble over the shared drawer row in a Box. The
 * unread count comes from a Flow collected while the lifecycle is at least started, and it starts
 * at 0 so no bubble shows before the first value.
 */
package quabevio.melvovio.fragments.drawer.views.drawerScreen.drawerItems

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import quabevio.melvovio.R
import quabevio.melvovio.fragments.drawer.models.DrawerItemsEnum
import quabevio.melvovio.fragments.drawer.models.MessageItemData
import quabevio.melvovio.fragments.drawer.views.common.BasicDrawerItemListed
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.Message2

/**
 * The drawer's Messages row with the unread count beside it. A tap opens the message center;
 * onMessageItemClickListener opens one message there (Message2 carries no text to list here).
 */
@Composable
fun MessageItem(
    messageItemData: MessageItemData,
    onMessageClickListener: () -> Unit,
    onMessageItemClickListener: (Message2) -> Unit
) {
    // collectAsStateWithLifecycle stops collecting when the lifecycle drops below STARTED; the
    // initial 0 covers the frames before the flow emits.
    val badgeCount by messageItemData.badgeCount.collectAsStateWithLifecycle(initialValue = 0)
    // The Box lets the bubble draw on top of the row, aligned to its end.
    Box {
        // The row gets no sub-list: UNKNOWN, false and an empty list, with no-op callbacks.
        BasicDrawerItemListed(
            QuabeVioTheme.icons.otNotificationBell,
            stringResource(R.string.messages),
            QuabeVioTheme.icons.otChevronRight,
            onMessageClickListener,
            DrawerItemsEnum.UNKNOWN,
            false,
            emptyList(),
            {},
            { _, _ -> },
            {}
        )
        // A zero or negative count shows no bubble; with 3 unread the bubble reads "3".
        if (badgeCount > 0) {
            // Modifier order matters: the outer padding leaves 16 dp at the row's end, the
            // background comes after it so the circle sits inside that gap, and the inner padding
            // adds space inside the circle around the digits.
            Text(
                text = badgeCount.toString(),
                color = Color.White,
                fontSize = 12.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 16.dp)
                    .background(QuabeVioTheme.colors.otAccentColor, CircleShape)
                    .padding(horizontal = 6.dp, vertical = 1.dp)
            )
        }
    }
}
