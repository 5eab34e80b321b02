package core.otRelatedContent.displayable;

import core.otFoundation.application.android.IoC;
import core.otReader.localization.ILocalizer;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.location.RCContentLocationClass;
import core.otRelatedContent.sections.RCContentBookCategorySection;
import core.otRelatedContent.sections.RCContentEntitySection;
import core.otRelatedContent.sections.RCContentLocationClassSection;
import core.otRelatedContent.sections.RCContentSection;

import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.QueryResult2;
import unnamed.Config;
import unnamed.TextString;
import unnamed.TextUtils3;

/**
 * RCStoreLink refers to a link that represents a link to the product store where
 * specific links can be opened to give more resource guide content.
 */
public class RCStoreLink extends RCDisplayable
{
	/** The URL that the link represents*/
	protected MutableOTString mURL;
	
	/** The store title which is used as a parameter for showing in the store */
	protected TextString mStoreTitle;

	/**
	 * Default link: the bare store base URL, with a localized title and store title.
	 */
	public RCStoreLink()
		{
		super();
		SetTitle(((ILocalizer) IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_related_content"));
		mStoreTitle = TextString.fromString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_resource_guide_content"));
		mURL = new MutableOTString(Config.GetStoreBaseUrl());
		}
	
	/**
	 * language must not be null. The URL is base + "category/dictionary", with "/language/greek"
	 * or "/language/hebrew" added for those languages, e.g. base +
	 * "category/dictionary/language/hebrew". Other languages get the unfiltered dictionary
	 * category.
	 */
	public RCStoreLink(TextString language)
		{
		mStoreTitle = null;
		MutableOTString target = new MutableOTString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_dictionaries"));
		SetTitle(target.toString());
		mStoreTitle = TextString.fromString(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_dictionaries"));
		
		mURL = new MutableOTString(Config.GetStoreBaseUrl());
		mURL.append("category/dictionary");
		
		if(isGreek(language))
			{
			mURL.append("/language/greek");
			}
		else if(TextUtils3.isHebrew(language))
			{
			mURL.append("/language/hebrew");
			}

		mURL = new MutableOTString(mURL);
		}
	
	/**
	 * Constructor for this object which takes in an entity.  The store link passes in the entity
	 * character identifier.  This identifies the type of entity to show in the store.
	 * 
	 * @param entity The entity that is to be shown in the store
	 */
	public RCStoreLink(RCEntity entity)
		{
		// URL is base + "entityType/" + the type's character identifier. The normalized plural
		// title is placed into the localized title format.
		MutableOTString target = new MutableOTString(entity.GetType().GetPluralTitle());
		target.normalize();
		SetTitle(TextString.format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_bible_content"), target.toString()).ToString());
		mStoreTitle = new TextString(entity.GetType().GetPluralTitle());
		
		/* Initialize the URL that represents the store URL */
		mURL = new MutableOTString(Config.GetStoreBaseUrl());
		mURL.append("entityType/");
		mURL.appendBuffer(entity.GetType().GetCharIdentifier());
		}
	
	/**
	 * Constructor for this object which takes in a content class id. It defines the link to
	 * search content of that class in the store.
	 * 
	 * @param entityTypeId The id of the content class that is to be shown in the store
	 */
	public RCStoreLink (int entityTypeId)
		{
		/* Retrieve the content class that is associated with the id */
		int enId = entityTypeId;
		// The class is built from the id only to get its plural title. The URL uses the raw id,
		// e.g. 12 gives base + "contentClassIds/12".
		RCContentLocationClass cl = new RCContentLocationClass(enId);
		
		/* Set up the title for the link, which is presented to the end user */
		SetTitle(TextString.format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_XSX"),cl.GetPluralTitle().ToString()).ToString());
		mStoreTitle = new TextString(cl.GetPluralTitle());
		
		/* Initialize the URL that represents the store URL */
		mURL = new MutableOTString(Config.GetStoreBaseUrl());
		mURL.append("contentClassIds/");
		mURL.appendInt(entityTypeId);
		}
	
	/**
	 * A constructor that takes in a {@link RCContentSection} and creates a displayable
	 * item that can be used to redirect users to the store.
	 *
	 * @param section The section to show more content for
	 */
	public RCStoreLink(RCContentSection section)
		{
		// Only book-category, location-class and entity sections get a title and store title. For
		// any other section the URL stays the bare base, the store title stays null and no title
		// is set.
		mURL = new MutableOTString(Config.GetStoreBaseUrl());
		mStoreTitle = null;
		RCContentLocationClass cl = null;
		
		if((section instanceof RCContentBookCategorySection)||(section instanceof RCContentLocationClassSection))
			{
			mStoreTitle = new TextString(section.GetTitle());
			MutableOTString target = new MutableOTString(section.GetTitle());
			target.normalize();
			SetTitle(TextString.format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_get_more_XSX"),target.toString()).ToString());
				
			QueryResult2 classes = null;
			if(section instanceof RCContentBookCategorySection)
				{
				RCContentBookCategorySection categorySection = (RCContentBookCategorySection)section;
				classes = categorySection.GetBookClasses();
				}
			else
				{
				RCContentLocationClassSection contentSection = (RCContentLocationClassSection)section;
				classes = contentSection.GetContentClasses();
				}
			mURL.append("contentClassIds/");

			// Ids are joined by commas with none trailing, e.g. classes 3, 5 and 9 give
			// "contentClassIds/3,5,9". An empty list leaves "contentClassIds/" with no ids. Every
			// element must be an RCContentLocationClass.
			int len = classes.Length();
			for(int ii =0; ii < len; ii++)
				{
				cl = OTBaseObject.asType(classes.get(ii),RCContentLocationClass.class);
				mURL.appendInt(cl.GetIntIdentifier());
				if(ii < classes.Length()-1)
					{
					mURL.append(",");
					}
				}
			
			}
		else if (section instanceof RCContentEntitySection)
			{
			RCContentEntitySection entitySection = (RCContentEntitySection)section;
			mURL = new MutableOTString(Config.GetStoreBaseUrl());
			mURL.append("entityType/");
			mURL.appendBuffer(entitySection.GetEntityTypeForSection().GetCharIdentifier());
			MutableOTString target = new MutableOTString(entitySection.GetEntityTypeForSection().GetPluralTitle());
			mStoreTitle = new TextString(entitySection.GetEntityTypeForSection().GetPluralTitle());
			target.normalize();
			SetTitle(TextString.format(((ILocalizer)IoC.Get(ILocalizer.class)).getStringResource("rg_find_more_bible_content"),target.toString()).ToString());
			}
		}
	
	/**
	 * Retrieves the URL to the store where all available resource guide content can be downloaded
	 * @return The store URL
	 */
	public TextString GetStoreURL()
		{
		return(mURL.ToOTString());
		}
	
	/**
	 * Retrieves the store title
	 * @return The store title
	 */
	public TextString GetStoreTitle()
		{
		return mStoreTitle;
		}

	/** True when the text holds a Greek letter (the Greek and Coptic block or Greek Extended). */
	private static boolean isGreek(TextString text)
		{
		String value = text.value;
		for(int i = 0; i < value.length(); i++)
			{
			char c = value.charAt(i);
			if((c >= 0x0370 && c <= 0x03ce) || (c >= 0x1f00 && c <= 0x1fff))
				{
				return true;
				}
			}
		return false;
		}
}
