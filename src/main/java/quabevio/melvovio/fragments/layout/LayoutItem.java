/*
 * Pairs a size type with a number, used as-is or as a percent of a rect.
 */
package quabevio.melvovio.fragments.layout;

@Deprecated
public class LayoutItem {
    public FragmentPerferredLayout.Type type;
    /**
     * For PERCENT, 50 means half the given rect's width or height.
     */
    public Float        value;

    @Deprecated
    public LayoutItem(FragmentPerferredLayout.Type typ, Float val) {
        type = typ;
        value = val;
    }
}
