/*
 * Holds the event manifest that decides, per event context and name, how analytics events are
 * handled. ParseJsonManifest reads a JSON object with a version and an events array into a
 * two-level map from context to event name to ManifestEvent, and marks the manifest initialized
 * only after every event has been read. GetEventBehavior and GetEventType consult that map and
 * return defaults for unknown events or before initialization. Every accessor and the parser
 * synchronise on one lock.
 */
package core.otFoundation.analytics;

import unnamed.JsonArrayValue;
import unnamed.JsonObjectWrapper;
import unnamed.ValueNode;
import unnamed.JsonValues;
import unnamed.JsonValues2;
import unnamed.KeyedStore;
import unnamed.OTBaseObject;
import unnamed.TextString;

public class otAnalyticsManifest extends OTBaseObject implements IAnalyticsManifest
{
	//#region Private Members

	private Object _lock = new Object();
	/**
	 * Maps context to a KeyedStore of event name to ManifestEvent; it is never cleared, so a
	 * second parse merges into the existing entries.
	 */
	private KeyedStore _contextMap;
	private String _manifestVersion;
	private boolean _isInitialized;

	//#endregion Private Members

	//#region Constructors and Destructors

	public otAnalyticsManifest()
	{
		_contextMap = new KeyedStore(KeyedStore.class);
		_isInitialized = false;
	}

	//#endregion Constructors and Destructors

	//#region Interface Methods

	@Override
	public int GetEventBehavior(String eventContext, String eventName)
	{
		// Unknown contexts, unknown names and an uninitialized manifest all yield 1;
		// otAnalyticsManager.LogEvent tests bit 2, so such events are never counted toward an
		// upload batch.
		synchronized (_lock)
		{
			// Behavior flags: 1 ignore, 2 log, 4 breadcrumb.
			int behavior = 1;

			if (IsInitialized() == true)
			{
				KeyedStore events = (KeyedStore) _contextMap.getValue(eventContext);
				if (events != null)
				{
					ManifestEvent eventSettings = (ManifestEvent) events.getValue(eventName);
					if (eventSettings != null)
					{
						behavior = eventSettings._behaviors;
					}
				}
			}
			return behavior;
		}
	}

	@Override
	public int GetEventType(String eventContext, String eventName)
	{
		synchronized (_lock)
		{
			// Event types: 0 unspecified, 1 event, 2 conversion event.
			int eventType = 0;

			if (IsInitialized() == true)
			{
				KeyedStore events = (KeyedStore) _contextMap.getValue(eventContext);
				if (events != null)
				{
					ManifestEvent eventSettings = (ManifestEvent) events.getValue(eventName);
					if (eventSettings != null)
					{
						eventType = eventSettings._type;
					}
				}
			}
			return eventType;
		}
	}

	@Override
	public String GetVersion()
	{
		synchronized (_lock)
		{
			return _manifestVersion;
		}
	}

	@Override
	public boolean IsInitialized()
	{
		synchronized (_lock)
		{
			return _isInitialized;
		}
	}

	@Override
	public void ParseJsonManifest(String jsonManifest)
	{
		synchronized (_lock)
		{
			// A body that is not a JSON object, or lacks version or events, returns early and
			// leaves the manifest uninitialized.
			ValueNode result = JsonValues.parse(jsonManifest);
			JsonObjectWrapper jsonManifestValue = OTBaseObject.asType(result, JsonObjectWrapper.class);

			if (jsonManifestValue == null)
			{
				return;
			}

			// The version is kept even if a later step returns early.
			_manifestVersion = jsonManifestValue.GetString("version");
			if (_manifestVersion == null)
			{
				return;
			}

			JsonArrayValue events = jsonManifestValue.GetArray("events");
			if (events == null)
			{
				return;
			}

			for(int eventIndex = 0; eventIndex < events.array.length(); ++eventIndex)
			{
				JsonObjectWrapper event = events.getObject(eventIndex);
				// A non-object entry, or one without a behaviors array, stops parsing: events
				// before it stay in the map but the manifest is not marked initialized.
				if (event == null)
				{
					return;
				}

				String context = event.GetString("context");
				KeyedStore events2;
				events2 = (KeyedStore)_contextMap.getValue(context);
				if (events2 == null)
				{
					events2 = new KeyedStore(ManifestEvent.class);
					_contextMap.putValue(context, events2);
				}

				ManifestEvent evt = new ManifestEvent();
				evt._name = event.GetString("name");

				JsonArrayValue behaviors = event.GetArray("behaviors");
				if (behaviors == null)
				{
					return;
				}

				// Behavior names are matched case-insensitively and combined by OR; an
				// unrecognised name resets the flag to 1, discarding earlier bits. Example: log
				// plus breadcrumb gives 2|4 = 6, log then an unknown name gives 1, an unknown name
				// then log gives 1|2 = 3, and an empty array gives 0.
				int behaviorFlag = 0;

				for(int behaviorIdx = 0; behaviorIdx < behaviors.array.length(); ++behaviorIdx)
				{
					Object behavior2 = behaviors.array.opt((int)((long)behaviorIdx));
					String behavior = behavior2 != null ? JsonValues2.toText(behavior2) : null;

					TextString tmpString = new TextString(behavior);
					if (tmpString.equalsString("ignore", true))
					{
						behaviorFlag |= 1;
					}
					else if (tmpString.equalsString("breadcrumb", true))
					{
						behaviorFlag |= 4;
					}
					else if (tmpString.equalsString("log", true))
					{
						behaviorFlag |= 2;
					}
					else
					{
						behaviorFlag = 1;
					}
				}

				evt._behaviors = behaviorFlag;

				// The type is matched case-insensitively; anything other than event or
				// conversion_event becomes 0.
				String type = event.GetString("type");
				TextString tmpString = new TextString(type);
				if (tmpString.equalsString("event", true))
				{
					evt._type =  1;
				}
				else if (tmpString.equalsString("conversion_event", true))
				{
					evt._type = 2;
				}
				else
				{
					evt._type = 0;
				}

				// An event with the same context and name replaces the earlier entry.
				events2.putValue(evt._name, evt);
			}

			// Initialization is set last, only after all events were read.
			SetInitialized(true);
		}
	}

	@Override
	public void SetInitialized(boolean isInitialized)
	{
		synchronized (_lock)
		{
			_isInitialized = isInitialized;
		}
	}

	//#endregion Interface Methods

	//#region Nested Classes

	public static class ManifestEvent extends OTBaseObject
	{
		//#region Public Members

		public String _name;
		/**
		 * OR of the behavior flags built by ParseJsonManifest.
		 */
		public int _behaviors;
		public int _type;

		//#endregion Public Members
	}

	//#endregion Nested Classes
}
