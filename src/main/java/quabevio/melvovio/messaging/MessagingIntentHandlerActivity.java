package quabevio.melvovio.messaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a pushed message's notification: hands the message's extras, marked with
 * INTENT_TYPE_MESSAGING, to the app's launcher (which brings the main screen forward with them) and
 * closes at once.
 */
public class MessagingIntentHandlerActivity extends Activity {

    public static final String INTENT_TYPE_MESSAGING = "intent_type_messaging";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launcher = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launcher != null && launcher.getComponent() != null) {
            Intent forward = new Intent().setComponent(launcher.getComponent());
            if (getIntent().getExtras() != null) {
                forward.putExtras(getIntent().getExtras());
            }
            forward.putExtra(INTENT_TYPE_MESSAGING, true);
            forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(forward);
        }
        finish();
    }
}
