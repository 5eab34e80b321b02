package quabevio.melvovio.epub.hyperlink;

import android.content.Context;
import android.view.View;

/**
 * The view placed over a plain hyperlink in an EPub page to anchor its popup. PopupWindowOverlay hides and
 * detaches it when the popup closes.
 */
public class PopupForHyperlink extends View {
    public PopupForHyperlink(Context context) {
        super(context);
    }
}
