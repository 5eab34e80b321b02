/*
 * Lets the user type the manual data directory path, save it to the default shared preferences
 * under "otDirManualPath", and see a toast on whether that directory is usable. onCreate inflates
 * the layout, fills the field from the stored value, and wires the Exit and Save buttons before
 * showing the view. When the launching intent carries a true "StartedBySetting" extra, the Exit
 * button reads "Back" and the description is hidden. Resume and pause are reported to
 * SyncEventNotifier.
 */
package quabevio.melvovio.activities.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import quabevio.melvovio.R;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.UIUtils;

import java.io.File;

public class PathSettingsActivity extends Activity {

	EditText mPath;
	SharedPreferences mSharedPrefs;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent, so the root is handed to setContentView once all buttons are
		// wired.
		final LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.path_settings, null);

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			boolean startedBySetting = extras.getBoolean("StartedBySetting");
			if (startedBySetting) {
				Button b = (Button) ll.findViewById(R.id.btnExit);
				b.setText(LocalizedString.Get("Back"));
				ll.findViewById(R.id.txtPathDescription).setVisibility(View.GONE);
			}
		}

		mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		mPath = (EditText) ll.findViewById(R.id.txtPath);

		// Falls back to "/sdcard" when no path has been saved yet.
		mPath.setText(mSharedPrefs.getString("otDirManualPath", "/sdcard"));

		Button b = (Button) ll.findViewById(R.id.btnExit);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Finish the activity and report success to the caller
				PathSettingsActivity.this.setResult(RESULT_OK);
				PathSettingsActivity.this.finish();
			}
		});

		b = (Button) ll.findViewById(R.id.btnSave);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				EditText e = mPath;
				String s = e.getText().toString();

				// The path is committed before the directory check, so a path that fails the check
				// is still stored.
				PreferenceManager.getDefaultSharedPreferences(PathSettingsActivity.this).edit().putString("otDirManualPath", s)
						.commit();
				File file = new File(s);

				// All three checks test s itself, not the "/MelvoVio" name used in the toast text.
				if (file.isDirectory() && file.canRead() && file.canWrite()) {
					Toast.makeText(PathSettingsActivity.this, s + "/MelvoVio seems fine", Toast.LENGTH_SHORT).show();
					UIUtils.hideSoftKeyboard(e);
				} else {
					Toast.makeText(PathSettingsActivity.this, s
							+ "/MelvoVio can't be written to. Please try again or contact support!", Toast.LENGTH_SHORT).show();
				}
			}
		});

		setContentView(ll);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Called after super here and before super in onPause, so the notifier sees only the span
		// while the activity is in the foreground.
		SyncEventNotifier.activityResumed();
	}

	@Override
	public void onPause() {
		SyncEventNotifier.activityPaused();
		super.onPause();
	}

}
