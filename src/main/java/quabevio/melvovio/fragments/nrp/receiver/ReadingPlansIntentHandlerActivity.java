package quabevio.melvovio.fragments.nrp.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.fragments.nrp.util.NrpUtil;

/**
 * Opened from a reading-plan reminder: hands the reminder's extras (PLAN_ID, ...) to the main
 * activity, marked as a reading-plan intent started in a new task, and closes.
 */
public class ReadingPlansIntentHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, QuabeVioMainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            main.putExtras(extras);
        }
        main.putExtra(NrpUtil.INTENT_TYPE_NRP, true);
        main.putExtra("IS_NEW_TASK", true);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }
}
