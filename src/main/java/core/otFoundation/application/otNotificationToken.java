package core.otFoundation.application;

import java.lang.ref.WeakReference;

import unnamed.OTBaseObject;

/**
 * One registration in otNotificationCenter: holds its listener weakly, so a registration alone
 * does not keep the listener alive. A token whose listener is gone is dropped by the center.
 */
public class otNotificationToken extends OTBaseObject {
    protected WeakReference<OTBaseObject> mListener;

    public otNotificationToken(OTBaseObject listener) {
        mListener = new WeakReference<OTBaseObject>(listener);
    }

    public boolean IsAlive() {
        return mListener.get() != null;
    }

    /**
     * Tokens are equal when they hold the same listener.
     */
    public boolean IsEqual(otNotificationToken other) {
        OTBaseObject listener = mListener.get();
        return other != null && listener != null && listener == other.mListener.get();
    }

    /**
     * Hands the notification to the listener; false once the listener is gone.
     */
    public boolean PostNotification(OTBaseObject sender, String name, OTBaseObject info) {
        OTBaseObject listener = mListener.get();
        if (listener == null)
            return false;
        listener.HandleNotification(sender, name, info);
        return true;
    }
}
