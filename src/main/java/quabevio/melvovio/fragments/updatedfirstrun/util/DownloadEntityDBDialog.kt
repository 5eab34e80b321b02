/*
 * Shows a yes/no dialog on the main thread asking whether downloads may use mobile data. The
 * shared isShown flag blocks a second dialog while one is up. Showing it records in FirstRunUtil
 * that the dialog was offered and tells OpeningDialogChoreographer it is up, and dismissing it
 * clears both flags. Only a yes stores mobile-data permission, while both answers reach the
 * callback.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import quabevio.melvovio.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadEntityDBDialog {

    companion object {
        internal var isShown: Boolean = false

        suspend fun showDataDownloadDialog(
            context: Context,
            answerCallback: (Boolean) -> Unit = ::reportAnswer
        ) {

            withContext(Dispatchers.Main) {
                // The check and the later assignment run in one main-thread block with no
                // suspension between them, so two callers cannot both get past this check.
                if (isShown) {
                    return@withContext
                }

                FirstRunUtil.alreadyShowedDataDownloadDialog = true
                OpeningDialogChoreographer.setDataDownloadUp(true)

                val alert: AlertDialog.Builder =
                    AlertDialog.Builder(context)
                        .setTitle(context.getString(R.string.first_run_download_over_data_title))
                        .setMessage(context.getString(R.string.download_over_data_message))

                alert.setPositiveButton(R.string.yes) { di, _ ->
                    di.dismiss()
                    FirstRunUtil.setCanUseMobileData(context, true)
                    answerCallback(true)
                }
                    .setNegativeButton(R.string.no) { di, _ ->
                        di.dismiss()
                        answerCallback(false)
                    }
                    .setOnDismissListener {
                        // A button press calls dismiss(), which also fires this listener, so
                        // isShown and the choreographer flag are reset however the dialog closes.
                        onDismiss(it)
                    }.show()

                isShown = true
            }
        }

        fun onDismiss(di: DialogInterface) {
            isShown = false
            OpeningDialogChoreographer.setDataDownloadUp(false)
        }

        /**
         * Default callback for callers that ignore the answer. It does nothing.
         */
        private fun reportAnswer(answer: Boolean) {}
    }

}
