/*
 * Every constructor runs init, which builds the two stacked TextViews in code, so a button from
 * XML and one from code get the same children. The setters only write text into them.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button of the verse chooser's quick-jump row: a title (what it picks, such as "Book") over a
 * subtitle (the current choice, such as "John").
 */
public class QuickJumpButton extends LinearLayout {
    /**
     * Set in init during construction, so the setters can use it at any time afterwards.
     */
    private TextView mTitle;
    private TextView mSubTitle;

    public QuickJumpButton(Context context) {
        super(context);
        init(context);
    }

    public QuickJumpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickJumpButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout itself is made clickable; the text views are not, so touches on them reach
        // this view.
        setClickable(true);
        mTitle = new TextView(context);
        // Sizes in sp follow the user's font scale; the title stays smaller than the subtitle.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitle.setGravity(Gravity.CENTER);
        mSubTitle = new TextView(context);
        mSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSubTitle.setGravity(Gravity.CENTER);
        // In vertical orientation, the order of these addView calls puts the title above the
        // subtitle.
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mSubTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
    }
}
