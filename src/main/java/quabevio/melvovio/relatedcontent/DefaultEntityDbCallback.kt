/*
 * Reacts to the states of an entity database download. If the data is already present, it runs the
 * supplied runnable. While the download is running, or when there is no connection, it shows a
 * one-button alert dialog. A data-connection report is ignored.
 */
package quabevio.melvovio.relatedcontent

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import quabevio.melvovio.R

import java.lang.ref.WeakReference

class DefaultEntityDbCallback(private val contextRef: WeakReference<Context>, private val alreadyDownloadedRunnable: Runnable) : EntityDbDownloadCallback {
    override fun onAlreadyDownloaded() {
        alreadyDownloadedRunnable.run()
    }

    override fun onDownloading() {
        // The context is held weakly, so if it has already been collected no dialog is shown and
        // the call does nothing.
        contextRef.get()?.let {
            AlertDialog.Builder(it)
                .setTitle("Downloading Feature")
                .setMessage("You will be able to use Lookup once the entity database download finishes.")
                .setPositiveButton(
                    R.string.ok
                ) { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface!!.dismiss()
                }.show()
        }
    }

    override fun onDataConnection(toDownload: List<Long>) {
    }

    override fun onNoConnection() {
        contextRef.get()?.let {
            AlertDialog.Builder(it)
                .setTitle("No Network Connection")
                .setMessage("To use advanced features you must download our entity database over an internet connection.")
                .setPositiveButton(R.string.ok, { dialogInterface: DialogInterface?, i: Int ->
                    dialogInterface!!.dismiss()
                })
                .show()
        }
    }
}
