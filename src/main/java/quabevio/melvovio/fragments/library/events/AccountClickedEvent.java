/*
 * Event object that carries the OTFragment in which an account click happened, read back through
 * its getter.
 */
package quabevio.melvovio.fragments.library.events;

import quabevio.melvovio.fragments.OTFragment;

public class AccountClickedEvent {
    OTFragment fragment;
    public AccountClickedEvent(OTFragment fragment){
        this.fragment = fragment;
    }
    public OTFragment getFragment() {
        return fragment;
    }
}
