package quabevio.melvovio.activities;

import androidx.fragment.app.FragmentActivity;

/**
 * Root of the app's fragment activities (BaseActivity extends it).
 */
public class otBaseActivity extends FragmentActivity {
}
