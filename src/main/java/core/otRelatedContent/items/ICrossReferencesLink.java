package core.otRelatedContent.items;

import core.otRelatedContent.query.IRCQuery;

/**
 * An item that opens a list of cross-references.
 */
public interface ICrossReferencesLink extends IRCQuery {
}
