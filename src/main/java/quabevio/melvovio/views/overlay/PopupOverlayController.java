package quabevio.melvovio.views.overlay;

/**
 * Controls  'start' and 'stop' states of popup fragments.
 * 
 * @see PopupWindowOverlay
 *
 */
public class PopupOverlayController {

	private static PopupOverlayController sInstance = null;
	private static final boolean shouldLog = false;
	
	public static int STATE_READY=0;
	public static int STATE_STARTED=1;
	public static int STATE_LAYOUT_START=2;
	public static int STATE_LAYOUT_FINISHED=3;
	public static int STATE_FRAGMENT_ONCREATE=4;
	public static int STATE_FRAGMENT_ONRESUME=5;
	public static int STATE_FRAGMENT_DELETED=6;
	public static int STATE_LAYOUT_DELETED=7;
	public static int STATE_FINISHED=8;
	/**
	 * Indexed by state value, so the order must match the constants 0 to 8. A value outside that
	 * range throws when it is looked up here.
	 */
	private String state_strings[] = { "STATE_READY","STATE_STARTED","STATE_LAYOUT_START","STATE_LAYOUT_FINISHED","STATE_FRAGMENT_ONCREATE","STATE_FRAGMENT_ONRESUME","STATE_FRAGMENT_DELETED","STATE_LAYOUT_DELETED","STATE_FINISHED" }; 
	public int current_state = STATE_READY;
	private PopupOverlayController() { }
	
	

	/**
	 * Static member to handle singleton logic
	 * 
	 * @return singleton instance
	 */
	public static PopupOverlayController Instance()
	{
		if (sInstance == null) {
			sInstance= new PopupOverlayController();
		}
		return sInstance;
	}
	
	public void setState(int s)
	{
		logWithTrace("----------------------------------------------------------");
		
		logWithTrace("current = "+state_strings[current_state]);
		// A delete request while READY is ignored, so the controller stays ready.
		if(s == STATE_FRAGMENT_DELETED && current_state == STATE_READY){
			
			
		}else{
			// A delete request while ONRESUME moves to DELETED, so isReadyToStop no longer allows the
			// touch-to-dismiss path.
			current_state = s;
			logWithTrace("new state = "+state_strings[current_state]);
			logWithTrace("----------------------------------------------------------");
		}
	}
	public long getCurrentState()
	{
		return current_state;
	}
	/**
	 * Used to determine if we can start a new fragment or not.
	 * This helps prevents two popups from starting  
	 * 
	 * @return true if state == READY
	 */
	public boolean isReadyToStart()
	{
		
		logWithTrace("current = "+state_strings[current_state] );
		// Only READY lets a new popup start, which keeps two popups from opening at once.
		return (current_state == STATE_READY);
	}
	
	public boolean isReadyToStop()
	{
		logWithTrace("current = "+state_strings[current_state] );
		
		// A popup can be dismissed by touch only after its fragment has reached ONRESUME.
		return (current_state == STATE_FRAGMENT_ONRESUME);
	}
	
	private void logWithTrace(String s)
	{
	}
}
