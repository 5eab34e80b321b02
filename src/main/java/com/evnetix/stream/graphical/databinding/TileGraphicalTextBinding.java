/*
 * Binds the title and time text views of a text tile to a Message and a relative-time string,
 * while the content view, unread indicator and button are only exposed as fields for callers.
 * Setters record a dirty bit and request a rebind, and executeBindings consumes the accumulated
 * bits in one pass. The inflate overloads and bind create instances, and bind only accepts a root
 * tagged for this layout.
 */
package com.evnetix.stream.graphical.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belmenia.sdk.Message;
import com.evnetix.stream.graphical.R;

public class TileGraphicalTextBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Id-found views go to slots 3 to 5: unread indicator, content text view, then button.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.unread_indicator_view, 3);
        viewsWithIds.put(R.id.content_text_view, 4);
        viewsWithIds.put(R.id.button, 5);
    }
    // views
    public final Button button;
    public final TextView contentTextView;
    private final FrameLayout frameLayout;
    public final TextView timeTextView;
    public final TextView titleTextView;
    public final TextView unreadIndicatorView;
    // variables
    private Message message;
    private String relativeTime;

    // runtime
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-refresh bit; it overwrites any pending bits, which is harmless since
            // it already selects both text views.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                setMessage((Message) variable);
                break;
            case 2:
                setRelativeTime((String) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setMessage(Message message) {
        this.message = message;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public Message getMessage() {
        return message;
    }

    public void setRelativeTime(String relativeTime) {
        this.relativeTime = relativeTime;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public String getRelativeTime() {
        return relativeTime;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * All bits set until the constructor calls invalidateAll, which leaves just 0x4.
     */
    private long dirtyFlags = -1L;

    public TileGraphicalTextBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.button = (Button) bindings[5];
        this.contentTextView = (TextView) bindings[4];
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        // Only the root and the two text views written by executeBindings have their tags cleared;
        // views in slots 3 to 5 are found by id.
        this.timeTextView = (TextView) bindings[1];
        this.timeTextView.setTag(null);
        this.titleTextView = (TextView) bindings[2];
        this.titleTextView.setTag(null);
        this.unreadIndicatorView = (TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying then zeroing under the lock gives this pass a stable set of bits while later
            // setters start a new set.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Message message = this.message;
        String relativeTime = this.relativeTime;

        String messageTitle = null;
        // 0x5 means the message changed or everything is being refreshed; with a null message the
        // title is set to null.
        if ((dirtyFlags & 0x5L) != 0) {

            if (message != null) {
                // read message.title
                messageTitle = message.getTitle();
            }
        }
        // Example: after invalidateAll the bits are 0x4, and 0x4 & 0x6 is nonzero, so the time is
        // written even if it never changed.
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.timeTextView, relativeTime);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleTextView, messageTitle);
        }
    }

    public static TileGraphicalTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TileGraphicalTextBinding>inflate(inflater, quabevio.melvovio.R.layout.tile_graphical_text, root, attachToRoot, bindingComponent);
    }

    public static TileGraphicalTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalTextBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // A null parent with no attach, and the result still goes through the tag check in bind.
        return bind(inflater.inflate(quabevio.melvovio.R.layout.tile_graphical_text, null, false), bindingComponent);
    }

    public static TileGraphicalTextBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // equals on the literal also covers a null tag, which is rejected like any mismatch.
        if (!"layout/tile_graphical_text_0".equals(view.getTag())) {throw new RuntimeException("view tag isn't correct on view:" + view.getTag());}
        return new TileGraphicalTextBinding(bindingComponent, view);
    }
}
