/*
 * Renders an item as one clickable list row in Compose. DRListView picks a plan or template row
 * builder from the item's runtime type. Each builder derives a title, subtitle and image URL,
 * caches them with remember, and passes them with its own sizes and paddings to the shared
 * DRListRowContent layout. Both builders build their image URL through listImageUrl, so a plan and
 * a template with the same id get the same image.
 */
package quabevio.melvovio.fragments.nrp.views.common

import android.annotation.SuppressLint
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.nrp.repo.DRItem
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.repo.DRTemplateItem
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import unnamed.ReadingTemplate
import unnamed.ServiceUrls
import java.util.Locale

/**
 * List-style view for a [DRItem]: a shared row (image, title, optional subtitle, chevron).
 * Plan rows and template rows both use the reading-template list image.
 */
@Composable
fun DRListView(item: DRItem, modifier: Modifier = Modifier, onClick: () -> Unit = {}) {
    // Any DRItem subtype other than these two renders nothing, so a new subtype needs its own
    // branch here to appear at all.
    when (item) {
        is DRPlanItem -> PlanListRow(item, modifier, onClick)
        is DRTemplateItem -> TemplateListRow(item, modifier, onClick)
        else -> {}
    }
}

/**
 * Callers choose paddings and image size, and the divider offset is computed from those same
 * values, so it stays aligned when they change.
 */
@Composable
private fun DRListRowContent(
    title: String,
    subtitle: String,
    imageUrl: String,
    imageSize: Dp,
    startPadding: Dp,
    verticalPadding: Dp,
    showDivider: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // Clickable comes before padding, so the whole padded row area responds to taps, not only
        // its content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(start = startPadding, end = 4.dp)
                .padding(vertical = verticalPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The same painter is shown while loading and as the fallback when the URL fails, so
            // an empty or failing URL still shows an image.
            val placeholder = painterResource(R.drawable.ic_my_plan_list_placeholder)
            AsyncImage(
                model = imageUrl,
                contentDescription = title,
                modifier = Modifier
                    .size(imageSize)
                    .clip(RoundedCornerShape(2.dp)),
                placeholder = placeholder,
                error = placeholder,
                contentScale = ContentScale.Crop
            )
            // weight(1f) gives the text all space left after the fixed-size image and the 28dp
            // chevron, so long text ellipsizes instead of pushing the chevron out.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 16.dp, end = 6.dp),
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = title,
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A blank subtitle omits the second line, so the title alone is centered
                // vertically.
                if (subtitle.isNotBlank()) {
                    Text(
                        text = subtitle,
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 14.sp,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            Icon(
                painter = painterResource(id = QuabeVioTheme.icons.otChevronRight),
                contentDescription = null,
                tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                modifier = Modifier.size(28.dp)
            )
        }
        // For template rows the offset is 16 + 20 + 57 = 93dp; plan rows pass false and draw no
        // divider.
        if (showDivider) {
            // Divider starts where the text column begins
            OTHorizontalDivider(modifier = Modifier.padding(start = 16.dp + startPadding + imageSize))
        }
    }
}

@Composable
private fun PlanListRow(item: DRPlanItem, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val plan = item.readingPlan
    val objId = item.objId
    // Values are remembered per objId, so they are recomputed only when the row shows a different
    // objId; a missing name gives an empty title.
    val displayName = remember(objId) { plan.getStringAtColumnNamed("name")?.value ?: "" }
    // The cast is safe: a template that is not a ReadingTemplate, or one with no description,
    // yields an empty subtitle, which is then hidden.
    val subtitle = remember(objId) { (plan.getTemplate() as? ReadingTemplate)?.getDescription()?.value ?: "" }
    // List image keyed by the plan's reading_template_id
    val imageUrl = remember(objId) {
        listImageUrl(plan.getInt64AtColumnNamed("reading_template_id"))
    }
    // Plan rows use tighter padding (12dp start, 5dp vertical) than template rows.
    DRListRowContent(
        title = displayName,
        subtitle = subtitle,
        imageUrl = imageUrl,
        imageSize = 57.dp,
        startPadding = 12.dp,
        verticalPadding = 5.dp,
        showDivider = false,
        modifier = modifier,
        onClick = onClick
    )
}

@SuppressLint("LocalContextGetResourceValueCall")
@Composable
private fun TemplateListRow(item: DRTemplateItem, modifier: Modifier = Modifier, onClick: () -> Unit) {
    val context = LocalContext.current
    // Subtitle shows "N days" when the template's length is known
    val subtitle = remember(item.templateId, item.totalNumDays) {
        // The day count goes through toInt and then into the number_days format as a string; a
        // null count yields an empty subtitle, which is not shown.
        val days = item.totalNumDays?.let {
            String.format(
                Locale.getDefault(),
                context.getString(R.string.number_days),
                it.toInt().toString()
            )
        } ?: ""
        days
    }
    val imageUrl = remember(item.templateId) {
        listImageUrl(item.templateId)
    }
    DRListRowContent(
        title = item.title,
        subtitle = subtitle,
        imageUrl = imageUrl,
        imageSize = 57.dp,
        startPadding = 20.dp,
        verticalPadding = 8.dp,
        showDivider = true,
        modifier = modifier,
        onClick = onClick
    )
}

/**
 * Both row builders go through here, passing the constant 3 and the id unchanged to
 * ServiceUrls.getPlanImageUrl.
 */
private fun listImageUrl(templateId: Long): String =
    ServiceUrls.getPlanImageUrl(3, templateId)
