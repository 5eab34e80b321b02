package quabevio.melvovio.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One list made of sections: each section is a header row followed by the rows of the section's
 * own adapter. The header rows are the section keys, drawn by the header adapter the list is made
 * with (one header item per section, in section order). Headers are not clickable.
 *
 * @param <T> type of the section rows
 * @param <H> type of the section keys (headers)
 */
public class TypedSeparatedListAdapter<T, H> extends BaseAdapter {
    public static final int TYPE_SECTION_HEADER = 0;

    private final ArrayAdapter<H> mHeaders;
    private final List<Adapter> mSections = new ArrayList<Adapter>();

    public TypedSeparatedListAdapter(Context context, ArrayAdapter<H> headerAdapter) {
        mHeaders = headerAdapter;
    }

    public void addSection(H header, Adapter adapter) {
        mHeaders.add(header);
        mSections.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return mHeaders.getItem(i);
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }
            position -= size;
        }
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
        int total = 1;
        for (Adapter adapter : mSections) {
            total += adapter.getViewTypeCount();
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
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
        return getItemViewType(position) != TYPE_SECTION_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (int i = 0; i < mSections.size(); i++) {
            Adapter adapter = mSections.get(i);
            int size = adapter.getCount() + 1;
            if (position == 0) {
                return mHeaders.getView(i, convertView, parent);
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
        return position;
    }
}
