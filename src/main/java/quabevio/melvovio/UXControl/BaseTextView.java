package quabevio.melvovio.UXControl;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view: callers pick the font by family name and style name
 * ("regular", "bold", "italic", "bolditalic"), e.g. setFamilyAndStyle("SourceSansPro", "regular").
 */
public class BaseTextView extends AppCompatTextView {

    public BaseTextView(Context context) {
        super(context);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFamilyAndStyle(String family, String style) {
        setTypeface(typeface(family, style));
    }

    /** The typeface of a family in a style named "regular", "bold", "italic" or "bolditalic". */
    static Typeface typeface(String family, String style) {
        int typefaceStyle;
        switch (style == null ? "" : style.toLowerCase()) {
            case "bold":
                typefaceStyle = Typeface.BOLD;
                break;
            case "italic":
                typefaceStyle = Typeface.ITALIC;
                break;
            case "bolditalic":
                typefaceStyle = Typeface.BOLD_ITALIC;
                break;
            default:
                typefaceStyle = Typeface.NORMAL;
                break;
        }
        return Typeface.create(family, typefaceStyle);
    }
}
