package quabevio.melvovio.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The phone host of the audio screens: an OTFragmentActivity that opens with the given
 * window animations.
 */
public class OTAudioActivity extends OTFragmentActivity {

    public static void launch(Context context, Class fragmentClass, Bundle args, int enterAnimResId, int exitAnimResId) {
        context.startActivity(intentFor(context, OTAudioActivity.class, fragmentClass, args));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnimResId, exitAnimResId);
        }
    }
}
