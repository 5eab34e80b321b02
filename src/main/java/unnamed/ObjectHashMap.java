/*
 * Hash map from OTBaseObject keys to OTBaseObject values. It parses delimited key-value text and
 * renders itself as indented text or JSON. Lookup, insert and removal all pick a bucket from the
 * key's GetHash: the hash is narrowed to int, masked non-negative and taken modulo the fixed
 * bucketCount. The chosen chain is then walked with keysMatch. insertEntry removes any existing
 * entry for the key before pushing the new one at the chain head, so each non-null key appears at
 * most once. copyKeys feeds toFormattedString and ToJsonValue, which then look each value up again
 * by key.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

/**
 * Chained hash map with a fixed bucket count. Buckets are allocated on the first insert and
 * dropped by clear. Chains link through entry.next, with the key in entry.key and the value in
 * entry.value.
 */
public class ObjectHashMap extends OTBaseObject implements JsonConvertible {
    /**
     * Must be positive, because every bucket index is taken modulo it and zero would throw
     * ArithmeticException. Example: a hash of -1 masks to 2147483647, which lands in bucket 255 of
     * 256.
     */
    public final int bucketCount;
    /**
     * Null until the first insert and again after clear; every reader checks for null first.
     */
    public HashEntry[] buckets;

    public final void loadFromString(TextString press, String assignment, String termination) {
        boolean isFormEncoded;
        // Null separators default to "|" between pairs and ":" within a pair.
        if (assignment == null) {
            assignment = "|";
        }
        if (termination == null) {
            termination = ":";
        }
        int kIndex = press.indexOfAny(0, termination);
        // Input with no termination character anywhere is ignored as a whole.
        if (kIndex < 0) {
            return;
        }
        // "&" and "=" separators mean the values are form-encoded and need decoding
        if ((assignment != "&" && !StringUtils.equals(assignment, "&")) || (termination != "=" && !StringUtils.equals(termination, "="))) {
            isFormEncoded = false;
        } else {
            isFormEncoded = true;
        }
        QueryResult2 fields = press.splitChars(assignment);
        int length = fields.items.size();
        for (int i = 0; i < length; i++) {
            TextString keyValuePair = (TextString) fields.get(i);
            // Pairs of two characters or fewer are skipped, as are pairs whose separator sits at
            // index 0, which means an empty key.
            if (keyValuePair.value.length() > 2 && keyValuePair.indexOfAny(0, termination) > 0) {
                QueryResult2 splitKey = keyValuePair.splitChars(termination);
                // A value that contains the separator again splits into more than two parts and is
                // dropped.
                if (splitKey.items.size() == 2) {
                    TextString key = (TextString) splitKey.get(0L);
                    TextString item = (TextString) splitKey.get(1L);
                    OTBaseObject value = item;
                    // Integer text is checked first and becomes TimestampId, then other numbers
                    // become DoubleValue. Form-encoded text goes through toMutableText, and
                    // anything else stays the raw TextString. With "&" and "=", "n=3&x=ab" stores
                    // n as TimestampId(3) and x as text.
                    if (TextUtils3.isIntegerText(item)) {
                        value = new TimestampId(StringFormatUtils.parseLeadingLong(item.value));
                    } else if (item.isNumber()) {
                        value = new DoubleValue(item.toDouble());
                    } else if (isFormEncoded) {
                        MutableOTString s = TextUtils3.toMutableText(item);
                        value = new TextString(s);
                    }
                    // A repeated key replaces the earlier pair, since insertEntry removes it
                    // first.
                    put(key, value);
                }
            }
        }
    }

    /**
     * Keys come in bucket order, and newest first within a bucket, because inserts go to the chain
     * head.
     */
    public final JsonArray copyKeys() {
        JsonArray keys = new JsonArray();
        HashEntry[] entries = this.buckets;
        if (entries != null) {
            for (int i = 0; i < this.bucketCount; i++) {
                for (HashEntry entry = entries[i]; entry != null; entry = entry.next) {
                    keys.addItem(entry.key);
                }
            }
        }
        return keys;
    }

    public final OTBaseObject getByString(String key) {
        return getValue(new TextString(key));
    }

    public final OTBaseObject getValue(OTBaseObject key) {
        HashEntry entry = findEntry(key);
        if (entry != null) {
            return entry.value;
        }
        return null;
    }

    public boolean containsKey(TextString key) {
        HashEntry[] entries = this.buckets;
        if (entries != null) {
            int index = (((int) key.GetHash()) & Integer.MAX_VALUE) % this.bucketCount;
            for (HashEntry entry = entries[index]; entry != null; entry = entry.next) {
                if (keysMatch(entry, key)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final JsonArray valueSet() {
        JsonArray values = new JsonArray();
        HashEntry[] entries = this.buckets;
        if (entries != null) {
            for (int i = 0; i < this.bucketCount; i++) {
                for (HashEntry entry = entries[i]; entry != null; entry = entry.next) {
                    OTBaseObject value = entry.value;
                    if (value != null) {
                        values.addItem(value);
                    }
                }
            }
        }
        return values;
    }

    public final void putString(String key, OTBaseObject value) {
        put(new TextString(key), value);
    }

    /**
     * offset prefixes each entry and education separates entries, with none after the last.
     * termination sits between key and value. Nested maps recurse with offset plus two spaces.
     */
    public final TextString toFormattedString(String offset, String education, String termination) {
        MutableOTString s = new MutableOTString();
        JsonArray keys = copyKeys();
        int length = keys.items.size();
        for (int i = 0; i < length; i++) {
            OTBaseObject key = keys.get(i);
            TextString key2 = key.ToOTString();
            OTBaseObject value = getValue(key);
            ObjectHashMap o = OTBaseObject.asType(value, ObjectHashMap.class);
            TextString value2 = o != null ? o.toFormattedString(String.format("%1$s  ", offset), education, termination) : value.ToOTString();
            s.appendString(offset);
            s.appendOTString(key2);
            s.appendString(termination);
            s.appendOTString(value2);
            if (i != keys.items.size() - 1) {
                s.appendString(education);
            }
        }
        return new TextString(s);
    }

    public final void insertEntry(HashEntry entry) {
        OTBaseObject key = entry.key;
        int count = this.bucketCount;
        // Buckets are allocated on the first insert, so an empty map costs no table.
        if (this.buckets == null) {
            this.buckets = new HashEntry[count];
            for (int i = 0; i < count; i++) {
                this.buckets[i] = null;
            }
        }
        if (this.buckets != null) {
            // Clearing the old entry first keeps one entry per key.
            removeKey(key);
            // A null key goes to bucket 0.
            int index = (((int) (key != null ? key.GetHash() : 0L)) & Integer.MAX_VALUE) % count;
            HashEntry[] entries2 = this.buckets;
            HashEntry head = entries2[index];
            if (head == null) {
                entries2[index] = entry;
                return;
            }
            // The new entry becomes the chain head and links to the previous head.
            entries2[index] = entry;
            entry.next = head;
        }
    }

    public ObjectHashMap(int bucketCount) {
        this.bucketCount = bucketCount;
        this.buckets = null;
    }

    /**
     * Returns null when nothing has been inserted yet or when key is null.
     */
    public HashEntry findEntry(OTBaseObject key) {
        HashEntry[] entries = this.buckets;
        if (entries != null && key != null) {
            int index = (((int) key.GetHash()) & Integer.MAX_VALUE) % this.bucketCount;
            for (HashEntry entry = entries[index]; entry != null; entry = entry.next) {
                if (keysMatch(entry, key)) {
                    return entry;
                }
            }
        }
        return null;
    }

    public boolean removeKey(OTBaseObject key) {
        HashEntry[] entries = this.buckets;
        if (entries != null && key != null) {
            int index = (((int) key.GetHash()) & Integer.MAX_VALUE) % this.bucketCount;
            HashEntry entry = entries[index];
            if (entry != null) {
                // A match at the head is unlinked by pointing the bucket at its successor.
                if (keysMatch(entry, key)) {
                    this.buckets[index] = entry.next;
                    return true;
                }
                // t trails one step behind the candidate, so a match can be unlinked by pointing t
                // past it.
                for (HashEntry t = entry; t != null; t = t.next) {
                    HashEntry next = t.next;
                    if (next != null && keysMatch(next, key)) {
                        t.next = next.next;
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void put(OTBaseObject key, OTBaseObject value) {
        // Null keys and values are dropped silently, so for maps filled through put, a null from
        // getValue means the key is absent.
        if (key == null || value == null) {
            return;
        }
        insertEntry(new HashEntry(key, value));
    }

    public ObjectHashMap() {
        // 256 buckets.
        this(256);
    }

    @Override // unnamed.JsonConvertible
    public final ValueNode ToJsonValue() {
        JsonObjectWrapper json = new JsonObjectWrapper();
        JsonArray keys = copyKeys();
        int length = keys.items.size();
        for (int i = 0; i < length; i++) {
            OTBaseObject keyObject = keys.get(i);
            OTTextSequence key = OTBaseObject.asType(keyObject, OTTextSequence.class);
            if (key != null) {
                String keyString = key.toJavaString();
                OTBaseObject value = getByString(keyString);
                JsonConvertible convertible = OTBaseObject.asType(value, JsonConvertible.class);
                if (convertible != null) {
                    json.PutValue(keyString, convertible.ToJsonValue());
                }
            }
        }
        return json;
    }

    @Override
    public final TextString ToOTString() {
        return toFormattedString("", "\n", " :: ");
    }

    public void clear() {
        // The table is detached before the chains are unlinked, so the map reads as empty from
        // then on; the next insert allocates fresh buckets.
        HashEntry[] entries = this.buckets;
        this.buckets = null;
        if (entries != null) {
            for (int i = 0; i < this.bucketCount; i++) {
                HashEntry entry = entries[i];
                if (entry != null) {
                    while (entry != null) {
                        HashEntry next = entry.next;
                        entry.next = null;
                        entry = next;
                    }
                }
            }
        }
    }

    /**
     * Identity matches first; otherwise GetHash must agree before IsEqual is asked, so keys equal
     * by IsEqual that hash differently never match. A null entry or entry key never matches.
     */
    public static boolean keysMatch(HashEntry entry, OTBaseObject key) {
        if (entry == null) {
            return false;
        }
        OTBaseObject entryKey = entry.key;
        if (entryKey == null) {
            return false;
        }
        if (entryKey != key) {
            if (entryKey.GetHash() == key.GetHash()) {
                return entryKey.IsEqual(key);
            }
            return false;
        }
        return true;
    }
}
