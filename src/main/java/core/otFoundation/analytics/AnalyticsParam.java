package core.otFoundation.analytics;

import java.util.function.Consumer;

import unnamed.JsonArrayValue;
import unnamed.JsonObjectWrapper;

/**
 * One named parameter of an analytics event. The value keeps its JSON type (string, boolean,
 * number) when the event gathers its parameters into one JSON object (otAnalyticsEvent.SetEventParams).
 */
public class AnalyticsParam
{
	private final Consumer<JsonObjectWrapper> mSetter;

	public AnalyticsParam(String name, String value)
	{
		mSetter = json -> json.PutString(name, value);
	}

	public AnalyticsParam(String name, boolean value)
	{
		mSetter = json -> applyBoolean(name, value, json);
	}

	public AnalyticsParam(String name, int value)
	{
		mSetter = json -> json.PutInt(value, name);
	}

	public AnalyticsParam(String name, long value)
	{
		mSetter = json -> applyLong(name, value, json);
	}

	public AnalyticsParam(String name, double value)
	{
		mSetter = json -> json.PutDouble(name, value);
	}

	public AnalyticsParam(String name, JsonArrayValue value)
	{
		mSetter = json -> json.PutArray(name, value);
	}

	public static AnalyticsParam With(String name, String value)
	{
		return new AnalyticsParam(name, value);
	}

	public static AnalyticsParam With(String name, boolean value)
	{
		return new AnalyticsParam(name, value);
	}

	public static AnalyticsParam With(String name, int value)
	{
		return new AnalyticsParam(name, value);
	}

	public static AnalyticsParam With(String name, long value)
	{
		return new AnalyticsParam(name, value);
	}

	public static AnalyticsParam With(String name, double value)
	{
		return new AnalyticsParam(name, value);
	}

	/** Puts this parameter's value under its name into the event's JSON object. */
	public void SetToJsonObject(JsonObjectWrapper json)
	{
		mSetter.accept(json);
	}

	public static void applyBoolean(String name, boolean value, JsonObjectWrapper json)
	{
		json.PutBool(name, value);
	}

	public static void applyLong(String name, long value, JsonObjectWrapper json)
	{
		json.PutLong(value, name);
	}
}
