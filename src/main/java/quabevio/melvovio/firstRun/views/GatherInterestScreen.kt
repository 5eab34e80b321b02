/*
 * Shows a first-run style screen where the user ticks interests from a list held in the view
 * model's state flow, then continues or skips. GatherInterestScreen collects that state, draws a
 * header, a body text, a lazy list of InterestRow items and a bottom Continue button. Tapping a
 * row calls interestSelected on the view model. Continue calls finishInterestSelection and then
 * onFinishInterestScreen. allowManualSkip switches the header and body strings and chooses between
 * a back arrow and a skip link. If the loaded list is empty, the screen skips itself.
 */
package quabevio.melvovio.firstRun.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.CommonThemedRadioButton
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.getNonScaledSp
import quabevio.melvovio.firstRun.models.IFirstRunInterest
import quabevio.melvovio.firstRun.viewModels.IGatherInterestViewModel
import quabevio.melvovio.themes.QuabeVioTheme

/**
 * The caller owns navigation through the three callbacks, and the view model owns the selection
 * state. The allowManualSkip flag only changes which texts and exit controls appear, not how
 * selection works.
 */
@Composable
fun GatherInterestScreen(
    gatherInterestViewModel: IGatherInterestViewModel,
    onBack: () -> Unit,
    onSkipInterestScreen: () -> Unit,
    allowManualSkip: Boolean,
    onFinishInterestScreen: () -> Unit
) {
    // collectAsState recomposes the screen on every emission, and model.value is read again at
    // each use below, so the header, button state and list always reflect the latest state.
    val model = gatherInterestViewModel.gatherInterestStateFlow.collectAsState()
    // Keyed on offeredInterests, so the check runs again only when the offered list itself
    // changes, not on every selection change.
    LaunchedEffect(key1 = model.value.offeredInterests){
        // A null list, meaning nothing has been offered yet, makes the comparison null rather than
        // true, so only a loaded but empty list triggers the automatic skip.
        if (model.value.offeredInterests?.isEmpty() == true) {
            onSkipInterestScreen()
        }
    }

    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .defaultMinSize(minWidth = 36.dp)
                    .padding(top = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier,
                    contentAlignment = Alignment.TopStart
                ) {
                    // The back arrow and the skip link below are never shown together: when manual
                    // skip is off only back is offered, and when it is on only the skip link is
                    // offered.
                    if (!allowManualSkip) {
                        Surface(
                            modifier = Modifier
                                .padding(5.dp)
                                .clickable(onClick = { onBack() }),
                            color = Color.Transparent
                        ) {
                            Text(
                                text = "<",
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    Text(
                        text = if(allowManualSkip) {
                            stringResource(R.string.select_interests)
                        } else {
                            stringResource(R.string.first_run_get_set_up)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                        fontSize = 23.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = QuabeVioTheme.typography.sourceSansPro,
                        textAlign = TextAlign.Center
                    )
                }
            }
        },
        bottomBar = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // finishInterestSelection is called before the navigation callback, so the view
                // model handles the chosen interests before the screen is left. The button stays
                // disabled until atLeastOneSelected is true.
                OTButton(
                    text = stringResource(R.string.first_run_continue),
                    onClick = {
                        gatherInterestViewModel.finishInterestSelection()
                        onFinishInterestScreen()
                    },
                    modifier = Modifier
                        .heightIn(min = 44.dp, max = 500.dp)
                        .fillMaxWidth(),
                    textColor = QuabeVioTheme.colors.otWhite,
                    fontSize = 18.sp,
                    enabled = model.value.atLeastOneSelected
                )
                // This link calls the same onSkipInterestScreen used for the automatic skip on an
                // empty list, so the caller cannot tell the two apart.
                if (allowManualSkip) {
                    Spacer(Modifier.height(24.dp))
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.updater_remind_me_later),
                            modifier = Modifier.clickable(onClick = { onSkipInterestScreen() }),
                            color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                            fontSize = getNonScaledSp(14),
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            textDecoration = TextDecoration.Underline
                        )
                    }

                }
            }
        },
        content = {
            Column (
                modifier = Modifier
                    .padding(it)
                    .padding(bottom = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ){
                Text(
                    text = if(allowManualSkip) {
                        stringResource(R.string.interests_select_all_that_apply)
                    } else {
                        stringResource(R.string.first_run_gather_interests_body)
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(30.dp),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 16.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro,
                )
                // weight(1f) lets the list take the column's remaining height under the body text,
                // so it scrolls instead of pushing the content past the bottom bar. Each item is
                // keyed by parsedInterest.id, and by the interest's hashCode when the id is null.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f),
                    content = {
                        model.value.offeredInterests?.let { interests ->
                            items(
                                count = interests.size,
                                key = { index ->
                                    interests[index].parsedInterest.id ?: interests[index].hashCode()
                                },
                                itemContent = {
                                    val interest = interests[it]
                                    InterestRow(
                                        interest = interest,
                                        onClick = { gatherInterestViewModel.interestSelected(interest) }
                                    )
                                }
                            )
                        }
                    }
                )
            }
        },
        containerColor = QuabeVioTheme.colors.otMainBackground
    )
}

/**
 * Draws one selectable interest, or nothing at all when no display name can be found.
 */
@Composable
private fun InterestRow(
    interest: IFirstRunInterest,
    onClick: () -> Unit
) {
    // The name is chosen in three steps: first a map entry whose key appears inside the current
    // locale's language code, then the "en" entry, then whatever entry comes first. For example,
    // with language "de" and names {"en": "Music", "fr": "Musique"}, no key matches "de", so
    // "Music" is used. A null or empty name map gives null, and the row is skipped.
    val name = interest.parsedInterest.name?.entries?.firstOrNull {
        Locale.current.language.contains(it.key)
    }?.value ?: interest.parsedInterest.name?.get("en")
        ?: interest.parsedInterest.name?.entries?.firstOrNull()?.value

    // only display interests with a valid name
    if (name != null) {
        // The whole row is clickable and the radio button uses the same onClick, so a tap anywhere
        // on the row toggles through interestSelected.
        Row (
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(top = 5.dp, bottom = 5.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The 1:2 weights split the row into thirds. The radio button sits at the right edge
            // of the first third, and the name starts the remaining two thirds, so the buttons
            // line up across rows.
            Box(
                modifier = Modifier.weight(1f)
            ) {
                // The selected look comes only from interest.isSelected.value. This row never
                // changes selection itself, and relies on the view model updating that value after
                // onClick.
                CommonThemedRadioButton(isSelected = interest.isSelected.value,
                    modifier = Modifier
                        .size(22.dp)
                        .align(Alignment.CenterEnd),
                    onClick = onClick)
            }
            Box(modifier = Modifier.weight(2f)) {
                Text(
                    text = name,
                    modifier = Modifier.padding(start= 16.dp).align(Alignment.CenterStart),
                    color = QuabeVioTheme.colors.otMainForeground,
                    fontSize = 17.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro)
            }
        }
    }
}
