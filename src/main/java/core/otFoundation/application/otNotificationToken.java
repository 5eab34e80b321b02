package core.otFoundation.application;

import java.lang.ref.WeakReference;

import unnamed.OTBaseObject;

/**
 * One registration in otNotificationCenter: holds its listener weakly, so a registration alone
 * does not keep the listener alive. A token whose listener is gone is dropped by the center.
 */
public class otNotificationToken extends OTBaseObject {
    protected WeakReference<OTBaseObject> mListener;
    /** When set, only notifications from this sender reach the listener. */
    protected WeakReference<OTBaseObject> mSender;

    public otNotificationToken(OTBaseObject listener) {
        mListener = new WeakReference<OTBaseObject>(listener);
    }

    /** Limits the token to notifications posted by sender; returns the token. */
    public otNotificationToken FromSender(OTBaseObject sender) {
        mSender = sender == null ? null : new WeakReference<OTBaseObject>(sender);
        return this;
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
        if (mSender != null && mSender.get() != sender)
            return true;
        listener.HandleNotification(sender, name, info);
        return true;
    }
}
