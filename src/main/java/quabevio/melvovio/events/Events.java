package quabevio.melvovio.events;

public class Events {
	
	/**
	 * Written into what, arg1 and arg2 of every message Subject sends, so receivers can tell these
	 * messages apart.
	 */
	public static final int MESSAGE_FILTER = 0xA5A5A5A5; 
	
	public enum Http {
		UNKNOWN,
		DATA
	}
	
	public enum Error {
		UNKNOWN,
		ATOM
	}
	
	public enum DownloadStatus {
		UNKNOWN, 
		UPDATE
	}
	
	public enum UpdateDoc {
		UNKNOWN, 
		UPDATE
	}
	
	public enum Repaint {
		UNKNOWN,
		INVALIDATE
	}
	
	public enum MessageQueue {
		UNKNOWN,
		PUSH,
		POP
	}
	
	public enum Kill {
		UNKNOWN,
		SPLASHSCREEN,				//!< Kill splash screen
		BUSYSCREEN,					//!< Kill busy screen
		LOGINSCREEN,				//!< Kill login screen
		EVERNOTELOGINSCREEN,		//!< Kill Evernote login screen
		SEARCHSCREEN,				//!< Kill search screen
		DOWNLOAD_DISPLAY,			//!< Kill the download display
		NOTESCREEN,					//!< Kill the notesscreen
		ADDFOLDERSCREEN,			//!< Kill the add folder screen
		VERSECHOOSERSCREEN,			//!< Kill the verse chooser screen
		ALL,						//!< Kill all apps
		STORESCREEN,				//!< Kill the store screen
		LIBRARYSCREEN				//!< Kill the library screen
	}
	
	public enum Status {
		UNKNOWN,
		ON_CREATE,
		ON_START,
		ON_RESUME,
		ON_PAUSE,
		ON_RESTART,
		ON_DESTROY,
		ON_STOP
	}
	
	public enum Mail {
		UNKNOWN,
		POST,
		CHECK
	}
	
	/**
	 * Type tag held by BaseEvent. Subject uses ALL when attaching or detaching without a specific
	 * type.
	 */
	public enum Event {
		UNKNOWN,
		MAIL,
		STATUS,
		KILL,
		ATTACH,
		DETACH,
		ALL,
		MESSAGEQUEUE,
		REPAINT,
		DOWNLOAD_DISPLAY_STATUS,
		ERROR,
		HTTP_UPDATE,
		DOC_UPDATE,
		FILE_OPEN
	}
}
