package quabevio.melvovio.bridge.reader;

import core.otReader.webTextView.otWebTextViewManager;

/**
 * The app's web text view manager: the main reader is window 1.
 */
public class AndroidWebTextViewManager extends otWebTextViewManager {

    @Override
    public int GetMainWindowId() {
        return 1;
    }
}
