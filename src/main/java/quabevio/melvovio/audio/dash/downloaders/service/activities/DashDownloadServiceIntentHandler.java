package quabevio.melvovio.audio.dash.downloaders.service.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened from the audio download service's notification: hands the notification's extras to the
 * app's launcher (which brings the main screen forward with them) and closes at once.
 */
public class DashDownloadServiceIntentHandler extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            Intent forward = new Intent().setComponent(launcher.getComponent());
            if (getIntent().getExtras() != null) {
                forward.putExtras(getIntent().getExtras());
            }
            forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(forward);
        }
        finish();
    }
}
