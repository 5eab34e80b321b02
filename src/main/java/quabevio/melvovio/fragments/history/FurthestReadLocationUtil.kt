package quabevio.melvovio.fragments.history

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import core.otBook.library.otLibrary
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import unnamed.RecentTextLocation

/**
 * Observes the main activity's lifecycle (QuabeVioMainActivity adds it) and answers the buttons of the
 * "go to furthest read location" dialog: navigate there, or ignore this location.
 */
object FurthestReadLocationUtil : DefaultLifecycleObserver {

    /** "Navigate" button: opens the saved location in the main reader and closes the dialog. */
    @JvmStatic
    fun c(dialog: AlertDialog, location: RecentTextLocation, view: View?) {
        dialog.dismiss()
        val bookLocation = location.GetLocation() ?: return
        val document = otLibrary.getInstance().getDocument(bookLocation.productId) ?: return
        BibleWebViewRepo.openDocumentInMainWebView(document, bookLocation)
    }

    /** "Not now" button: records the location as ignored so the prompt doesn't return for it, and closes the dialog. */
    @JvmStatic
    fun d(dialog: AlertDialog, location: RecentTextLocation, view: View?) {
        location.ensureIgnoredRecord()
        dialog.dismiss()
    }

    /** Cancelling the dialog just closes it; the prompt may come back for the same location. */
    @JvmStatic
    fun onDialogCancelled(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }
}
