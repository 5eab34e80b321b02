/*
 * Renders a horizontally paged row of reading-plan cards, one fixed-width page per entry in a
 * DRSection, each showing the plan's artwork, a two-ring progress dial, the next reading and two
 * action buttons. MyPlansPaging sizes and centres the pager and hands each DRPlanItem to
 * MyPlanCard. MyPlanCard reads its ReadingPlan2 once per objId and builds text through the private
 * helpers at the top. It passes ratios and the percent to PlanProgressCircle, which draws through
 * drawProgressRings. Taps leave only through the three callbacks given to MyPlansPaging, each
 * called with the tapped item; the only state kept is the pager position and a per-card flag that
 * hides the set-goal bar.
 */
package quabevio.melvovio.fragments.nrp.views.featured

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.nonScaledSp
import quabevio.melvovio.fragments.nrp.repo.DRPlanItem
import quabevio.melvovio.fragments.nrp.repo.DRSection
import quabevio.melvovio.fragments.nrp.util.NrpUtil
import quabevio.melvovio.themes.QuabeVioTheme
import coil.compose.AsyncImage
import core.otBook.library.otLibrary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.ceil
import unnamed.TextString
import unnamed.TemplateDay
import unnamed.ReadingPlan2
import unnamed.ReadingDay
import unnamed.DailyReadingAssignment
import unnamed.DateTimeValue

/**
 * Appends a literal percent sign to the integer, so 42 becomes "42%"; the doubled %% is the format
 * escape for one %.
 */
private fun formatProgress(percent: Int): String = String.format(Locale.getDefault(), "%d%%", percent)

private fun formatDaysCompleted(context: Context, plan: ReadingPlan2): String {
  val template = context.getString(R.string.rp_XdX_days_completed)
  return String.format(Locale.getDefault(), template, plan.getCompletedCount())
}

/**
 * Fills the number_behind template with the count through TextString.format; MyPlanCard calls it
 * only when daysBehind is above zero.
 */
private fun formatDaysBehind(context: Context, daysBehind: Int): String {
  val template = context.getString(R.string.number_behind)
  return TextString.format(template, daysBehind).ToPlatformString()
}

private fun formatCompletionDate(context: Context, plan: ReadingPlan2): String =
    if (plan.getGoalType() == 2) getGoalEndDate(context, plan) else getEstimatedEndDate(context, plan)

/**
 * Multiplies goal_start_date by 1000, reading it as seconds since the epoch, then adds
 * reading_goal as whole days. For example a start of 1,000,000 seconds and a goal of 30 gives
 * 1,000,000,000 ms plus 30 calendar days. The result is shown in the device's short date format
 * after the completion_goal string and a space.
 */
private fun getGoalEndDate(context: Context, plan: ReadingPlan2): String {
  val startDate = plan.getInt64AtColumnNamed("goal_start_date") * 1000
  val calendar = Calendar.getInstance()
  calendar.timeInMillis = startDate
  // Adding to DAY_OF_YEAR rolls over into following months and years, so a goal longer than the
  // rest of the year still lands on the right date.
  calendar.add(Calendar.DAY_OF_YEAR, plan.getInt64AtColumnNamed("reading_goal").toInt())
  val dateFormat = DateFormat.getDateFormat(context)
  val endDate = dateFormat.format(Date(calendar.timeInMillis))
  return context.getString(R.string.completion_goal) + " " + endDate
}

private fun getEstimatedEndDate(context: Context, plan: ReadingPlan2): String {
  val estimatedDays = plan.getRemainingCount()
  val estimatedEndTime = System.currentTimeMillis() + (estimatedDays * 24L * 60L * 60L * 1000L)
  val endDate = Date(estimatedEndTime)
  val formatted = SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(endDate)
  return TextString.format(
      context.getString(R.string.estimated_completion_formatted),
      formatted,
  ).ToPlatformString()
}

/**
 * Returns an empty string when the plan has no unread day; MyPlanCard then shows a small spacer in
 * place of the next-reading line.
 */
private fun getNextReadingText(context: Context, plan: ReadingPlan2): String {
  val nextIncompleteDay = plan.getNextUnreadDay() ?: return ""
  return getNextAssignmentName(context, plan, nextIncompleteDay)
}

private fun getNextAssignmentName(
    context: Context,
    plan: ReadingPlan2,
    nextIncompleteDay: ReadingDay,
): String {
  // This cast requires every day returned by nextIncompleteDay to be a TemplateDay. Any other
  // type throws ClassCastException.
  val day = nextIncompleteDay as TemplateDay
  // Empty when the day holds no incomplete assignment for this plan's object id, which likewise
  // hides the line on the card.
  val assignment = day.findIncompleteAssignment(plan.GetObjectId()) ?: return ""
  val preferredProductId = plan.getInt64AtColumnNamed("preferred_product_id")
  // The preferred product comes from the shared otLibrary instance; a null document makes the ?.
  // comparison below false, so the plain form without minutes is used.
  val audioProd = otLibrary.getInstance().getDocument(preferredProductId)
  val next = context.getString(R.string.next_reading)
  val name = (assignment as DailyReadingAssignment).getTitleText(false)
  if (audioProd?.getDocumentType() == 2) {
    val incompleteDayDuration = NrpUtil.incompleteDayDuration(plan, day)
    // The duration is divided into minutes and rounded up: 90,000 ms gives 1.5 and shows 2, and
    // any non-zero remainder counts as a whole minute.
    val minutes = ceil(incompleteDayDuration / 60000.0).toLong()
    val minutesString = String.format(Locale.getDefault(), context.getString(R.string.minutes_formatted), minutes)
    // Produces "<next>: <name> • <minutes>"; the fallback below drops the bullet and the minutes.
    return String.format(Locale.getDefault(), "%s: %s • %s", next, name, minutesString)
  }
  return String.format(Locale.getDefault(), "%s: %s", next, name)
}

@Composable
fun MyPlansPaging(
    myPlans: DRSection,
    onContinueReading: (DRPlanItem) -> Unit = {},
    onViewSchedule: (DRPlanItem) -> Unit = {},
    onCreateGoal: (DRPlanItem) -> Unit = {},
) {
  // This dimension is both the pager's fixed page size and the width MyPlanCard gives itself, so
  // pages and cards match only while both read the same resource.
  val cardWidth = dimensionResource(R.dimen.rp_portrait_width)
  val horizontalGap = 12.dp
  // The page count is read through a lambda, so the pager follows the current size of
  // myPlans.items.
  val pagerState = rememberPagerState(pageCount = { myPlans.items.size })

  BoxWithConstraints(
      modifier = Modifier.fillMaxWidth(),
  ) {
    // Side padding centres one card in the available width: 400dp wide with a 300dp card gives
    // 50dp on each side, and a card wider than the space gives 0 rather than a negative padding.
    val horizontalPadding = ((maxWidth - cardWidth) / 2).coerceAtLeast(0.dp)

    // beyondViewportPageCount keeps one page past the visible ones composed, so a neighbouring
    // card's remembered values are already built when it scrolls in.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = horizontalPadding),
        pageSize = PageSize.Fixed(cardWidth),
        beyondViewportPageCount = 1,
        pageSpacing = horizontalGap,
        verticalAlignment = Alignment.CenterVertically,
    ) { page ->
      val plan = myPlans.items[page]
      // Entries that are not DRPlanItem still take a page slot but draw nothing, leaving an empty
      // gap the width of a card.
      if (plan is DRPlanItem) {
        MyPlanCard(
            item = plan,
            onContinueReading = { onContinueReading(plan) },
            onViewSchedule = { onViewSchedule(plan) },
            onCreateGoal = { onCreateGoal(plan) },
        )
      }
    }
  }
}

@Composable
private fun MyPlanCard(
    item: DRPlanItem,
    onContinueReading: () -> Unit = {},
    onViewSchedule: () -> Unit = {},
    onCreateGoal: () -> Unit = {},
) {
  // Every derived value below is remembered under item.objId: it is built once for the plan in
  // this slot and rebuilt only when the slot gets a different objId, so changes to the same plan
  // object are not reflected in these values.
  val context = LocalContext.current
  val readingPlan = item.readingPlan
  val plan = readingPlan
  val templateId = plan.getInt64AtColumnNamed("reading_template_id")
  val percentComplete = remember(item.objId) { NrpUtil.calculatePercentComplete(plan) }
  val progress = remember(item.objId) { plan.getCompletionRatio().toFloat() }
  // Being remembered, scheduledProgress keeps the fraction computed for the DateTimeValue() made
  // at first composition for this objId.
  val scheduledProgress = remember(item.objId) { plan.getProgressFraction(DateTimeValue()).toFloat() }
  val daysBehind = remember(item.objId) { NrpUtil.calculateDaysBehind(plan) }
  val planName = remember(item.objId) { plan.getStringAtColumnNamed("name")?.ToPlatformString() ?: "" }
  val nextReading = remember(item.objId) { getNextReadingText(context, plan) }
  // Repeats the product lookup done in getNextAssignmentName; the result picks between the
  // continue-listening and continue-reading labels.
  val isAudio = remember(item.objId) {
    otLibrary.getInstance().getDocument(plan.getInt64AtColumnNamed("preferred_product_id"))?.getDocumentType() == 2
  }
  // goalType and isFinished are not remembered, so they are read from the plan on every
  // recomposition.
  val goalType = plan.getGoalType()
  val isFinished = plan.isCompleted()
  // Set when the user taps "not now" on the goal prompt
  var goalBarDismissed by remember(item.objId) { mutableStateOf(false) }
  // The set-goal bar needs goal type 0, an unfinished plan and no dismissal; the completion bar
  // needs goal type 2, so at most one of the two is true. The dismissal flag lives only in
  // composition and goes back to false when the objId changes.
  val showSetGoalBar = !isFinished && !goalBarDismissed && goalType == 0
  val showCompletionGoalBar = !isFinished && goalType == 2
  // A null subtitle makes PlanProgressCircle leave out the days-behind text; zero and negative
  // values both count as on schedule.
  val scheduleSubtitle = if (daysBehind > 0) formatDaysBehind(context, daysBehind) else null

  // Children of this Box draw in order, so the full image, blurred strip, tint, top bar, dial and
  // bottom column stack from back to front.
  Box(
      modifier = Modifier
          .width(dimensionResource(R.dimen.rp_portrait_width))
          .height(dimensionResource(R.dimen.rp_portrait_height))
          .shadow(
              elevation = 8.dp,
              shape = cardShape,
          )
          .clip(cardShape),
      contentAlignment = Alignment.TopStart,
  ) {
    // The blurred strip covers the bottom 40% of the card, since dividing by 2.5 takes 0.4 of the
    // height; a 500dp card gets a 200dp strip.
    val blurHeight = dimensionResource(R.dimen.rp_portrait_height) / 2.5f
    AsyncImage(
        model = NrpUtil.createUrlPortrait(templateId),
        contentDescription = planName,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
    )

    // Loads the same image again, cropped from its bottom edge and blurred, so the bottom text
    // sits on a blurred copy of the artwork under it; it has no content description because the
    // first image already carries the plan name.
    AsyncImage(
        model = NrpUtil.createUrlPortrait(templateId),
        contentDescription = null,
        modifier = Modifier
            .fillMaxWidth()
            .height(blurHeight)
            .align(Alignment.BottomCenter)
            .blur(30.dp),
        alignment = Alignment.BottomCenter,
        contentScale = ContentScale.Crop,
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(blurHeight)
            .align(Alignment.BottomCenter)
            .background(bottomBlurTint),
    )

    if (showSetGoalBar) {
      SetGoalBar(
          onYes = onCreateGoal,
          onNotNow = { goalBarDismissed = true },
          modifier = Modifier.align(Alignment.TopCenter),
      )
    } else if (showCompletionGoalBar) {
      // The goal end date is rebuilt on each recomposition here rather than remembered.
      CompletionGoalBar(
          text = getGoalEndDate(context, plan),
          modifier = Modifier.align(Alignment.TopCenter),
      )
    }

    // The dial is a fixed 140dp square centred on the card.
    PlanProgressCircle(
        progress = progress,
        scheduled = scheduledProgress,
        percent = percentComplete,
        subtitle = scheduleSubtitle,
        progressColor = colorResource(R.color.otClassicRPProgress),
        behindColor = colorResource(R.color.dailyreading_behind_schedule),
        modifier = Modifier
            .size(140.dp)
            .align(Alignment.Center),
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter)
            .padding(bottom = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
      Text(
          text = planName,
          modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 10.dp),
          color = QuabeVioTheme.colors.otWhite,
          fontSize = 20.nonScaledSp,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
          fontWeight = FontWeight.SemiBold,
          textAlign = TextAlign.Center,
          maxLines = 2,
          overflow = TextOverflow.Ellipsis,
      )
      // Blank next-reading text, from either empty return in the helpers, swaps the line for a 6dp
      // spacer.
      if (nextReading.isNotBlank()) {
        Text(
            text = nextReading,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 4.dp),
            color = colorResource(R.color.otClassicRPProgress),
            fontSize = 16.nonScaledSp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
      } else {
        Spacer(modifier = Modifier.height(6.dp))
      }
      Row(
          modifier = Modifier
              .fillMaxWidth()
              .padding(horizontal = 10.dp),
          horizontalArrangement = Arrangement.spacedBy(6.dp),
          verticalAlignment = Alignment.Top,
      ) {
        // Both buttons take weight 1, splitting the row width left after the 6dp gap equally
        // between them.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(QuabeVioTheme.colors.otAccentColor)
                .clickable(onClick = onContinueReading)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
          Text(
              text = if (isAudio) {
                stringResource(R.string.rp_continue_listening)
              } else {
                stringResource(R.string.rp_continue_reading)
              },
              color = QuabeVioTheme.colors.otWhite,
              fontSize = 14.nonScaledSp,
              fontFamily = QuabeVioTheme.typography.sourceSansPro,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
          )
        }

        Box(
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(QuabeVioTheme.colors.otBlackB3)
                .border(1.dp, QuabeVioTheme.colors.otDrawerDivider, RoundedCornerShape(14.dp))
                .clickable(onClick = onViewSchedule)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
          Text(
              text = stringResource(R.string.view_schedule),
              color = QuabeVioTheme.colors.otWhite,
              fontSize = 14.nonScaledSp,
              fontFamily = QuabeVioTheme.typography.sourceSansPro,
              maxLines = 1,
              overflow = TextOverflow.Ellipsis,
          )
        }
      }
    }

  }
}

@Composable
private fun PlanProgressCircle(
    progress: Float,
    scheduled: Float,
    percent: Int,
    subtitle: String?,
    progressColor: Color,
    behindColor: Color,
    modifier: Modifier = Modifier,
) {
  // Ratios are clamped to 0..1, so an overshoot never sweeps past a full turn and a negative value
  // draws no arc.
  val safeProgress = progress.coerceIn(0f, 1f)
  val safeScheduled = scheduled.coerceIn(0f, 1f)
  Box(
      modifier = modifier,
      contentAlignment = Alignment.Center,
  ) {
    Canvas(modifier = Modifier.fillMaxSize()) {
      drawProgressRings(safeScheduled, behindColor, safeProgress, progressColor)
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      Text(
          text = formatProgress(percent),
          color = QuabeVioTheme.colors.otWhite,
          fontSize = 44.sp,
          fontWeight = FontWeight.SemiBold,
          fontFamily = QuabeVioTheme.typography.sourceSansPro,
          maxLines = 1,
      )
      // Days-behind text appears under the percent only when a subtitle was passed, in the same
      // colour as the behind arc.
      if (subtitle != null) {
        Text(
            text = subtitle,
            color = behindColor,
            fontSize = 13.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro,
            maxLines = 1,
        )
      }
    }
  }
}

/**
 * Draws in layers: a filled inner disc, the full track ring, the scheduled arc, then the progress
 * arc on top, each arc starting at -90 degrees (twelve o'clock) and sweeping clockwise. Since
 * progress is drawn last, only the part of the scheduled arc beyond it shows behindColor: with
 * progress 0.3 and scheduled 0.5, 0 to 108 degrees show progressColor, 108 to 180 show behindColor
 * and the rest shows the track.
 */
private fun DrawScope.drawProgressRings(
    scheduled: Float,
    behindColor: Color,
    progress: Float,
    progressColor: Color,
) {
  val stroke = 10.dp.toPx()
  // The stroke is centred on the arc path, so shrinking the diameter by one stroke keeps the ring
  // inside the canvas: on a 140dp square with a 10dp stroke the diameter is 130dp, topLeft is 5dp,
  // and the ring spans the full 0 to 140dp.
  val diameter = size.minDimension - stroke
  val topLeft = Offset((size.width - diameter) / 2f, (size.height - diameter) / 2f)
  val arcSize = Size(diameter, diameter)
  // The disc radius (diameter - stroke) / 2 meets the ring's inner edge: (130 - 10) / 2 = 60dp,
  // and the ring's inner edge is 65 - 5 = 60dp.
  drawCircle(Color(0xFF313232), radius = (diameter - stroke) / 2f)

  // Base ring
  drawArc(
      color = progressRingTrack,
      startAngle = -90f,
      sweepAngle = 360f,
      useCenter = false,
      topLeft = topLeft,
      size = arcSize,
      style = Stroke(width = stroke, cap = StrokeCap.Butt),
  )

  // Behind schedule marker
  if (scheduled > 0f) {
    drawArc(
        color = behindColor,
        startAngle = -90f,
        sweepAngle = 360f * scheduled,
        useCenter = false,
        topLeft = topLeft,
        size = arcSize,
        style = Stroke(width = stroke, cap = StrokeCap.Butt),
    )
  }

  // Progress ring
  if (progress > 0f) {
    // Butt caps end each arc exactly at its angle, so the progress arc never spills past its sweep
    // onto the scheduled segment.
    drawArc(
        color = progressColor,
        startAngle = -90f,
        sweepAngle = 360f * progress,
        useCenter = false,
        topLeft = topLeft,
        size = arcSize,
        style = Stroke(width = stroke, cap = StrokeCap.Butt),
    )
  }
}

/**
 * A prompt fills the width left over by two tappable labels. Yes runs the card's goal callback;
 * Not now only sets the card's dismissal flag, so nothing outside the card learns of it.
 */
@Composable
private fun SetGoalBar(
    onYes: () -> Unit,
    onNotNow: () -> Unit,
    modifier: Modifier = Modifier,
) {
  Row(
      modifier = modifier
          .fillMaxWidth()
          .height(30.dp)
          .background(Color(0xB2000000))
          .padding(horizontal = 10.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
  ) {
    Text(
        text = stringResource(R.string.dr_set_a_goal),
        modifier = Modifier.weight(1f),
        color = QuabeVioTheme.colors.otWhite,
        fontSize = 15.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
    Text(
        text = stringResource(R.string.yes),
        modifier = Modifier
            .clickable(onClick = onYes)
            .padding(horizontal = 10.dp),
        color = QuabeVioTheme.colors.otAccentColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
    Text(
        text = stringResource(R.string.not_now),
        modifier = Modifier
            .clickable(onClick = onNotNow)
            .padding(horizontal = 10.dp),
        color = QuabeVioTheme.colors.otAccentColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
    )
  }
}

/**
 * One centred line of goal text, cut with an ellipsis when longer than the bar.
 */
@Composable
private fun CompletionGoalBar(
    text: String,
    modifier: Modifier = Modifier,
) {
  Box(
      modifier = modifier
          .fillMaxWidth()
          .height(30.dp)
          .background(topBarOverlay)
          .padding(horizontal = 12.dp),
      contentAlignment = Alignment.Center,
  ) {
    Text(
        text = text,
        color = QuabeVioTheme.colors.otWhite,
        fontSize = 14.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro,
        textAlign = TextAlign.Center,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
  }
}
