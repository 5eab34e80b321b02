/*
 * Shares one AccountFragment.MyHandler reference across callers through the single lazily created
 * instance from Instance().
 */
package quabevio.melvovio.util;

import quabevio.melvovio.activities.settings.HoneycombSettingsActivity;

public class UserNameUpdateHack {

    /**
     * Stays null until set is called. Passing null to set clears it again, so callers of get must
     * allow for null.
     */
    private HoneycombSettingsActivity.AccountFragment.MyHandler handler=null;

    private static UserNameUpdateHack singletonObject;

    private UserNameUpdateHack(){

    };

    public static synchronized UserNameUpdateHack Instance(){
        if (singletonObject == null) {
            singletonObject =  new UserNameUpdateHack();
        }
        return singletonObject;
    }

    public HoneycombSettingsActivity.AccountFragment.MyHandler get() {
        return handler;
    }

    public void set(HoneycombSettingsActivity.AccountFragment.MyHandler mHandler) {
        handler = mHandler;
    }


}
