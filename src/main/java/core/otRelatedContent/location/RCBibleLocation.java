package core.otRelatedContent.location;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.image.otImage;

import unnamed.DocumentProduct;
import unnamed.BookLocation;
import unnamed.ComparableItem;
import unnamed.OTBaseObject;

/** This class provides a means for associating a piece of content in the {@link otRelatedContent}
 * with a Bible Location range, specifically an {@link otLocationRange}
 */
public class RCBibleLocation extends RCContentLocation
	{
	/** Empty constructor, which uses a zeroed location range.
	 */
	public RCBibleLocation()
		{
		// An all-zero range is used instead of null because SetLocation updates mLocation in place
		// and needs a range object to exist.
		mLocation=new otLocationRange(0,0,0,0,0,0);
		mIsIconACoverImg = true;
		mDocumentLocation = null;
		}
	
	/** Constructor that takes the scripture location.    
	 * @param scripLocation- The location in scripture that this content refers to.
	 */
	public RCBibleLocation(otLocationRange scripLocation)
		{
		//clone the location
		mLocation = new otLocationRange(scripLocation.GetStart(), scripLocation.GetEnd());
		mIsIconACoverImg = true;
		mDocumentLocation = null;
		}
	
	/** Constructor that takes the scripture location.    
	 * @param scripLocation- The location in scripture that this content refers to.
	 */
	public RCBibleLocation(otVerseLocation scripLocation)
		{
		// A single verse becomes a range whose start and end are the same verse.
		mLocation = new otLocationRange(scripLocation,scripLocation);
		mIsIconACoverImg = true;
		mDocumentLocation = null;
		}
	
	/** Constructor that takes the start and end scripture location.    
	 * @param scripStartLocation- The starting location in scripture that this content refers to.
	 * @param scripEndLocation- The ending location in scripture that this content may refer to.
	 */
	public RCBibleLocation(otVerseLocation scripStartLocation, otVerseLocation scripEndLocation)
		{
		mLocation=new otLocationRange(scripStartLocation,scripEndLocation);
		mIsIconACoverImg = true;
		mDocumentLocation = null;
		}
	
	/**
	 * Constructor that takes in a generic document location.  An example is given in 
	 * a Greek or Hebrew dictionary.
	 * @param documentLocation The document location this content refers to
	 */
	public RCBibleLocation(BookLocation documentLocation)
		{
		// No range is kept for a document location, so start and end verse lookups return null.
		// CompareToObject sorts this object before any object that has a range. SetLocation needs
		// one of the range constructors.
		mLocation = null;
		mIsIconACoverImg = false;
		mDocumentLocation = documentLocation;
		}
	
	/** Overriding RCContentLocation.CompareToObject, this will compare the start verse
	 * location of this object to that of other. A missing location sorts before a present one.
	 * @return 0 if similar, negative if this is before other, positive if this is after other;
	 * 1 if other is not an RCBibleLocation
	 */
	@Override
	public long CompareToObject(ComparableItem other)
		{
		// Only start verses are compared, so ranges with equal starts but different ends compare
		// as 0. At each level (range, start location, verse), a missing value sorts before a
		// present one. If other is not an RCBibleLocation, the result is 1.
		RCBibleLocation otherLocation = OTBaseObject.asType(other,RCBibleLocation.class);
		if(otherLocation != null)
			{

			//get location range
			otLocationRange myRange = GetLocation();
			otLocationRange otherRange = otherLocation.GetLocation();
			
			//Retrieves the location range for the given object
			if((myRange != null) && (otherRange != null))
				{
				//Retrieve the document location of the given object
				BookLocation varDocLocation = otherRange.GetStart();
				BookLocation thisDocLocation = myRange.GetStart();
				
				//Retrieves the document location type if the objects are not null
				if ((varDocLocation != null) && (thisDocLocation != null))
					{
					//retrieves the verse location
					otVerseLocation varLocation = varDocLocation.getVerseLocation();
					otVerseLocation thisLocation = thisDocLocation.getVerseLocation();
					
					if ((varLocation != null) && (thisLocation != null))
						{
						return thisLocation.CompareTo(varLocation);
						}
					else if ((thisLocation != null))
						{
						return 1;
						}
					else if ((thisLocation == null) && (varLocation == null))
						{
						return 0;
						}
					else if ((varLocation != null))
						{
						return -1;
						}
					}
				else if (thisDocLocation != null)
					{
					return 1;
					}
				else if ((thisDocLocation == null) && (varDocLocation == null))
					{
					return 0;
					}
				else if (varDocLocation != null)
					{
					return -1;
					}
				}
			//compare when at least one of the ranges is missing
			else if (myRange != null)
				{
				return 1;
				}
			else if ((myRange == null) && (otherRange == null))
				{
				return 0;
				}
			else if (otherRange != null)
				{
				return -1;
				}
			}
		else
			{
			return 1;
			}
		// Java needs a final return here. Every combination of null and non-null values above
		// already returns.
		return 0;
		}

	/** Return the start scripture location of this bible location.
	 */
	public otVerseLocation GetStartVerseLocation()
		{
		// Returns null for a document-location object or for a range without a start.
		if (mLocation != null && mLocation.GetStart() != null)
			return (mLocation.GetStart().getVerseLocation());
		else 
			return(null);
		}
	
	/** Return the end scripture location of this bible location.
	 */
	public otVerseLocation GetEndVerseLocation()
		{
		if (mLocation != null && mLocation.GetEnd() != null)
			return (mLocation.GetEnd().getVerseLocation());
		else 
			return(null);
		}
	
	/**
	 * Returns the bible location that was set to this object.
	 * 
	 * @return The bible location that was set when this object was created
	 */
	public otLocationRange GetLocation()
		{
		return mLocation;
		}
	
	/**
	 * Returns the document location that was set to this object, if there is one.
	 * 
	 * @return The BookLocation
	 */
	public BookLocation GetDocumentLocation()
		{
		return mDocumentLocation;
		}
	
	/**
	 * Sets the locationRange for the given content reference guide item
	 * @param location The new locationRange
	 */
	public void SetLocation(otLocationRange location)
		{
		//Clears the location range object and sets the new range
		mLocation.SetRange(location);
		
		//Retrieves the document location from the new range
		BookLocation scripLocation = location.GetStart();
		
		// The title follows the new start only when that start is a verse location. Otherwise the
		// title is unchanged.
		if (scripLocation instanceof otVerseLocation)
			{
			SetTitle(OTBaseObject.asType(scripLocation, otVerseLocation.class).GetDisplayText(true).ToString());
			}
		}
	
	/** Returns the icon for the given content reference guide item. The default icon is that
	 * of the bible.
	 * 
	 * @return The icon for the given content reference guide item
	 */
	@Override
	public otImage GetIcon()
		{
		// The icon is always the cover of the library's default document. It ignores any icon set
		// on this object and the content-class fallback in RCContentLocation.
		otImage image = null;
		
		/* Retrieves the default bible document for the library */
		DocumentProduct doc = otLibrary.Instance().GetDefaultDocument(false);
		image = doc.GetCoverImage(false);
		return(image);
		}
	
	protected otLocationRange mLocation;
	protected BookLocation mDocumentLocation;
	} // closes RCBibleLocation
