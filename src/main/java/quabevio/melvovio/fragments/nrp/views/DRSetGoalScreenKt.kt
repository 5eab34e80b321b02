/*
 * Shows a screen where the user picks between taking their time and setting a goal date, drawn
 * over a blurred hero image with a dim overlay. The composable keeps no selection state of its
 * own: it reads choice, loading, summary and button fields from DRSetGoalStateModel and sends
 * every user action back through that model's callbacks. GoalOptionRow draws each choice as a
 * label with a circular check indicator. showGoalDatePicker opens a platform date dialog and
 * reports the picked date or a reset back to the model. Three click paths reach the dialog: the
 * set-goal row, the summary text and the Edit label.
 */
package quabevio.melvovio.fragments.nrp.views

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import quabevio.melvovio.R
import quabevio.melvovio.common.LoadingSpinnerFillSizeAndCenter
import quabevio.melvovio.fragments.nrp.stateModels.DRGoalChoice
import quabevio.melvovio.fragments.nrp.stateModels.DRSetGoalStateModel
import quabevio.melvovio.fragments.nrp.util.ReadingPlanBlurCache
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.themes.colorData.MelvoVioCustomColors
import coil.compose.AsyncImage
import coil.request.ImageRequest
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun DRSetGoalScreen(
    stateModel: DRSetGoalStateModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    // System back goes to the same onBack as the top bar's back action.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    // A cached bitmap becomes the initial value, so an already blurred image appears on the first
    // frame. produceState then restarts whenever heroUrl changes.
    val blurredImage = ReadingPlanBlurCache.getCached(stateModel.heroUrl).let { cached ->
        produceState<Bitmap?>(initialValue = cached, key1 = stateModel.heroUrl) {
            // A blank URL yields null and skips the blur lookup, so no background image is drawn.
            value = if (stateModel.heroUrl.isBlank()) null else {
                // The blur lookup runs on the IO dispatcher to keep it off the main thread.
                withContext(Dispatchers.IO) {
                    ReadingPlanBlurCache.getBlurredImage(context, stateModel.heroUrl)
                }
            }
        }
    }

    Box(
        modifier = modifier
            .background(QuabeVioTheme.colors.otTertiaryBackground)
            .fillMaxSize()
    ) {
        // Until a bitmap exists, only the tertiary background and the dim layer are visible.
        blurredImage.value?.let { bitmap ->
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(bitmap)
                    .memoryCacheKey(stateModel.heroUrl + "-blur-image")
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        // This dim layer is drawn after the image and before the Scaffold, giving a stack of
        // background, blur, dim and then content.
        Box(
            modifier = Modifier
                .background(QuabeVioTheme.colors.otDimBackground)
                .fillMaxSize()
        )

        // A transparent container color lets the blurred and dimmed layers show through the
        // Scaffold.
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                OnboardingTopBar(
                    title = stringResource(id = stateModel.titleRes),
                    onBack = onBack
                )
            },
            bottomBar = {
                OnboardingContinueBar(
                    enabled = stateModel.continueEnabled,
                    onClick = stateModel.onContinue,
                    text = stringResource(id = stateModel.continueButtonTextRes)
                )
            },
            containerColor = QuabeVioTheme.colors.otTransparent
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // While loading, only the spinner is shown inside the padded area. The top and
                // bottom bars still compose.
                if (stateModel.loading) {
                    LoadingSpinnerFillSizeAndCenter(
                        color = QuabeVioTheme.colors.otAccentColor
                    )
                    // Returning from the Box lambda stops the options column from being composed
                    // during loading.
                    return@Box
                }

                Column(
                    modifier = Modifier
                        .background(MelvoVioCustomColors.OT_BLACK_1_61)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Both rows compare against the single stateModel.choice, so at most one row
                    // is shown as selected.
                    GoalOptionRow(
                        label = stringResource(id = R.string.dr_rather_take_my_time),
                        selected = stateModel.choice == DRGoalChoice.NoGoal,
                        onClick = stateModel.onSelectNoGoal
                    )

                    // onSelectSetGoal() runs first and its return value becomes initialMillis, so
                    // the dialog opens on that date. The dialog opens on every click, even when
                    // this row is already selected.
                    GoalOptionRow(
                        label = stringResource(R.string.dr_help_me_set_a_goal),
                        selected = stateModel.choice == DRGoalChoice.SetGoal,
                        onClick = {
                            showGoalDatePicker(context, stateModel, stateModel.onSelectSetGoal())
                        }
                    )

                    // The goal summary and Edit controls appear only while the set-goal choice is
                    // active.
                    if (stateModel.choice == DRGoalChoice.SetGoal) {
                        Spacer(modifier = Modifier.height(16.dp))

                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Text(
                                text = stateModel.goalSummary,
                                modifier = Modifier
                                    .weight(1f)
                                    .clickable {
                                        // Without an explicit start date, the dialog opens at
                                        // stateModel.selectedGoalMillis through the default
                                        // parameter.
                                        showGoalDatePicker(context, stateModel)
                                    },
                                color = MelvoVioCustomColors.OT_ORANGE_2,
                                fontSize = 14.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro
                            )

                            Text(
                                text = stringResource(R.string.edit),
                                modifier = Modifier.clickable {
                                    // Same behavior as tapping the summary text, giving a second,
                                    // labeled target for editing the date.
                                    showGoalDatePicker(context, stateModel)
                                },
                                color = QuabeVioTheme.colors.otAccentColor,
                                fontSize = 14.sp,
                                fontFamily = QuabeVioTheme.typography.sourceSansPro,
                                fontWeight = FontWeight.SemiBold
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders one selectable option. The whole row is the touch target, and because padding is applied
 * after clickable, the vertical padding is part of the tappable area. The label and indicator both
 * switch to the accent color when the row is selected.
 */
@Composable
private fun GoalOptionRow(
    label: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = if (selected) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otWhite,
            fontSize = 14.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Spacer(modifier = Modifier.width(10.dp))
        // When selected, the indicator is a filled accent circle with a white check. Otherwise it
        // is an empty ring in the default white.
        Box(
            modifier = Modifier
                .size(24.dp)
                .clip(CircleShape)
                .border(
                    width = 2.dp,
                    color = if (selected) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otWhite,
                    shape = CircleShape
                )
                .background(if (selected) QuabeVioTheme.colors.otAccentColor else QuabeVioTheme.colors.otTransparent),
            contentAlignment = Alignment.Center
        ) {
            if (selected) {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = QuabeVioTheme.colors.otWhite
                )
            }
        }
    }
}

/**
 * Builds a DatePickerDialog seeded from initialMillis using a Calendar in the device's default
 * time zone. The month stays zero-based, as it is in both Calendar and the dialog, and is passed
 * unchanged to onPickDate.
 */
private fun showGoalDatePicker(
    context: Context,
    stateModel: DRSetGoalStateModel,
    initialMillis: Long = stateModel.selectedGoalMillis
) {
    val cal = Calendar.getInstance()
    cal.timeInMillis = initialMillis

    val datePickerDialog = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            stateModel.onPickDate(year, month, dayOfMonth)
        },
        cal.get(Calendar.YEAR),
        cal.get(Calendar.MONTH),
        cal.get(Calendar.DAY_OF_MONTH)
    )

    // The earliest selectable day is set to just before the current moment, which disables past
    // days while keeping today in range.
    datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 2000
    // The neutral button calls onResetGoal. The date listener calls onPickDate only on
    // confirmation, and cancelling calls neither.
    datePickerDialog.setButton(
        DialogInterface.BUTTON_NEUTRAL,
        context.getString(R.string.settings_reset)
    ) { _, _ ->
        stateModel.onResetGoal()
    }
    // The dialog is not remembered by the composition, so recomposition never dismisses it. It
    // lives until the user closes it.
    datePickerDialog.show()
}
