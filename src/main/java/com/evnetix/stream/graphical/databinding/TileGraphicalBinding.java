/*
 * Keeps a tile's title and time text views in step with a Message and a relative-time string. Each
 * setter stores its value, sets a dirty bit (0x1 message, 0x2 time) and asks for a rebind, while
 * invalidateAll sets 0x4 for a full refresh. executeBindings later takes and clears those bits
 * under the object's lock and writes only the text views whose inputs changed. The static inflate
 * and bind methods build instances, and bind rejects any root whose tag does not name this layout.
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
import com.evnetix.view.RectangleImageView;

public class TileGraphicalBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Tells mapBindings which slot each id-found view goes to, so the image, unread indicator and
     * button land at indices 3 to 5.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.media_image_view, 3);
        viewsWithIds.put(R.id.unread_indicator_view, 4);
        viewsWithIds.put(R.id.button, 5);
    }
    // views
    public final Button button;
    private final FrameLayout frameLayout;
    public final RectangleImageView mediaImageView;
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
            // Assigns rather than ORs; 0x4 alone is enough because both masks in executeBindings,
            // 0x5 and 0x6, include it, so both text views are rewritten.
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

    private long dirtyFlags = -1L;

    public TileGraphicalBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.button = (Button) bindings[5];
        // Slots 0 to 2 are the root and the two bound text views, whose tags are cleared after
        // mapping; the id-found views in slots 3 to 5 keep theirs.
        this.frameLayout = (FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.mediaImageView = (RectangleImageView) bindings[3];
        this.timeTextView = (TextView) bindings[1];
        this.timeTextView.setTag(null);
        this.titleTextView = (TextView) bindings[2];
        this.titleTextView.setTag(null);
        this.unreadIndicatorView = (TextView) bindings[4];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reading and zeroing the bits in one locked step means a setter that runs during this
            // pass leaves a fresh bit and schedules another rebind rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Message message = this.message;
        String relativeTime = this.relativeTime;

        String messageTitle = null;
        // Example: after only setRelativeTime the bits are 0x2, so 0x2 & 0x5 is 0 and the title
        // stays as it was, while 0x2 & 0x6 is nonzero and the time is written. A null message
        // writes a null title.
        if ((dirtyFlags & 0x5L) != 0) {

            if (message != null) {
                // read message.title
                messageTitle = message.getTitle();
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.timeTextView, relativeTime);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleTextView, messageTitle);
        }
    }

    public static TileGraphicalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<TileGraphicalBinding>inflate(inflater, quabevio.melvovio.R.layout.tile_graphical, root, attachToRoot, bindingComponent);
    }

    public static TileGraphicalBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then sent through bind, so the tag check
        // applies here too.
        return bind(inflater.inflate(quabevio.melvovio.R.layout.tile_graphical, null, false), bindingComponent);
    }

    public static TileGraphicalBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static TileGraphicalBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view with no tag fails as well, with the message ending in "null".
        if (!"layout/tile_graphical_0".equals(view.getTag())) {throw new RuntimeException("view tag isn't correct on view:" + view.getTag());}
        return new TileGraphicalBinding(bindingComponent, view);
    }
}
