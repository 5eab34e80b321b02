package com.melvovio.bible.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An ArrayAdapter whose rows are inflated from one layout and filled in by bindView. The whole
 * list can be replaced at once (swapArray), and a list that lets the user drag rows reports each
 * move through swapElements to the ElementSwapListener.
 */
public abstract class BetterArrayAdapter<T> extends ArrayAdapter<T> {

    /** Told when two rows have changed places. */
    public interface ElementSwapListener {
        void onElementsSwapped(int primaryId, int secondaryId);
    }

    private final int mResource;
    /** The adapter's own list (ArrayAdapter keeps the one it is given). */
    private final List<T> mObjects;
    private ElementSwapListener mSwapListener;

    public BetterArrayAdapter(Context context, int resource) {
        this(context, resource, new ArrayList<T>());
    }

    public BetterArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mResource = resource;
        mObjects = objects;
    }

    /** Fills the row view for the item at position. */
    public abstract void bindView(View view, Context context, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(mResource, parent, false);
        }
        bindView(view, getContext(), position);
        return view;
    }

    /** Shows the given items instead of the current ones. */
    public void swapArray(List<T> objects) {
        setNotifyOnChange(false);
        clear();
        addAll(objects);
        notifyDataSetChanged();
    }

    public void setOnSwapListener(ElementSwapListener listener) {
        mSwapListener = listener;
    }

    /** Exchanges the rows at two positions (a drag in the list) and tells the swap listener. */
    public void swapElements(int first, int second) {
        Collections.swap(mObjects, first, second);
        notifyDataSetChanged();
        if (mSwapListener != null) {
            mSwapListener.onElementsSwapped(first, second);
        }
    }
}
