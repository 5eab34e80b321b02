/*
 * Builds store link items, each a localized title paired with a path under "related_content". The
 * Make overloads derive the path from a text's script, a list of content class ids, an entity type
 * or a query section's type, and all of them end in the two-string Make. Only the class-list
 * overload records its classes for GetContentClasses; for the others it returns null.
 */
package core.otRelatedContent.items;

import core.otRelatedContent.config.RCSectionConfig;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.query.IRCQuerySection;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.LocalizerHolder;
import unnamed.MutableOTString;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.TextString;
import unnamed.TextUtils3;

public class RCStoreItem extends OTBaseObject implements IRCItem
{
	private static final String RELATED_CONTENT_PAGE_WCHAR = "related_content";
	
	private String mTitle;
	private String mUrl;
	private ObjectArray mClasses;
	
	public RCStoreItem(String title, String url)
	{
		mTitle = title;
		mUrl = url;
		
		mClasses = null;
	}
	
	public ObjectArray GetContentClasses()
	{
		return mClasses;
	}
	
	@Override
	public String GetItemIdentifier() 
	{
		return String.format("RCStoreItem_%1$s_%2$s", mTitle, mUrl);
	}
	
	@Override
	public String GetSubtitle() 
	{
		return null;
	}

	@Override
	public String GetTitle() 
	{
		return mTitle;
	}
	
	public String GetUrl()
	{
		return mUrl;
	}

	public static RCStoreItem Make()
	{
		return Make(LocalizerHolder.localizer.getStringResource("rg_find_more_related_content"), RELATED_CONTENT_PAGE_WCHAR);
	}
	
	public static RCStoreItem Make(String textNormalized)
	{
		// E.g. Greek text gives "related_content/category/dictionary/language/greek"; text in
		// neither script keeps the bare category path.
		MutableOTString urlBuilder = MutableOTString.format("%1$s/category/dictionary", RELATED_CONTENT_PAGE_WCHAR);
		TextString orgText = new TextString(textNormalized);
		
		{
			String cstring = orgText.toJavaString();
			int length = cstring.length();
			boolean isGreek = false;
			
			for (int i = 0; i < length; ++i)
			{
				char c = cstring.charAt(i);
				
				// These ranges cover the Unicode Greek and Coptic block up to U+03CE and the Greek
				// Extended block; one such character is enough.
				if ((c >= 0x0370 && c <= 0x03ce) || (c >= 0x1f00 && c <= 0x1fff))
				{
					isGreek = true;
					break;
				}
			}
			
			// Greek is checked first, so text containing both scripts counts as Greek.
			if (isGreek)
			{
				urlBuilder.appendString("/language/greek");
			}
			else if (TextUtils3.isHebrew(orgText))
			{
				urlBuilder.appendString("/language/hebrew");
			}
		}
		
		return Make(LocalizerHolder.localizer.getStringResource("rg_get_more_dictionaries"), urlBuilder.buffer.toString());
	}

	public static RCStoreItem Make(String plural, ObjectArray classes)
	{
		MutableOTString text = new MutableOTString(plural);
		text.toLowerCaseInPlace();
		// The plural is lowercased before it fills the placeholder of the localized template.
		String titlePlural = TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("rg_get_more_XSX"), text.buffer.toString());

		MutableOTString urlBuilder = MutableOTString.format("%1$s/contentClassIds/", RELATED_CONTENT_PAGE_WCHAR);
		int i = 0;

		// The ids are joined with commas, so classes 17 and 7 give
		// "related_content/contentClassIds/17,7"; each element must be an Integer or the cast
		// throws.
		for (Object item : classes)
		{
			int classId = (Integer)item;
			
			if (i > 0)
			{
				urlBuilder.appendChar(',');
			}
			
			urlBuilder.appendFormatted("%1$d", classId);
			++i;
		}
		
		RCStoreItem storeItem = Make(titlePlural, urlBuilder.buffer.toString());
		storeItem.mClasses = classes;
		
		return storeItem;
	}
	
	public static RCStoreItem Make(IRCQuerySection section)
	{
		RCStoreItem storeItem = null;
		
		// A null section, or a type other than 1, 2, 3 and 6, gives null; type 2 also gives null
		// when the section is not an RCSectionConfig.
		if (section != null) switch (section.GetSectionType())
		{
		case 2:
			RCSectionConfig bibleSection = OTBaseObject.asType(section, RCSectionConfig.class);
			
			if (bibleSection != null)
			{
				storeItem = Make((int)bibleSection.GetContentType());
			}
			break;
			
		case 6:
			String plural = LocalizerHolder.localizer.getStringResource("rg_get_more_dictionaries");
			// Type 6 ignores the section's own title and classes and uses fixed class ids.
			return Make(plural, new ObjectArray(Integer.class, new Integer[] { 17, 7 }, 2, false));
			
		case 1:
		case 3:
			storeItem = Make(section.GetTitle(), section.GetContentClasses());
			break;
		}
		
		return storeItem;
	}
	
	public static RCStoreItem Make(RCEntity entity)
	{
		int type = entity.GetEntityType();
		
		return Make(type);
	}
	
	public static RCStoreItem Make(int type)
	{
		String plural = RCEntity.GetPluralTitle(type);
		MutableOTString text = new MutableOTString(plural);
		text.toLowerCaseInPlace();
		
		String titlePlural = TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("rg_find_more_bible_content"), text.buffer.toString());
		
		// The path segment comes from RCEntity.GetIdentifier for the type, and the title from the
		// type's lowercased plural name.
		String url = String.format
		(
			"%1$s/entityType/%2$s", 
			RELATED_CONTENT_PAGE_WCHAR,
			RCEntity.GetIdentifier(type)
		);
		
		return Make(titlePlural, url);
	}
	
	public static RCStoreItem Make(String title, int... classes)
	{
		// Boxes the ints so they can fill an ObjectArray of Integer.
		Integer[] objectValues = ArrayUtils.toObject(classes);
		ObjectArray objectItems = new ObjectArray(Integer.class, objectValues);
		
		return Make(title, objectItems);
	}
	
	public static RCStoreItem Make(String title, String url)
	{
		return new RCStoreItem(title, url);
	}
}
