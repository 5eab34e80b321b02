/*
 * Holds column values keyed by column name, in the form ReadingPlan2.createFromTemplate passes to
 * insertRow. Every put checks the key first and throws otArgumentException when it is null. Long
 * values are wrapped in TimestampId. A null string or byte buffer is stored as an empty
 * DataObjectBase, so the key stays present. The capitalized and alias methods only forward to
 * putLong or putOTString.
 */
package unnamed;

import core.otFoundation.exception.otArgumentException;

import java.util.Iterator;

//Dictionary of column values keyed by column name.
public class ValueDictionary extends KeyedStore {
	public ValueDictionary() {
		super(OTBaseObject.class);
	}

	/**
	 * The value comes before the column here, the reverse of the string puts.
	 */
	public final void putLong(long value, String column) {
		if (column == null) {
			throw new otArgumentException("key", "key cannot be NULL");
		}

		putValue(column, new TimestampId(value));
	}

	public final void PutLong(long value, String column) { putLong(value, column); }

	public final void PutString(String key, String value) { putString(key, value); }

	public final void PutText(String key, TextString value) { putOTString(key, value); }

	public final void putLongForKey(TextString column, long value) {
		if (column == null) {
			throw new otArgumentException("key", "key cannot be NULL");
		}

		putLong(value, column.value);
	}

	/**
	 * A null column is recorded as a DataObjectBase entry rather than left out of the dictionary.
	 */
	public final void putNull(String description) {
		if (description == null) {
			throw new otArgumentException("key", "key cannot be NULL");
		}

		putValue(description, new DataObjectBase());
	}

	public final void putString(String key, String value) {
		// A null string is passed on as null, which putOTString turns into putNull. The key check
		// happens there.
		putOTString(key, value == null ? null : new TextString(value));
	}

	public final void putOTString(String key, TextString value) {
		if (key == null) {
			throw new otArgumentException("key", "key cannot be NULL");
		}

		if (value == null) {
			putNull(key);
		} else {
			putValue(key, value);
		}

	}

	public final void putTextString(String key, TextString value) { putOTString(key, value); }
	public final void putText(String key, TextString value) { putOTString(key, value); }
	public final void putStringValue(String key, TextString value) { putOTString(key, value); }
	/** Stores the bytes as a blob value. */
	public final void putByteBuffer(String key, ByteBuffer2 value) {
		if (key == null) {
			throw new otArgumentException("key", "key cannot be NULL");
		}
		if (value == null) {
			putNull(key);
		} else {
			putValue(key, value);
		}
	}
	public final long getRowId() { return getId(); }
	private static final String ID_KEY = "id";

	/**
	 * Reads the "id" entry and tries TimestampId, then TextString, then DoubleValue. It returns 0
	 * when the key is absent or the value is of none of these types.
	 */
	public final long getId() {
		OTBaseObject val = ((OTBaseObject)getValue(ID_KEY));

		if (val == null) {
			return 0;
		}

		{
			{
				TimestampId Id = OTBaseObject.asType(val, TimestampId.class);

				if (Id != null) {
					return Id.value;
				}
			}
			{
				TextString Id = OTBaseObject.asType(val, TextString.class);

				if (Id != null) {
					return StringFormatUtils.parseLeadingLong(Id.value);
				}				
			}
			{
				DoubleValue Id = OTBaseObject.asType(val, DoubleValue.class);

				if (Id != null) {
					// The cast truncates toward zero, so 12.9 gives 12 and -3.7 gives -3.
					return (long)(Id.value);
				}
			}
		}

		return 0;
	}

	@Override
	public final TextString ToOTString() {
		MutableOTString desc = new MutableOTString();

		Iterator iter = iterator();

		while (iter.hasNext()) {
			String key = ((String)(iter.next()));

			OTBaseObject val = ((OTBaseObject) getValue(key));

			// Writes one "key: value" line per entry, in the order the key iterator returns them.
			desc.appendFormatted("%s: %s\n", key, val.ToOTString().value);
		}

		return new TextString(desc);
	}
}
