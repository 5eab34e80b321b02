/*
 * Filters file names for Crashlytics report persistence. Each accept call is handed to one of two
 * static CrashlyticsReportPersistence filters.
 */
package unnamed;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

public final class CrashlyticsFileFilter implements FilenameFilter {
    public final int filterId;

    public CrashlyticsFileFilter(int filterId) {
        this.filterId = filterId;
    }

    @Override
    public final boolean accept(File file, String str) {
        // Id 0 uses a, and any other id uses b. The directory and name are passed on unchanged.
        switch (this.filterId) {
            case 0:
                return CrashlyticsReportPersistence.a(file, str);
            default:
                return CrashlyticsReportPersistence.b(file, str);
        }
    }
}
