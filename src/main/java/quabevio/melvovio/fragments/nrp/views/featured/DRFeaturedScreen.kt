/*
 * Turns a DRFeaturedStateModel into one LazyColumn under a toolbar. The column holds an optional
 * loading row, the user's plans in the layout collected from myPlansListType, and a divider, then
 * the featured title, a second loading row and one item per featured section. Navigation leaves
 * through callbacks: onNavigate receives a DailyReadingNavKey for search, a tag, a template's
 * details or a plan's goal screen; onExpandExternal receives a tapped plan; onFinish leaves from
 * the back arrow. setGoalKey builds the goal key from the plan's stored template id.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation3.runtime.NavKey

import quabevio.melvovio.R
import quabevio.melvovio.fragments.nrp.data.MyPlansListTypeEnum
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.stateModels.DRFeaturedStateModel
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.fragments.nrp.views.common.DRListView
import quabevio.melvovio.fragments.nrp.views.navigation.DailyReadingNavKey
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The reading plans home: the user's plans (as cards or as a list, by myPlansListType) and the
 * featured sections, each with its title and a pager of templates. A plan opens its schedule
 * (onExpandExternal); a template opens its details; a section's "see all" opens its tag.
 */
@Composable
fun DRFeaturedScreen(
    state: DRFeaturedStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
    onExpandExternal: (DRPlanItem) -> Unit,
    onFinish: () -> Unit,
) {
    // Until the flow emits, the paging layout is assumed; collection pauses while the lifecycle is
    // below STARTED.
    val myPlansListType by state.myPlansListType.collectAsStateWithLifecycle(MyPlansListTypeEnum.PAGING)

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(QuabeVioTheme.colors.otToolbarBackground),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The featured screen is the start of daily reading, so its back arrow leaves it.
                IconButton(onClick = onFinish) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    )
                }
                Text(
                    text = stringResource(R.string.reading_plans),
                    modifier = Modifier.weight(1f),
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 20.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                // Search is opened as a destination key, not through a callback of its own.
                IconButton(onClick = { onNavigate(DailyReadingNavKey.DailyReadingSearchScreen) }) {
                    SearchIcon()
                }
            }
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The spinner is independent of the plans below, so it shows above any plans the state
            // already holds.
            if (state.loadingMyPlans) {
                item { LoadingSpinnerRow() }
            }
            val myPlans = state.myPlans
            // With no plans, or an empty list, the title, plans and divider are all left out and
            // the featured title comes first.
            if (myPlans != null && myPlans.items.isNotEmpty()) {
                item {
                    SectionTitle(
                        text = myPlans.title,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                if (myPlansListType == MyPlansListTypeEnum.LIST) {
                    // In list mode each plan is its own lazy item; a clicked item that is not a
                    // DRPlanItem does nothing.
                    items(myPlans.items) { item ->
                        DRListView(item = item, onClick = {
                            (item as? DRPlanItem)?.let(onExpandExternal)
                        })
                    }
                } else {
                    // In paging mode the whole pager is one item. Continue reading and view
                    // schedule both open the plan through onExpandExternal, and create goal
                    // navigates to that plan's goal screen.
                    item {
                        MyPlansPaging(
                            myPlans = myPlans,
                            onContinueReading = onExpandExternal,
                            onViewSchedule = onExpandExternal,
                            onCreateGoal = { planItem -> onNavigate(setGoalKey(planItem)) },
                        )
                    }
                }
                item { FeaturedDivider() }
            }

            // The featured title shows even while sections load or when there are none.
            item { FeaturedSectionTitle() }
            if (state.loadingFeaturedPlans) {
                item { LoadingSpinnerRowTwo() }
            }
            // Each section is one item holding its title and pager. See all opens the section's
            // tag with its title, and a template opens its details with its product id.
            items(state.featuredSections) { section ->
                Column {
                SectionTitle(
                    text = section.title,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                )
                FeaturedPaging(
                    section = section,
                    onSeeAll = {
                        onNavigate(DailyReadingNavKey.DailyReadingTagTemplatesScreen(section.tagId, section.title))
                    },
                    onTemplateClick = { template ->
                        onNavigate(
                            DailyReadingNavKey.DailyReadingTemplateDetailScreen(template.templateId, template.productId)
                        )
                    },
                )
                }
            }
        }
    }
}

/** A section's title over its row of plans. */
@Composable
internal fun LazyItemScope.SectionTitle(text: String, modifier: Modifier = Modifier) {
    // One line with an ellipsis, so a long title never takes a second line.
    Text(
        text = text,
        modifier = modifier,
        color = QuabeVioTheme.colors.otThemedText,
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The goal screen for a plan, with its template and that template's portrait image. */
private fun setGoalKey(planItem: DRPlanItem): NavKey {
    val plan = planItem.readingPlan
    // The template id is read from the plan's reading_template_id column and reused for the
    // portrait URL, so the goal screen's key and image refer to the same template.
    val templateId = plan.getInt64AtColumnNamed("reading_template_id")
    return DailyReadingNavKey.DailyReadingSetGoalScreen(
        planId = plan.GetObjectId(),
        templateId = templateId,
        heroUrl = NrpUtil.createUrlPortrait(templateId),
    )
}
