/*
 * Forwards a click to FurthestReadLocationUtil together with the AlertDialog and
 * RecentTextLocation captured at construction, so one class can back two different click targets.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import quabevio.melvovio.fragments.history.FurthestReadLocationUtil;

public final class FurthestReadLocationClickListener implements View.OnClickListener {
    /**
     * Chosen once at construction; only the value 0 is treated specially, as onClick shows.
     */
    public final int mode;
    public final AlertDialog dialog;
    public final RecentTextLocation location;

    /**
     * The dialog and location are stored as given, with no null checks, and reach the util handler
     * unchanged.
     */
    public FurthestReadLocationClickListener(AlertDialog alertDialog, RecentTextLocation recentTextLocation, int mode) {
        this.mode = mode;
        this.dialog = alertDialog;
        this.location = recentTextLocation;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Mode 0 selects FurthestReadLocationUtil.onNavigateClicked, and any other value selects onNotNowClicked. Dialog,
        // location and view are passed through unchanged.
        switch (this.mode) {
            case 0:
                FurthestReadLocationUtil.onNavigateClicked(this.dialog, this.location, view);
                return;
            default:
                FurthestReadLocationUtil.onNotNowClicked(this.dialog, this.location, view);
                return;
        }
    }
}
