package quabevio.melvovio.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A list row holding one line of text (the "no results" and "show more" rows of the search lists,
 * the "clear all filters" row of the book filter).
 */
public class SimpleTextListItem extends TextView {

    public SimpleTextListItem(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int horizontal = (int) (16 * density);
        int vertical = (int) (12 * density);
        setPadding(horizontal, vertical, horizontal, vertical);
        setMinHeight((int) (48 * density));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
