package core.otFoundation.application.android;

import core.otBook.annotations.otAnnotationContextManager;
import android.content.Context;
import android.text.format.DateUtils;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otApplication;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.ObjectArray;
import unnamed.TextString;

/**
 * The engine's application object on Android: dates and times in the device's format, the build
 * id and the bundled products from the app's id provider.
 */
public class otAndroidApplication extends otApplication {

    private final Context mContext;
    private final IAppIdProvider mAppIdProvider;

    /** Where the text engine looks up the highlights it draws. */
    public static otAnnotationContextManager getCacheAccessor() {
        return otAnnotationContextManager.Instance();
    }

    public otAndroidApplication(Context context, IAppIdProvider appIdProvider) {
        super();
        mContext = context;
        mAppIdProvider = appIdProvider;
    }

    @Override
    public TextString GetLocalizedDateStringFromUTCTimestamp(long ts, boolean allowDaysAgo) {
        long millis = ts * 1000L;
        if (allowDaysAgo) {
            return TextString.fromString(DateUtils.getRelativeTimeSpanString(millis,
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString());
        }
        return TextString.fromString(android.text.format.DateFormat.getDateFormat(mContext).format(new Date(millis)));
    }

    @Override
    public TextString GetLocalizedTimeStringFromUTCTimestamp(long ts, boolean twentyFourHourTime) {
        DateFormat format = new SimpleDateFormat(twentyFourHourTime ? "HH:mm" : "h:mm a", Locale.getDefault());
        return TextString.fromString(format.format(new Date(ts * 1000L)));
    }

    @Override
    public TextString GetBuildIdentifier() {
        return TextString.fromString(mAppIdProvider.getBuildID());
    }

    @Override
    public ObjectArray GetBundledProductIds() {
        List<Long> ids = mAppIdProvider.getBundledProductIds();
        if (ids == null) {
            return null;
        }
        return new ObjectArray(Long.class, ids.toArray());
    }

    /**
     * The product ids (as text) of the store documents installed in the library, the ones the store
     * can download again.
     */
    public otArray GetInstalledDownloadableProductIds() {
        otMutableArray<otString> ids = new otMutableArray<otString>();
        for (Long id : otLibrary.getInstance().getAvailableDocumentIdsAsHashTable()) {
            ids.Append(new otString(Long.toString(id)));
        }
        return ids;
    }
}
