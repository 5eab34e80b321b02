package quabevio.melvovio.firstRun.views

import android.content.Context
import quabevio.melvovio.firstRun.viewModels.IBibleChooserViewModel

/** The Bible chooser's continue action: the choice is stored (and downloads checked), then the flow moves on. */
fun finishBibleSelection(bibleChooserViewModel: IBibleChooserViewModel, context: Context, onContinue: () -> Unit) {
    bibleChooserViewModel.finishBibleSelection(context)
    onContinue()
}
