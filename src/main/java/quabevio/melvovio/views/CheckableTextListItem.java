package quabevio.melvovio.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckedTextView;

/**
 * A list row of one line of text with a check mark at its end (the book rows of the book filter).
 * padding is the room around the text, in dp.
 */
public class CheckableTextListItem extends CheckedTextView {

    public CheckableTextListItem(Context context, int padding) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (padding * density);
        setPadding(pad, pad, pad, pad);
        setMinHeight((int) (48 * density));
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TypedValue mark = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, mark, true)) {
            setCheckMarkDrawable(mark.resourceId);
        }
    }
}
