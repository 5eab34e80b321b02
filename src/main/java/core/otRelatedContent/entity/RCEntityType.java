/*
 * Describes five entity kinds: person, place, thing, event and topic. Each has a numeric id, a
 * text id, localized singular and plural titles and an icon. Static helpers convert between the
 * numeric and text ids. TypeForIdentifier keeps one shared instance per numeric id in the static
 * types list and creates it on first request; ClearCache empties that list.
 */
package core.otRelatedContent.entity;

import core.otFoundation.image.otImage;

import org.apache.commons.lang3.StringUtils;

import unnamed.JsonArray;
import unnamed.LocalizerHolder;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;

public class RCEntityType extends OTBaseObject
{
	protected otImage mIcon;
	protected MutableOTString mIdentifier;
	protected int mIntIdentifier;
	protected MutableOTString mPluralTitle;
	protected MutableOTString mTitle;

	/**
	 * Filled by TypeForIdentifier and emptied by ClearCache; null until the first lookup.
	 */
	public static JsonArray types;

	public static void ClearCache()
	{
		// Clear
		if (RCEntityType.types != null)
		{
			RCEntityType.types.Clear();
		}
	}

	/**
	 * Ids outside 1 to 5 give "unknown", which EntityTypeIntIdFromCharId maps to 0, so 3
	 * round-trips through "thing" but 9 comes back as 0.
	 */
	public static String EntityTypeCharIdFromIntId(int intId)
	{
		String rv = "unknown";

		switch (intId)
		{
			case 1:
				rv = "person";
				break;

			case 2:
				rv = "place";
				break;

			case 3:
				rv = "thing";
				break;
			case 4:
				rv = "event";
				break;
			case 5:
				rv = "topic";
				break;
			default:
				break;

		}

		return rv;
	}

	public static int EntityTypeIntIdFromCharId(String charId)
	{
		int rv = 0;

		// The reference test is only a shortcut; StringUtils.equals does the real comparison and
		// returns false for null, so a null charId yields 0.
		if (("person" == charId) || StringUtils.equals("person", charId))
		{
			rv = 1;
		}
		else if (("place" == charId) || StringUtils.equals("place", charId))
		{
			rv = 2;
		}
		else if (("thing" == charId) || StringUtils.equals("thing", charId))
		{
			rv = 3;
		}
		else if (("event" == charId) || StringUtils.equals("event", charId))
		{
			rv = 4;
		}
		else if (("topic" == charId) || StringUtils.equals("topic", charId))
		{
			rv = 5;
		}

		return rv;
	}

	public RCEntityType(int intIdentifier)
	{
		InitFromIntId(intIdentifier);
	}

	public RCEntityType(String charIdentifier)
	{
		InitFromIntId(EntityTypeIntIdFromCharId(charIdentifier));
	}

	public MutableOTString GetCharIdentifier()
	{
		return mIdentifier;
	}

	public otImage GetIcon()
	{
		return mIcon;
	}

	public int GetIntIdentifier()
	{
		return mIntIdentifier;
	}

	public MutableOTString GetPluralTitle()
	{
		return mPluralTitle;
	}

	public MutableOTString GetTitle()
	{
		return mTitle;
	}

	/**
	 * May be called again to reset an instance; for an unknown id the text id is "unknown", both
	 * titles stay empty and the icon is left as it was, null on a new instance.
	 */
	public void InitFromIntId(int intIdentifier)
	{
		// Initialize
		mIdentifier = new MutableOTString(EntityTypeCharIdFromIntId(intIdentifier));
		mIntIdentifier = intIdentifier;
		mTitle = new MutableOTString();
		mPluralTitle = new MutableOTString();

		// Populate
		switch (intIdentifier)
		{
			case 1:
			{
				mTitle.setText(LocalizerHolder.localizer.getStringResource("rg_person"));
				mPluralTitle.setText(LocalizerHolder.localizer.getStringResource("rg_people"));
				MutableOTString iconName = new MutableOTString();
				iconName.appendString("people_icon.png");
				mIcon = otImage.GetNamedImage(iconName);
				break;
			}

			case 2:
			{
				mTitle.setText(LocalizerHolder.localizer.getStringResource("rg_place"));
				mPluralTitle.setText(LocalizerHolder.localizer.getStringResource("rg_places"));
				MutableOTString iconName = new MutableOTString();
				iconName.appendString("places_icon.png");
				mIcon = otImage.GetNamedImage(iconName);
				break;
			}

			case 3:
			{
				mTitle.setText(LocalizerHolder.localizer.getStringResource("rg_thing"));
				mPluralTitle.setText(LocalizerHolder.localizer.getStringResource("rg_things"));
				MutableOTString iconName = new MutableOTString();
				// Things and topics share the same icon file.
				iconName.appendString("topic_icon.png");
				mIcon = otImage.GetNamedImage(iconName);
				break;
			}

			case 4:
				mTitle.setText(LocalizerHolder.localizer.getStringResource("rg_event"));
				mPluralTitle.setText(LocalizerHolder.localizer.getStringResource("rg_events"));
				mIcon = otImage.GetNamedImage(new MutableOTString("time.png"));
				break;

			case 5:
			{
				mTitle.setText(LocalizerHolder.localizer.getStringResource("rg_topic"));
				mPluralTitle.setText(LocalizerHolder.localizer.getStringResource("rg_topics"));
				MutableOTString iconName = new MutableOTString();
				iconName.appendString("topic_icon.png");
				mIcon = otImage.GetNamedImage(iconName);
				break;
			}

			default:
				break;

		}
	}

	public static RCEntityType TypeForIdentifier(int identifier)
	{
		// Create the types variable if necessary
		if (RCEntityType.types == null)
		{
			RCEntityType.types = new JsonArray();
		}

		// Find the item
		int count = RCEntityType.types.items.size();

		// Linear search by numeric id; a miss creates, caches and returns a new type, so later
		// calls with that id get the same instance until ClearCache runs.
		for (int index = 0; index < count; ++index)
		{
			var type = (RCEntityType) RCEntityType.types.get(index);

			if (type.GetIntIdentifier() == identifier)
			{
				return type;
			}
		}

		// Item not found - Create it
		var type = new RCEntityType(identifier);
		RCEntityType.types.addItem(type);
		return type;
	}

}
