/*
 * Wraps an annotation record with a visibility flag. The flag starts false and changes only
 * through setVisible, while the record is fixed at construction.
 */
package quabevio.melvovio.audio.data;

import unnamed.ManagedTableRecord;

public class AudioBookmarkData  {
    private final ManagedTableRecord mAnnotation;
    private boolean isVisible = false;
    public AudioBookmarkData(ManagedTableRecord annotation) {
        mAnnotation = annotation;
    }

    public ManagedTableRecord getAnnotation() {
        return mAnnotation;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
