/*
 * A related-content item with public, mutable title and subtitle fields, whose identifier is
 * derived from both.
 */
package unnamed;

import core.otRelatedContent.items.IRCItem;

public final class SuggestionItem extends OTBaseObject implements IRCItem {
    public String title;
    public String subtitle;

    @Override
    public final String GetTitle() {
        return this.title;
    }

    @Override
    public final String GetSubtitle() {
        return this.subtitle;
    }

    @Override
    public final String GetItemIdentifier() {
        // The identifier uses a fixed prefix, the title, an underscore and the subtitle, so items
        // with equal title and subtitle get equal identifiers.
        return PathBuilderHelpers.concat("SuggestionItem_", this.title, "_", this.subtitle);
    }
}
