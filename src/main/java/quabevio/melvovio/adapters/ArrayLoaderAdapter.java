package quabevio.melvovio.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that loads its items off the main thread (loadAsync) as soon as it is made and
 * shows them once loaded. Subclasses make the row view (createItemView) and fill it
 * (bindItemView); a tapped row goes to the click handler. onMoveComplete is told when the rows
 * have been put in a new order.
 */
public abstract class ArrayLoaderAdapter<T, V extends View> extends BaseAdapter {

    protected final Context _context;
    protected final List<T> _items = new ArrayList<>();
    private final ItemClickHandler<T> _clickHandler;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    public ArrayLoaderAdapter(Context context) {
        this(context, ArrayLoaderAdapter::onArrayItemClicked);
    }

    public ArrayLoaderAdapter(Context context, ItemClickHandler<T> clickHandler) {
        _context = context;
        _clickHandler = clickHandler;
        load();
    }

    /** The click handler of an adapter made without one: a tap does nothing. */
    public static void onArrayItemClicked(Object item) {
    }

    /** Makes one row view; its content is set by bindItemView. */
    public abstract V createItemView();

    /** Loads the items; runs off the main thread. */
    public abstract Iterable<T> loadAsync();

    /** Fills a row view with its item. */
    public abstract void bindItemView(V view, T item);

    /** Called after the rows were put in a new order; _items holds the new order. */
    public void onMoveComplete() {
    }

    /** Loads the items again in the background and shows them when done. */
    public void load() {
        new Thread(() -> {
            final List<T> loaded = new ArrayList<>();
            Iterable<T> items = loadAsync();
            if (items != null) {
                for (T item : items) {
                    loaded.add(item);
                }
            }
            _mainHandler.post(() -> {
                _items.clear();
                _items.addAll(loaded);
                notifyDataSetChanged();
            });
        }, getClass().getSimpleName() + " load").start();
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public T getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        V view = convertView != null ? (V) convertView : createItemView();
        final T item = getItem(position);
        bindItemView(view, item);
        view.setOnClickListener(v -> _clickHandler.onItemClicked(item));
        return view;
    }
}
