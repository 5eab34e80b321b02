/*
 * Critical section that, when run under a SynchronizationGuard, passes the stored Uploader and
 * TransportContext to one of two static Uploader methods chosen by kind, and returns that method's
 * result.
 */
package unnamed;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class UploaderCriticalSection implements SynchronizationGuard.CriticalSection {
    public final int kind;
    public final Uploader uploader;
    public final TransportContext context;

    public UploaderCriticalSection(Uploader uploader, TransportContext transportContext, int n) {
        this.kind = n;
        this.uploader = uploader;
        this.context = transportContext;
    }

    @Override
    public final Object execute() {
        int n = this.kind;
        Uploader uploader = this.uploader;
        TransportContext transportContext = this.context;
        // Kind 0 falls out of the switch to Uploader.d. Every other value runs Uploader.a.
        switch (n) {
            default: {
                return Uploader.a(uploader, transportContext);
            }
            case 0: 
        }
        return Uploader.d(uploader, transportContext);
    }
}
