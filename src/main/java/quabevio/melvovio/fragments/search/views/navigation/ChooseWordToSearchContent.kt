/*
 * Shows the word-choice screen for a ChooseWordToSearchScreen key. When a word is picked, it
 * navigates to a SearchBookContentScreen for the same productId, with that word as startingSearch.
 * Back goes straight to onBack.
 */
package quabevio.melvovio.fragments.search.views.navigation

import androidx.compose.runtime.Composable
import androidx.navigation3.runtime.NavKey
import quabevio.melvovio.fragments.search.views.ChooseWordScreen

class ChooseWordToSearchContent(
   private val onNavigate: (NavKey) -> Unit,
   private val onBack: () -> Unit,
) {
   @Composable
   operator fun invoke(chooseWord: SearchBookContentScreenNavKey.ChooseWordToSearchScreen) {
      ChooseWordScreen(
         chooseWord.words,
         { target ->
            navigateToSearchWord(onNavigate, chooseWord, target)
         },
         onBack,
      )
   }

   private companion object {
      fun navigateToSearchWord(
         onNavigate: (NavKey) -> Unit,
         chooseWord: SearchBookContentScreenNavKey.ChooseWordToSearchScreen,
         target: String,
      ) {
         // Only productId is carried over from the choice key; the word list is not passed on.
         onNavigate(
            SearchBookContentScreenNavKey.SearchBookContentScreen(
               productId = chooseWord.productId,
               startingSearch = target,
            )
         )
      }
   }
}
