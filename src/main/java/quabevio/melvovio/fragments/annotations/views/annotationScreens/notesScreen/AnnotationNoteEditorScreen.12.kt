package quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.themes.QuabeVioTheme
import kotlin.math.roundToInt
import unnamed.DateTimeValue

/**
 * Ribbon showing how much of the enhanced notes trial is left; shows nothing once the trial has ended.
 */
@Composable
private fun TrialTimeRemainingRibbon(
	expiryTime: DateTimeValue,
	onClick: () -> Unit
) {
	val currentTime = DateTimeValue.now()
	// Strictly greater, so an expiry equal to now still shows the ribbon with 0 seconds left.
	if (currentTime.epochSeconds > expiryTime.epochSeconds) {
		return
	}
	
	val timeLeftInSeconds = expiryTime.epochSeconds - currentTime.epochSeconds
	// Both counts are rounded to the nearest whole number rather than truncated: 1.5 days (129600
	// s) rounds to 2 and shows the "days" text, while 40 minutes rounds to 0 hours.
	val timeLeftInHours = (timeLeftInSeconds / 3600).roundToInt()
	val timeLeftInDays = (timeLeftInSeconds / (24 * 3600)).roundToInt()
	// Branches are checked from largest unit down, so a 0-hour remainder falls through to the
	// one-hour text.
	val timeLeftText: String = when {
		timeLeftInDays >= 2 -> stringResource(R.string.x_days_remaining_in_trial).format(timeLeftInDays.toString())
		timeLeftInDays >= 1 -> stringResource(R.string.one_day_remaining_in_trial)
		timeLeftInHours >= 2 -> stringResource(R.string.x_hours_remaining_in_trial).format(timeLeftInHours.toString())
		else -> stringResource(R.string.one_hour_remaining_in_trial)
	}
	
	Surface(
		modifier = Modifier
			.fillMaxWidth()
			.height(35.dp)
			.clickable(
				onClick = onClick,
			),
		color = QuabeVioTheme.colors.otOppositeThemeAccentColor,
		shape = RoundedCornerShape(
			topStart = 0.dp,
			topEnd = 0.dp,
			bottomStart = 2.dp,
			bottomEnd = 2.dp
		)
	) {
		Row(
			modifier = Modifier
				.fillMaxSize()
				.padding(
					horizontal = 16.dp
				),
			horizontalArrangement = Arrangement.SpaceBetween,
			verticalAlignment = Alignment.CenterVertically
		) {
			Text(
				modifier = Modifier,
				text = stringResource(R.string.enhanced_notes_trial),
				color = QuabeVioTheme.colors.otWhiteOrBlack,
				fontSize = 16.sp,
				fontFamily = QuabeVioTheme.typography.sourceSansPro
			)
			Text(
				modifier = Modifier,
				text = timeLeftText,
				color = QuabeVioTheme.colors.otWhiteOrBlack,
				fontSize = 16.sp,
				fontFamily = QuabeVioTheme.typography.sourceSansPro
			)
		}
	}
}

/**
 * Walks the chain of wrapped contexts until an [Activity] is found; null if there is none.
 */
private fun Context.findActivity(): Activity? {
	var context = this
	// Each ContextWrapper is unwrapped through baseContext until an Activity is reached; any other
	// non-wrapper context ends the search with null.
	while (context !is Activity) {
		if (context !is ContextWrapper) {
			return null
		}
		context = context.baseContext
	}
	return context as Activity
}
