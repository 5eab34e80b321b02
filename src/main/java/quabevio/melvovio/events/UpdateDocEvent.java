/*
 * Event tagged DOC_UPDATE carrying an UpdateDoc kind, such as UPDATE, read back through getWhat().
 */
package quabevio.melvovio.events;

import quabevio.melvovio.events.Events.UpdateDoc;

public class UpdateDocEvent extends BaseEvent {

	UpdateDoc what; 
	
	// Construstor
	public UpdateDocEvent(UpdateDoc w) { 
		super(Events.Event.DOC_UPDATE); 
		what = w; 
	}
	
	// Accessors
	public UpdateDoc getWhat () { return this.what; }
}
