package quabevio.melvovio.fragments.vofd.receiver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.fragments.vofd.util.VerseOfTheDayUtil;

/**
 * Opened from the verse-of-the-day notification: hands its extras (time stamp, translation) to the
 * main activity, marked as a verse-of-the-day intent started in a new task, and closes.
 */
public class VerseOfTheDayIntentHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent main = new Intent(this, QuabeVioMainActivity.class);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            main.putExtras(extras);
        }
        main.putExtra(VerseOfTheDayUtil.INTENT_TYPE_VERSE_OF_THE_DAY, true);
        main.putExtra("IS_NEW_TASK", true);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }
}
