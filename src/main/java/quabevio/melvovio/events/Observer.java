/*
 * Identity for a listener: a numeric uid paired with an Android Handler, both set in the
 * constructor.
 */
package quabevio.melvovio.events;

import android.os.Handler;

public class Observer {

	long uid = 0;
	Handler handler = null;
	
	public Observer (long id, Handler h) { uid = id; handler = h; }
	public long getUID() { return uid; }
	public Handler getHandler() { return handler; }
}
