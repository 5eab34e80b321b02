/*
 * A table-of-contents entry whose summary comes from the parent class when volumes has exactly one
 * component, and otherwise from a query over the components table.
 */
package unnamed;

public final class TableOfContentsItem extends TableOfContents {
    public BookComponent volumes;

    @Override
    public final ObjectArray getSummary() {
        if (this.volumes.getComponentCount() == 1) {
            return super.getSummary();
        }
        LazyValue lazyVar = ComponentQueryStrings.lazyModel;
        // Builds select product_id, volume_name from components order by component_order; rows go
        // through a CallbackDispatcher built with this and 9.
        String format = String.format("select %1$s, %2$s from %3$s order by %4$s", "product_id", "volume_name", "components", "component_order");
        CallbackDispatcher callback = new CallbackDispatcher(this, 9);
        return (ObjectArray) ((SqliteDataContext) this.database).Query(format, (Invoker4) callback);
    }

    @Override
    public final String GetTitle() {
        return LocalizerHolder.localizer.getStringResource("toc_table_of_contents");
    }

    @Override
    public final Location2 GetLocation() {
        return null;
    }

    @Override
    public final long getId() {
        // The id is the summary length, so each call reruns getSummary and, when there are several
        // components, the query.
        return getSummary().length;
    }

    public TableOfContentsItem(TrackTimeline trackTimeline, boolean z) {
        super(trackTimeline, z);
    }
}
