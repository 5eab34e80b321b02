/*
 * Gives the user a single upper-case text field whose contents are run as a command through
 * OTCommandUtils, either by the Go button or by the keyboard's Go action. The toolbar comes from a
 * shared layout: its back button finishes the activity, its menu icon and secondary divider are
 * hidden, and its background is tinted from the theme.
 */
package quabevio.melvovio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.BaseButton;
import quabevio.melvovio.UXControl.BaseEditText;
import quabevio.melvovio.UXControl.BaseTextView;
import quabevio.melvovio.util.OTCommandUtils;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;

public class CommandActivity extends Activity
{
    private static final String TAG = "CommandActivity";
    private BaseButton mGoButton;
    private BaseEditText mCommandEditText;
    private View mToolbar;

    //--------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState)
    //--------------------------------------------------
    {
        setTheme(ReadingModeUtils.getInstance().getThemeResId(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command);

        mGoButton = (BaseButton) findViewById(R.id.go_button);
        mCommandEditText = (BaseEditText) findViewById(R.id.command_input_1);
        mToolbar = findViewById(R.id.toolbar);

        mCommandEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        // AllCaps upper-cases typed text, so the command string reaches executeCommand in
        // capitals.
        mCommandEditText.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
        // The keyboard's Go action is forwarded to the button's click, so both paths run the same
        // command code; returning false leaves default editor handling in place.
        mCommandEditText.setOnEditorActionListener((textView, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_GO)
            {
                mGoButton.performClick();
            }
            return false;
        });

        mGoButton.setOnClickListener(view ->
        {
            OTCommandUtils.INSTANCE.executeCommand(CommandActivity.this, mCommandEditText.getText().toString());
            // After the command runs, the keyboard is hidden and the field cleared for the next
            // command.
            UIUtils.hideSoftKeyboard(mCommandEditText);

            mCommandEditText.setText("");
        });

        FrameLayout back = (FrameLayout) mToolbar.findViewById(R.id.back);
        back.setOnClickListener(view -> finish());

        FrameLayout menu_icon = (FrameLayout) findViewById(R.id.menu_icon);
        menu_icon.setVisibility(View.GONE);

        BaseTextView note_title = (BaseTextView) findViewById(R.id.note_title);
        note_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        note_title.setFamilyAndStyle("SourceSansPro", "regular");
        note_title.setText(getString(R.string.help_articles));

        View divider = findViewById(R.id.secondary_divider);
        divider.setVisibility(View.GONE);

        // Add the background
        TypedValue tv = new TypedValue();
        // Passing true resolves theme references, so tv.data holds the final colour value for the
        // toolbar.
        getTheme().resolveAttribute(R.attr.otMainBackground, tv, true);
        mToolbar.setBackgroundColor(tv.data);
    }
}
