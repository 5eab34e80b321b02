package core.otRelatedContent.location;

import core.otFoundation.image.otImage;
import core.otRelatedContent.displayable.RCDisplayable;

import unnamed.ComparableItem;
import unnamed.OTBaseObject;

public class RCContentLocation extends RCDisplayable
	{
	public RCContentLocation()
		{
		super();
		// Every location starts with the DEFAULT_TITLE until a subclass or caller sets a title.
		mTitle = DEFAULT_TITLE;
		mContentClass = null;
		}
	
	/** Returns the icon for the given content location. The default icon
	 * is based on the {@link RCContentLocationClass}
	 * 
	 * @return The icon for the given content location item
	 */
	@Override
	public otImage GetIcon()
		{
		// An icon set on this object wins. Otherwise the content class's icon is used, and the
		// result is null if neither exists.
		otImage image = super.GetIcon();
		
		if (image == null)
			{
			if (mContentClass != null)
				image = mContentClass.GetIcon();
			}
		
		return(image);
		}
	
	// Sets the class of the Reference Guide Item
	public void SetClass(RCContentLocationClass cl)
		{
		// Passing the current instance again changes nothing.
		if (cl == mContentClass)
			return;
		
		mContentClass = null;
		mContentClass = cl;
		} // closes SetClass

	// Returns the class of the Reference Guide Item
	public RCContentLocationClass GetClass()
		{
		return(mContentClass);
		}
	
	public void SetClass(int idOfClass)
		{
		mContentClass = null;
		mContentClass = new RCContentLocationClass(idOfClass);
		}
	
	/** Returns the content unique identifier.
	 * 
	 * @return The CUID
	 */
	public long GetCUID()
		{
		return mCUID;
		}
	
	/** Sets the content unique identifier
	 * @param cuidNumber The CUID
	 */
	public void SetCUID(long cuidNumber)
		{
		mCUID=cuidNumber;
		}

	// returns true if the object passed in can be compared to this RCContentLocation
	// optTag must be null
	@Override
	public boolean CanCompare(ComparableItem a, String optTag)
		{
		// Only RCContentLocation objects with a null tag are comparable. CompareToObject relies on
		// this check because it does not test the type itself.
		if ((a instanceof RCContentLocation) && (optTag == null))
			return(true);
		else
			return(false);
		}
	
	// Overrides a function for comparing objects
	@Override
	public long CompareToObject(ComparableItem a)
		{
		return(CompareToObject(a, null));
		}
	
	// Overrides a function for comparing objects
	@Override
	public long CompareToObject(ComparableItem a, String optTag)
		{
		// Orders by CUID alone, so title and class play no part. Equal CUIDs compare as 0.
		RCContentLocation  other = OTBaseObject.asType(a,RCContentLocation.class);
		if(mCUID > other.GetCUID())
			{
			return(1);
			}
		else if(mCUID < other.GetCUID())
			{
			return(-1);
			}
		else if(mCUID == other.GetCUID())
			{
			//the values are equal
			}
		
		return(0);
		}
	
	/**
	 * This field is static and not final, so reassigning it changes the title of every location
	 * created afterwards.
	 */
	public static String DEFAULT_TITLE = "Location";
	
	protected long mCUID;
	protected RCContentLocationClass mContentClass;
	} // closes RCContentLocation()
