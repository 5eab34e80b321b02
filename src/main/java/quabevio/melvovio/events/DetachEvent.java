/*
 * Counterpart of AttachEvent, tagged DETACH, that carries the observer to remove, the event type
 * it applied to and a sender label.
 */
package quabevio.melvovio.events;

public class DetachEvent extends BaseEvent {

	private Observer observer;
	private Events.Event event;
	private String sender;

	public DetachEvent (Observer o, Events.Event e, String s) { 
		super(Events.Event.DETACH); 
		this.observer = o; 
		this.event = e; 
		this.sender = s; 		
	}	

	public Observer getObserver () { return observer; }
	public Events.Event getEvent () { return event; }
	public String getSender () { return sender; }
}
