/*
 * Builds a screen where the user picks search commands from a list and edits a search query, then
 * confirms the search. AddSearchCommandScreen reads the query text and the command list from the
 * state model, and sends text edits, command taps and confirmation back to that model. It leaves
 * the screen through onBack and opens other screens through onNavigate. Confirming from either the
 * check icon in the top bar or the keyboard's search key runs the same lambda, which calls onBack
 * and then the model's onConfirmSearch. SearchCommandBar supplies the text field under the top
 * bar, and CommandRowItem draws each list row.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absolutePadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.common.BasicTopBarWithShadowAndActionButton
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.consent.flurry.AnalyticsDelegate
import quabevio.melvovio.fragments.search.data.Command
import quabevio.melvovio.fragments.search.stateModels.AddSearchCommandStateModel
import quabevio.melvovio.fragments.search.views.navigation.SearchBookContentScreenNavKey
import quabevio.melvovio.themes.QuabeVioTheme
import quabevio.melvovio.R

@Composable
fun AddSearchCommandScreen(
    commandStateModel: AddSearchCommandStateModel,
    onNavigate: (NavKey) -> Unit,
    onBack: () -> Unit,
) {
    // The lambda is remembered with onBack and the model as keys, so recompositions reuse one
    // instance until either key changes. The check icon and the keyboard search action both use
    // it, and it always calls onBack before the model's onConfirmSearch.
    val onConfirmSearch = remember(onBack, commandStateModel) {
        {
            onBack()
            commandStateModel.onConfirmSearch()
        }
    }
    
    // The system back action only calls onBack and never confirms, so a query typed here is not
    // submitted on back.
    BackHandler(onBack = onBack)
    
    // LocalBackgroundColor can be null; in that case the theme's library background colour fills
    // the Scaffold container.
    val backgroundColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground

    Scaffold(
        topBar = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The bar's search slot is wired to onBack, so it leaves without confirming. Only
                // the trailing check icon confirms from the top bar.
                BasicTopBarWithShadowAndActionButton(
                    header = stringResource(R.string.search_search_with_commands),
                    search = onBack,
                    trailing = {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = stringResource(R.string.ok),
                            modifier = Modifier
                                .absolutePadding(right = 16.dp)
                                .size(24.dp)
                                .clickable(onClick = onConfirmSearch),
                            tint = QuabeVioTheme.colors.otAccentColor,
                        )
                    }
                )
                // The bar gets the shared confirm lambda as onAction, so pressing the keyboard's
                // search key confirms the same way the check icon does.
                SearchCommandBar(
                    this,
                    searchText = commandStateModel.searchText,
                    onSearchTextChanged = commandStateModel.onSearchTextChanged,
                    onAction = onConfirmSearch
                )
            }
        },
        containerColor = backgroundColor
    ) { scaffoldPadding ->
        LazyColumn(
            Modifier.padding(scaffoldPadding)
        ) {
            // A fixed 8dp spacer is the first list item, ahead of every command row.
            item {
                Spacer(Modifier.height(8.dp))
            }
            // Tapping a row logs an analytics event and then passes that command to the model.
            // Tapping the info icon logs a different event and navigates to the command info
            // screen, keyed by the item's id.
            itemsIndexed(commandStateModel.commands) { index, item ->
                Column {
                    CommandRowItem(
                        item,
                        onClick = {
                            AnalyticsDelegate.logEvent("search_commands", "tap_item")
                            commandStateModel.onAddCommand(item)
                        },
                        onInfo = {
                            AnalyticsDelegate.logEvent("search_commands", "tap_command_info")
                            onNavigate(SearchBookContentScreenNavKey.SearchBookContentAddSearchCommandInfoScreen(item.id))
                        }
                    )
                    // A divider goes under every row except the last. For example, with three
                    // commands lastIndex is 2, so dividers appear under rows 0 and 1 only. An
                    // empty command list draws only the spacer.
                    if (index != commandStateModel.commands.lastIndex) {
                        OTHorizontalDivider(
                            modifier = Modifier.absolutePadding(left = 16.dp)
                        )
                    }
                }
            }
        }
    }

}

/**
 * Draws one command as a full-width tappable row. The command text is on the left and an info icon
 * is on the right. The icon has its own clickable, so taps on it run onInfo, while taps elsewhere
 * in the row run onClick.
 */
@Composable
private fun CommandRowItem(
    item: Command,
    onClick: () -> Unit,
    onInfo: () -> Unit,
) {
    Row(
        Modifier
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        Arrangement.Start,
        Alignment.CenterVertically
    ) {

        // weight(1f) gives the text all the width the icon leaves, which pins the icon to the
        // row's end.
        Text(
            item.command,
            modifier = Modifier.weight(1f),
            color = QuabeVioTheme.colors.otTertiaryForeground,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

        Icon(
            painter = painterResource(QuabeVioTheme.icons.otInfoCircle),
            contentDescription = stringResource(R.string.info),
            modifier = Modifier
                .clickable(onClick = onInfo),
            tint = QuabeVioTheme.colors.otBlackOrWhiteB3,
        )
    }

}

/**
 * Draws the single-line search field. The field is stateless: it shows searchText and reports
 * every edit through onSearchTextChanged, so the caller owns the text. The keyboard's search key
 * clears focus and then calls onAction.
 */
@Composable
private fun SearchCommandBar(
    scope: ColumnScope,
    searchText: String,
    onSearchTextChanged: (String) -> Unit,
    onAction: () -> Unit,
) {
    // The focus manager is used when the search key is pressed, to drop focus before onAction
    // runs.
    val focusManager = LocalFocusManager.current
    // The keyboard controller can be null, so every call on it goes through a safe call.
    val keyboard = LocalSoftwareKeyboardController.current

    TextField(
        searchText,
        onValueChange = onSearchTextChanged,
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 3.dp, end = 16.dp, bottom = 5.dp)
            .clickable {
                // Tapping the field asks for the soft keyboard explicitly.
                keyboard?.show()
            }
            .border(1.dp, QuabeVioTheme.colors.otDrawerDivider, RoundedCornerShape(2.dp)),
        placeholder = {
            Text(stringResource(R.string.search))
        },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null
            )
        },
        trailingIcon = {
            Row {
                // The clear icon shows only when the text has a non-whitespace character; for
                // example, "  " shows no icon.
                if (searchText.isNotBlank()) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(16.dp)
                            .clickable {
                                // Clearing sends an empty string through the same change callback
                                // as typing, so the caller's text state is updated. The keyboard
                                // is then shown so typing can continue.
                                onSearchTextChanged("")
                                keyboard?.show()
                            },
                        tint = QuabeVioTheme.colors.otBlackOrWhite8A
                    )
                }
            }
        },
        singleLine = true,
        maxLines = 1,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Search
        ),
        keyboardActions = KeyboardActions(onSearch = {
            focusManager.clearFocus()
            onAction()
        }),
        shape = RoundedCornerShape(2.dp),
        colors = TextFieldDefaults.colors(
            focusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
            unfocusedTextColor = QuabeVioTheme.colors.otBlackOrWhite,
            errorTextColor = QuabeVioTheme.colors.otBlackOrWhite,
            cursorColor = QuabeVioTheme.colors.otBlackOrWhiteB3,
            focusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
            unfocusedContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
            errorContainerColor = QuabeVioTheme.colors.otWhiteOrBlack,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
            errorIndicatorColor = Color.Transparent
        )
    )
}
