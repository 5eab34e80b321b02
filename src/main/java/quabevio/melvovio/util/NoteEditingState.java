/*
 * Holds one process-wide editing flag in an eagerly created singleton; it starts false, and
 * isEditing and getEditingState return the same value.
 */
package quabevio.melvovio.util;

public class NoteEditingState {

	private static NoteEditingState singleton = new NoteEditingState();
	boolean state = false;
	
	private NoteEditingState() {
		
	}
	
	public static NoteEditingState getInstance() {
		return singleton;
	}
	
	
	public boolean isEditing() {
		return state;
	}

	public boolean getEditingState() {
		return state;
	}
	
	public void setEditingState(boolean value) {
		state = value;
	}
	
	

}
