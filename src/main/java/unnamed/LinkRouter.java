/*
 * Reads typed values from a string-keyed map and turns store link path segments into link kind
 * numbers. getLong and getText accept a value stored as TimestampId, DoubleValue or TextString and
 * convert it to the requested form. parseLinkKind looks at the segment after index i to choose a
 * kind. For kinds that carry a parameter, it uses addIdParam to store the following segment in the
 * target map under a fixed name, typed by what the text parses as.
 */
package unnamed;

public class LinkRouter extends OTBaseObject {
    public ObjectHashMap parameters;
    public int count;
    public ObjectHashMap values;

    public LinkRouter() {
        count = 0;
        // values starts null here and in the other constructor, so getLong and getText throw
        // NullPointerException until a map is assigned.
        values = null;
    }

    /**
     * The argument is never read, and every field keeps its Java default.
     */
    public LinkRouter(int ignored) {
    }

    public final long getLong(String key) {
        // Each asType result is checked for null before use, so the types are tried in turn:
        // TimestampId, then DoubleValue, then TextString.
        OTBaseObject value = values.getByString(key);
        TimestampId id = asType(value, TimestampId.class);
        if (id != null) {
            return id.value;
        }
        DoubleValue number = asType(value, DoubleValue.class);
        if (number != null) {
            // The cast truncates toward zero, so 3.9 returns 3 and -2.7 returns -2.
            return (long) number.value;
        }
        TextString str = asType(value, TextString.class);
        TimestampId lid = null;
        if (str != null) {
            lid = str.toOtLong();
        }
        if (lid == null) {
            // A missing key, an unsupported type, or text that toOtLong cannot convert all give
            // -1, so a stored -1 cannot be told apart from these cases.
            return -1;
        }
        return lid.value;
    }

    public final String getText(String key) {
        OTBaseObject value = values.getByString(key);
        TimestampId id = asType(value, TimestampId.class);
        if (id != null) {
            // An integer prints with no grouping, so 42 gives "42".
            return String.format("%1$d", new Object[]{Long.valueOf(id.value)});
        }
        DoubleValue number = asType(value, DoubleValue.class);
        if (number != null) {
            // Rounded to two decimals in the default locale, so 3.14159 gives "3.14", or "3,14"
            // where the locale uses a comma.
            return String.format("%1$.2f", new Object[]{Double.valueOf(number.value)});
        }
        TextString str = asType(value, TextString.class);
        if (str == null) {
            // A missing key or an unsupported value type gives null.
            return null;
        }
        return str.value;
    }

    // Maps the path segment after index i to a link kind, storing any id it carries in targetDict
    public static int parseLinkKind(int i, JsonArray arr, ObjectHashMap targetDict) {
        // With no segment after i, the kind is 5.
        if (i + 1 >= arr.items.size()) {
            return 5;
        }
        // The segment must be a TextString or the cast throws ClassCastException.
        TextString link = (TextString) arr.get(i + 1);
        if (link.equalsString("product", false)) {
            // The id comes from segment i+2 when it exists. Without it the kind is still returned
            // and nothing is stored. Example: ["x", "author", "17"] with i=0 stores AUTHOR_ID as
            // TimestampId 17 and returns 10.
            addIdParam(i + 2, "PRODUCT_ID", arr, targetDict);
            return 6;
        } else if (link.equalsString("author", false)) {
            addIdParam(i + 2, "AUTHOR_ID", arr, targetDict);
            return 10;
        } else if (link.equalsString("publisher", false)) {
            addIdParam(i + 2, "PUBLISHER_ID", arr, targetDict);
            return 11;
        } else if (link.equalsString("cat", false)) {
            addIdParam(i + 2, "CATEGORY_ID", arr, targetDict);
            return 7;
        } else if (link.equalsString("subscription", false)) {
            int next = i + 2;
            // If learn_more follows subscription, the kind is 9 and FLAVOR is read one segment
            // later. Otherwise the kind is 8 and FLAVOR comes from i+2.
            if (next >= arr.items.size() || !((TextString) arr.get(next)).equalsString("learn_more", false)) {
                addIdParam(next, "FLAVOR", arr, targetDict);
                return 8;
            }
            addIdParam(i + 3, "FLAVOR", arr, targetDict);
            return 9;
        } else if (link.equalsString("giveaway", false)) {
            // The segment after giveaway is split on "=" and the part at index 1 becomes
            // PROMO_CODE, so "code=ABC" stores ABC and returns 12. With no such segment or no part
            // after "=", control falls through to 0.
            if (!(i + 2 >= arr.items.size() || !addIdParam(1, "PROMO_CODE", ((TextString) arr.get(i + 2)).splitLiteral("="), targetDict))) {
                return 12;
            }
        } else if (link.equalsString("storeurl", false)) {
            if (i + 1 >= arr.items.size()) {
                return 5;
            }
            // storeurl is skipped and the next segment is parsed in its place, so
            // storeurl/product/5 gives the same result as product/5.
            return parseLinkKind(i + 1, arr, targetDict);
        } else if (link.equalsString("wishlist", false)) {
            return 27;
        } else {
            if (link.equalsString("recommended", false)) {
                return 28;
            }
            if (link.equalsString("feature", false)) {
                addIdParam(i + 2, "PRODUCT_ID", arr, targetDict);
                return 29;
            } else if (link.equalsString("purchased", false)) {
                return 30;
            }
        }
        // Unrecognised segments and a giveaway without a usable code both return 0.
        return 0;
    }

    // Stores the segment at index as an integer, a number or text, whichever it parses as
    public static boolean addIdParam(int index, String name, JsonArray arr, ObjectHashMap targetDict) {
        // An index past the end stores nothing and returns false. parseLinkKind ignores this
        // result except for giveaway.
        if (index >= arr.items.size()) {
            return false;
        }
        TextString src = (TextString) arr.get(index);
        // Text is checked in this order: integer first, stored as TimestampId, so "12" gives 12;
        // then other numeric text, stored as DoubleValue, so "1.5" gives 1.5; anything else is
        // stored as TextString.
        if (TextUtils3.isIntegerText(src)) {
            targetDict.putString(name, new TimestampId(StringFormatUtils.parseLeadingLong(src.value)));
        } else if (src.isNumber()) {
            targetDict.putString(name, new DoubleValue(src.toDouble()));
        } else {
            MutableOTString mstr = TextUtils3.toMutableText(src);
            targetDict.putString(name, new TextString(mstr));
        }
        return true;
    }
}
