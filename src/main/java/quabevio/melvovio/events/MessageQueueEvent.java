/*
 * Event tagged MESSAGEQUEUE that reports a PUSH or POP of a numeric message id, with a sender
 * label.
 */
package quabevio.melvovio.events;

import quabevio.melvovio.events.Events.MessageQueue;

public class MessageQueueEvent extends BaseEvent {

	/**
	 * Package-private, read through what().
	 */
	MessageQueue what;
	private int msgId;
	private String sender;
	
	public MessageQueueEvent(MessageQueue w, int id, String s) { 
		super(Events.Event.MESSAGEQUEUE); 
		what = w; 
		msgId = id; 
		sender = s; 
	}
	
	public MessageQueue what () { return what; }
	public int getMsgID () { return msgId; }
	public String getSender () { return sender; }
}
