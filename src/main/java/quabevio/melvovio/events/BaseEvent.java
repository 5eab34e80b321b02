/*
 * Base event that carries an Events.Event type tag and an optional reply Handler.
 */
package quabevio.melvovio.events;

import android.os.Handler;

public class BaseEvent {
	private Events.Event type;
	/**
	 * Stays null unless the two-argument constructor supplies it.
	 */
	private Handler replyTo = null;
	public BaseEvent (Events.Event t) { type = t; }
	public BaseEvent (Events.Event t, Handler h) { type = t; replyTo = h; }
	public Events.Event getType () { return type; }
	public Handler getReplyTo() { return replyTo;	}
}
