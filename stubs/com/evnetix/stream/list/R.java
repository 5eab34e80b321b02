// Stand-in for the R class of the messaging vendor's stream UI library (com.evnetix.stream.list), not served by any registry:
// its layouts and ids stand in the app's res (aapt numbers them), and these names point at those numbers.
package com.evnetix.stream.list;

public final class R {
    public static final class id {
        public static final int mediaImageView = quabevio.melvovio.R.id.mediaImageView;
        public static final int typeTextView = quabevio.melvovio.R.id.typeTextView;
        public static final int dividerTextView = quabevio.melvovio.R.id.dividerTextView;
        public static final int unread_indicator_view = quabevio.melvovio.R.id.unread_indicator_view;
        public static final int button = quabevio.melvovio.R.id.button;
    }
    public static final class layout {
        public static final int tile_compact = quabevio.melvovio.R.layout.tile_compact;
    }
}
