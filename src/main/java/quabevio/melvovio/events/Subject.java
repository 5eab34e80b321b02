/*
 * Posts events to one Android Handler given at construction, so they are handled on that handler's
 * thread. Attach and Detach wrap an Observer in an AttachEvent or DetachEvent, Notify sends any
 * BaseEvent, and NotifyDelayed does the same after a delay. Every message carries
 * Events.MESSAGE_FILTER in what, arg1 and arg2, with the event in obj. When the handler is null,
 * every call silently does nothing.
 */
package quabevio.melvovio.events;

import android.os.Handler;
import android.os.Message;

public class Subject {

	Handler mHandler = null;
	
	public Subject (Handler handler) {
		mHandler = handler;
	}
	
	public void Attach (Observer o) {
		if ( mHandler != null ) {
			// With no event argument the target is Events.Event.ALL; the sender is
			// this.toString(), by default the class name and hash code.
			AttachEvent ae = new AttachEvent (o, Events.Event.ALL, this.toString());
			// Message.obtain() reuses a pooled Message instead of allocating a new one.
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null;
			m.obj = ae;
			mHandler.sendMessage(m);
		}
	}
	
	public void Attach(Observer o, Events.Event e) {
		if ( mHandler != null ) {
			AttachEvent ae = new AttachEvent (o, e, this.toString());
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null;
			m.obj = ae;
			mHandler.sendMessage(m);
		}
	}

	public void Detach (Observer o) {
		if ( mHandler != null ) {
			DetachEvent de = new DetachEvent(o, Events.Event.ALL, this.toString());
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null; 	
			m.obj = de;
			mHandler.sendMessage(m);
		}
	}
	
	public void Detach (Observer o, Events.Event e) {
		if ( mHandler != null ) {
			DetachEvent de = new DetachEvent(o, e, this.toString());
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null;
			m.obj = de;
			mHandler.sendMessage(m);
		}
	}
	
	public void Notify (BaseEvent e) {
		if ( mHandler != null ) {
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null;
			m.obj = e;
			mHandler.sendMessage(m);
		}
	}
	
	public void NotifyDelayed (BaseEvent e, long delay) {
		if ( mHandler != null ) {
			Message m = Message.obtain();
			m.arg1 = Events.MESSAGE_FILTER;
			m.arg2 = Events.MESSAGE_FILTER;
			m.what = Events.MESSAGE_FILTER;
			m.replyTo = null;
			m.obj = e;
			// The delay is in milliseconds, counted from SystemClock.uptimeMillis().
			mHandler.sendMessageDelayed(m, delay);
		}
	}	
}
