/*
 * Binds a Message and a relative-time string to the tile_compact layout: it keeps typed references
 * to the layout's views and writes the message title and the time text into two TextViews. Setters
 * set a bit in a shared dirty mask under the object lock and request a rebind. executeBindings
 * takes and clears that mask, then touches only the views whose bits are set. Static inflate and
 * bind factories build an instance from an inflater or from an existing view whose tag names this
 * layout.
 */
package com.evnetix.stream.list.databinding;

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
import android.widget.ImageView;
import android.widget.TextView;

import com.belmenia.sdk.Message;
import com.evnetix.stream.list.R;

public class TileCompactBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that have no binding expression to slots 3 to 7 of the array from
     * mapBindings; the constructor reads the root, title and time views from slots 0 to 2.
     */
    private static final SparseIntArray sViewsWithIds;
    private Message mMessage;
    /**
     * Bit 1 marks the message, bit 2 the relative time and bit 4 a full refresh. The starting -1
     * has every bit set until the constructor replaces it.
     */
    private long mDirtyFlags = -1;
    private String mRelativeTime;
    public final Button button;
    public final TextView dividerTextView;
    private final FrameLayout rootView;
    public final ImageView mediaImageView;
    public final TextView timeTextView;
    public final TextView titleTextView;
    public final TextView typeTextView;
    public final TextView unreadIndicatorView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mediaImageView, 3);
        sViewsWithIds.put(R.id.typeTextView, 4);
        sViewsWithIds.put(R.id.dividerTextView, 5);
        sViewsWithIds.put(R.id.unread_indicator_view, 6);
        sViewsWithIds.put(R.id.button, 7);
    }

    public TileCompactBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Eight slots, indexes 0 to 7, matching the casts below; a view of another type in any
        // slot fails with ClassCastException.
        Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[7];
        this.dividerTextView = (TextView) bindings[5];
        this.rootView = (FrameLayout) bindings[0];
        this.rootView.setTag(null);
        this.mediaImageView = (ImageView) bindings[3];
        this.timeTextView = (TextView) bindings[2];
        this.timeTextView.setTag(null);
        this.titleTextView = (TextView) bindings[1];
        this.titleTextView.setTag(null);
        this.typeTextView = (TextView) bindings[4];
        this.unreadIndicatorView = (TextView) bindings[6];
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings writes both text views even if
        // no variable is ever set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the mask rather than ORing into it: 4 & 5 and 4 & 6 are both nonzero, so
            // this one bit covers both the title and the time update.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Ids 1 and 2 go to the two setters. Any other id returns false, and a value of the wrong type
     * throws ClassCastException.
     */
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 1:
                setMessage((Message) variable);
                return true;
            case 2:
                setRelativeTime((String) variable);
                return true;
            default:
                return false;
        }
    }

    public void setMessage(Message Message) {
        this.mMessage = Message;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public Message getMessage() {
        return this.mMessage;
    }

    public void setRelativeTime(String RelativeTime) {
        this.mRelativeTime = RelativeTime;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public String getRelativeTime() {
        return this.mRelativeTime;
    }

    /**
     * Neither variable is observable, so only the setters mark bits and request a rebind.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reads and resets the mask in one locked step. A setter that runs while the views are
            // being written sets its bit again for the next pass, so that change is not lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Message message = this.mMessage;
        String iMessageTimeTextView = this.mRelativeTime;
        String title = null;
        // Mask 5 means the message bit or a full refresh. With a null message, title stays null
        // and the title view gets null text. Example: after only setRelativeTime, flags is 2, so 2
        // & 6 updates the time view and 2 & 5 skips the title.
        if (!((dirtyFlags & 5) == 0 || message == null)) {
            title = message.getTitle();
        }
        if ((dirtyFlags & 6) != 0) {
            TextViewBindingAdapter.setText(this.timeTextView, iMessageTimeTextView);
        }
        if ((dirtyFlags & 5) != 0) {
            TextViewBindingAdapter.setText(this.titleTextView, title);
        }
    }

    public static TileCompactBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TileCompactBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (TileCompactBinding) DataBindingUtil.inflate(inflater, R.layout.tile_compact, root, attachToRoot, bindingComponent);
    }

    public static TileCompactBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TileCompactBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind, so the tag check applies here too.
        return bind(inflater.inflate(R.layout.tile_compact, null, false), bindingComponent);
    }

    public static TileCompactBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TileCompactBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, including null, throws, so only a view inflated as this layout's root is
        // accepted.
        if ("layout/tile_compact_0".equals(view.getTag())) {
            return new TileCompactBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
