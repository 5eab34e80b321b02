/*
 * Event tagged MAIL holding a Mail kind, uid and sender, plus either a data payload or a reply
 * Handler, depending on the constructor.
 */
package quabevio.melvovio.events;

import android.os.Handler;
import quabevio.melvovio.events.Events.Mail;

public class MailEvent extends BaseEvent {

	private String sender;
	private Object data = null;
	private long uid = 0;
	Mail what;
		
	public MailEvent (Mail w, long id, Object d, String s) { 
		super(Events.Event.MAIL); 
		what = w; 
		uid = id; 
		data = d;
		sender = s; 
	}
	
	/**
	 * Here data stays null, while the other constructor leaves replyTo null.
	 */
	public MailEvent (Mail w, Handler h, long id, String s) { 
		super(Events.Event.MAIL, h); 
		what = w; 
		uid = id; 
		sender = s; 
	}
	
	public Mail what () { return what; }
	public long getUID () { return uid; }
	public Object getData () { return data; }
	public String getSender () { return sender; }
}
