/*
 * Event tagged FILE_OPEN that bundles a file name, a window id, an otAtomEntry and an otAtomLink.
 */
package quabevio.melvovio.events;

import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomLink;

public class OpenFileEvent extends BaseEvent {

	private String _name = null;
	private otAtomEntry _entry = null;
	private otAtomLink _link = null;
	/**
	 * The -1 default is always replaced, since the only constructor assigns _id.
	 */
	private int _id = -1;
	
	public OpenFileEvent (String name, int id, otAtomEntry entry, otAtomLink link) {
		super (Events.Event.FILE_OPEN);
		_name = name;
		_id = id;
		_entry = entry;
		_link = link;
	}
	
	public String getFileName () { return _name; }
	public int getWindowId () { return _id; }
	public otAtomEntry getAtomEntry () { return _entry; }
	public otAtomLink getAtomLink () { return _link; }
}
