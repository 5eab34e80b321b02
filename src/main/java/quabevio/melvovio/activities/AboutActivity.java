/*
 * Shows the about screen as a single-pane activity hosting an AboutFragment, and closes itself
 * when that fragment reports onClose through the Listener interface.
 */
package quabevio.melvovio.activities;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.AboutFragment;
import quabevio.melvovio.util.ReadingModeUtils;

import com.melvovio.bible.BaseActivity;

public class AboutActivity extends BaseActivity implements AboutFragment.Listener
{
    AboutFragment fragment = null;

    //--------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    //--------------------------------------------------
    {
        // The reading-mode theme is set before super.onCreate so the views created afterwards use
        // it.
        setTheme(ReadingModeUtils.getInstance().getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_pane);

        setTitle(R.string.about_bible);

        // Only the first creation adds the fragment; after a configuration change the fragment
        // manager restores the existing one, so adding again would stack a duplicate.
        if (savedInstanceState == null)
        {
            fragment = AboutFragment.newInstance();
            fragment.setListener(this);

            getSupportFragmentManager().beginTransaction().add(R.id.root, fragment, "login").commit();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }

    //--------------------------------------------------
    @Override
    public void onClose()
    //--------------------------------------------------
    {
        finish();
    }
}
