/*
 * Tracks which registered reader window is current and which verse range it shows, and passes
 * location changes on to listeners. A WEB_TEXT_VIEW_USER_FOCUS notification makes its sender
 * current. That moves the WINDOW_LOCATION_UPDATE subscription to the new window and seeds the
 * stored start and end from it. Each location update goes through detectLocationChanges, which
 * compares the new range with the stored start and end. The result is sent to every live listener
 * except the sender, and then the stored start and end are replaced.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otWindowLocationRange;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.logging.otLogger;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

public final class WebTextViewLocationTracker extends OTBaseObject
{
    /**
     * Focus notifications are registered at once. Location updates are subscribed only when a
     * window becomes current.
     */
    public WebTextViewLocationTracker()
    {
        _windowsList = new WeakListenerList(ReaderView.class);
        _currentWindowRef = null;
        _locationListeners = new WeakListenerList(LocationChangeListener.class);

        otNotificationCenter.Instance().Register(this, "WEB_TEXT_VIEW_USER_FOCUS");

        _startLocation = null;
        _endLocation = null;
    }

    /**
     * Does nothing when window is already current. A non-null window is accepted only if it is
     * among the live entries of _windowsList. Null is always accepted and clears the current
     * window and both stored verses.
     */
    public final void setCurrentWindow(ReaderView window)
    {
    	ReaderView currentWindow =
            _currentWindowRef != null ?
            (ReaderView)_currentWindowRef.target.get() : null;

        if (window != currentWindow)
        {
        	if (window != null)
        	{
        		// Only windows that were registered in the list may become current
        		synchronized (_windowsList.lock)
        		{
	        		boolean inList = false;
	        		Iterator<Object> i = _windowsList.liveListeners().items.iterator();

	        		while (i.hasNext())
	        		{
                        // The comparison is by identity, so an equal but distinct window object
                        // does not count.
                        if (i.next() == window)
                        {
                            inList = true;
                            break;
                        }
	        		}

	        		if (!inList)
	        		{
	        			// An unregistered window returns before the subscription is touched, so
	        			// the previous window stays current.
	        			return;
	        		}
        		}
        	}

            if (currentWindow != null)
            {
                // This drops this object's location-update subscription before a new one is made
                // for the incoming window.
                otNotificationCenter.Instance().Unregister(
                    this, "WINDOW_LOCATION_UPDATE");
            }

            OTBaseObject n = OTBaseObject.asType(window, OTBaseObject.class);

            // When asType yields null, no location-update subscription is made.
            if (n != null)
            {
                otNotificationCenter.Instance().RegisterObjectForNotification(
                    this, "WINDOW_LOCATION_UPDATE").FromSender(n);
            }

            _currentWindowRef = null;

        	_currentWindowRef = window != null ?
                new WeakRefHolder(window) : null;

            // Start and end are seeded from the new window right away, so the first update has a
            // baseline to compare against.
            BookLocation location = window == null ? null :
                window.GetCurrentStartLocation();
            
            _startLocation = location == null ? null :
                location.getVerseLocation2();

            location = window == null ? null : window.GetCurrentEndLocation();

            _endLocation = location != null ? location.getVerseLocation2() : null;
        }
    }

	@Override
	public final void HandleNotification(OTBaseObject sender, String status, OTBaseObject details)
	{
		otWindowLocationRange details2;
		LocationChangeDetector locationChangeDetector;

        // A reference comparison is tried first, then StringUtils.equals. A null status matches
        // neither constant and is ignored.
        if (
            status == "WINDOW_LOCATION_UPDATE" ||
            StringUtils.equals(status, "WINDOW_LOCATION_UPDATE"))
		{
			details2 = OTBaseObject.asType(details, otWindowLocationRange.class);

			// Details of any other type are logged as a warning, and the stored range is left
			// unchanged.
			if (null == details2)
			{
				otLogger.Instance().LogWarning("Null location range...");
			}
			else
			{
		       	// Detection reads the old start and end, so it must run before they are
		       	// overwritten below.
		       	locationChangeDetector = detectLocationChanges(details2);
				ArrayList<Object> li = _locationListeners.liveListeners().items;

				for (Object obj : li)
                {
                    LocationChangeListener listener =
                        (LocationChangeListener) obj;

                    // A sender that is itself a listener is skipped, so a window is not told about
                    // its own move.
                    if (null != listener && listener !=
                        OTBaseObject.asType(sender, LocationChangeListener.class))
                    {
                        listener.LocationChanged(locationChangeDetector);
                    }
				}

				// The start prefers verseStart, found by the database lookup, and falls back to
				// verseEnd, which detectLocationChanges fills from the current point or the start
				// of the range.
				otVerseLocation newStart = locationChangeDetector.verseStart;
				if (newStart == null)
				{
					newStart = locationChangeDetector.verseEnd;
				}
				// newEnd is verseCurrent, taken from the range's end point.
				otVerseLocation newEnd = locationChangeDetector.verseCurrent;
				// Example: when compareWith reports a positive value for newStart against newEnd,
				// both stored ends become newEnd. If either value is null, newStart is stored as
				// it is.
				if (null != newStart && null != newEnd && newStart.compareWith(newEnd) > 0)
				{
					// If the end is before the start, use the end for both
					_startLocation = newEnd;
				}
				else
				{
					_startLocation = newStart;
				}

				_endLocation = newEnd;
			}
		}
        else if (
            status == "WEB_TEXT_VIEW_USER_FOCUS" ||
            StringUtils.equals(status, "WEB_TEXT_VIEW_USER_FOCUS"))
		{
			// Passes whatever asType yields. A null there clears the current window, just as
			// setCurrentWindow(null) does.
			setCurrentWindow(OTBaseObject.asType(sender, ReaderView.class));
		}
	}

    /**
     * Builds the detector from three points of windowRange. It uses the current point if that
     * converts, otherwise the start point, then the end point, and finally sets changedEnds by
     * comparing against the stored start and end.
     */
    private LocationChangeDetector detectLocationChanges(otWindowLocationRange windowRange)
    {
        otLibrary library = otLibrary.getInstance();
        otVerseLocation oldStart = _startLocation;
        otVerseLocation oldEnd = _endLocation;
    	LocationChangeDetector ret = new LocationChangeDetector();

        // Try to get the verse ranges...
        BookLocation startLoc =
            BookLocation.convertLocation(windowRange.current);
        
        // When the current point converts, its verse becomes verseEnd and no database lookup is
        // made, so verseStart is not set on this path.
        if (startLoc != null)
        {
            ret.wordStart = startLoc.getWordLocation();

            otVerseLocation verseStart = startLoc.getVerseLocation2(); 

            // An invalid verse is replaced by null, so listeners receive either a usable verse or
            // nothing.
            if (verseStart != null && verseStart.isInvalid())
            {
                verseStart = null;
            }

            ret.verseEnd = verseStart;
        }
        else
        {
            // Fallback to the range's start point when the current point does not convert.
            startLoc = BookLocation.convertLocation(windowRange.start);

            if (startLoc != null)
            {
	            otEPubWordLocation loc = startLoc.getWordLocation();

	            ret.wordStart = loc;

                // The product is looked up by the word's spine item id. A missing library, product
                // or verse store skips the query and leaves verseStart unset.
                ProductContext productContext =
                    library == null ? null :
                    library.getPurchaseInfo(loc.spineItemId);

                VerseLocationStore verseStore =
                    productContext == null ? null :
                    productContext.getVerseInfo();

                if (verseStore != null)
                {
                    // Look up the first verse at or after the word in the same product
                    LazyValue verseSchema = VerseItem.lazyCache;
                    // These are positional format arguments, so %1$s is args[0]. Table and column
                    // names, the block id and the word offset are all written into the SQL text
                    // here, not bound as parameters.
                    Object[] args = new Object[16];
                    args[0] = "rowid";
                    args[1] = "vc_verses";
                    args[2] = "spine_item_id";
                    args[3] = "block_id";
                    args[4] = "word_id";
                    // args[5] and args[6] fill %6$d and %7$d, so they must be integer types, or
                    // String.format throws IllegalFormatConversionException.
                    args[5] = loc.getBlockId();
                    args[6] = loc.wordOffset;
                    args[7] = "blocks";
                    args[8] = "spine_items";
                    DbSetupTask blockMapper = EPubBlockLocation.rowMapper;
                    args[9] = SpineItem.getDefaultTitle();
                    args[10] = "book";
                    args[11] = "chapter";
                    args[12] = "verse";
                    args[13] = "metadata";
                    args[14] = "key";
                    args[15] = "value";
                    LazyValue metadataSchema = MetadataTable.schema;
                    // Selects a verse row at or after the word, in the same block with word_id at
                    // least the offset or in a later block, whose spine item shares the args[9]
                    // column value with the block's spine item. Example: block 40 with offset 7
                    // matches words 7 and up in block 40, and any block from 41 on. The single ?
                    // takes the metadata key passed in queryArgs.
                    String sql = String.format("      SELECT (SELECT %16$s FROM %14$s WHERE %15$s=?), %11$s, %12$s, %13$s       FROM %2$s, %9$s ON %9$s.%1$s=%3$s        WHERE %2$s.%1$s = (SELECT %1$s                   FROM %2$s                   WHERE %13$s IS NOT NULL AND (%4$s=%6$d AND %5$s>=%7$d OR %4$s>%6$d))           AND %10$s=(SELECT %10$s FROM %9$s,%8$s ON %9$s.%1$s=%3$s WHERE %8$s.%1$s=%6$d)",
                            args);
                    DatabaseAccess connection = verseStore.database;
                    Object[] keys = {"product_id"};
                    TypedArrayArgs queryArgs = new TypedArrayArgs(Object.class, keys);
                    VerseQueryLambda mapper = new VerseQueryLambda(10);
                    otVerseLocation verseStart = (otVerseLocation) ((SqliteDataContext) connection).Query(sql, queryArgs, mapper);
                    // A null or invalid result leaves verseStart null.
                    ret.verseStart = verseStart == null || verseStart.isInvalid() ? null : verseStart;
                }

                otVerseLocation verseEnd = startLoc.getVerseLocation2();

                if (verseEnd != null && verseEnd.isInvalid())
                {
                    verseEnd = null;
                }

                ret.verseEnd = verseEnd;
            }
        }

        // The start word is attached to verseEnd, whichever of the two paths produced them.
        if (ret.verseEnd != null && ret.wordStart != null)
        {
            ret.verseEnd.SetWordLocation(ret.wordStart);
        }

        BookLocation endLoc =
            BookLocation.convertLocation(windowRange.end);

        if (endLoc != null)
        {
            // If the end point does not convert, wordEnd and verseCurrent stay unset, and the end
            // comparison below runs against those.
            ret.wordEnd = endLoc.getWordLocation();

            otVerseLocation verseCurrent = endLoc.getVerseLocation2(); 

            if (verseCurrent != null && verseCurrent.isInvalid())
            {
                verseCurrent = null;
            }

            ret.verseCurrent = verseCurrent;

            if (ret.verseCurrent != null)
            {
                ret.verseCurrent.SetWordLocation(ret.wordEnd);
            }
        }

        // changedEnds is a bit set: 1 means the start moved and 2 means the end moved, so both
        // moving gives 3.
        ret.changedEnds = 0;

        // The start check uses verseStart when the lookup found one and verseEnd otherwise,
        // compared with the stored _startLocation.
        if (LocationChangeDetector.isLocationChanged(
                ret.verseStart == null ? ret.verseEnd : ret.verseStart, ret.wordStart, oldStart))
        {
            ret.changedEnds |= 1;
        }

        // The end check uses verseCurrent and wordEnd against the stored _endLocation.
        if (LocationChangeDetector.isLocationChanged(ret.verseCurrent, ret.wordEnd, oldEnd))
        {
            ret.changedEnds |= 2;
        }

        return ret;
    }

	/**
	 * Windows that may become current; setCurrentWindow holds this list's lock while it scans the
	 * list.
	 */
	public final WeakListenerList _windowsList;
	/**
	 * Null when no window is current.
	 */
	public WeakRefHolder _currentWindowRef;
	public final WeakListenerList _locationListeners;
	/**
	 * Baseline for change detection, replaced after each update and whenever the current window
	 * changes.
	 */
	public otVerseLocation _startLocation;
	public otVerseLocation _endLocation;
}
