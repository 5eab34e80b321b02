/*
 * Turns download messages into actions on one screen's activity, posting each action to that
 * activity's UI thread, so the finish and the dialog run there whatever thread delivers the
 * message.
 */
package quabevio.melvovio.relatedcontent.util;

import android.app.Activity;
import android.app.AlertDialog;

import quabevio.melvovio.messaging.ActionMessage;
import quabevio.melvovio.messaging.MessageType;
import quabevio.melvovio.shared.Localizer;

/**
 * Receives the download messages meant for a download screen and acts on them there: KILL
 * closes the screen, ERROR shows the failure alert.
 */
public class ObserverHub {
    private final Activity owner;

    public ObserverHub(Activity owner) {
        this.owner = owner;
    }

    public void receive(final MessageType type, ActionMessage message) {
        // A hub made without an activity ignores every message.
        if (owner == null) {
            return;
        }
        owner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only KILL and ERROR act; any other type does nothing.
                if (type == MessageType.KILL) {
                    owner.finish();
                } else if (type == MessageType.ERROR && !owner.isFinishing()) {
                    // The alert is skipped once the activity is finishing, so no alert opens over
                    // a closing screen.
                    new AlertDialog.Builder(owner).setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(Localizer.Get("Attention!"))
                            .setMessage(Localizer.Get("File Download failed"))
                            .setPositiveButton(Localizer.Get("OK"), null)
                            .show();
                }
            }
        });
    }
}
