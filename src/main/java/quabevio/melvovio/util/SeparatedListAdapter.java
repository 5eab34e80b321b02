/*
 * Merges several child adapters into one list adapter by laying them end to end, with one header
 * row before each. mKeys and mSections are parallel lists that addSection keeps in step. Every
 * positional method walks the sections in order. It subtracts each section's size, the child count
 * plus one, until the position falls inside a section. Position 0 of a section is its header, and
 * each later position maps to the child at position minus one.
 */
package quabevio.melvovio.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import quabevio.melvovio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of sections: each section is a header row (its key's title) followed by the rows of the
 * section's own adapter. Headers are not clickable. Subclasses may title a key by overriding
 * getTitleForHeaderItem; by default the key's text is the title.
 */
public class SeparatedListAdapter<K> extends BaseAdapter {
    public static final int TYPE_SECTION_HEADER = 0;

    private final Context mContext;
    private final List<K> mKeys = new ArrayList<K>();
    private final List<Adapter> mSections = new ArrayList<Adapter>();

    public SeparatedListAdapter(Context context) {
        mContext = context;
    }

    public void addSection(K key, Adapter adapter) {
        mKeys.add(key);
        mSections.add(adapter);
        notifyDataSetChanged();
    }

    public String getTitleForHeaderItem(K key) {
        return key == null ? "" : key.toString();
    }

    @Override
    public Object getItem(int position) {
        // With sections of 2 and 3 rows, position 4 skips the first section (size 3) and becomes
        // 1, which returns item 0 of the second section.
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return mKeys.get(i);
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
        // Positions past the last row return null.
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : mSections) {
            total += adapter.getCount() + 1;
        }
        return total;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the header type and adds each section's type count, which matches the
        // offsets that getItemViewType hands out.
        int total = 1;
        for (Adapter adapter : mSections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types are shifted past 0 and past every earlier section's types. With two sections
        // of 2 types each, the second section's type 1 becomes 1 + 2 + 1 = 4.
        int type = 1;
        for (Adapter adapter : mSections) {
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return TYPE_SECTION_HEADER;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }
            position -= size;
            type += adapter.getViewTypeCount();
        }
        return -1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only headers get type 0, because child types start at 1.
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                // A recycled view is reused only when it is already a TextView; otherwise a fresh
                // header is inflated.
                TextView header = convertView instanceof TextView ? (TextView) convertView
                        : (TextView) LayoutInflater.from(mContext).inflate(R.layout.list_header, parent, false);
                header.setText(getTitleForHeaderItem(mKeys.get(i)));
                return header;
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }
            position -= size;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they shift when a section is added.
        return position;
    }
}
