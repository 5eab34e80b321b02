/*
 * Event tagged REPAINT carrying a Repaint kind, such as INVALIDATE, read back through getWhat().
 */
package quabevio.melvovio.events;

import quabevio.melvovio.events.Events.Repaint;

public class RepaintEvent extends BaseEvent {

	Repaint what; 
	
	// Construstor
	public RepaintEvent(Repaint w) { 
		super(Events.Event.REPAINT); 
		what = w; 
	}
	
	// Accessors
	public Repaint getWhat () { return this.what; }
}
