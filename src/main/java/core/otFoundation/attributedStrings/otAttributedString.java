package core.otFoundation.attributedStrings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonObjectWrapper;
import unnamed.OTBaseObject;

/**
 * Text with formatted stretches (a note's rich content). The formatting is kept apart from the
 * text as style JSON: {"properties": [{"start", "end", "font", "list", "style"}, ...]}.
 */
public class otAttributedString extends OTBaseObject
{
	private final String mString;
	private final ArrayList<otAttributedStringProperty> mProperties = new ArrayList<otAttributedStringProperty>();

	/** properties may be null: plain text. */
	public otAttributedString(String string, List<otAttributedStringProperty> properties)
	{
		mString = string == null ? "" : string;
		if (properties != null)
			mProperties.addAll(properties);
	}

	public String GetString() { return mString; }

	public int Length() { return mString.length(); }

	public List<otAttributedStringProperty> GetProperties() { return mProperties; }

	public void AddProperty(otAttributedStringProperty property)
	{
		if (property != null)
			mProperties.add(property);
	}

	/** The formatting as style JSON; null for plain text. */
	public JsonObjectWrapper GetStyleJson()
	{
		if (mProperties.isEmpty())
			return null;
		try
		{
			JSONArray list = new JSONArray();
			for (otAttributedStringProperty property : mProperties)
				list.put(property.ToJson());
			JSONObject json = new JSONObject();
			json.put("properties", list);
			return new JsonObjectWrapper(json);
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	/** The text with the formatting read from style JSON (as GetStyleJson writes it). */
	public static otAttributedString FromJson(JsonObjectWrapper styleJson, String string)
	{
		otAttributedString result = new otAttributedString(string, null);
		JSONArray list = styleJson == null ? null : styleJson.json.optJSONArray("properties");
		if (list != null)
		{
			for (int i = 0; i < list.length(); i++)
			{
				JSONObject item = list.optJSONObject(i);
				if (item != null)
					result.AddProperty(otAttributedStringProperty.FromJson(item));
			}
		}
		return result;
	}

	/** Two styles are equal when both are missing or both write the same JSON. */
	public static boolean IsStyleJsonEqual(JsonObjectWrapper first, JsonObjectWrapper second)
	{
		if (first == null || second == null)
			return first == second;
		return first.json.toString().equals(second.json.toString());
	}
}
