/*
 * Builds the top section of the verse chooser page as a composable lambda object. It always draws
 * the title bar, then shows at most one extra control below it. A dictionary page that is below
 * book level with a BookNode root gets a search line. Otherwise, a page-numbered view with both
 * page values present gets a page number row. The State fields are read through .value inside
 * invoke, so Compose recomposes this section when any of those flags change.
 */
package quabevio.melvovio.common.verseChooser.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import quabevio.melvovio.common.OTSearchLine
import quabevio.melvovio.common.verseChooser.models.VerseChooserLevel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserPageViewModel
import quabevio.melvovio.common.verseChooser.viewmodels.IVerseChooserViewModel
import quabevio.melvovio.themes.QuabeVioTheme
import unnamed.BookNode

internal class VerseChooserPageLambda1(
    private val isBible: Boolean,
    private val isAllowedGrid: Boolean,
    private val verseChooserViewModel: IVerseChooserViewModel,
    private val verseChooserPageViewModel: IVerseChooserPageViewModel,
    private val onBackPressed: () -> Unit,
    private val navController: NavHostController,
    private val isDictionary: Boolean,
    private val hasPageNumbers: Boolean,
    private val currentPageRange: String?,
    private val lastPage: String?,
    private val onLocationChosen: () -> Unit,
    private val isShaded: State<Boolean>,
    private val isCanonicalList: State<Boolean>,
    private val isGrid: State<Boolean>,
    private val isGridCompact: State<Boolean>,
) : @Composable (() -> Unit) {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            VerseChooserTitleBar(
                isBible = isBible,
                isShaded = isShaded.value,
                isCanonicalList = isCanonicalList.value,
                isAllowedGrid = isAllowedGrid,
                isGrid = isGrid.value,
                isCompactGrid = isGridCompact.value,
                verseChooserViewModel = verseChooserViewModel,
                currentLevel = verseChooserPageViewModel.verseChooserLevel,
                onBackPressed = onBackPressed,
                navController = navController
            )
            // The branches are checked in order, so the dictionary search line wins even when page
            // numbers are also available. If neither branch matches, only the title bar is shown.
            when {
                isDictionary && (
                    verseChooserPageViewModel.verseChooserLevel != VerseChooserLevel.Book &&
                        verseChooserPageViewModel.rootNode is BookNode
                    ) -> {
                    // The search text is remembered with no keys, so it survives recompositions
                    // but starts empty each time this branch enters composition. It is not read
                    // back from the view model.
                    val searchText = remember { mutableStateOf("") }
                    OTSearchLine(
                        text = searchText.value,
                        textChanged = remember(
                            verseChooserPageViewModel
                        ) {
                            { it ->
                                searchText.value = it
                                // The view model receives the new term on every keystroke. Its
                                // value comes from the state just written, so it always matches
                                // the text shown in the field.
                                verseChooserPageViewModel.setSearchTerm(searchText.value)
                            }
                        },
                        color = QuabeVioTheme.colors.otLibraryBackground
                    )
                }

                // Smart casts on the two nullable strings rely on them being constructor vals.
                // That lets them pass as non-null arguments below.
                hasPageNumbers && currentPageRange != null && lastPage != null ->
                    CurrentPageNumber(
                        currentRef = currentPageRange,
                        lastPage = lastPage,
                        onSubmit = remember(
                            verseChooserViewModel
                        ) {
                            // The navigator built from the chooser view model serves as the submit
                            // callback. Because of the remember key, it is rebuilt only when that
                            // view model instance changes.
                            VerseChooserPageNavigator(verseChooserViewModel)
                        },
                        onCurrentPageNumberClick = onLocationChosen
                    )
            }
        }
    }
}
