/*
 * Bridges otNotificationCenter notifications to an IListener. The constructor registers this
 * handler once for each given name, and HandleNotification relays the sender, name and info to the
 * listener.
 */
package quabevio.melvovio.notifications;

import core.otFoundation.application.otNotificationCenter;

import java.lang.ref.WeakReference;

import unnamed.OTBaseObject;

public class CoreMessageHandler extends OTBaseObject {
	
	public interface IListener {
		public void handleNotification(Object sender, String name, Object info);
	}
	/**
	 * The listener is held weakly, so this handler does not keep the observer reachable; once the
	 * observer is collected, incoming notifications are silently dropped.
	 */
	private final WeakReference<IListener> _listener;
	
	public CoreMessageHandler(IListener observer, String...names) {
		_listener = new WeakReference<IListener>(observer); 
		otNotificationCenter notifCenter = otNotificationCenter.Instance();
		// If no names are passed, nothing is registered and the listener is never called.
		for(String name : names)
			notifCenter.RegisterObjectForNotification(this, name);
	}

    @Override
    public void HandleNotification(OTBaseObject sender, String notification, OTBaseObject info) {
    	IListener listener = _listener.get();
    	if(listener != null)
    		listener.handleNotification(sender, notification, info);
    }
}
