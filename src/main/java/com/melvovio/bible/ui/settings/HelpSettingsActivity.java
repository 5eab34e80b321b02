/*
 * Hosts HelpFragment under a simple toolbar. The toolbar's back button closes the screen, its
 * overflow icon and secondary divider are hidden, and its title shows the core module's help
 * string.
 */
package com.melvovio.bible.ui.settings;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.util.ReadingModeUtils;

public class HelpSettingsActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The reading-mode theme must be set before super.onCreate and setContentView, so the
        // inflated views and the attribute lookup below use it.
        setTheme(ReadingModeUtils.getInstance().getThemeResId(this));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_settings);

        // Uses the platform fragment manager rather than the support one, because HelpFragment is
        // a platform PreferenceFragment.
        getFragmentManager().beginTransaction().replace(R.id.help_container, new HelpFragment()).commit();

        // Set up the toolbar
        final View toolbar = findViewById(R.id.toolbar);
        View backButton = toolbar.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageView overflow = (ImageView) findViewById(R.id.overflow);
        overflow.setVisibility(View.GONE);
        BaseTextView tv = (BaseTextView) findViewById(R.id.note_title);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setFamilyAndStyle("SourceSansPro", "regular");
        tv.setText(getString(com.melvovio.core.R.string.help));

        View divider = findViewById(R.id.secondary_divider);
        divider.setVisibility(View.GONE);

        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a reference to a color resource is followed and data holds the
        // final color value applied to the toolbar.
        getTheme().resolveAttribute(R.attr.otMainBackground, typedValue, true);
        toolbar.setBackgroundColor(typedValue.data);

    }

}
