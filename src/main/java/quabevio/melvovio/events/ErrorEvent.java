/*
 * Error report tagged ERROR that pairs an Events.Error category with a numeric code and message
 * text.
 */
package quabevio.melvovio.events;

public class ErrorEvent extends BaseEvent {

	private Events.Error what = null;
	private int errorID = 0;
	private String errorString = null;
	
	/**
	 * Arguments are stored as given, nulls included.
	 */
	public ErrorEvent (Events.Error w, int ie, String se) {
		super(Events.Event.ERROR);
		this.what = w;
		this.errorID = ie;
		this.errorString = se;
	}
	
	public Events.Error getWhat () { return what; }
	public int getErrorID () { return errorID; }
	public String getErrorString () { return errorString; }
}
