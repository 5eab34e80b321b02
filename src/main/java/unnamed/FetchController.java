package unnamed;

import android.content.Context;

/**
 * Fetches for a view: keeps the application context it was made with. The text engine menu makes
 * one per menu.
 */
public class FetchController {
    public final Context context;

    public FetchController(Context context) {
        this.context = context;
    }
}
