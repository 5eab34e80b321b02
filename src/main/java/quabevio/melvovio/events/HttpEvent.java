/*
 * Carries an HTTP_UPDATE notification: an Events.Http kind plus an otString payload, both stored
 * as passed and possibly null.
 */
package quabevio.melvovio.events;

import core.otFoundation.util.otString;

public class HttpEvent extends BaseEvent {

	private Events.Http what = null;
	private otString data = null;
	
	public HttpEvent (Events.Http w, otString d) {
		super(Events.Event.HTTP_UPDATE);
		what = w;
		data = d;
	}
	
	public Events.Http getWhat() { return what; }
	public otString getData() { return data; }
}
