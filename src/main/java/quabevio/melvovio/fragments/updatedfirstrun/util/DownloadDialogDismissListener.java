/*
 * Dismiss listener with no state of its own that passes the dismissed dialog to
 * DownloadEntityDBDialog.Companion.onDismiss.
 */
package quabevio.melvovio.fragments.updatedfirstrun.util;

import android.content.DialogInterface;

public final class DownloadDialogDismissListener implements DialogInterface.OnDismissListener {
   @Override
   public final void onDismiss(DialogInterface dialog) {
      DownloadEntityDBDialog.Companion.onDismiss(dialog);
   }
}
