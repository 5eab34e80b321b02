/*
 * Draws one drawer entry as a Compose layout: a divider, a header row with an icon, a one-line
 * title and a caller-supplied action slot, and an optional expanded section beneath it. The
 * expanded section shows an image loaded from a URL beside a title and subtitle. The caller owns
 * all state: it passes isExpanded and the content values in, and gets taps back through two
 * callbacks. The private helpers ContentImage and ContentText draw the image and the text lines of
 * the expanded section.
 */
package quabevio.melvovio.fragments.drawer.views.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidthIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.themes.QuabeVioTheme

import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Renders the entry in its current state and keeps no state of its own. Showing or hiding the
 * expanded section is up to the caller, which flips isExpanded, usually from onDrawerClicked or
 * from inside drawerActionIcon. contentImage, contentTitle and contentSubtitle are only read while
 * isExpanded is true.
 */
@Composable
internal fun BasicDrawerItemExpanded(drawerIcon: Int,
                                     drawerTitleText: String,
                                     drawerActionIcon: @Composable () -> Unit,
                                     onDrawerClicked: () -> Unit,
                                     isExpanded: Boolean,
                                     contentImage:String?,
                                     contentTitle:String?,
                                     contentSubtitle:String?,
                                     onExpandedContentClicked: () -> Unit,
) {

    Column(
            Modifier
                    .fillMaxWidth()
                    .background(QuabeVioTheme.colors.otWhiteOrBlack)
                    .clickable{
                        onDrawerClicked()
                    },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {

        //horizontal divider
        OTHorizontalDivider(Modifier.padding(bottom = 5.dp))

        Row(Modifier
                .absolutePadding(left = 16.dp, right = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
            Icon(
                    painter = painterResource(drawerIcon),
                    contentDescription = drawerTitleText,
                    modifier = Modifier.size(20.dp),
                    tint = QuabeVioTheme.colors.otThemedText
            )
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) lets the title take all width the icon and action slot leave over, which
            // keeps the action at the right edge. A long title is cut to one line with an
            // ellipsis.
            Text(
                    text = drawerTitleText,
                    modifier = Modifier
                            .weight(1f)
                    ,
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 18.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
            )

            // The caller's slot is drawn last, so it sits at the end of the row after the weighted
            // title.
            drawerActionIcon()

        }//end row

        // When collapsed, nothing from this block is laid out, and the entry is just the divider,
        // the header row and the bottom spacer.
        if (isExpanded) {
            Spacer(modifier = Modifier.height(5.dp)) // Add a spacer for upspacing
            Column(
                    Modifier
                            .absolutePadding(52.dp, 0.dp, 10.dp, 0.dp)
                            .clickable(onClick = onExpandedContentClicked),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                OTHorizontalDivider(Modifier.padding(bottom = 5.dp))

                // Row holding the image and the text
                Row(
                        modifier = Modifier.absolutePadding(0.dp, 0.dp, 10.dp, 0.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // With a null URL the image is skipped, but the 10dp spacer below still draws.
                    // The text then starts 10dp in from the inset.
                    if (contentImage != null) {
                        ContentImage(contentUrl = contentImage)
                    }
                    Spacer(modifier = Modifier.width(10.dp))
                    // Text rows
                    ContentText(
                            contentTitle = contentTitle,
                            contentSubtitle = contentSubtitle
                    )
                } // end row for images and text
            } // end expanded content column
        } // end if (isExpanded)
        // Spacer for bottom spacing

        Spacer(modifier = Modifier.height(5.dp))
            } // end column
} // end items function

/**
 * Builds a Coil request for the URL and shows the launcher icon as the placeholder until it loads.
 * The width is capped at 64dp, but the height is not set here.
 */
@Composable
private fun ContentImage(contentUrl: String?){
    // Image setup for contentImage, with the launcher icon as placeholder
    val context = LocalContext.current
    val getUrlJpgImage = ImageRequest.Builder(context)
            .data(contentUrl)
            .build()
    val getBitmapPainter = painterResource(QuabeVioTheme.icons.otLauncherIcon)
    AsyncImage(
            model = getUrlJpgImage,
            contentDescription = null,
            modifier = Modifier.requiredWidthIn(max = 64.dp),
            placeholder = getBitmapPainter
    )
}

/**
 * Stacks the title above the subtitle in a column. Each line appears only when its value is
 * non-null, so two nulls give an empty column.
 */
@Composable
private fun ContentText(contentTitle: String?, contentSubtitle: String?){
    Column {
        if (contentTitle != null) {
            Text(
                    text = contentTitle,
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        }
        // The subtitle is limited to three lines and then ends with an ellipsis. The title above
        // has no line limit and wraps freely.
        if (contentSubtitle != null) {
            Text(
                    text = contentSubtitle,
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 14.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3
            )
        }
    }
}
