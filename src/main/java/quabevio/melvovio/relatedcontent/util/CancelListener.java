package quabevio.melvovio.relatedcontent.util;

import android.app.Activity;
import android.view.View;

/** Close button of the finished download screen: closes the screen. */
public class CancelListener implements View.OnClickListener {
    private final Activity display;

    public CancelListener(Activity display) {
        this.display = display;
    }

    @Override
    public void onClick(View v) {
        display.finish();
    }
}
