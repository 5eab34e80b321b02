/*
 * Abstract record base owned by a TrackTimeline, forwarding id and parent to AbstractRecord2.
 */
package unnamed;

public abstract class TrackRecord extends AbstractRecord2 {

	public TrackRecord(long id, TrackTimeline parent) {
		super(id, parent);
	}
	
}
