package com.belmenia.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map of typed device attributes.
 */
@SuppressWarnings("unused")
public class AttributeMap {

    /**
     * The Attributes are added and updated in turn.
     */
    public static final int RULE_UPDATE = 0x1;

    /**
     * The attribute map is cleared and repopulated with these attributes.
     */
    public static final int RULE_REPLACE = 0x2;


    /**
     * Defaults to RULE_UPDATE; setMergeRules accepts only the two constants.
     */
    private int mergeRules = RULE_UPDATE;
    /**
     * One typed attribute per key. Putting an existing key replaces both its value and its type.
     */
    private HashMap<String, Device.Attribute> attributes;

    public AttributeMap() {
        attributes = new HashMap<>();
    }

    /**
     * Copies values by their JSON type: strings, whole numbers, decimals, booleans and non-empty
     * arrays. Nulls, nested objects and empty arrays are skipped. A null json yields an empty map.
     */
    public AttributeMap(@Nullable JSONObject json) {
        this();
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value =  json.get(key);
                if(value instanceof String) {
                    putString(key, (String) value);
                } else if(value instanceof Integer || value instanceof Long) {
                    Number numberValue = (Number) value;
                    // Longs are narrowed to int, so out-of-range values wrap. For example,
                    // 4294967297 becomes 1.
                    putInt(key, numberValue.intValue());
                } else if(value instanceof Float || value instanceof Double) {
                    Number numberValue = (Number) value;
                    // Doubles are narrowed to float and keep only about 7 significant digits.
                    putFloat(key, numberValue.floatValue());
                } else if(value instanceof Boolean) {
                    putBoolean(key,(Boolean) value);
                } else if(value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    // An empty array has no first element to take a type from, so the key is
                    // dropped.
                    if(array.length() > 0) {
                        parseJsonArray(key, array);
                    }
                }
            } catch (JSONException ignore) {
                //no-op
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void parseJsonArray(String key, JSONArray array) throws JSONException {
        // The element type comes from the first element only; later elements are coerced to it.
        // One that cannot be coerced throws JSONException, which the constructor catches, dropping
        // the whole key. Arrays starting with an object, array or null store nothing.
        Object value =  array.get(0);
        Class clazz = value.getClass();
        if(clazz == String.class) {
            ArrayList<String> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            putStringArray(key, list);
        } else if(clazz == Integer.class || clazz == Long.class) {
            ArrayList<Integer> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                // Long elements are narrowed to int here as well.
                list.add(array.getInt(i));
            }
            putIntArray(key, list);
        } else if(clazz == Float.class || clazz == Double.class) {
            ArrayList<Float> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                // Elements are read as double and narrowed to float.
                list.add((float) array.getDouble(i));
            }
            putFloatArray(key, list);
        } else if(clazz == Boolean.class) {
            ArrayList<Boolean> list = new ArrayList<>();
            for(int i = 0; i < array.length(); i++) {
                list.add(array.getBoolean(i));
            }
            putBooleanArray(key, list);
        }
    }

    /**
     * Stores a String attribute.
     *
     * @param key String for get/set operations
     * @param value String value to store
     */
    public void putString(@NonNull String key, @Nullable String value) {
        // A null value is still stored, so containsKey returns true for the key.
        Device.GenericAttribute<String> stringAttribute = new Device.GenericAttribute<>(value, String.class);
        attributes.put(key, stringAttribute);
    }

    /**
     * Gets a String attribute.
     *
     * @param key String for get/set operations
     * @return String value stored, or null if there is none
     */
    @Nullable
    public String getString(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        // Returns null both for a missing key and for a key holding another type.
        if(attribute != null && attribute.getValue() instanceof String) {
            return (String) attribute.getValue();
        }
        return null;
    }

    /**
     * Stores a Boolean attribute.
     *
     * @param key String for get/set operations
     * @param value Boolean value to store
     */
    public void putBoolean(@NonNull String key, boolean value) {
        Device.GenericAttribute<Boolean> booleanAttribute = new Device.GenericAttribute<>(value, Boolean.class);
        attributes.put(key, booleanAttribute);
    }

    /**
     * Gets a Boolean attribute.
     *
     * @param key String for get operations
     * @param defaultValue Default Boolean value to return
     */
    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        Device.Attribute attribute = attributes.get(key);
        // There is no conversion between types. For example, a String "true" read here gives
        // defaultValue.
        if(attribute != null && attribute.getValue() instanceof Boolean) {
            return (Boolean) attribute.getValue();
        }
        return defaultValue;
    }

    /**
     * Stores a floating point number attribute.
     *
     * @param key String for get/set operations
     * @param value Float value to store
     */
    public void putFloat(@NonNull String key, float value) {
        Device.GenericAttribute<Float> floatAttribute = new Device.GenericAttribute<>(value, Float.class);
        attributes.put(key, floatAttribute);
    }

    /**
     * Gets a floating point number attribute.
     *
     * @param key String for get operations
     * @param defaultValue Default Float value to return
     */
    public float getFloat(@NonNull String key, float defaultValue) {
        Device.Attribute attribute = attributes.get(key);
        // An Integer attribute read as float gives defaultValue; no numeric widening is applied.
        if(attribute != null && attribute.getValue() instanceof Float) {
            return (Float) attribute.getValue();
        }
        return defaultValue;
    }

    /**
     * Stores an Integer attribute.
     *
     * @param key String for get/set operations
     * @param value Integer value to store
     */
    public void putInt(@NonNull String key, int value) {
        Device.GenericAttribute<Integer> integerAttribute = new Device.GenericAttribute<>(value, Integer.class);
        attributes.put(key, integerAttribute);
    }

    /**
     * Gets an Integer attribute.
     *
     * @param key String for get operations
     * @param defaultValue Default Integer value to return
     */
    public int getInt(@NonNull String key, int defaultValue) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute.getValue() instanceof Integer) {
            return (Integer) attribute.getValue();
        }
        return defaultValue;
    }

    /**
     * Stores a Date attribute.
     *
     * @param key String for get/set operations
     * @param date Date value to store
     */
    public void putDate(@NonNull String key, @Nullable Date date) {
        Device.DateAttribute dateAttribute = new Device.DateAttribute(date);
        attributes.put(key, dateAttribute);
    }

    /**
     * Gets a Date attribute.
     *
     * @param key String for get operations
     */
    @Nullable
    public Date getDate(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute.getValue() instanceof Date) {
            return (Date) attribute.getValue();
        }
        return null;
    }

    /**
     * Stores a String array attribute.
     *
     * @param key String for get/set operations
     * @param list String array value to store
     */
    @SuppressWarnings("unchecked")
    public void putStringArray(@NonNull String key, @Nullable ArrayList<String> list) {
        Device.ArrayAttribute<String> stringArrayAttribute = new Device.ArrayAttribute<>(list, String.class);
        attributes.put(key, stringArrayAttribute);
    }

    /**
     * Gets a String array attribute.
     *
     * @param key String for get operations
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public ArrayList<String> getStringArray(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        // Only checks that the attribute is an array. Generic casts are erased, so any array
        // attribute comes back here, and a wrong element type shows up as ClassCastException when
        // elements are read. The same holds for the other array getters.
        if(attribute != null && attribute instanceof Device.ArrayAttribute) {
            try {
                return (ArrayList<String>) attribute.getValue();
            } catch (ClassCastException e) {
                //no-op
            }
        }
        return null;
    }

    /**
     * Stores an array of Date attributes.
     *
     * @param key String for get/set operations
     * @param list Array of Date value to store
     */
    @SuppressWarnings("unchecked")
    public void putDateArray(@NonNull String key, @Nullable ArrayList<Date> list) {
        Device.ArrayAttribute<Date> dateArrayAttribute = new Device.ArrayAttribute<>(list, Date.class);
        attributes.put(key, dateArrayAttribute);
    }

    /**
     * Gets an array of Date attributes.
     *
     * @param key String for get operations
     */
    @SuppressWarnings("unchecked")
    @Nullable
    public ArrayList<Date> getDateArray(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute instanceof Device.ArrayAttribute) {
            try {
                return (ArrayList<Date>) attribute.getValue();
            } catch (ClassCastException e) {
                //no-op
            }
        }
        return null;
    }

    /**
     * Stores an int array attribute.
     *
     * @param key String for get/set operations
     * @param list int array value to store
     */
    @SuppressWarnings("unchecked")
    public void putIntArray(@NonNull String key, @Nullable ArrayList<Integer> list) {
        Device.ArrayAttribute<Integer> integerArrayAttribute = new Device.ArrayAttribute<>(list, Integer.class);
        attributes.put(key, integerArrayAttribute);
    }

    /**
     * Gets an int array attribute.
     *
     * @param key String for get operations
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntArray(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute instanceof Device.ArrayAttribute) {
            try {
                return (ArrayList<Integer>) attribute.getValue();
            } catch (ClassCastException e) {
                //no-op
            }
        }
        return null;
    }

    /**
     * Stores a float array attribute.
     *
     * @param key String for get/set operations
     * @param list float array value to store
     */
    @SuppressWarnings("unchecked")
    public void putFloatArray(@NonNull String key, @Nullable ArrayList<Float> list) {
        Device.ArrayAttribute<Float> floatArrayAttribute = new Device.ArrayAttribute<>(list, Float.class);
        attributes.put(key, floatArrayAttribute);
    }

    /**
     * Gets a float array attribute.
     *
     * @param key String for get operations
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public ArrayList<Float> getFloatArray(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute instanceof Device.ArrayAttribute) {
            try {
                return (ArrayList<Float>) attribute.getValue();
            } catch (ClassCastException e) {
                //no-op
            }
        }
        return null;
    }

    /**
     * Stores a Boolean array attribute.
     *
     * @param key String for get/set operations
     * @param list Boolean array value to store
     */
    @SuppressWarnings("unchecked")
    public void putBooleanArray(@NonNull String key, @Nullable ArrayList<Boolean> list) {
        Device.ArrayAttribute<Boolean> booleanArrayAttribute = new Device.ArrayAttribute<>(list, Boolean.class);
        attributes.put(key, booleanArrayAttribute);
    }

    /**
     * Gets a Boolean array attribute.
     *
     * @param key String for get operations
     */
    @Nullable
    public ArrayList<Boolean> getBooleanArray(@NonNull String key) {
        Device.Attribute attribute = attributes.get(key);
        if(attribute != null && attribute instanceof Device.ArrayAttribute) {
            try {
                return (ArrayList<Boolean>) attribute.getValue();
            } catch (ClassCastException e) {
                //no-op
            }
        }
        return null;
    }

    /**
     * Sets the way in which AttributeMaps should be used to update devices. The differences between new and old attributes
     * can be computed, or the whole entity replaced
     *
     * @param mergeRules One of two int constants: {@link #RULE_REPLACE}, {@link #RULE_UPDATE}
     */
    public void setMergeRules(int mergeRules) {
        // Values are not flags: 0x3 (both bits) and any other value throw
        // IllegalArgumentException.
        if(mergeRules != RULE_REPLACE && mergeRules != RULE_UPDATE) {
            throw new IllegalArgumentException("Merge Rule must be RULE_UPDATE or RULE_REPLACE");
        }
        this.mergeRules = mergeRules;
    }

    /**
     * Gets the way in which AttributeMaps should be used to update devices. The changes between new and old can be
     * computed, or the whole entity replaced.
     *
     * @return One of the two int constants: {@link #RULE_REPLACE}, {@link #RULE_UPDATE}
     */
    public int getMergeRules() {
        return mergeRules;
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#clear()
     */
    public void clear() {
        // Leaves the merge rule unchanged.
        attributes.clear();
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#remove(Object)
     */
    public void remove(@Nullable String key) {
        attributes.remove(key);
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#containsKey(Object)
     */
    public boolean containsKey(@Nullable String key) {
        return attributes.containsKey(key);
    }

    /**
     * Gets generic attributes from the underlying {@link HashMap}. If an attribute doesn't exist then
     * null is returned.
     *
     * @param key String for get operations
     */
    @Nullable
    public Object get(@Nullable String key) {
        // Returns null both when the key is absent and when its stored value is null.
        Device.Attribute attribute = attributes.get(key);
        return attribute != null ? attribute.getValue() : null;
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#isEmpty()
     */
    public boolean isEmpty() {
        return attributes.isEmpty();
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#keySet()
     */
    @NonNull
    public Set<String> keySet() {
        // A live view of the map: removing a key from it also removes that attribute from this
        // map.
        return attributes.keySet();
    }

    /**
     * Allows access to the underlying {@link HashMap}'s methods.
     * @see HashMap#size()
     */
    public int size() {
        return attributes.size();
    }

    @NonNull
    protected HashMap<String, Device.Attribute> getAttributes(){
        // Returns the internal map itself, not a copy, so a caller's changes alter this
        // AttributeMap.
        return attributes;
    }
}
