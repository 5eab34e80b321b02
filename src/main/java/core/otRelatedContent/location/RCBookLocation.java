/*
 * Links a piece of content to a span of a book: a product id looked up through the library, start
 * and end locations passed through BookLocation.convertLocation, a summary-view flag, and an HTML
 * fragment built on first request. One lock object guards these fields, so getters and setters can
 * run on different threads. SetProductId resolves the document right away to fill in the title and
 * icon.
 */
package core.otRelatedContent.location;

import core.otBook.library.otLibrary;
import core.otFoundation.image.otImage;

import unnamed.DocumentProduct;
import unnamed.BookLocation;
import unnamed.FragmentBuilder;
import unnamed.ComparableItem;
import unnamed.OTBaseObject;

public class RCBookLocation extends RCContentLocation
	{
	public RCBookLocation ()
		{
		super();
		mLock = new Object();
		mProductId = 0;
		mStartLocation = null;
		mEndLocation = null;
		mDisplayContentInSummaryView = true;
		mHTMLFragment = null;
		}

	// A class that provides a means for associating a piece of content with a location in a book,
	// for a given product id
	
	public DocumentProduct GetDocument()
		{
		long x;
		synchronized(mLock){
			x = mProductId;
		}
		// The id is copied under the lock, but the library lookup runs after the lock is released.
		return(otLibrary.Instance().GetDocumentById(x));
		}

	public void SetProductId(long id)
		{
		DocumentProduct doc;
		synchronized(mLock){
			mProductId = id;
		}
		// GetDocument reads the id under the lock itself, so it is called only after the
		// synchronized block above has exited.
		doc = GetDocument();
		SetTitle(doc.GetTitle());	
		otImage image = doc.GetCoverImage(false);
		if (image != null)
			SetIcon(image, true);
		} 
	
	public BookLocation GetStartLocation()
	{
		synchronized(mLock){
			return(mStartLocation);	
		}
	}
	
	public BookLocation GetEndLocation()
	{
		synchronized(mLock){
			return(mEndLocation);	
		}
	}
	
	public void SetStartLocation(BookLocation val)
	{
		synchronized(mLock){
		mStartLocation = null;
		mStartLocation = BookLocation.convertLocation(val);
		}
	}
	
	public void SetEndLocation(BookLocation val)
	{
		synchronized(mLock){
		mEndLocation = null;
		mEndLocation = BookLocation.convertLocation(val);
		}
	}

	public boolean ShouldDisplayContentInSummaryView()
	{
		synchronized(mLock){
		return(mDisplayContentInSummaryView);	
		}
	}
	
	public void SetShouldDisplayContentInSummaryView(boolean val)
	{
		synchronized(mLock){
		mDisplayContentInSummaryView = val;
		}
	}
	
	@Override
	public long CompareToObject(ComparableItem a)
	{
		BookLocation theirStartLoc = null;
		
		// Only another RCBookLocation with both start locations set is ordered by start location;
		// every other case returns -1.
		if (a instanceof RCBookLocation)
			{
			RCBookLocation b = OTBaseObject.asType(a,RCBookLocation.class);
			theirStartLoc = b.GetStartLocation();
			BookLocation myStartLoc = GetStartLocation();
			if (theirStartLoc != null && myStartLoc != null)
				return(myStartLoc.CompareToObject(theirStartLoc));
			}
		
		return(-1);
	}

	public String GetHTMLFragment()
	{
		synchronized(mLock){
			// The fragment is built once from the start location with an argument of 30 and then
			// cached, so a later SetStartLocation does not rebuild it.
			if (mHTMLFragment == null)
				{
				FragmentBuilder fb = FragmentBuilder.Build(GetStartLocation(), 30);
				mHTMLFragment = fb.ToHtml();
				}
			return(mHTMLFragment);
		}
	}
	
	protected Object mLock;
	protected long mProductId;
	protected BookLocation mStartLocation;
	protected BookLocation mEndLocation;
	protected boolean mDisplayContentInSummaryView;
	protected String mHTMLFragment;
	}
