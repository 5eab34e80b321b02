package core.otBook.util;

import unnamed.BookLocation;
import unnamed.JsonObjectWrapper;

/**
 * The range of a book a reader window shows, from start to end, with the place the reader is at
 * (current) inside it.
 */
public class otWindowLocationRange extends otLocationRange
{
	public BookLocation current;

	public otWindowLocationRange(BookLocation start, BookLocation end, BookLocation current)
	{
		super(start, end);
		this.current = current;
	}

	/** Reads {"start", "end", "current"} as otLocationRange.fromJson does; a missing current is null. */
	public static otWindowLocationRange fromJson(JsonObjectWrapper json)
	{
		otLocationRange range = otLocationRange.fromJson(json);
		if (range == null)
			return null;
		return new otWindowLocationRange(range.start, range.end, BookLocation.parseLocation(json.GetObject("current")));
	}
}
