/*
 * Draws a settings screen for a verse-of-the-day feature as Compose UI that reads everything from
 * a VOTDSettingsStateModel. The screen has three parts: a switch that turns delivery on or off, a
 * delivery-time row that opens the platform TimePickerDialog, and a list of translation rows of
 * which one can be chosen. The screen keeps no state of its own. Every value it shows comes from
 * the model's properties, and every user action goes to one of the model's callbacks, so changes
 * appear only after the model updates those properties and recomposition runs. BookTranslation is
 * a private helper that draws one translation row.
 */
package quabevio.melvovio.fragments.vvotd.views

import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import android.app.TimePickerDialog
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTSwitch
import quabevio.melvovio.fragments.vvotd.stateModels.VOTDSettingsStateModel
import quabevio.melvovio.themes.QuabeVioTheme
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Draws one tappable translation row: a cover image, a label, and a check mark that appears only
 * when isSelected is true. Tapping anywhere in the row calls listener, and an indented divider is
 * drawn beneath it.
 */
@Composable
private fun BookTranslation(
    translation: String,
    drawable: Int,
    isSelected: Boolean,
    listener: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row is fixed at 48dp with 2dp of vertical padding, so the image's 70dp height
        // request is held to the 44dp left inside the row.
        Row(
            modifier = Modifier
                .clickable(onClick = listener)
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 16.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Image(
                modifier = Modifier
                    .size(40.dp, 70.dp),
                painter = painterResource(drawable),
                contentDescription = translation
            )
            Spacer(modifier = Modifier.width(7.dp))
            // weight(1F) gives the label all the width the image, spacer and check do not use,
            // which keeps the check at the right edge. With softWrap false the text is not broken
            // into lines and is cut with an ellipsis when it runs too long.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .weight(1F),
                text = translation,
                color = QuabeVioTheme.colors.otMainForeground,
                fontSize = 14.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 2
            )
            if (isSelected) {
                // The check mark has no content description of its own.
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = QuabeVioTheme.colors.otBlackOrWhiteB3
                )
            }
        }
        // The 63dp left inset is 16dp row padding plus the 40dp image plus the 7dp spacer, so the
        // divider starts under the label rather than under the image.
        OTHorizontalDivider(
            Modifier
                .absolutePadding(
                    left = 63.dp,
                    top = 3.dp,
                    bottom = 3.dp
                )
        )
    }
}

/**
 * Builds the full settings screen from the model's current values, and routes both the system back
 * gesture and the top bar's back action to onBack.
 */
@Composable
fun VOTDSettingsScreen(
    votdSettingsModel: VOTDSettingsStateModel,
    onBack: () -> Unit
) {
    // While this screen is composed, system back presses are intercepted and sent to the same
    // onBack the top bar uses.
    BackHandler(
        onBack = onBack
    )

    val context = LocalContext.current
    // Keyed on the model, so the listener is rebuilt only when a different model instance is
    // passed in. It forwards the picked hour (0 to 23) and minute to onVOTDTimeSelected.
    val timePickerListener = remember(votdSettingsModel) {
        TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute ->
            votdSettingsModel.onVOTDTimeSelected(hourOfDay, minute)
        }
    }
    // The dialog is not remembered, so it is built again on each recomposition, seeded with the
    // model's current hour and minute so it opens at the stored time. The false argument sets
    // 12-hour mode, which matches the "h:mm a" text shown in the row.
    val timePickerDialog = TimePickerDialog(context,
        timePickerListener,
        votdSettingsModel.hourOfDay,
        votdSettingsModel.minuteOfHour,
        false
    )

    Scaffold(
        topBar = {
            BasicTopBarWithShadow(
                stringResource(id = R.string.verse_of_the_day),
                onBack
            )
        },
        containerColor = QuabeVioTheme.colors.otLibraryBackground,
        content = {
            Column(
                modifier = Modifier.padding(it),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(  // Subscribe switch
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 5.dp)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.votd_deliver_verse_of_the_day),
                        fontSize = 16.sp,
                        color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro
                    )
                    // The visible label is reused as the switch's accessibility description, so a
                    // screen reader focused on the switch announces what it controls.
                    val deliverLabel = stringResource(R.string.votd_deliver_verse_of_the_day)
                    OTSwitch(votdSettingsModel.votdEnabled, votdSettingsModel.onVOTDChecked, modifier = Modifier.semantics { contentDescription = deliverLabel })
                }
                OTHorizontalDivider()
                // The time row is in the composition only while delivery is on. Turning the switch
                // off removes the row and its divider.
                if (votdSettingsModel.votdEnabled) {
                    Row( // Delivery time setting, only appears if subscription is enabled
                        modifier = Modifier
                            .clickable(onClick = { timePickerDialog.show() }) // Set click listener in order to trigger time picker
                            .padding(horizontal = 16.dp, vertical = 15.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.votd_delivery_time),
                            fontSize = 16.sp,
                            color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro
                        )
                        // A new GregorianCalendar holds the current date and time, and only the
                        // hour and minute are overwritten. The date and seconds are left as they
                        // are, which does not matter because only "h:mm a" is formatted. For
                        // example, hourOfDay 14 and minuteOfHour 5 give "2:05 PM" in an English
                        // locale.
                        val time = GregorianCalendar()
                        time.set(Calendar.HOUR_OF_DAY, votdSettingsModel.hourOfDay)
                        time.set(Calendar.MINUTE, votdSettingsModel.minuteOfHour)
                        val date = Date(time.timeInMillis)
                        val format = SimpleDateFormat("h:mm a", Locale.getDefault()).format(date)
                        Text(
                            text = format,
                            fontSize = 16.sp,
                            color = QuabeVioTheme.colors.otMainForeground,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro
                        )
                    }
                    OTHorizontalDivider()
                }
                Text( // Translation selection text
                    text = stringResource(R.string.select_preferred_translation),
                    fontSize = 16.sp,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 15.dp),
                    color = QuabeVioTheme.colors.otDisplaySettingsForeground,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                )
                // Each row pairs a label, a drawable and a numeric ID. The same ID is compared
                // with selectedTranslation and passed to onTranslationSelected, so a row shows its
                // check only when the model stores exactly that ID. If the stored value matches
                // none of the four IDs, no row is checked.
                BookTranslation(  // Translation selection
                        translation = stringResource(R.string.title_niv),
                        drawable = R.drawable.niv,
                        isSelected = votdSettingsModel.selectedTranslation == 17562,
                        listener = { votdSettingsModel.onTranslationSelected(17562) }
                )
                // The ID here must match in both places, the isSelected comparison and the
                // listener call. If the two differ, tapping this row will never show its check.
                BookTranslation(  // Translation selection
                    translation = stringResource(R.string.title_nkjv),
                    drawable = R.drawable.nkjv,
                    isSelected = votdSettingsModel.selectedTranslation == 16633,
                    listener = { votdSettingsModel.onTranslationSelected(16633) }
                )
                BookTranslation(  // Translation selection
                    translation = stringResource(R.string.title_nvi),
                    drawable = R.drawable.nvi,
                    isSelected = votdSettingsModel.selectedTranslation == 16725,
                    listener = { votdSettingsModel.onTranslationSelected(16725) }
                )
                // Adding a translation means adding another call like this one with its own
                // string, drawable and matching ID pair; the order of the calls is the order on
                // screen.
                BookTranslation(  // Translation selection
                    translation = stringResource(R.string.title_kjv),
                    drawable = R.drawable.kjv,
                    isSelected = votdSettingsModel.selectedTranslation == 16615,
                    listener = { votdSettingsModel.onTranslationSelected(16615) }
                )
            }
        }
    )
}
