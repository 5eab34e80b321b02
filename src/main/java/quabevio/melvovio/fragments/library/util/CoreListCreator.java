/*
 * Copies a plain Java list into an ItemList built for one element class, Long or String, keeping
 * the input order. Each method builds a fresh ItemList and returns it. An empty input gives an
 * empty list, never null.
 */
package quabevio.melvovio.fragments.library.util;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ItemList;

public class CoreListCreator
{
    @NotNull
    public static ItemList
    createCoreListLong( List<Long> oLongs )
    {
        ItemList itemList = new ItemList(Long.class);

        for( Long val : oLongs )
        {
            itemList.add( val );
        }

        return itemList;
    }

    @NotNull
    public static ItemList
    createCoreListString( List<String> oStrings )
    {
        ItemList itemList = new ItemList(String.class);

        for( String str : oStrings )
        {
            // Null strings are skipped, so the result can be shorter than the input. The Long
            // version has no such check.
            if(str != null)
            {
                itemList.add( str );
            }
        }
        return itemList;
    }
}
