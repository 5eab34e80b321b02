package quabevio.melvovio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import quabevio.melvovio.activities.QuabeVioActivity;

/**
 * Fired by the alarm the launcher sets on KillAndRestartEvent: starts the app again from the
 * launcher, passing on the restart extras (rescan flags and the like).
 */
public class RestartReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent(context, QuabeVioActivity.class);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (intent.getExtras() != null) {
            launch.putExtras(intent.getExtras());
        }
        context.startActivity(launch);
    }
}
