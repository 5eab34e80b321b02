/*
 * Shows a selectable list of books for narrowing search results, driven entirely by the state
 * model passed in. The model supplies the loading flag, the book ids, the selected ids and the
 * clear and toggle callbacks. Each row reads its checked state from the model's selected set and
 * reports taps back through the model's toggle callback. The screen keeps no state of its own, so
 * a box only changes once the model's selected set changes.
 */
package quabevio.melvovio.fragments.search.views

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import quabevio.melvovio.R
import quabevio.melvovio.common.BasicTopBarWithDividerAndActionButton
import quabevio.melvovio.common.LoadingSpinnerInBoxScope
import quabevio.melvovio.common.OTCheckBox
import quabevio.melvovio.common.OTHorizontalDivider
import quabevio.melvovio.common.OTTextOnlyButton
import quabevio.melvovio.common.LocalBackgroundColor
import quabevio.melvovio.fragments.search.stateModels.FilterResultsByBookStateModel
import quabevio.melvovio.themes.QuabeVioTheme

import unnamed.BookNameFormatter

@Composable
fun FilterResultsByBookScreen(
    bookFilterStateModel: FilterResultsByBookStateModel,
    onBack: () -> Unit
) {
    // The system back gesture calls the same onBack as the top bar's arrow, so both exits behave
    // alike.
    BackHandler(onBack = onBack)
    // When LocalBackgroundColor provides nothing, the theme's library background is used; the
    // checkbox rows use the same fallback.
    Scaffold(topBar = {
        BasicTopBarWithDividerAndActionButton(
           title = stringResource(id = R.string.book_filter),
            onBackArrow = onBack,
            background = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground,
            trailing = {
                OTTextOnlyButton(
                    text = stringResource(id = R.string.search_clear).uppercase(),
                    color = QuabeVioTheme.colors.otBlackOrWhiteB3,
                    onClick = bookFilterStateModel.onClear,
                    modifier = Modifier.align(Alignment.CenterEnd)
                )
            })
    }, containerColor = LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground) { scaffoldPadding ->
        Box(
            contentAlignment = Alignment.TopStart
        ) {
            // While loading, only the spinner is composed and the list is skipped entirely.
            if (bookFilterStateModel.loading) {
                LoadingSpinnerInBoxScope(color = QuabeVioTheme.colors.otAccentColor)
            } else {
                // The scaffold padding is applied to the list so its rows start below the top bar.
                LazyColumn(
                    modifier = Modifier
                        .padding(scaffoldPadding)
                        .fillMaxWidth()
                ) {
                    // The list receiver is passed on explicitly so the helper can add items to it.
                    addBookItems(bookFilterStateModel, this)
                }
            }
        }
    }
}

@Composable
private fun Book(
    bookId: Int,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A tap anywhere on the row sends the inverse of the current checked value, matching what a
    // tap on the checkbox reports.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .clickable { onCheckedChange(!checked) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        OTCheckBox(
            checked,
            onCheckedChange,
            LocalBackgroundColor.current ?: QuabeVioTheme.colors.otLibraryBackground
        )

        // The display name is looked up from the id on each composition of the row.
        val bookName = BookNameFormatter.getFullName(bookId, false)
        Text(
            text = bookName,
            color = QuabeVioTheme.colors.otMainForeground,
            fontSize = 16.sp,
            fontFamily = QuabeVioTheme.typography.sourceSansPro
        )
    }
}

// One row per book, with a divider between rows but not after the last one.
private fun addBookItems(model: FilterResultsByBookStateModel, lazyListScope: LazyListScope) {
    lazyListScope.itemsIndexed(model.books) { index: Int, bookId: Int ->
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Book(
                bookId = bookId,
                checked = model.selectedBooks.contains(bookId),
                onCheckedChange = { model.onBookChecked.invoke(it, bookId) }
            )

            // For three books, lastIndex is 2, so dividers follow indices 0 and 1; an empty list
            // produces no rows.
            if (index != model.books.lastIndex) {
                OTHorizontalDivider()
            }
        }
    }
}
