/*
 * Decides by recursion whether two JSON-like value trees hold the same data. Objects match when
 * they have the same number of keys and each key of the first maps to equivalent values in both.
 * Arrays match as unordered collections. Scalars match on their size tag and then on the value
 * converted for that tag. Two nulls are equivalent, but a node and null never are.
 */
package unnamed;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ValueEquality {
    public static boolean areEquivalent(ValueNode firstObject, ValueNode secondObject) {
        JsonObjectWrapper firstDictionary = OTBaseObject.asType(firstObject, JsonObjectWrapper.class);
        JsonArrayValue firstArray = OTBaseObject.asType(firstObject, JsonArrayValue.class);
        JsonScalarValue firstValue = OTBaseObject.asType(firstObject, JsonScalarValue.class);
        JsonObjectWrapper secondDictionary = OTBaseObject.asType(secondObject, JsonObjectWrapper.class);
        JsonArrayValue secondArray = OTBaseObject.asType(secondObject, JsonArrayValue.class);
        JsonScalarValue secondValue = OTBaseObject.asType(secondObject, JsonScalarValue.class);
        // Reached only when both sides are objects. An object compared with an array or a scalar
        // falls through and ends false.
        if (!(firstDictionary == null || secondDictionary == null)) {
            if (firstDictionary.json.length() != secondDictionary.json.length()) {
                return false;
            }
            ArrayList keys = firstDictionary.GetKeys().items;
            int size = keys.size();
            int index = 0;
            TextString key;
            // Stops at the first key whose values differ. Two objects with no keys are equivalent.
            do {
                if (index >= size) {
                    return true;
                }
                Object item = keys.get(index);
                index++;
                key = (TextString) item;
            } while (areEquivalent(firstDictionary.GetValue(key.value), secondDictionary.GetValue(key.value)));
            return false;
        }
        if (firstArray == null || secondArray == null) {
            if (firstValue != null) {
                Object firstPrim = firstValue.value;
                if (secondValue != null) {
                    Object secondPrim = secondValue.value;
                    // getSize acts as a type tag. Tag 2 compares as text, 3 as double, 4 is always
                    // equal, 5 compares as long and 6 as boolean.
                    int firstSize = firstValue.getSize();
                    if (firstSize != secondValue.getSize()) {
                        return false;
                    }
                    if (firstSize == 2) {
                        return JsonValues2.toText(firstPrim) == JsonValues2.toText(secondPrim)
                                || StringUtils.equals(JsonValues2.toText(firstPrim), JsonValues2.toText(secondPrim));
                    }
                    if (firstSize == 3) {
                        return JsonValues2.toDouble(firstPrim) == JsonValues2.toDouble(secondPrim);
                    }
                    if (firstSize == 4) {
                        return true;
                    }
                    if (firstSize == 5) {
                        return JsonValues2.toLong(firstPrim) == JsonValues2.toLong(secondPrim);
                    }
                    // Tag 6 compares booleans; any unknown tag makes two scalars of equal size
                    // unequal.
                    return firstSize == 6 && JsonValues2.toBoolean(firstPrim).booleanValue() == JsonValues2.toBoolean(secondPrim).booleanValue();
                }
            }
            return firstObject == null && secondObject == null;
        }
        if (firstArray.array.length() != secondArray.array.length()) {
            return false;
        }
        // Every element of the first array must match a distinct element of the second, in any order
        JsonSet consumed = new JsonSet(new Integer[0]);
        // Matching is greedy and can take up to length squared comparisons. For example, [1,1,2]
        // against [2,1,1] pairs first index 0 with second index 1, index 1 with index 2 and index
        // 2 with index 0, so the result is true. [1,1] against [1,2] fails, because the second 1
        // finds index 0 already used and index 1 unequal.
        int first = 0;
        while (first < firstArray.array.length()) {
            ValueNode firstRequired = firstArray.getValue(first);
            boolean inner = false;
            int second = 0;
            while (true) {
                if (second >= secondArray.array.length()) {
                    break;
                }
                Integer i2 = Integer.valueOf(second);
                boolean alreadyUsed = consumed.items.contains(i2);
                if (!alreadyUsed) {
                    ValueNode secondAt = secondArray.getValue(second);
                    boolean equal = areEquivalent(firstRequired, secondAt);
                    if (equal) {
                        consumed.add(second);
                        inner = true;
                        break;
                    }
                }
                second++;
            }
            if (!inner) {
                return false;
            }
            first++;
        }
        return true;
    }
}
