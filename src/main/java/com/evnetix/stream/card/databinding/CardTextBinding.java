/*
 * Binds a card layout's views to a message and a relative-time string using Android data binding.
 * The static inflate and bind methods create the binding from the card_text layout or from an
 * existing root view. The constructor resolves the nine views and schedules a first rebind. Each
 * setter stores its value, marks a dirty bit under the object's lock and requests a rebind.
 * executeBindings later reads and clears those bits and writes only the affected text into the
 * title, content and time views.
 */
package com.evnetix.stream.card.databinding;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belmenia.sdk.Message;
import com.evnetix.stream.card.R;
import com.evnetix.view.RectangleImageView;

public class CardTextBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the resource ids of the views that have no binding expression to their slots, 4 to 8,
     * in the bindings array. Slots 0 to 3 are found through their layout tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button button;
    public final TextView contentTextView;
    public final TextView dividerTextView;
    private Message mMessage;
    /**
     * Dirty bits: 1 for the message, 2 for the relative time and 4 for a full refresh.
     */
    private long mDirtyFlags = -1L;
    private final CardView cardView;
    public final RectangleImageView mediaImageView;
    private String mRelativeTime;
    public final TextView timeTextView;
    public final TextView titleTextView;
    public final TextView typeTextView;
    public final TextView unreadIndicatorView;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.media_image_view, 4);
        sViewsWithIds.put(R.id.unread_indicator_view, 5);
        sViewsWithIds.put(R.id.type_text_view, 6);
        sViewsWithIds.put(R.id.dividerTextView, 7);
        sViewsWithIds.put(R.id.button, 8);
    }

    public CardTextBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Fills nine slots, one per view; each cast below depends on its slot index matching this
        // layout.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, view, 9, sIncludes, sViewsWithIds);
        this.button = (Button) bindings[8];
        this.contentTextView = (TextView) bindings[2];
        // Clears the tag that was used to locate this bound view during mapping.
        this.contentTextView.setTag(null);
        this.dividerTextView = (TextView) bindings[7];
        this.cardView = (CardView) bindings[0];
        this.cardView.setTag(null);
        this.mediaImageView = (RectangleImageView) bindings[4];
        this.timeTextView = (TextView) bindings[3];
        this.timeTextView.setTag(null);
        this.titleTextView = (TextView) bindings[1];
        this.titleTextView.setTag(null);
        this.typeTextView = (TextView) bindings[6];
        this.unreadIndicatorView = (TextView) bindings[5];
        setRootTag(view);
        // Sets the full-refresh bit so the first binding pass writes every bound view, even if no
        // setter has run.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because bit 4 alone satisfies both masks in
            // executeBindings, so any pending bit 1 or 2 adds nothing.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L ? true : false;
        }
    }

    /**
     * Id 1 expects a Message and id 2 a String; a value of another type fails the cast. Any other
     * id returns false, meaning this layout has no such variable.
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
        // Only the dirty bit is guarded by the lock; the field itself is assigned before it.
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public Message getMessage() {
        return this.mMessage;
    }

    public void setRelativeTime(String relativeTime) {
        this.mRelativeTime = relativeTime;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public String getRelativeTime() {
        return this.mRelativeTime;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        String title = null;
        long dirtyFlags;
        // The bits are copied and cleared together under the lock, so a setter that runs during
        // this pass marks a fresh bit for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        Message message = this.mMessage;
        String relativeTime = this.mRelativeTime;
        String text = null;
        // Mask 5 matches bits 1 and 4, meaning the message changed or a full refresh. If the
        // message is null, text and title stay null and both views get null text.
        if ((dirtyFlags & 5L) != 0L && message != null) {
            text = message.getText();
            title = message.getTitle();
        }
        if ((dirtyFlags & 5L) != 0L) {
            TextViewBindingAdapter.setText(this.contentTextView, text);
            TextViewBindingAdapter.setText(this.titleTextView, title);
        }
        // Mask 6 matches bits 2 and 4. For example, after only setRelativeTime the flags are 2: 2
        // & 5 is 0 and 2 & 6 is 2, so only the time view is rewritten.
        if ((dirtyFlags & 6L) != 0L) {
            TextViewBindingAdapter.setText(this.timeTextView, relativeTime);
        }
    }

    public static CardTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static CardTextBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (CardTextBinding) DataBindingUtil.inflate(inflater, R.layout.card_text, root, attachToRoot, bindingComponent);
    }

    public static CardTextBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static CardTextBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then binds the new root view.
        return bind(inflater.inflate(R.layout.card_text, null, false), bindingComponent);
    }

    public static CardTextBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static CardTextBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout's data-binding tag; any other view is rejected with
        // a RuntimeException that reports the tag it found.
        if (!"layout/card_text_0".equals(view.getTag())) {
            throw new RuntimeException(new StringBuilder().append("view tag isn't correct on view:").append(view.getTag()).toString());
        }
        return new CardTextBinding(bindingComponent, view);
    }
}
