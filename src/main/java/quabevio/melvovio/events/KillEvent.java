/*
 * Request tagged KILL that names which screen or group (Events.Kill) to close, with an optional
 * uid and a sender label.
 */
package quabevio.melvovio.events;

import quabevio.melvovio.events.Events.Kill;

public class KillEvent extends BaseEvent {

	private long uid = 0;
	private String sender;
	Kill what;
	
	public KillEvent(Kill w, long id, String s) { 
		super(Events.Event.KILL); 
		what = w; 
		uid = id; 
		sender = s; 
	}
	
	/**
	 * Without an id, uid stays 0.
	 */
	public KillEvent(Kill w, String s) { 
		super(Events.Event.KILL); 
		what = w; 
		sender = s; 
	}
	
	public long getUID() { return uid; }
	public String getSender() { return sender; }
	public Kill getWhat () { return what; }
}
