/*
 * Abstract base for the single application object. Its constructor registers it with the
 * notification center for the error, busy-indicator and update-list names. Instance() resolves the
 * object from the IoC graph on the first call and then keeps returning that cached object.
 * Use-count and total-time counters are kept in SettingsManager. Subclasses supply localized date
 * and time strings, the build identifier and the bundled product ids.
 */
package core.otFoundation.application;

import core.otFoundation.application.android.IoC;
import core.otFoundation.logging.otLogger;

import unnamed.DateTimeValue;
import unnamed.ObjectArray;
import unnamed.OTBaseObject;
import unnamed.ResourceHolder;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.TextString;

public abstract class otApplication extends OTBaseObject {

    protected ResourceHolder mBuildId;
    /** Set while the old reader root (QuabeVio) initializes and opens its first document. */
    public boolean mInInitialization = false;
    public boolean bOpeningInitialDoc = false;
    /**
     * Filled on the first Instance() call and returned by every later call.
     */
    static otApplication mInstance;

    public otApplication() {

        //we are interested in the following notifications:
        otNotificationCenter nc = otNotificationCenter.Instance();
        // Registration happens during construction, so each subclass instance listens from the
        // moment it is created. HandleNotification here only forwards to the base class.
        nc.Register(this,
                otNotificationCenter.Error,
                otNotificationCenter.Error_With_Rescan_Library_Option,
                otNotificationCenter.ShowBusyIndicator,
                otNotificationCenter.HideBusyIndicator,
                otNotificationCenter.ShowUpdateList
        );

        mBuildId = new ResourceHolder();

    }


    // region Application class management and initialization

    public ResourceHolder GetBuildId() { return mBuildId; }

    /** True on the app's main (UI) thread. */
    public boolean IsMainThread() {
        // Returns false on any thread whose looper is not the main one, including threads that
        // have no looper.
        return android.os.Looper.myLooper() == android.os.Looper.getMainLooper();
    }

    public static otApplication GetInstance(){
        return otApplication.Instance();
    }

    public static otApplication Instance() {

        // The IoC graph is consulted only while mInstance is null. After that, the cached object
        // is returned even if the graph would now give another one.
        if (mInstance == null)
            mInstance = IoC.Graph().Application();

        return mInstance;
    }

    public void Exit(){
        return;
    }


    public TextString GetLocalizedDateString(DateTimeValue date, boolean allowDaysAgo){
        // The epoch seconds are cast to long, which drops any fraction, before the subclass
        // formats them.
        return GetLocalizedDateStringFromUTCTimestamp((long) date.epochSeconds(), allowDaysAgo);
    }

    public TextString GetLocalizedTimeString(DateTimeValue date, boolean twentyFourHourTime ){
        return GetLocalizedTimeStringFromUTCTimestamp( (long) date.epochSeconds(), twentyFourHourTime);
    }

    public abstract TextString GetLocalizedDateStringFromUTCTimestamp(long ts, boolean allowDaysAgo);

    public abstract TextString GetLocalizedTimeStringFromUTCTimestamp(long ts, boolean twentyFourHourTime);

    /*  Returns the identifier of the bundled manifest document, which by default is the build identifier.
     */
    public TextString GetBundledManifestIdentifier() {
        // Subclasses can override this to give a manifest id that differs from the build id.
        return GetBuildIdentifier();
    }

    public abstract TextString GetBuildIdentifier();

    public long GetAppUseCount(){
        return SettingsManager.getInstance().getInt64(1295,0);
    }

    public void UpdateAppUseCount(){
        SettingsStore st = SettingsManager.getInstance();
        // Reads, adds one and writes back. For example, a stored 4 becomes 5, and a missing value
        // counts as 0 and becomes 1.
        long count = st.getInt64(1295, 0) + 1;
        st.setInt64(1295, false, count);

        otLogger.Instance().LogInfo(String.format("otApplication: Updated app use count to %d",count));
    }

    /* Properties */
    public long GetTotalTimeInApp(){
        return SettingsManager.getInstance().getInt64(1315,0);
    }

    public void UpdateTotalTime(long timeInS){

        otLogger.Instance().LogInfo(String.format("Adding %d seconds to total app time",timeInS));
        // Adds to the stored total. For example, 120 stored plus timeInS 30 is saved as 150.
        long count = SettingsManager.getInstance().getInt64(1315, 0) + timeInS;

        SettingsManager.getInstance().setInt64(1315,false,count);
    }

    @Override

    public void HandleNotification(OTBaseObject sender, String name, OTBaseObject info){
        super.HandleNotification(sender, name, info);
    }

    //end region

    public int GetParallelDownloadLimit() {
        // Subclasses that allow more parallel downloads override this.
        return 1;
    }

    // region Application utility

    public abstract ObjectArray GetBundledProductIds();

    // endregion Application utility
}
