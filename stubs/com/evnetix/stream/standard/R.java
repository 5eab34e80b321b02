// Stand-in for the R class of the messaging vendor's stream UI library (com.evnetix.stream.standard), not served by any registry:
// its layouts and ids stand in the app's res (aapt numbers them), and these names point at those numbers.
package com.evnetix.stream.standard;

public final class R {
    public static final class id {
        public static final int container = quabevio.melvovio.R.id.container;
        public static final int media_hack = quabevio.melvovio.R.id.media_hack;
        public static final int media_image_view = quabevio.melvovio.R.id.media_image_view;
        public static final int play_icon = quabevio.melvovio.R.id.play_icon;
        public static final int content_text_view = quabevio.melvovio.R.id.content_text_view;
        public static final int unread_indicator_view = quabevio.melvovio.R.id.unread_indicator_view;
        public static final int button = quabevio.melvovio.R.id.button;
    }
    public static final class layout {
        public static final int tile_hero = quabevio.melvovio.R.layout.tile_hero;
    }
}
