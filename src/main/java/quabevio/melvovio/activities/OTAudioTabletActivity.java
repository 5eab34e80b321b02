package quabevio.melvovio.activities;

import android.content.Context;
import android.os.Bundle;

/**
 * The tablet host of the audio screens, an OTFragmentActivity; the audio fragments check for it
 * to lay themselves out for a tablet.
 */
public class OTAudioTabletActivity extends OTFragmentActivity {

    public static void launch(Context context, Class fragmentClass, Bundle args) {
        context.startActivity(intentFor(context, OTAudioTabletActivity.class, fragmentClass, args));
    }
}
