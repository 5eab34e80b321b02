/*
 * Renders a scrollable help page for one search command. AddSearchCommandInfoScreen sets up back
 * handling, the background and the top bar, then hands the command's items to buildCommandItems.
 * That helper turns each Description into a header block and each Example into a bordered card,
 * keeping the list order. Because a Description block ends with an examples heading, any Example
 * items that follow it appear under that heading.
 */
package quabevio.melvovio.fragments.search.views

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithShadow
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.fragments.search.data.Command
import quabevio.melvovio.fragments.search.data.Description
import quabevio.melvovio.fragments.search.data.Example
import quabevio.melvovio.themes.QuabeVioTheme

@Composable
fun AddSearchCommandInfoScreen(command: Command, onBack: () -> Unit) {
    // While this screen is composed, the system back press is routed to the same onBack that the
    // top bar receives.
    BackHandler(onBack = onBack)
    // Falls back to the theme's library background when no color is provided
    val backgroundColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
    // The top bar's onSearch slot is given onBack, so that action also just calls onBack.
    Scaffold(
        topBar = {
            BasicTopBarWithShadow(header = stringResource(R.string.search_keyword_info), onSearch = onBack)
        },
        containerColor = backgroundColor
    ) { padding ->
        val context = LocalContext.current
        // Applying the Scaffold's inner padding keeps the first list item from being drawn under
        // the top bar.
        LazyColumn(modifier = Modifier.padding(padding)) {
            // The LazyColumn receiver is passed explicitly because buildCommandItems is a plain
            // function; only the item lambdas it registers are composed.
            buildCommandItems(command, context, this)
        }
    }
}

/**
 * The Context is read during composition and handed in, since each item resolves its own text
 * through it.
 */
private fun buildCommandItems(
    command: Command,
    context: Context,
    lazyColumn: LazyListScope
) {
    val commandItems = command.items
    // This creates one lazy item per command entry, in list order. An empty items list leaves only
    // the top bar over the background.
    lazyColumn.items(commandItems.size) { index ->
        when (val item = commandItems[index]) {
            is Description -> {
                // The pair's first value is the command text shown in bold-labelled form, and the
                // second is the explanatory paragraph.
                val commandDescription = item.getDescription(context)
                Description(commandDescription.first, commandDescription.second)
            }
            is Example -> {
                // The first value is the search string shown in the larger font, and the second is
                // the line shown beneath it.
                val commandExample = item.getExample(context)
                Example(commandExample.first, commandExample.second)
            }
        }
    }
}

@Composable
private fun Description(commandText: String, description: String) {
    Column {
        OTHorizontalDivider()
        Text(
            text = buildAnnotatedString {
                // The bold label is followed by a single space and then the plain command text,
                // all in one Text.
                withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(stringResource(R.string.search_command))
                }
                append(" " + commandText)
            },
            modifier =  Modifier
                .background(QuabeVioTheme.colors.otSecondaryBackground)
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .fillMaxWidth(),
            color = QuabeVioTheme.colors.otBlackOrWhite,
            fontSize = 18.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        OTHorizontalDivider()
        Text(
            text = description,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 10.dp),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )

        // This heading is the last thing in the block, so the Example cards emitted after this
        // item sit under it.
        Text(
            text = stringResource(R.string.search_examples),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 10.dp),
        color = QuabeVioTheme.colors.otThemedText,
        fontSize = 16.sp,
        fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

@Composable
fun Example(search: String, example: String) {
    // Padding comes before the border, so the frame is inset 16dp horizontally and 10dp vertically
    // from the row's edges. fillMaxWidth then fills what remains.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .fillMaxWidth()
            .border(width = 1.dp, color = QuabeVioTheme.colors.otDrawerDivider),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = search,
            modifier = Modifier.padding(8.dp),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 20.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
        Text(
            text = example,
            modifier = Modifier.padding(8.dp),
            color = QuabeVioTheme.colors.otThemedText,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}
