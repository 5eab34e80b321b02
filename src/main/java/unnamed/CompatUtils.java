/*
 * Thin wrappers around platform and Material calls: the first marks an EditText as a handwriting
 * delegate, the second sets the background activity start mode for pending intents on
 * ActivityOptions and returns those options, and the third sets a SearchBar's handwriting bounds
 * offsets.
 */
package unnamed;

import android.app.ActivityOptions;
import android.widget.EditText;

import com.google.android.material.search.SearchBar;

public abstract class CompatUtils {
    public static void enableHandwriting(EditText editText) {
        editText.setIsHandwritingDelegate(true);
    }

    public static ActivityOptions withBackgroundActivityStart(ActivityOptions options) {
        return options.setPendingIntentBackgroundActivityStartMode(1);
    }

    public static void setHandwritingOffsets(SearchBar searchBar, float offsetLeft, float offsetRight) {
        // Only the left and right edges are offset; the top and bottom offsets stay zero.
        searchBar.setHandwritingBoundsOffsets(offsetLeft, 0.0f, offsetRight, 0.0f);
    }
}
