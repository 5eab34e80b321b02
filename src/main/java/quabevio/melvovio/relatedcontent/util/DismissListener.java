package quabevio.melvovio.relatedcontent.util;

import android.app.Activity;
import android.content.DialogInterface;

/** OK button of the download screen's alert: closes the alert. */
public class DismissListener implements DialogInterface.OnClickListener {
    private final Activity display;

    public DismissListener(Activity display) {
        this.display = display;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
