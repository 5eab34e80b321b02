package core.otRelatedContent.query;

/**
 * A query whose sections depend on a place in a book: the related-content screens set the reader's
 * current place on it and read it back.
 */
public interface IRCLocationQuery extends IRCQuery {

	/** The place the sections are built for, or null when none is set yet. */
	IRCQueryRanges GetLocation();

	/** Sets the place; true when the query took it. */
	boolean SetLocation(IRCQueryRanges location);
}
