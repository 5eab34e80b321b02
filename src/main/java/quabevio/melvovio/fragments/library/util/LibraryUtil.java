/*
 * Static helpers for the library screens: ID generation, opening the audio download screen in a
 * dialog, and joining author names into a label. Nothing here keeps state, so the methods can be
 * called in any order. Each label builder walks its input once and separates entries with a comma
 * and a space.
 */
package quabevio.melvovio.fragments.library.util;

import android.content.Context;
import android.os.Bundle;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.DialogActivity;
import quabevio.melvovio.consent.flurry.AnalyticsDelegate;
import quabevio.melvovio.fragments.library.LibraryFragment2;
import quabevio.melvovio.fragments.library.models.ManageAudioLayoutVariantEnum;
import quabevio.melvovio.fragments.library.views.navigation.LibraryScreenRoutes;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.util.LoaderCallbacksUtil;

import core.otFoundation.analytics.AnalyticsParam;

import java.util.List;

import unnamed.ObjectArray;
import unnamed.Nameable;

/*
    Some handy helper functions
 */
public class LibraryUtil
{

    /**
     * Delegates to LoaderCallbacksUtil, so library IDs and loader IDs come from the same
     * generator.
     */
    public static int generateID()
    {
        return LoaderCallbacksUtil.generateID();
    }

    public static void launchAudioDownloadFragment( Context context, long productId )
    {
        Bundle bundle = new Bundle();

        // The target key tells the launched fragment to place itself in the dialog's fragment
        // container.
        bundle.putInt( FragmentTargetContainers.TargetKey, R.id.dialog_fragment_container );
        // The route encodes the product id and the DOWNLOAD_DATA variant, so LibraryFragment2
        // opens straight on the audio data screen in download mode.
        String route = LibraryScreenRoutes.ManageAudioDataScreen.INSTANCE.withArgs( productId, ManageAudioLayoutVariantEnum.DOWNLOAD_DATA);
        bundle.putString( "STARTING_ROUTE", route );
        DialogActivity.launch( context, LibraryFragment2.class, bundle );

        // The analytics event is logged after the launch call and records which product was
        // opened.
        AnalyticsDelegate.Companion.logEvent("library", "open_audio_downloads", new AnalyticsParam[]{ new AnalyticsParam("product_id", productId) });
    }

    /**
     * Example: ["A", "B", "C"] becomes "A, B, C". An empty list gives "".
     */
    public static String createAuthorLabel( List<String> authors )
    {
        StringBuilder sb = new StringBuilder();
        for( int i = 0; i < authors.size(); i++ )
        {
            sb.append( authors.get( i ) );
            // No separator is added after the last entry, so the label never ends in ", ".
            if( i < authors.size() - 1 )
            {
                sb.append( ", " );
            }
        }

        return sb.toString();
    }

    /**
     * Same joining as the List version, but each name comes from GetName() on the array's
     * elements.
     */
    public static String createAuthorLabel( ObjectArray oNameables )
    {
        StringBuilder sb = new StringBuilder();
        // The loop is bounded by oNameables.length, not by the size of the backing elements array.
        // Every element up to that length must be a Nameable, or the cast throws
        // ClassCastException.
        for( int i = 0; i < oNameables.length; i++ )
        {
            sb.append( ((Nameable)oNameables.elements[ i ]).GetName());
            if( i < oNameables.length - 1)
            {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    public static final String SORT = "sort";

}
