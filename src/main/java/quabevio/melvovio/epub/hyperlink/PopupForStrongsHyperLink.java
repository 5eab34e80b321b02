package quabevio.melvovio.epub.hyperlink;

import android.content.Context;
import android.view.View;

/**
 * The view placed over a Strong's number hyperlink in an EPub page to anchor its popup. PopupWindowOverlay hides and
 * detaches it when the popup closes.
 */
public class PopupForStrongsHyperLink extends View {
    public PopupForStrongsHyperLink(Context context) {
        super(context);
    }
}
