/*
 * Serves two roles, chosen by type. Type 1 renders a daily reading button: AsJson turns the day's
 * state into an HTML snippet plus a location object, and HandleNotification reacts to a button
 * press by flagging a next-reading request and queueing a task for its DailyReadingManager. Type 0
 * is a search index over texts stored as every rotation of each text with '$' at its end, sorted
 * as Strings. searchIndices picks a key range by binary search, can filter it by text length, and
 * maps each key back to its text number. binarySearchKey and the length filter hold lock while
 * they read the tables.
 */
package unnamed;

import core.otBook.location.otVerseLocation;
import core.otFoundation.tasks.otTask;
import core.otFoundation.text.otEncoding;
import core.otFoundation.xml.sax2.nodes.otXmlElement;
import core.otReader.localization.ILocalizer;

import org.apache.commons.lang3.StringUtils;

/**
 * Fields are loosely typed and each method casts them to what it needs. AsJson reads lock as a
 * ReadingDay, progress as a reading assignment, anchor as a String and startLocation/endLocation
 * as verse locations (type 1, the daily reading button). Type 0 is the header of a search term
 * list: its search methods use lock only as a monitor, sortedIndexes and sortedValues as BitBuffer2,
 * offsetTable as PrefixSumIndex and textData as IRandomAccess.
 */
public final class DailyReadingItem extends OTBaseObject
{
    public final int type;

    /**
     * Compared with the day number in AsJson; when they differ and no assignment is pending, a
     * second next-reading button is shown.
     */
    public int currentIndex;
    /**
     * Next assignment to show. Null means the day's assignments are done, which switches AsJson to
     * the done label.
     */
    public LibraryItem progress;
    /**
     * Type 0: the number of keys and the upper bound of every binary search. Type 1: the
     * zero-based position of the next assignment, shown plus one in the progress line.
     */
    public int entryCount;
    public Object anchor;
    /**
     * Must be non-null in type 0, because synchronizing on null throws NullPointerException.
     * AsJson calls methods on it, so it must be set there too.
     */
    public Object lock;
    /**
     * Cast to DailyReadingManager when the button is pressed; null skips the queued task.
     */
    public OTBaseObject listener;
    /**
     * Set by HandleNotification when a press carries the next-reading action; nothing here clears
     * it.
     */
    public boolean nextReadingRequested;

    /**
     * Verse range for the location JSON; it is used only when both ends are set.
     */
    public OTBaseObject startLocation;
    public OTBaseObject endLocation;

    /** Type 0: the term texts, their offsets, the sorted term indexes and their rotations. */
    public OTBaseObject textData;
    public OTBaseObject offsetTable;
    public OTBaseObject sortedIndexes;
    public OTBaseObject sortedValues;

    public DailyReadingItem(final int type)
    {
        this.type = type;
    }

    public JsonObjectWrapper AsJson()
    {
        // The result holds two keys: html, the serialized button markup, and location, which is
        // always present but may be empty.
        final JsonObjectWrapper json = new JsonObjectWrapper();

       final ReadingDay day = (ReadingDay)lock;

        // construct html

        final otXmlElement outerDiv = new otXmlElement("div");
        outerDiv.SetAttr(
            "class", 
            "dailyReadingDiv"
        );

        final otXmlElement mainButton = new otXmlElement("button");
        mainButton.SetAttr(
            "class", 
            "dailyReadingButton"
        );
        // A tabindex of -1 keeps the buttons out of the keyboard tab order while they can still be
        // focused from script.
        mainButton.SetAttr(
            "tabindex", 
            "-1"
        );
        outerDiv.AppendChild(mainButton);

        // No pending assignment means the day is done, so the main button shows the localized
        // dr_done text.
        if(progress == null)
        {
            final ILocalizer localizer = LocalizerHolder.localizer;

            mainButton.SetAttr(
                "data-content", 
                localizer.getStringResource("dr_done")
            );

            // When currentIndex names a different day, both buttons take the split class and a
            // second button offers the next reading. Its data-dr-action value is the action string
            // HandleNotification checks for.
            if(day.getDayNumber() != currentIndex)
            {
                final String cls = 
                    TextString.joinAll(
                        " ", 
                        "dailyReadingButton", 
                        "dailyReadingButtonSplit"
                    );

                final otXmlElement splitButton = new otXmlElement("button");
                splitButton.SetAttr(
                    "class", 
                    cls
                );
                splitButton.SetAttr(
                    "tabindex", 
                    "-1"
                );

                mainButton.SetAttr(
                    "class", 
                    cls
                );

                splitButton.SetAttr(
                    "data-content", 
                    localizer.getStringResource("next_reading")
                );

                splitButton.SetAttr(
                    "data-dr-action", 
                    "next-reading"
                );

                outerDiv.AppendChild(splitButton);
            }
        }
        else
        {
            final Assignment next = 
                (Assignment)progress;

            final String progressFormat = 
                "%1$d of %2$d Complete";

            final ItemList assignments = day.loadAssignments();

            // The progress line counts from one. With entryCount 1 and four assignments for the
            // day, it reads "2 of 4 Complete".
            final String progressString = 
                String.format(
                    progressFormat, 

                    entryCount + 1, 
                    assignments.items.size()
                );

            final otXmlElement progressDiv = new otXmlElement("p");
            progressDiv.SetAttr(
                "data-content", 
                progressString
            );
            mainButton.AppendChild(progressDiv);

            final String nextLabelFormat = 
                LocalizerHolder.localizer.getStringResource(
                    "dr_next_XSX"
                );

            final String reference = 
                ((DailyReadingAssignment)next).getTitleText(false);

            // The assignment title fills the localized dr_next_XSX template. A null title becomes
            // an empty string, so the template still formats.
            final String lbl = 
                TextString.formatPlaceholders(
                    nextLabelFormat, 
                    (reference == null ? "" : reference)
                );

            final otXmlElement next2 = new otXmlElement("p");
            next2.SetAttr(
                "data-content", 
                lbl
            );
            mainButton.AppendChild(next2);
        }

        json.PutString(
            "html", 
            otXmlElement.OuterXml(outerDiv)
        );

        final JsonObjectWrapper location = new JsonObjectWrapper();

        // endLocation is read only when startLocation is set. If either is missing, the anchor
        // string is used instead, and with no anchor the location object stays empty.
        final otVerseLocation begin = 
            (otVerseLocation)startLocation;

        final otVerseLocation end = 
            (begin == null) ? null : (otVerseLocation)endLocation;

        if(begin == null || end == null)
        {
            final String anchor = (String)this.anchor;
            if(anchor != null)
            {
                location.PutString(
                    "anchor", 
                    anchor
                );
            }
        }
        else
        {
            location.PutValue(
                "startVerse", 
                begin.AsJson()
            );

            location.PutValue(
                "endVerse", 
                end.AsJson()
            );
        }

        json.PutObject(
            "location", 
            location
        );

        return (json);
    }

    /**
     * Returns the text numbers (sortedIndexes values) whose texts match needle, or null when none
     * match. With neither flag the text must equal needle. dollarAgg alone matches texts ending
     * with needle, percentAgg alone matches texts starting with it, and both together match texts
     * containing it anywhere. When lengthKnown is set, a match is kept only if its length lies in
     * minLength..maxLength inclusive.
     */
    public IntArray searchIndices(
            String needle, 
            boolean dollarAgg, 
            boolean percentAgg, 

            boolean lengthKnown, 
            int minLength, 

            int maxLength)
    {
        final IntArray entries;

        // String length of needle, used for the length check in the exact-match branch.
        int length = needle.length();
        
        if(dollarAgg || percentAgg)
        {
            final String keyMin;

            // Suffix match: a text ending with needle has a rotation that starts with needle +
            // '$'.
            if(!percentAgg)
            {
                keyMin = 
                    String.format(
                        "%1$s%2$c", 
                        needle, 
                        '$'
                    );
            }
            else if(!dollarAgg)
            {
                // Prefix match: a text starting with needle has the rotation '$' + text, so
                // candidate keys begin at '$' + needle.
                keyMin = 
                    String.format(
                        "%2$c%1$s", 
                        needle, 
                        '$'
                    );
            }
            else
            {
                // Substring match: every rotation that begins at an occurrence of needle starts
                // with needle. A text containing it twice yields two keys, so its number appears
                // twice in the result.
                keyMin = needle;
            }

            int spanEnd = -1;

            final String keyMax;

            if(!percentAgg)
            {
                // '%' is the character after '$', so exactly the keys starting with needle + '$'
                // fall between keyMin and needle + '%'.
                keyMax = 
                    String.format(
                        "%1$s%2$c", 
                        needle, 

                        '%'
                    );
            }
            else
            {
                String keyMax2 = null;

                final int maxLen = keyMin.length();

                int i;

                // skip trailing '\uffff' characters, which cannot be incremented
                for(
                    i = maxLen - 1; 
                    
                    i >= 0; 
                    --i)
                {
                    if(
                        keyMin.charAt(i) != '\uffff')
                    {
                        break;
                    }
                }

                if(i < 0)
                {
                    spanEnd = entryCount - 1;
                }
                else
                {
                    final MutableOTString tmp = 
                        new MutableOTString(keyMin);

                    final char next2 = (char)(tmp.getCharAt(i) + 1);
                    tmp.setCharAt(next2, i);

                    keyMax2 = tmp.buffer.toString();
                }

                keyMax = keyMax2;
            }

            // A miss comes back as -(p + 1) and is turned into p, the first key not below keyMin.
            int spanStart = binarySearchKey(keyMin);
            if(0 > spanStart)
            {
                spanStart = -spanStart;
                --spanStart;
            }

            // spanEnd becomes the last key below keyMax: a hit at index k gives k - 1, and a miss
            // returned as -(p + 1) gives p - 1. Example: keyMin misses with insertion point 3 and
            // keyMax misses with insertion point 6 (result -7), giving the range 3..5.
            if(keyMax != null)
            {
                spanEnd = binarySearchKey(keyMax);

                if(0 <= spanEnd)
                {
                    spanEnd--;
                }
                else
                {
                    spanEnd = -spanEnd;
                    spanEnd -= 2;
                }
            }

            // An empty range returns null rather than an empty array.
            if(spanStart > spanEnd)
            {
                entries = null;
            }
            else
            {
                // Without a length filter, every key position in the range is taken.
                if(!lengthKnown)
                {
                    {
                        final int span = 
                            spanEnd - spanStart + 1;

                        entries = new IntArray(span);

                        for(int i = 0; i < span; ++i)
                        {
                            entries.values[i] = spanStart + i;
                        }
                    }
                }
                else
                {
                    // Two passes: the first marks which positions pass the length test and counts
                    // them, so the result array can be sized exactly in the second.
                    final int span = spanEnd - spanStart + 1;
                    final boolean[] lengthByPos = new boolean[span];
                    int nstr = 0;

                    for(
                        int i = spanStart; 

                        i <= spanEnd; 

                        ++i)
                    {
                        // Length is the UTF-8 character count of the bytes in textData from
                        // countBefore(offset) to countBefore(offset + 1). Without a PrefixSumIndex
                        // every length counts as 0.
                        synchronized(lock)
                        {
                            // sortedIndexes maps the key position to its text number, which is
                            // what offsetTable is indexed by.
                            int offset = ((BitBuffer2)sortedIndexes).readAt(i);

                            final int totalLength;

                            final PrefixSumIndex idx = 
                                (PrefixSumIndex)offsetTable;

                            if(idx == null)
                            {
                                totalLength = 0;
                            }
                            else
                            {
                                final int start = 
                                    idx.countBefore(offset);

                                final int end = 
                                    idx.countBefore(offset + 1);

                                final int subLen = end - start;
                                final byte[] subBytes = new byte[subLen];

                                for(int q = start; q < end; ++q)
                                {
                                    subBytes[q - start] = 
                                        ((IRandomAccess)textData).getByte(q);
                                }

                                final ByteArrayBuffer str = 
                                    new ByteArrayBuffer(
                                        subBytes, 
                                        subLen, 
                                        true
                                    );

                                totalLength = 
                                    otEncoding.Utf8().GetCharCount(str, 0, subLen)
                                ;
                            }

                            // Both bounds are inclusive, so a text whose length equals minLength
                            // or maxLength is kept.
                            if(
                                totalLength < minLength || 
                                totalLength > maxLength)
                            {
                                lengthByPos[i - spanStart] = false;
                            }
                            else
                            {
                                lengthByPos[i - spanStart] = true;
                                nstr++;
                            }
                        }
                    }

                    entries = new IntArray(nstr);

                    for(int i = 0, j = 0; i < span; ++i)
                    {
                        if(lengthByPos[i])
                        {
                            entries.values[j++] = spanStart + i;
                        }
                    }
                }
            }
        }
        else
        {
            // Exact match: only rotation 0 of a text equal to needle has the key needle + '$', so
            // at most one position is found. The length check here uses needle's String length and
            // does not decode the text.
            final int idx = 
                binarySearchKey(
                    String.format(
                        "%1$s%2$c", 
                        needle, 
                        '$'
                    )
                );

            if(
                0 > idx || 
                (
                    lengthKnown && 
                    (
                        length < minLength || 
                        length > maxLength
                    )
                )
            )
            {
                entries = null;
            }
            else
            {
                entries = new IntArray(1);
                entries.values[0] = idx;
            }
        }

        if(entries == null)
        {
            return (null);
        }

        // Key-table positions are replaced by the sortedIndexes values they point at, so the result
        // holds those values, not positions.
        synchronized(lock)
        {
            for(int len = entries.length, q = 0; q < len; ++q)
            {
                entries.values[q] = ((BitBuffer2)sortedIndexes).readAt(entries.values[q]);
            };
        }

        return (entries);
    }

    /**
     * Binary search over keys 0..entryCount-1, which must be sorted by String.compareTo. Returns
     * the index on a hit, otherwise -(insertion point + 1), as Arrays.binarySearch does.
     * offsetTable must be set, because getKeyAt returns null without it.
     */
    public int binarySearchKey(final String key)
    {
        synchronized(lock)
        {
            // Holds the last probed index, which is returned as is on a hit.
            int searchPtr = 0;
            int searchFrom = 0;
            int searchTo = entryCount - 1;

            boolean found = false;

            while(
                searchFrom <= searchTo && 
                
                !found)
            {
                searchPtr = (searchFrom + searchTo) >> 1;

                final long r = 
                    getKeyAt(searchPtr).compareTo(key);

                if(r < 0)
                {
                    searchFrom = searchPtr + 1;
                }
                else if(r > 0)
                {
                    searchTo = searchPtr - 1;
                }
                else
                {
                    found = true;
                    break;
                }
            };

            if(!found)
            {
                // On a miss, searchFrom is the insertion point. Example: keys "a$" and "c$"
                // searched for "b$": probe 0 is lower, so searchFrom becomes 1; probe 1 is higher,
                // so searchTo becomes 0; the result is -(1 + 1) = -2. An empty table returns -1.
                searchPtr = -(searchFrom + 1);
            }

            return (searchPtr);
        } // synchronized(lock)
    }
    /**
     * Builds the key for an ordinal: the text at sortedIndexes[ord] rotated by sortedValues[ord], with '$'
     * marking where the text ended. Text "abc" gives "abc$" with rotation 0, "bc$a" with rotation
     * 1 and "$abc" with rotation 3. The rotation must lie in 0..text length.
     */
    public String getKeyAt(final int ord)
    {
        if((PrefixSumIndex)offsetTable == null)
        {
            return (null);
        }

        // m is the text number, and rotateIndex is the count of leading characters moved behind
        // the '$'.
        int m = ((BitBuffer2)sortedIndexes).readAt(ord);
        int rotateIndex = ((BitBuffer2)sortedValues).readAt(ord);

        // first we fetch the info

        final String next = getTextAt(m);
        // When getTextAt finds a negative byte span it returns null, and the key is then null too.
        if(next == null)
        {
            return (null);
        }

        // chars has one slot for each text character plus the '$'. The steps below fill it
        // exactly: totalLen - rotateIndex tail characters, then the marker, then rotateIndex head
        // characters.
        final int totalLen = next.length();

        // first we copy 

        final char[] chars = new char[totalLen + 1];

        {
            int off = 0;
            for(int qmax = totalLen, q = rotateIndex; q < qmax; ++q, ++off)
            {
                chars[off] = next.charAt(q);
            }

            // next we finish off the string w/ 
            //  a "$"

            chars[off++] = '$';

            for(int q = 0; q < rotateIndex; ++q, ++off)
            {
                chars[off] = next.charAt(q);
            }
        }

        return (new TextString(chars, totalLen + 1).value);
    }
    /**
     * Decodes entry pos from textData as UTF-8, using the bytes from countBefore(pos) to
     * countBefore(pos + 1). The bounds are read under lock, and the bytes are read after it is
     * released. A negative span returns null.
     */
    public String getTextAt(int pos)
    {
        final int startIndex;
        final int endIndex;

        synchronized(lock)
        {
            startIndex = 
                ((PrefixSumIndex)offsetTable).countBefore(pos);

            endIndex = 
                ((PrefixSumIndex)offsetTable).countBefore(
                    pos + 1
                );
        }

        final int len = endIndex - startIndex;
        if(len < 0)
        {
            return (null);
        }

        final ByteArrayBuffer str = new ByteArrayBuffer(len);

        for(int p = 0; p < len; ++p)
        {
            str.data[p] = 
                ((IRandomAccess)textData).getByte(startIndex + p)
            ;
        }

        return (otEncoding.Utf8().GetString(str));
    }

    @Override
    public void HandleNotification(
        final OTBaseObject obj, 
        final String firstLevelHandler, 
        final OTBaseObject args)
    {
        // Only type 1 reacts to notifications. Every type, including 1, then passes the call on to
        // the base class.
        switch(type)
        {
        case 1:
            if(
                StringUtils.equals(
                    firstLevelHandler, 
                    "DAILY_READING_BUTTON_PRESSED"
                )
            )
            {
                final ObjectHashMap kvp = 
                    OTBaseObject.asType(args, ObjectHashMap.class);

                // When args holds no map, action stays null. Then only the flag is skipped; the
                // task below is still queued.
                final TextString action = ((kvp == null) 
                    ? null 
                    : 
                    OTBaseObject.asType(
                        kvp.getByString("action"), 
                        TextString.class
                    )
                );

                if(
                    action != null && 
                    action.equalsString("next-reading", true)
                )
                {
                    nextReadingRequested = true;
                }

                {
                    // When a listener is set, the task is queued on every press, after the flag is
                    // updated. CallbackDispatcher2 receives the manager, this item and 9.
                    final DailyReadingManager manager = 
                        (DailyReadingManager)this.listener;

                    if(manager != null)
                    {
                        otTask.Run(
                            new CallbackDispatcher2(
                                manager, 
                                this, 

                                9
                            )
                        );
                    }
                }
            }
            break;
        }

        super.HandleNotification(
            obj, 
            firstLevelHandler, 
            args
        );
    }
}
