/*
 * Holds one search query's terms and how to combine them: an AND/OR type, a proximity distance
 * with its unit, and an ordered flag. Callers add terms with addElement, set the options through
 * the setters and read everything back through the getters.
 */
package core.otBook.search.util;

import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

public class SearchElements  extends otObject {

    public static final int SEARCH_TYPE_AND = 0;
    public static final int SEARCH_TYPE_OR = 1;
    public static final int SEARCH_PROXIMITY_TYPE_WORDS = 0;
    public static final int SEARCH_PROXIMITY_TYPE_VERSES = 1;
    public static final int SEARCH_PROXIMITY_TYPE_WORDS_CONSECUTIVE = 2;

    /**
     * The returned array ends with a '\0' character, and each call builds a new array.
     */
    public static char[] ClassName() { return "SearchElements\0".toCharArray(); }
    @Override
    public char[] GetClassName() { return "SearchElements\0".toCharArray(); }

    /**
     * setSearchType stores any int without checking it; the default 0 equals SEARCH_TYPE_AND.
     */
    protected int searchType;
    protected int proximity;
    /**
     * Defaults to 0, the value of SEARCH_PROXIMITY_TYPE_WORDS, and the setter accepts any int.
     */
    protected int proximityType;
    protected boolean isOrdered = false;
    protected otMutableArray<otObject> elements = new otMutableArray<>(5,5);

    /**
     * Returns the same list instance the class appends to, not a copy.
     */
    public otArray<otObject> getElements() {
        return elements;
    }

    public void addElement(otString element) {
        new otString(element);
        elements.Append(element);
    }

    public int getSearchType() {
        return searchType;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }


    public int getProximity() {
        return proximity;
    }

    public void setProximity(int proximity) {
        this.proximity = proximity;
    }

    public int getProximityType() {
        return proximityType;
    }

    public void setProximityType(int proximityType) {
        this.proximityType = proximityType;
    }

    public boolean getIsOrdered() {
        return isOrdered;
    }

    public void setIsOrdered(boolean isOrdered) {
        this.isOrdered = isOrdered;
    }


}
