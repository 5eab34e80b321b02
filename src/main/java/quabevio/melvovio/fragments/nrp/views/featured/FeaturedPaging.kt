/*
 * Renders a featured section as a title row above a horizontally paged strip of fixed-width image
 * cards. FeaturedPaging reads the section's rowType once: 2 selects large carousel cards, any
 * other value selects small cards, and 1 also hides the see-all link. Each page looks up its item
 * by index and draws a card only when that item is a DRTemplateItem. Both card sizes go through
 * the shared FeaturedCard, which stacks the cropped image, an optional completion ribbon and a
 * bottom title overlay at one common height.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

import quabevio.melvovio.R
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.fragments.nrp.repo.DRSection
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.ServiceUrls

/**
 * This start padding lines the first card up with the 16.dp horizontal padding of the header row.
 */
private val FeaturedStartOffset = 16.dp
private val LargeCardWidth = 180.dp
private val SmallCardWidth = 95.dp
private val FeaturedCardHeight = 138.dp
private val RibbonWidth = 34.dp
private val RibbonHeight = 56.dp

@Composable
fun FeaturedPaging(
    section: DRSection,
    onSeeAll: () -> Unit,
    onTemplateClick: (DRTemplateItem) -> Unit = { _ -> },
) {
    // Only rowType 2 turns on carousel mode; every other value, including 1, uses the small cards.
    val isCarousel = section.rowType == 2
    val pagerPageSize = if (isCarousel) LargeCardWidth else SmallCardWidth

    // The page count is passed as a lambda that the pager reads, so it tracks the current size of
    // section.items.
    val pagerState =
        rememberPagerState(pageCount = { section.items.count() })

    // The vertical padding is half of spacedBy, so the value 10 gives 5.dp above and 5.dp below.
    Column(
        modifier = Modifier.padding(vertical = spacedBy.dp / 2),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = section.title,
                color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
            // For rowType 1 the header shows the title alone, with no see-all action.
            if (section.rowType != 1) {
                Text(
                    modifier = Modifier.clickable(onClick = onSeeAll),
                    text = stringResource(R.string.dr_see_all),
                    color = QuabeVioTheme.colors.otAccentColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
            }
        }

        // Pages have a fixed width, so several cards share the viewport; two extra pages beyond
        // the visible ones are composed ahead, and the 10.dp page spacing also comes from
        // spacedBy.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(start = FeaturedStartOffset),
            pageSize = PageSize.Fixed(pagerPageSize),
            beyondViewportPageCount = 2,
            pageSpacing = spacedBy.dp,
            verticalAlignment = Alignment.CenterVertically,
        ) { index ->
            val item = section.items[index]
            // An item that is not a DRTemplateItem draws nothing, but its page still takes up one
            // page width plus spacing in the pager.
            if (item is DRTemplateItem) {
                if (isCarousel) {
                    LargeFeaturedCard(item) { onTemplateClick(item) }
                } else {
                    SmallFeaturedCard(item) { onTemplateClick(item) }
                }
            }
        }
    }
}

@Composable
fun LargeFeaturedCard(
    plan: DRTemplateItem,
    onClick: () -> Unit = {},
) {
    // Large cards ask for image type 1 and allow one title line, while small cards ask for type 4
    // and allow two.
    val imageUrl = getImageUrl(plan.templateId, 1)
    FeaturedCard(plan, imageUrl, LargeCardWidth, FeaturedCardHeight, 1, onClick)
}

@Composable
fun SmallFeaturedCard(
    plan: DRTemplateItem,
    onClick: () -> Unit = {},
) {
    val imageUrl = getImageUrl(plan.templateId, 4)
    FeaturedCard(plan, imageUrl, SmallCardWidth, FeaturedCardHeight, 2, onClick)
}

/**
 * The arguments are forwarded in swapped order, with imageType first and templateId second.
 */
private fun getImageUrl(
    templateId: Long,
    imageType: Int,
): String = ServiceUrls.getPlanImageUrl(imageType, templateId)

@Composable
private fun FeaturedCard(
    item: DRTemplateItem,
    imageUrl: String,
    width: Dp,
    height: Dp,
    maxLines: Int,
    onClick: () -> Unit = {},
) {
    // The clip comes before clickable, so both the image and the press indication are clipped to
    // cardShape.
    Box(
        modifier =
            Modifier
                .width(width)
                .height(height)
                .clip(cardShape)
                .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        AsyncImage(
            model = imageUrl,
            contentDescription = item.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The ribbon is drawn only for a positive count. Because it comes after the image it draws
        // on top, inset 4.dp from the top-end corner.
        if (item.repeatCount > 0) {
            val repeatCount = item.repeatCount
            CompletionRibbon(
                repeatCount,
                Modifier.align(Alignment.TopEnd).padding(top = 4.dp, end = 4.dp),
            )
        }

        // The overlay is a third and a half of the card height, so 138.dp gives about 39.4.dp,
        // anchored to the bottom behind the title.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(height / 3.5f)
                    .align(Alignment.BottomCenter)
                    .background(bottomOverlay),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // The title uses the same value for font size and line height and is ellipsized
                // once it passes maxLines.
                Text(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 5.dp),
                    text = item.title,
                    color = Color.White,
                    fontSize = titleFontSize.getNonScaledSp(),
                    fontWeight = FontWeight.Normal,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    letterSpacing = 0.getNonScaledSp(),
                    lineHeight = titleFontSize.getNonScaledSp(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = maxLines,
                )
            }
        }
    }
}

@Composable
private fun CompletionRibbon(
    repeatCount: Int,
    modifier: Modifier = Modifier,
) {
    // The image and the label share a fixed 34 by 56 dp box, so the ribbon does not resize with
    // its count.
    Box(
        modifier = modifier.size(RibbonWidth, RibbonHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        // Plans completed more than twice get the blue ribbon.
        AsyncImage(
            model =
                if (repeatCount > 2) {
                    R.drawable.ic_completion_ribbon_blue
                } else {
                    // Only counts of 1 and 2 reach this branch, because the caller draws no ribbon
                    // for a count of zero or less.
                    R.drawable.ic_completion_ribbon
                },
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
        )

        // The label is the count followed by x, so 3 becomes "3x", centered in a 19.dp column 6.dp
        // below the ribbon's top.
        Text(
            modifier =
                Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 6.dp)
                    .width(19.dp),
            text = "${repeatCount}x",
            color = QuabeVioTheme.colors.otWhite,
            fontSize = titleFontSize.getNonScaledSp(),
            fontWeight = FontWeight.Bold,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
    }
}

/**
 * titleFontSize sizes both the card titles and the ribbon label; spacedBy drives the page spacing,
 * and half of it sets the column padding.
 */
private const val titleFontSize = 12
private const val spacedBy = 10
