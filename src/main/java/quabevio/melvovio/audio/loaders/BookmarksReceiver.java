package quabevio.melvovio.audio.loaders;

import quabevio.melvovio.audio.data.AudioBookmarkData;

import java.util.List;

/**
 * Gets the audio bookmarks and clips BookmarksAndClipsLoader has read.
 */
public interface BookmarksReceiver {
    void onLoadedBookmarks(List<AudioBookmarkData> bookmarks);
}
