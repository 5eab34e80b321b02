/*
 * Writes the caller's code position, or its whole call stack, to the Android log at warning level
 * under the tag "Trace". All calls go through one lazily created instance.
 */
package quabevio.melvovio.util;

import android.util.Log;

//This is Singleton
public class Trace {
	private static Trace singletonObject;

	private Trace() {
	};

	public static synchronized Trace Instance() {
		if (singletonObject == null) {
			singletonObject = new Trace();
		}
		return singletonObject;
	}

	/**
	 * Throwing here stops clone from making a second Trace.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

	public void logLocation() {

		// Index 3 is used as the frame of the code that called logLocation, skipping the
		// stack-trace calls and this method. The custom overload below uses the same index.
		Log.w("Trace", Thread.currentThread().getStackTrace()[3].toString());
	}

	public void logLocation(String custom) {

		Log.w("Trace", Thread.currentThread().getStackTrace()[3].toString() + " --- " + custom);
	}

	public void logStackTrace() {
		StackTraceElement[] st = Thread.currentThread().getStackTrace();
		Log.w("Trace",
				"Stack Top --------------------------------------------------------------------------");
		// Starts at the same index 3, so the frames are listed from the caller down to the bottom
		// of the stack.
		for (int i = 3; i < st.length; i++) {

			Log.w("Trace", st[i].toString());
		}
		Log.w("Trace",
				"Stack Bottom ------------------------------------------------------------------------");
	}

}
