/*
 * Maps inflated layouts to their bindings for the data-binding runtime. getDataBinder checks the
 * root view's tag and then picks a binding by layout id, and getLayoutId maps a root tag back to
 * its layout id. convertBrIdToString names the bindable property ids. The tile_hero layout is the
 * only one whose tag text is compared; the other four layouts pass the view straight to their
 * binding's static bind method.
 */
package androidx.databinding;

import android.view.View;

import com.evnetix.stream.card.databinding.CardTextBinding;
import com.evnetix.stream.graphical.databinding.TileGraphicalBinding;
import com.evnetix.stream.graphical.databinding.TileGraphicalTextBinding;
import com.evnetix.stream.list.databinding.TileCompactBinding;
import com.evnetix.stream.standard.databinding.TileHeroBindingImpl;

import quabevio.melvovio.R;

/**
 * The app's binder mapper, the class the data-binding compiler makes for each app and DataBindingUtil loads: it
 * turns an inflated layout, known by its id and root tag, into that layout's binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag check comes before any layout match, so a root without a tag throws even for a
        // layout id this mapper doesn't know.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        if (layoutId == R.layout.tile_hero) {
            // tile_hero accepts exactly "layout/tile_hero_0". Any other tag throws
            // IllegalArgumentException instead of falling through to the null return.
            if ("layout/tile_hero_0".equals(tag)) {
                return new TileHeroBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for tile_hero is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.tile_compact) {
            return TileCompactBinding.bind(view, component);
        }
        if (layoutId == R.layout.tile_graphical) {
            return TileGraphicalBinding.bind(view, component);
        }
        if (layoutId == R.layout.tile_graphical_text) {
            return TileGraphicalTextBinding.bind(view, component);
        }
        if (layoutId == R.layout.card_text) {
            return CardTextBinding.bind(view, component);
        }
        // An unknown layout id gives no binding, so the caller receives null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array gives null. Otherwise only the first root is bound and any further
        // roots are ignored.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag and any unknown tag both return 0, which matches none of the layout ids
        // handled above.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/tile_hero_0":
                return R.layout.tile_hero;
            case "layout/tile_compact_0":
                return R.layout.tile_compact;
            case "layout/tile_graphical_0":
                return R.layout.tile_graphical;
            case "layout/tile_graphical_text_0":
                return R.layout.tile_graphical_text;
            case "layout/card_text_0":
                return R.layout.card_text;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only ids 0 to 2 have names; any other id returns null.
        switch (localId) {
            case 0:
                return "_all";
            case 1:
                return "message";
            case 2:
                return "relativeTime";
            default:
                return null;
        }
    }
}
