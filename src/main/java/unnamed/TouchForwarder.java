/*
 * Forwards touch events to one of three targets held as a plain Object: the note editor's
 * handleTouch with a State, a DragStartHelper, or a SearchView.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import androidx.compose.runtime.State;
import androidx.core.view.DragStartHelper;

import quabevio.melvovio.fragments.annotations.views.annotationScreens.notesScreen.AnnotationNoteEditorScreenKt$QuillEditor$5$2$1$createdWebView$1;

import com.google.android.material.search.SearchView;

public final class TouchForwarder implements View.OnTouchListener {
    /**
     * 0 casts the target to State, 1 to DragStartHelper and any other value to SearchView, so the
     * constructor's target must match the kind or onTouch throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TouchForwarder(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.kind) {
            case 0: {
                var target = (State)this.target;
                return AnnotationNoteEditorScreenKt$QuillEditor$5$2$1$createdWebView$1.handleTouch(target, v, event);
            }
            case 1:
                return ((DragStartHelper)this.target).onTouch(v, event);
            default:
                return SearchView.c((SearchView)this.target, v, event);
        }
    }
}
