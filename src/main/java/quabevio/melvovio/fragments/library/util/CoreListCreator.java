package quabevio.melvovio.fragments.library.util;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import unnamed.ListBuilder;

public class CoreListCreator
{
    @NotNull
    public static ListBuilder
    createCoreListLong( List<Long> oLongs )
    {
        ListBuilder lb = new ListBuilder(Long.class);

        // Every element is added as is, nulls included; a null list throws NullPointerException.
        for( Long val : oLongs )
        {
            lb.add( val );
        }

        return lb;
    }

    @NotNull
    public static ListBuilder
    createCoreListString( List<String> oStrings )
    {
        ListBuilder lb = new ListBuilder(String.class);

        for( String str : oStrings )
        {
            // Null strings are dropped, so the result can be shorter than the input.
            if(str != null)
            {
                lb.add( str );
            }
        }
        return lb;
    }
}
