package com.melvovio.bible.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import unnamed.ObjectList;

/**
 * A list adapter over one of the engine's lists (ItemList, JsonArray): rows are inflated from one
 * layout and filled in by bindView. swapArray shows another list (null shows none).
 */
public abstract class OTArrayAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mResource;
    private ObjectList mObjects;

    public OTArrayAdapter(Context context, int resource, ObjectList objects) {
        mContext = context;
        mResource = resource;
        mObjects = objects;
    }

    /** Fills the row view for the item at position. */
    public abstract void bindView(View view, Context context, int position);

    /** Shows the given items instead of the current ones. */
    public void swapArray(ObjectList objects) {
        mObjects = objects;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.Length();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return (T) mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(mResource, parent, false);
        }
        bindView(view, mContext, position);
        return view;
    }
}
