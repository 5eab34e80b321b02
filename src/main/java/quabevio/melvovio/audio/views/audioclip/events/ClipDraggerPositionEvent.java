/*
 * Holds one immutable clip-dragger update: the view, a movement delta, a position and whether the
 * drag was released. The values are fixed at construction and only read through getters. Reading
 * the delta also writes a log line.
 */
package quabevio.melvovio.audio.views.audioclip.events;

import android.view.View;

import unnamed.StackLogger;

public class ClipDraggerPositionEvent {

    private final View view;
    private final int delta;
    private final int position;
    private final boolean released;

    public ClipDraggerPositionEvent(View view, int delta, int position, boolean released) {
        this.view = view;
        this.delta = delta;
        this.position = position;
        this.released = released;
    }

	/**
	 * Each call logs the delta through the StackLogger singleton before returning it, so frequent
	 * reads produce one log entry per call.
	 */
	public int getDelta() {
		StackLogger.getInstance().logCallerMessage(" ------------------- >> "+delta);
		return delta;
	}

	public int getPosition() {
        return position;
    }

    public View getView() {
        return view;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * The text includes position, released and view but leaves delta out.
     */
    @Override
	public String toString() {
		return "ClipDraggerPositionEvent{" +
				"position=" + position +
				", released=" + released +
				", view=" + view +
				'}';
	}
}
