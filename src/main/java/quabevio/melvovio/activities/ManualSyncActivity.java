/*
 * Shows the manual sync fragment in a single-pane layout and acts on the user's choice. Cancel
 * starts the main activity, while confirm finishes this screen and asks NavUtils to run the sync
 * against the main activity held by ActivityManager. The root is padded by the system bar and
 * cutout insets, which are then consumed.
 */
package quabevio.melvovio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.ManualSyncFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.NavUtils;

import com.melvovio.bible.BaseActivity;

public class ManualSyncActivity extends BaseActivity implements ManualSyncFragment.Listener {

    private static final String TAG = "ManualSyncActivity";

    public static WindowInsetsCompat applySystemBarPadding(View view, WindowInsetsCompat windowInsetsCompat) {
        return applyInsets(view, windowInsetsCompat);
    }

    /**
     * Uses the largest inset on each side among the bars and the cutout, e.g. a 30 px top cutout
     * beats a 24 px status bar and gives top padding 30.
     */
    private static WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets) {
        // paddings
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars()
                | WindowInsetsCompat.Type.navigationBars()
                | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(
                bars.left,
                bars.top,
                bars.right,
                bars.bottom);

        // tell the parent I consumed everything
        return WindowInsetsCompat.CONSUMED;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);

        // set an inset control for the fragment that will hold the content
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.root), ManualSyncActivity::applySystemBarPadding);


        setTitle(R.string.sync);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the "manual-sync" fragment itself.
        if (savedInstanceState == null) {
            ManualSyncFragment fragment = ManualSyncFragment.newInstance();
            fragment.setListener(this);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root, fragment, "manual-sync")
                    .commit();
        }
    }

    // region ManualSyncFragment.Listener Impl

    @Override
    public void onCancelSync() {
        // Opens the main activity without finishing this one, so this screen stays below it in the
        // back stack.
        Intent intent = new Intent(this, QuabeVioMainActivity.class);
        startActivity(intent);
    }

    @Override
    public void onConfirmSync() {
        Log.d(TAG, "cancel");

        // This screen closes first; the sync then runs on the main activity found through
        // ActivityManager, so it does not depend on this activity staying alive.
        finish();

        NavUtils.performSync(ActivityManager.Instance().GetAsQuabeVioMainActivity());
    }

    // endregion
}
