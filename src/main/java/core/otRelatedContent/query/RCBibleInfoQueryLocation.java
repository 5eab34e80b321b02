/*
 * holds a start and end verse with a formatter and exposes the location ranges between them, built
 * only when GetRanges first reads the lazy holder created in the constructor. Equality compares
 * the formatter, start and end, where two null fields count as equal and a null on only one side
 * does not.
 */
package core.otRelatedContent.query;

import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;

import unnamed.CallbackAdapter;
import unnamed.LazyValue;
import unnamed.BookNameFormatter;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;

/**
 * query ranges resolved by the bible info between a start and an end location,
 * loaded lazily on first use.
 */
public class RCBibleInfoQueryLocation extends OTBaseObject implements IRCQueryRanges
{
    private BookNameFormatter mBibleInfo;
    private otVerseLocation mStart;
    private otVerseLocation mEnd;
    private LazyValue mRanges;

	public RCBibleInfoQueryLocation(BookNameFormatter bibleInfo, otVerseLocation start, otVerseLocation end)
    {
        mBibleInfo = bibleInfo;
        mStart = start;
        mEnd = end;
        // the holder starts empty, so no ranges are computed until GetRanges reads it.
        mRanges = new LazyValue(new CallbackAdapter(this, 1));
    }

    public static ObjectArray loadRanges(RCBibleInfoQueryLocation rcBibleInfoQueryLocation) {
        return rcBibleInfoQueryLocation.loadRangeArray();
    }

    /**
     * a non-empty result is wrapped in an otLocationRange array of its own size; an empty one
     * gives a zero-length array, never null.
     */
    private ObjectArray loadRangeArray() {
        QueryResult2 ranges = mBibleInfo.getRanges(mStart, mEnd);
        if (ranges.items.size() > 0)
        {
            return new ObjectArray(otLocationRange.class, (otLocationRange[]) ranges.toArray(),
                    ranges.items.size(), true);
        }

        return new ObjectArray(otLocationRange.class, 0);
    }

	@Override
	public boolean Equals(Object other) {
		// the cast throws ClassCastException when other is not an IRCQueryRanges.
		return Equals((IRCQueryRanges) other);
	}

	@Override
	public ObjectArray GetRanges() {
		return (ObjectArray)mRanges.getValue();
	}
	public boolean Equals(IRCQueryRanges other) {
		// asType gives null for any other class, so a different ranges implementation never
		// compares equal.
		RCBibleInfoQueryLocation val = asType(other, RCBibleInfoQueryLocation.class);

		if (val == null) {
			return false;
		}
		// the XOR is true when exactly one side is null, e.g. this has a formatter and the other
		// has none, which fails the match.
		if (((mBibleInfo == null) ^ (val.mBibleInfo == null))) {
			return false;
		}
		if (((mStart == null) ^ (val.mStart == null))) {
			return false;
		}
		if (((mEnd == null) ^ (val.mEnd == null))) {
			return false;
		}
		// the null checks above ensure val.mStart is non-null whenever mStart is.
		if ((mStart != null) && !mStart.IsEqual(val.mStart)) {
			return false;
		}
		if ((mEnd != null) && !mEnd.IsEqual(val.mEnd)) {
			return false;
		}
		return (mBibleInfo == null) || mBibleInfo.IsEqual(val.mBibleInfo);
	}
}
