package quabevio.melvovio.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Root of the app's AppCompat activities (BaseActivity extends it).
 */
public class otBaseActivity extends AppCompatActivity {
}
