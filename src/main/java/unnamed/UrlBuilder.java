/*
 * Assembles URL text from a scheme, host, path, suffix and a map of query parameters, and treats
 * builders as equal when that text matches. ToOTString adds separators only where needed and
 * includes only parameters whose encoded values are non-empty. lookupParam turns a stored value
 * into text, whether it is a TimestampId or a text sequence.
 */
package unnamed;

public class UrlBuilder extends OTBaseObject
{
    public final MutableOTString scheme, host, path, suffix;
    public final ObjectHashMap parameters;

    public UrlBuilder()
    {
        this(true);
    }

    /**
     * With defaults, the scheme is http and the host a fixed name; otherwise both start empty.
     * Path, suffix and parameters always start empty.
     */
    public UrlBuilder(boolean defaults)
    {
        if (defaults)
        {
            this.scheme = new MutableOTString("http");
            this.host = new MutableOTString("www.vendor.example");
        }
        else
        {
            this.scheme = new MutableOTString();
            this.host = new MutableOTString();
        }

        this.path = new MutableOTString();
        this.suffix = new MutableOTString();
        this.parameters = new ObjectHashMap();
    }
    
    /**
     * Returns null when the key is absent or the stored value is neither a TimestampId (written as
     * its number) nor a text sequence.
     */
    public final TextString lookupParam(String key)
    {
        ObjectHashMap dictionary = this.parameters;
        dictionary.getClass();
        if(dictionary.containsKey(new TextString(key)))
        {
            OTBaseObject obj = dictionary.getByString(key);
            TimestampId timestamp = OTBaseObject.asType(obj, TimestampId.class);
            TextString result = null;
            if (timestamp != null)
            {
                result = TextString.fromLong(timestamp.value);
            }
            else
            {
                OTTextSequence tcs = OTBaseObject.asType(obj, OTTextSequence.class);
                if (tcs != null)
                {
                    result = tcs.ToOTString();
                }
            }
            return result;
        }
        return null;
    }

    @Override
    public final boolean IsEqual(OTBaseObject other)
    {
        UrlBuilder url = OTBaseObject.asType(other, UrlBuilder.class);
        if (url == null)
        {
            return false;
        }
        // Parameters whose values encode to nothing are left out of the text, so they make no
        // difference to equality.
        return ToOTString().equalsValue(url.ToOTString());
    }

    @Override
    public final TextString ToOTString()
    {
        MutableOTString url = new MutableOTString(512);
        MutableOTString buffer = this.scheme;
        // The scheme, and the :// after it, appear only when the scheme is non-empty.
        if (buffer.buffer.length() > 0)
        {
            url.appendBuffer(buffer);
            url.appendString("://");
        }
        buffer = this.host;
        int hostLength = buffer.buffer.length();
        MutableOTString path = this.path;

        if (hostLength > 0)
        {
            url.appendBuffer(buffer);
            // A slash separates the host and the path unless the path already starts with one.
            if (path.buffer.length() > 0)
            {
                char ch = path.getCharAt(0);
                if (ch != '/')
                {
                    url.appendChar('/');
                }
            }
        }
        if (path.buffer.length() > 0)
        {
            url.appendBuffer(path);
            url.appendChar('/'); // This is always added even if not a directory
        }
        buffer = this.suffix;
        if (buffer.buffer.length() > 0)
        {
            // A slash comes before the suffix only when text precedes it and doesn't already end
            // in a slash; with no scheme, host or path, the suffix starts the text.
            if (url.buffer.length() > 0 && url.getCharAt(url.buffer.length() - 1) != '/')
            {
                url.appendChar('/');
            }
            url.appendBuffer(buffer);
        }

        // flag stays true until the first parameter is written, so that parameter gets ? and the
        // later ones get &.
        boolean flag = true;
        ObjectHashMap dictionary = this.parameters;
        int entryCount = 0;

        // Entries are counted by walking every bucket's chain, only to learn whether any
        // parameters exist.
        if (dictionary.buckets != null) {
            for (int bucket = 0; bucket < dictionary.bucketCount; bucket++) {

                HashEntry entry = dictionary.buckets[bucket];
                while (true) {
                    if (entry == null) {
                        break;
                    }
                    entryCount++;
                    entry = entry.next;
                }
            }
        }

        if (entryCount > 0)
        {
            // Parameters are written in the order copyKeys returns the keys.
            QueryResult2 set = dictionary.copyKeys();
            int size = set.items.size();
            for (int i = 0; i < size; i++)
            {
                OTTextSequence sequence = OTBaseObject.asType(set.get(i), OTTextSequence.class);
                // Keys and values both pass through TextUtils3.encode, and a key whose value
                // encodes to nothing is left out.
                MutableOTString paramKey = TextUtils3.encode(sequence);
                MutableOTString paramValue = TextUtils3.encode(lookupParam(sequence.ToOTString().toString()));
                if (paramValue.buffer.length() > 0)
                {
                    if (flag)
                    {
                        url.appendChar('?');
                        flag = false;
                    }
                    else
                    {
                        url.appendChar('&');
                    }
                    url.appendBuffer(paramKey);
                    url.appendChar('=');
                    url.appendBuffer(paramValue);
                }

            }
        }
        return new TextString(url);
    }

}
