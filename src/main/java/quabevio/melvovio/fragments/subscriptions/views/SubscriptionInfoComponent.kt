/*
 * Renders a vertically scrolling list of subscription entries taken from
 * SubscriptionInfoStateModel. Each entry becomes a stack of label/value rows (name, status, price,
 * billing schedule, expiry or renewal date, platform) followed by a manage button. The price row
 * is the only interactive value: depending on the cursor's platform and status, a tap launches the
 * subscription overview, calls the manage callback, or opens a two-step dialog. In that dialog the
 * user picks a base plan, then confirms it against the date the new price would start, and the
 * chosen BasePlan goes to onUpdateSubscriptionBasePlan. The dialog state is held with remember
 * inside SubscriptionPrice, so every entry keeps its own copy, and the private helpers at the end
 * turn cursor fields into string resource ids and formatted dates.
 */
package quabevio.melvovio.fragments.subscriptions.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.OTButton
import quabevio.melvovio.common.TOP_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.common.HORIZONTAL_PADDING_CUSTOM_DIALOG
import quabevio.melvovio.fragments.subscriptions.SubscriptionLauncher
import quabevio.melvovio.fragments.subscriptions.data.BasePlan
import quabevio.melvovio.fragments.subscriptions.data.Subscription
import quabevio.melvovio.fragments.subscriptions.data.SubscriptionLocationsEnum
import quabevio.melvovio.fragments.subscriptions.repo.SubscriptionUtil
import quabevio.melvovio.fragments.subscriptions.stateModels.SubscriptionInfoStateModel
import quabevio.melvovio.fragments.subscriptions.views.navigation.SubscriptionScreenRoutes
import quabevio.melvovio.themes.QuabeVioTheme

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import unnamed.DateTimeValue
import unnamed.Subscription2 as ProgressItem
import unnamed.TextString as StringFormatter
import unnamed.SubscriptionInfo as SubscriptionEntry

@Composable
fun SubscriptionInfoComponent(model: SubscriptionInfoStateModel) {
    // The horizontal padding is applied before verticalScroll, so the scrolling content sits
    // inside a fixed 16.dp inset and the padding does not scroll with it.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each entry destructures into the cursor that supplies the live fields and the
        // Subscription that supplies the base plans. The manage lambda is remembered per (model,
        // cursor), so recompositions reuse one instance unless either of them changes.
        model.subscriptions.forEachIndexed { index, (cursor, subscription) ->
            SubscriptionInfo(
                cursor = cursor,
                subscription = subscription,
                onUpdateSubscriptionBasePlan = model.onUpdateSubscriptionBasePlan,
                onManageSubscription = remember(model, cursor) {
                    { model.onManageSubscription(cursor) }
                }
            )

            // A spacer goes only between entries, not after the last one: three entries give two
            // spacers, one entry gives none, and an empty list renders an empty column.
            if (index != model.subscriptions.lastIndex) {
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}

@Composable
private fun ColumnScope.SubscriptionInfo(
    cursor: ProgressItem,
    subscription: Subscription,
    onUpdateSubscriptionBasePlan: (BasePlan) -> Unit,
    onManageSubscription: () -> Unit
) {
    // One gap value keeps the spacing between all the rows of an entry uniform.
    val space: Dp = 10.dp
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SubscriptionInfoField(stringResource(R.string.subscription))
        // A null name from the cursor falls back to the localized "unknown" text, so the row never
        // shows as blank.
        SubscriptionInfoField(cursor.GetName() ?: stringResource(R.string.unknown))
    }
    Spacer(modifier = Modifier.height(space))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SubscriptionInfoField(stringResource(R.string.subscription_status))
        // The helper returns only a resource id, which is resolved here, so any status outside its
        // mapped codes still yields readable text.
        SubscriptionInfoField(stringResource(getSubscriptionStatusString(cursor)))
    }
    Spacer(modifier = Modifier.height(space))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SubscriptionInfoField(stringResource(R.string.subscription_pricing))
        SubscriptionPrice(
            cursor = cursor,
            subscription = subscription,
            onUpdateSubscriptionBasePlan = onUpdateSubscriptionBasePlan,
            onManageSubscription = onManageSubscription
        )
    }
    Spacer(modifier = Modifier.height(space))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SubscriptionInfoField(stringResource(R.string.subscription_billing_schedule))
        // The cursor's billing_id column selects the matching base plan, and its duration supplies
        // the schedule title. If no plan matches, or the plan has no duration, the row shows
        // "unknown".
        SubscriptionInfoField(
            stringResource(
                subscription.getBasePlanForBasePlanId(
                    cursor.getInt64AtColumnNamed("billing_id")
                )?.duration?.titleRes ?: R.string.unknown
            )
        )
    }
    Spacer(modifier = Modifier.height(space))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // The label and the value come from two separate helpers. The label switches between
        // renewal date and expiration date according to IsWillRenew, and the value is the same
        // expiry timestamp in both cases.
        SubscriptionInfoField(stringResource(getExpirationLabel(cursor)))
        SubscriptionInfoField(getExpirationString(cursor))
    }
    Spacer(modifier = Modifier.height(space))
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        SubscriptionInfoField(stringResource(R.string.subscription_platform))
        // A null platform string is shown as empty text, not as "unknown".
        SubscriptionInfoField(
            SubscriptionUtil.getPurchasePlatformString(cursor.GetPlatform()) ?: ""
        )
    }
    Spacer(modifier = Modifier.height(space))
    // The full-width button calls the same onManageSubscription that the price row uses for
    // platforms other than 2.
    OTButton(
        text = stringResource(R.string.subscription_manage),
        onClick = onManageSubscription,
        modifier = Modifier.fillMaxWidth(),
        fontSize = 17.sp
    )
}

@Composable
private fun SubscriptionInfoField(string: String) {
    Text(
        text = string,
        color = QuabeVioTheme.colors.otThemedText,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
}

@Composable
private fun SubscriptionPrice(
    cursor: ProgressItem,
    subscription: Subscription,
    onUpdateSubscriptionBasePlan: (BasePlan) -> Unit,
    onManageSubscription: () -> Unit
) {
    // The dialog's visibility and its current step live here. Step 0 is choosing a plan and step 1
    // is confirming it, and both are reset together by onResetState.
    var showAlertDialog by remember { mutableStateOf(false) }
    var alertDialogIndex by remember { mutableStateOf(0) }
    // Cancel, outside dismissal and the final confirm all go through this one lambda, so the next
    // opening always starts hidden-then-step-0.
    val onResetState = remember {
        {
            showAlertDialog = false
            alertDialogIndex = 0
        }
    }
    // The context is captured so the click lambda can start the subscription activity, and it is a
    // key of that lambda's remember.
    val context = LocalContext.current

    val basePlans = subscription.basePlans

    // Platform 2 changes price in-app. There, status 2 (expired) opens the subscription overview with this
    // entry's subscription and billing ids, and any other state opens the price dialog. Other
    // platforms use onManageSubscription.
    val onSubscriptionPriceClick = remember(onManageSubscription, cursor, context) {
        {
            // platform 2 is changed in the app, other platforms go to manage subscription
            if (cursor.GetPlatform() == 2) {
                if (cursor.GetStatus() == 2) {
                    SubscriptionLauncher.launchSubscriptionActivity(
                        context,
                        SubscriptionScreenRoutes.SubscriptionOverviewScreen.withArgs(
                            prefSubscriptionId = cursor.getInt64AtColumnNamed("subscription_id"),
                            prefBasePlanId = cursor.getInt64AtColumnNamed("billing_id"),
                            fromLocationEnum = SubscriptionLocationsEnum.UNKNOWN
                        )
                    )
                } else if (cursor.GetStatus() != 2) {
                    // Setting this flag only triggers a recomposition; the dialog block below then
                    // appears at whatever step alertDialogIndex holds, which is 0 after any reset.
                    showAlertDialog = true
                }
            } else {
                onManageSubscription()
            }
        }
    }
    Row(
        modifier = Modifier.clickable(onClick = onSubscriptionPriceClick),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The price lookup matches the billing schedule row: the plan is found by the cursor's
        // billing_id, and a missing plan shows an empty price next to the expand icon.
        val activeBasePlan: BasePlan? = subscription.getBasePlanForBasePlanId(
            cursor.getInt64AtColumnNamed("billing_id")
        )

        SubscriptionInfoField(activeBasePlan?.price ?: "")
        Spacer(modifier = Modifier.width(2.dp))
        Icon(
            imageVector = Icons.Default.ExpandMore,
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically),
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3
        )
    }

    // Everything remembered inside this block leaves the composition when the dialog closes, so
    // the selection is rebuilt on each new opening.
    if (showAlertDialog) {
        // This is recomputed on each recomposition while the dialog is visible. It is null when
        // the cursor has no expiration, and that null drives both the error text and the confirm
        // behaviour in step 1.
        val new_billingStartDateAsString = getNewBillingStartDateAsString(cursor)
        val standardFontSize: TextUnit = 17.sp
        val pricePadding = Modifier
            .padding(TOP_PADDING_CUSTOM_DIALOG)
            .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG)
        // The initial selection is the plan currently billed. If that id matches none of the plans
        // it falls back to the first plan, and with an empty plan list it is null.
        val selectedBasePlan = remember {
            mutableStateOf(
                subscription.getBasePlanForBasePlanId(
                    cursor.getInt64AtColumnNamed("billing_id")
                ) ?: basePlans.firstOrNull()
            )
        }
        val radioButtonItemPadding: Modifier = Modifier
            .padding(TOP_PADDING_CUSTOM_DIALOG)
            .padding(HORIZONTAL_PADDING_CUSTOM_DIALOG)
        CustomAlertDialog(
            onDismiss = onResetState,
            title = {
                Text(
                    text = stringResource(R.string.subscriptions_change_price_title_verbiage),
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 20.sp
                )
                Text(
                    text = stringResource(R.string.subscriptions_change_price_subtitle_verbiage),
                    color = QuabeVioTheme.colors.otThemedText,
                    fontSize = 14.sp
                )
            },
            text = {
                if (alertDialogIndex == 0) {
                    // With no plans there is nothing to pick, so an error text replaces the radio
                    // list. The OK button still advances to step 1, where a null selection blocks
                    // the update.
                    if (basePlans.isEmpty()) {
                        Text(
                            text = stringResource(R.string.subscription_unknown_error),
                            color = QuabeVioTheme.colors.otThemedText,
                            fontSize = standardFontSize,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            modifier = pricePadding
                        )
                    } else {
                        // The selection callback writes into the remembered MutableState, so
                        // choosing a row recomposes the list with the new plan marked.
                        PriceRadioButtons(
                            selectablePlans = basePlans,
                            selectedBasePlan = selectedBasePlan.value,
                            onPriceRadioSelected = remember {
                                { basePlan: BasePlan -> selectedBasePlan.value = basePlan }
                            },
                            radioButtonItemPadding = radioButtonItemPadding
                        )
                    }
                } else if (alertDialogIndex == 1) {
                    // Without a start date the confirmation cannot be worded, so the same error
                    // text is shown, and the confirm button below becomes a plain OK that applies
                    // nothing.
                    if (new_billingStartDateAsString == null) {
                        Text(
                            text = stringResource(R.string.subscription_unknown_error),
                            color = QuabeVioTheme.colors.otThemedText,
                            fontSize = standardFontSize,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            modifier = pricePadding
                        )
                    } else {
                        // The template receives two arguments: the selected plan as "price /
                        // duration title" and the start date. For example, a price of 4.99 with a
                        // duration whose title reads "Month" yields "4.99 / Month" as the first
                        // argument. A missing price or duration falls back to an empty string or
                        // "unknown".
                        Text(
                            text = StringFormatter.format(
                                stringResource(R.string.subscriptions_new_pricing_verbiage),
                                "${selectedBasePlan.value?.price ?: ""} / ${
                                    stringResource(
                                        selectedBasePlan.value?.duration?.titleRes
                                            ?: R.string.unknown
                                    )
                                }",
                                new_billingStartDateAsString
                            ).text!!,
                            color = QuabeVioTheme.colors.otThemedText,
                            fontSize = standardFontSize,
                            fontFamily = QuabeVioTheme.typography.sourceSansPro,
                            modifier = pricePadding
                        )
                    }
                }
            },
            onConfirmButton = {
                val standardTextSize: TextUnit = 17.sp

                val okLabel = if (alertDialogIndex == 0) {
                    // Both labels are uppercased with the device's default locale, so casing
                    // follows the user's language settings.
                    stringResource(R.string.ok).uppercase(Locale.getDefault())
                } else {
                    (if (new_billingStartDateAsString != null) {
                        // The label reads Continue only when a start date exists and the confirm
                        // can actually apply the change; otherwise it reads OK.
                        stringResource(R.string.settings_continue)
                    } else {
                        stringResource(R.string.ok)
                    }).uppercase(Locale.getDefault())
                }
                if (alertDialogIndex == 0) {
                    // On step 0, confirming only advances to the confirmation step; nothing is
                    // sent to the callback yet.
                    OTTextOnlyButton(
                        text = okLabel,
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = remember {
                            { alertDialogIndex = 1 }
                        },
                        fontSize = standardTextSize,
                    )
                } else {
                    // The lambda is keyed on the date string and on the update callback, so it
                    // never uses a stale date. The plan is read from the MutableState at click
                    // time, so the plan does not need to be a key.
                    OTTextOnlyButton(
                        text = okLabel,
                        color = QuabeVioTheme.colors.otAccentColor,
                        onClick = remember(new_billingStartDateAsString, onUpdateSubscriptionBasePlan) {
                            {
                                val activeSelectedBasePlan = selectedBasePlan.value

                                // The update fires only when both a plan and a start date exist;
                                // for example, an empty plan list or a missing expiry skips it.
                                if (activeSelectedBasePlan != null && new_billingStartDateAsString != null) {
                                    onUpdateSubscriptionBasePlan(activeSelectedBasePlan)
                                }
                                // The reset runs whether or not the update fired, so the confirm
                                // button always closes the dialog and returns it to step 0.
                                onResetState()
                            }
                        },
                        fontSize = standardTextSize,
                    )
                }
            },
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = onResetState,
                    fontSize = 17.sp,
                )
            }
        )
    }
}

@Composable
private fun ColumnScope.PriceRadioButtons(
    selectablePlans: List<BasePlan>,
    selectedBasePlan: BasePlan?,
    onPriceRadioSelected: (BasePlan) -> Unit,
    radioButtonItemPadding: Modifier
) {
    // One row is drawn per plan, in list order. The label joins the plan's price and its localized
    // duration title with " / ".
    selectablePlans.forEach { basePlan: BasePlan ->
        val listObjectLabel = "${basePlan.price} / ${stringResource(basePlan.duration.titleRes)}"
        val selectPlan = remember(onPriceRadioSelected, basePlan) {
            {
                onPriceRadioSelected(basePlan)
            }
        }

        // The whole row is clickable, not just the radio circle. The row and the RadioButton both
        // call the same selection, so tapping the text or the circle has the same effect.
        Row(
            modifier = radioButtonItemPadding
                .clickable(onClick = selectPlan),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Selection is compared by basePlanId, not by object identity, so a plan with the same
            // id counts as selected even if it is a different instance. When no plan is selected,
            // none of the buttons is marked.
            RadioButton(
                selected = selectedBasePlan != null && selectedBasePlan.basePlanId == basePlan.basePlanId,
                onClick = remember(basePlan, onPriceRadioSelected) {
                    {
                        onPriceRadioSelected(basePlan)
                    }
                },
                colors = RadioButtonDefaults.colors(
                    selectedColor = QuabeVioTheme.colors.otAccentColor
                )
            )
            Text(
                text = listObjectLabel,
                color = QuabeVioTheme.colors.otThemedText,
                fontSize = 17.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro,
            )
        }
    }
}

/**
 * The caller resolves the returned resource id. True gives the renewal-date label and false gives
 * the expiration-date label.
 */
private fun getExpirationLabel(subscription: SubscriptionEntry): Int {
    return if (subscription.IsWillRenew()) {
        R.string.subscription_renewal_date
    } else {
        R.string.subscription_exp_date
    }
}

private fun getExpirationString(subscription: SubscriptionEntry): String {
    // A MEDIUM date style in the default locale means the shown format follows the user's language
    // settings.
    val formatter =
        DateFormat.getDateInstance(
            DateFormat.MEDIUM,
            Locale.getDefault()
        )
    // epochSeconds is scaled to milliseconds before formatting, because DateFormat.format takes a
    // Number as milliseconds. For example, 1,700,000,000 seconds becomes 1,700,000,000,000 ms.
    return formatter.format(subscription.GetExpires().epochSeconds()*1000)
}

private fun getNewBillingStartDateAsString(subscription: SubscriptionEntry): String? {
    // When there is no expiration the function returns null, and the dialog then shows its error
    // text.
    val expires = subscription.GetExpires() ?: return null
    var currentDateTime = DateTimeValue().epochSeconds()
    val expiresDateTime = expires.epochSeconds()

    // the new billing starts at the later of now and the current expiration
    if (currentDateTime <= expiresDateTime) {
        currentDateTime = expiresDateTime
    }

    // The seconds are converted to Long before being multiplied by 1000 to give Date its
    // milliseconds. For example, with now = 100 and expires = 250, the later value 250 becomes
    // 250,000 ms.
    val date = Date(currentDateTime.toLong() * 1000L)
    // Unlike the expiry row, which uses the locale's MEDIUM style, this date uses a fixed pattern
    // and takes only its month names from the default locale.
    val sdf = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())

    return sdf.format(date)
}

private fun getSubscriptionStatusString(subscription: SubscriptionEntry): Int {
    // Status codes 1 through 5 each map to a string resource, and any other code, including 0 or a
    // negative value, maps to "unknown".
    return when(subscription.GetStatus()) {
        1 -> R.string.app_consent_active
        2 -> R.string.subscription_expired
        3 -> R.string.trial_word
        4 -> R.string.billing_issue
        5 -> R.string.sync_status_cancelled
        else -> R.string.unknown
    }
}
