package quabevio.melvovio.fragments.history

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.DefaultLifecycleObserver
import core.otBook.library.otLibrary
import quabevio.melvovio.R
import quabevio.melvovio.fragments.reader.repo.BibleWebViewRepo
import quabevio.melvovio.util.ActivityManager
import unnamed.RecentTextLocation
import unnamed.SettingsManager

/**
 * Observes the main activity's lifecycle (QuabeVioMainActivity adds it) and answers the buttons of the
 * "go to furthest read location" dialog: navigate there, or ignore this location.
 */
object FurthestReadLocationUtil : DefaultLifecycleObserver {

    /** "Navigate" button: opens the saved location in the main reader and closes the dialog. */
    @JvmStatic
    fun onNavigateClicked(dialog: AlertDialog, location: RecentTextLocation, view: View?) {
        dialog.dismiss()
        val bookLocation = location.GetLocation() ?: return
        val document = otLibrary.getInstance().getDocument(bookLocation.productId) ?: return
        BibleWebViewRepo.openDocumentInMainWebView(document, bookLocation)
    }

    /** "Not now" button: records the location as ignored so the prompt doesn't return for it, and closes the dialog. */
    @JvmStatic
    fun onNotNowClicked(dialog: AlertDialog, location: RecentTextLocation, view: View?) {
        location.ensureIgnoredRecord()
        dialog.dismiss()
    }

    /** Cancelling the dialog just closes it; the prompt may come back for the same location. */
    @JvmStatic
    fun onDialogCancelled(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }

    /**
     * The prompt itself, while the furthest-read prompt setting (1316) is on: this device's saved
     * reading location, unless it was ignored since it last changed, is offered with "navigate"
     * and "not now". Nothing shows before the main activity exists.
     */
    @JvmStatic
    fun runTask() {
        if (!SettingsManager.getInstance().getBoolean(1316, true)) return
        val activity = ActivityManager.Instance()?.GetParent() ?: return
        val location = RecentTextLocation.getOrCreateForDevice() ?: return
        if (location.isIgnoredCurrent() || location.GetLocation() == null) return
        val dialog = AlertDialog.Builder(activity)
            .setMessage(R.string.text_view_go_to_furthest_read)
            .setPositiveButton(R.string.text_view_furthest_loc_navigate, null)
            .setNegativeButton(R.string.not_now, null)
            .setOnCancelListener { onDialogCancelled(it) }
            .create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener { onNavigateClicked(dialog, location, it) }
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener { onNotNowClicked(dialog, location, it) }
    }
}
