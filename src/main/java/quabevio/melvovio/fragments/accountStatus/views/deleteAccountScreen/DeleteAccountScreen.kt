/*
 * Renders the delete-account screen as a width-capped Compose scaffold whose card body depends on
 * the view-state enum held by DeleteAccountStateModel: a warning with a confirm dialog, a
 * request-received note, or an error note. The top-level composable reads the username, view state
 * and delete callback from the state model and hands them down. Only the warning body receives
 * onDeleteAccount, and it calls it only from the dialog's confirm button. The top-bar button and
 * system back both go through onBackPressedAction, so both follow one rule.
 */
package quabevio.melvovio.fragments.accountStatus.views.deleteAccountScreen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.CustomAlertDialog
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.fragments.accountStatus.models.DeleteAccountViewStateEnum
import quabevio.melvovio.fragments.accountStatus.stateModels.DeleteAccountStateModel
import quabevio.melvovio.themes.QuabeVioTheme

import java.util.Locale

/**
 * Entry composable. finish leaves the screen, and accountNavController is only used to pop back
 * from the warning step.
 */
@Composable
fun DeleteAccountScreen(
    finish: () -> Unit,
    deleteStateModel: DeleteAccountStateModel,
    accountNavController: NavHostController
)
{
    // From the warning step go back inside the flow, otherwise leave the screen
    val onBackPressed: () -> Unit = {
        onBackPressedAction(deleteStateModel, accountNavController, finish)
    }
    // Intercepts system back so it takes the same path as the top-bar button instead of the
    // default back dispatch.
    BackHandler(onBack = onBackPressed)
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    // maxWidth is used only in the narrow branch below. For example, a 400dp-wide screen gives
    // maxWidth 400.dp and the scaffold gets exactly that width.
    val maxWidth = if (screenWidthDp > 550)
        550.dp
    else
        screenWidthDp.dp
    // On screens wider than 550dp, for example 800dp, the scaffold is capped at 550dp and 25dp of
    // horizontal padding is applied inside that cap, leaving 500dp for its content.
    val decideWidth = if (screenWidthDp > 550)
        Modifier.widthIn(max = 550.dp).padding(horizontal = 25.dp)
    else
        Modifier.width(maxWidth)
    // TopCenter alignment centres the capped scaffold horizontally when the screen is wider than
    // it.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // The top-bar icon follows the back rule: an arrow while the warning step still allows
        // going back in the flow, and a close icon for the result states, where back calls finish.
        Scaffold(
            modifier = decideWidth,
            topBar = {
                BasicTopBarWithShadow(
                    stringResource(R.string.delete_account),
                    onBackPressed,
                    if(deleteStateModel.deleteRequestViewStateEnum == DeleteAccountViewStateEnum.WARNING_OVERVIEW)
                        Icons.AutoMirrored.Filled.ArrowBack
                    else
                        Icons.Default.Close
                )
            },
            containerColor = QuabeVioTheme.colors.otLibraryBackground
        ) {
            // padding(it) applies the scaffold's inner padding so content starts below the top
            // bar; the second padding adds 16dp on the left and right only.
            Column(
                Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(it)
                    .padding(16.dp, 0.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                //region logged in text
                Text(stringResource(R.string.logged_as),
                    color = QuabeVioTheme.colors.otBlackOrWhite8A,
                    fontSize = 17.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro)
                Spacer(modifier = Modifier.height(4.dp))
                // Shows the username from the state model, the same value that WarningOverview
                // highlights inside its paragraph.
                Text(deleteStateModel.username,
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 20.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro)
                //endregion

                Spacer(Modifier.height(20.dp))

                //region warning
                Card(
                    shape = RoundedCornerShape(4.dp),
                    colors = CardColors(
                        containerColor = QuabeVioTheme.colors.otTertiaryBackground,
                        contentColor = QuabeVioTheme.colors.otTertiaryBackground,
                        disabledContainerColor = QuabeVioTheme.colors.otTertiaryBackground,
                        disabledContentColor = QuabeVioTheme.colors.otTertiaryBackground
                    )
                )
                {
                    // Shared padded column inside the card. The ColumnScope bodies below lay out
                    // their texts vertically in it.
                    Column(
                        Modifier.padding(16.dp, 20.dp),
                        horizontalAlignment = Alignment.Start
                    )
                    {
                        // Picks the card body from the view state. Only WARNING_OVERVIEW gets the
                        // delete callback, so the other two bodies are purely informational.
                        when (deleteStateModel.deleteRequestViewStateEnum)
                        {
                            DeleteAccountViewStateEnum.WARNING_OVERVIEW ->
                            {
                                WarningOverview(deleteStateModel.username, deleteStateModel.onDeleteAccount)
                            }

                            DeleteAccountViewStateEnum.REQUEST_RECEIVED -> { RequestReceived() }

                            DeleteAccountViewStateEnum.ERROR_OCCURRED -> { ErrorOccurred() }
                        }
                    }
                }
                //endregion
            }
        }
    }

}


/**
 * Shows the error title and its explanation, using the same title/body font sizes and colours as
 * RequestReceived.
 */
@Composable
private fun ColumnScope.ErrorOccurred()
{
    Text(stringResource(R.string.an_error_occurred),
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 20.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    Spacer(Modifier.height(4.dp))
    Text(stringResource(R.string.delete_account_something_went_wrong),
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
}

/**
 * Shows the confirmation that the deletion request was received, using the same two-text layout as
 * ErrorOccurred.
 */
@Composable
private fun ColumnScope.RequestReceived()
{
    Text(stringResource(R.string.request_received),
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 20.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    Spacer(Modifier.height(4.dp))
    Text(stringResource(R.string.delete_account_support_will_email),
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
}

/**
 * Builds the warning: a title, a paragraph with the username highlighted, a bullet list of what is
 * lost, and a destructive button guarded by a confirm dialog.
 */
@Composable
private fun ColumnScope.WarningOverview(
    username: String,
    onDeleteAccount: () -> Unit,
)
{
    Text(stringResource(R.string.confirm_account_deletion),
        color = QuabeVioTheme.colors.otBlackOrWhite,
        fontSize = 20.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
    )
    // The username is substituted into the template, then its first occurrence in the result is
    // located so only that span is restyled.
    val stringTemplate = stringResource(R.string.delete_account_body_are_you_sure)
    val paragraph = stringTemplate.format(username)
    // For example, if the formatted paragraph were "Delete ann now" with username "ann",
    // usernameIndex is 7 and the range 7 to 10 gets the brighter colour. An empty username gives
    // index 0 and an empty range.
    val usernameIndex = paragraph.indexOf(username)
    val spannedString = buildAnnotatedString {
        withStyle(
            style = SpanStyle(
                color = QuabeVioTheme.colors.otBlackOrWhite8A,
                fontSize = 17.sp,
                fontFamily = QuabeVioTheme.typography.sourceSansPro
            )
        )
        {
            // The whole paragraph first gets the dimmer colour. The addStyle below overrides the
            // colour for the username range only.
            append(paragraph)
        }
        // indexOf returns -1 when the formatted text does not contain the username, and the
        // highlight is then skipped so no out-of-range span is added.
        if (usernameIndex != -1) {
            addStyle(
                style = SpanStyle(
                    color = QuabeVioTheme.colors.otBlackOrWhite,
                    fontSize = 17.sp,
                    fontFamily = QuabeVioTheme.typography.sourceSansPro
                ),
                start = usernameIndex,
                end = usernameIndex + username.length
            )
        }
    }
    Text(text = spannedString)
    Spacer(Modifier.height(30.dp))
    Text(stringResource(R.string.delete_account_body_doing_so_will),
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    // Each bullet line is built by putting a tab, a bullet and a tab in front of the resource
    // string, rather than using a list component.
    Text("\t• \t${stringResource(R.string.delete_account_body_all_purchased_bibles)}",
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    Text("\t• \t${stringResource(R.string.delete_account_body_all_purchased_audio)}",
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    Text("\t• \t${stringResource(R.string.delete_account_body_subscription_content)}",
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)
    Text("\t• \t${stringResource(R.string.delete_account_body_notes_highlights)}",
        color = QuabeVioTheme.colors.otBlackOrWhite8A,
        fontSize = 17.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro)

    // remember keeps the dialog flag across recompositions. The flag is lost if WarningOverview
    // leaves composition, for example when the view state switches away from WARNING_OVERVIEW.
    val showDeleteDialog = remember { mutableStateOf(false) }
    // Pressing the button only opens the dialog; deletion itself requires the dialog's confirm
    // button.
    Button(
        onClick = { showDeleteDialog.value = true },
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = QuabeVioTheme.colors.otDestructiveColor
        )
    ) { DeleteAccountButtonText() }

    if (showDeleteDialog.value)
    {
        // The confirm button passes onDeleteAccount straight through and does not reset
        // showDeleteDialog. Dismissing the dialog or pressing cancel both set the flag back to
        // false.
        CustomAlertDialog(
            onDismiss = { showDeleteDialog.value = false },
            title = stringResource(R.string.delete_account_question),
            text = stringResource(R.string.delete_account_are_you_sure),
            onConfirmButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.delete).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otDestructiveColor,
                    onClick = onDeleteAccount,
                    fontSize = 17.sp,
                )
            },
            onDismissButton = {
                OTTextOnlyButton(
                    text = stringResource(R.string.cancel).uppercase(Locale.getDefault()),
                    color = QuabeVioTheme.colors.otBlueText,
                    onClick = { showDeleteDialog.value = false },
                    fontSize = 17.sp,
                )
            }
        )
    }
}

/** Back from the delete-account screen: within the flow from the warning step, else leave it. */
fun onBackPressedAction(
    deleteStateModel: DeleteAccountStateModel,
    accountNavController: NavHostController,
    finish: () -> Unit,
) {
    // The view state is read at call time, so the same remembered back lambda changes from popping
    // the stack to finishing once the state moves past the warning step.
    if (deleteStateModel.deleteRequestViewStateEnum == DeleteAccountViewStateEnum.WARNING_OVERVIEW)
        accountNavController.popBackStack()
    else
        finish()
}
