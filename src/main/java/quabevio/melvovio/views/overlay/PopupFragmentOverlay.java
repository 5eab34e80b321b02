package quabevio.melvovio.views.overlay;

import android.content.Context;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.fragments.ImageFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTFragmentInterface;
import quabevio.melvovio.fragments.layout.FragmentPerferredLayout;
import quabevio.melvovio.fragments.layout.LayoutManager;
import quabevio.melvovio.fragments.search.SearchFragment;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentData;
import quabevio.melvovio.util.Stack;
import quabevio.melvovio.views.popup.PopupArrow;
import quabevio.melvovio.views.popup.PopupFragment;
import quabevio.melvovio.views.popup.PopupWindowBuilder;

import java.util.LinkedList;
import java.util.Queue;

import unnamed.StackLogger;

/**
 * The PopupFragmentOverlay is a non-standard container for a popup. It has the
 * characteristics of the OTFragmentContainers, but shows its fragments in a popup
 * window anchored to a view. attachPopupToView prepares the popup, and kickit with a
 * PopupFragment creates the container and pushes the fragment. From there,
 * the container is managed just like the OTFragmentContainer.
 * 
 *  If a fragment of a class already in the stack is pushed, the existing fragment is
 *  pulled to the top instead of creating a new one.
 *  
 *  This class implements the OTFragmentContainerInterface.
 */
public class PopupFragmentOverlay extends RelativeLayout implements View.OnTouchListener, OTFragmentContainerInterface {
	Handler handler = new ResetHandler();
	boolean logging = false;
	LayoutManager layout_manager = null;
	FragmentActivity activity = null;
	Fragment current_fragment = null;
	// Instance that manages the poppup window
	PopupWindowBuilder window = null;
	
    /**
     * Fragments shown in the popup. The top entry is the visible one, and an empty stack means the
     * popup has no content.
     */
    private Stack<FragmentData> stack = new Stack<FragmentData>("popup");

    private OTFragmentContainerInterface container_interface = null;
    private FragmentActivity fragment_activity = null;
    FragmentData data = null;
    RelativeLayout fragment_layout = null;
    /**
     * Popup lifecycle: STARTED in attachPopupToView, LAYOUT_START and LAYOUT_FINISHED in kickit,
     * then READY again from ResetHandler or a new overlay.
     */
    PopupOverlayController controller = PopupOverlayController.Instance();
    
    View mCurPopupAnchor = null; // Helps to keep track of the anchor for the currently shown popup
	/**
	 * Constructor.
	 * 
	 * @param activity
	 */
	public PopupFragmentOverlay(
			FragmentActivity activity, 
			OTFragmentContainerInterface fragment_container_interface,
			LayoutManager layout_manager
			) {
		super(activity);
		fragment_activity   = activity;
		this.layout_manager = layout_manager;
		container_interface = fragment_container_interface;
		
		this.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setPadding(0,0,0,0);
		this.setOnTouchListener( this );
		
		// Building an overlay puts the controller back to ready, whatever state an earlier popup
		// left it in.
		controller.setState( PopupOverlayController.STATE_READY );
	}
	
	
	/**
	 * Allows the caller to set an alternate text for the popup window, such as
	 * setting the name of the hyperlink, etc.
	 * @param text
	 */
	public void setPopupText(String text) {
		if (window != null) {
			window.setPopupText(text);
		}
	}

	public void onShowMenu(RelativeLayout layout_with_menu, Fragment from) {
		if (window != null){
			window.onShowMenu(layout_with_menu, from);
		}
	}

	public void onHideMenu(RelativeLayout layout_that_had_menu, Fragment from) {
		if (window != null){
			window.onHideMenu(layout_that_had_menu, from);
		}
	}


	public void reset() {
		this.removeAllViews();
	}
	

	// anchor view of the currently shown popup
	public View getAnchor(){
		return mCurPopupAnchor;
	}
	
	public void attachPopupToView(FragmentActivity activity, Class cs, FragmentPerferredLayout layout, Bundle bndl,
			View anchor, int x, int y) {
		
		// Only start when the current state is ready to start, which is the 
		// off state, aka state_ready. All other states lock down the creation.
		if( controller.isReadyToStart() ){
			
			// set current anchor view to calling view
			mCurPopupAnchor = anchor;
			
			// set the state to started
			controller.setState(PopupOverlayController.STATE_STARTED);
			
			// The caller's bundle is changed in place and must not be null.
			bndl.putBoolean("popup", true );
			
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().setActivePopupOverlay(this);
			// the fragment itself is created later by kickit
			data = new FragmentData( cs, bndl, null, null );
			this.activity = activity;

			
			int a_width =  anchor.getWidth();
			int a_height =  anchor.getHeight();
			
			this.removeAllViews();						
			
			// anchor location relative to this overlay
			int ax = x - DisplayMapping.Instance().getXLocationOnScreen(this);
			int ay = y - DisplayMapping.Instance().getYLocationOnScreen(this);
			// Example: an 80x40 anchor at local (200,150) gives Rect(200,150,280,190).
			Rect anchor_rect = new Rect( ax, ay, a_width + ax, a_height + ay );
			// This uses the overlay's current size, which is 0x0 before its first layout.
			Rect parentRect = new Rect( 0,0, this.getWidth(), this.getHeight());
			Rect calculated_rect = layout_manager.calculatePlacement(
					anchor_rect, 
					parentRect, 
					layout, 
					0,false);

			
			// the window with text title
			window = new PopupWindowBuilder(this.getContext(),layout_manager,this);
			// The window and the arrow each get a full-size helper whose padding places them at
			// their computed rectangle.
			PopupMaskHelper  layout2 = new PopupMaskHelper(
					this.getContext(), 
					window,
					calculated_rect);
			this.addView(layout2);
 
			// Arrow that points to window
			PopupArrow arrow = layout_manager.getArrow();
			Rect arrow_rect = layout_manager.getArrowRect();
			PopupMaskHelper  layout3 = new PopupMaskHelper(
					this.getContext(), 
					arrow,
					arrow_rect);
			this.addView(layout3);

			window.setPopupText( bndl.getString("Title") );
		}

	}
	
	/**
	 * Attaches a popup to a view, using the location of the view on screen.
	 * If no layout is given, the default layout of the class is used.
	 */
	public void attachPopupToView(FragmentActivity fa, Class cs, FragmentPerferredLayout layout, Bundle bndl,
			View anchor) {
		int ay = getTop() + DisplayMapping.Instance().getYLocationOnScreen(anchor);
		int ax = getLeft() + DisplayMapping.Instance().getXLocationOnScreen(anchor);
		if( layout == null ){
			// A null layout falls back to the class's default.
			layout = FragmentPerferredLayout.getDefault(cs);
		}
		attachPopupToView( fa, cs, layout, bndl, anchor, ax, ay);
	}

	private void fixupRect(Rect rect, int window_start_top) {
		rect.top += window_start_top;
		rect.bottom += window_start_top;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Placement was computed for the old size, so every popup fragment is closed on any size
		// change.
		popAll();
		super.onSizeChanged(w, h, oldw, oldh);
		if( logging ){
			String message = "(" + w + "," + h + "," + oldw + "," + oldh + ")";
			StackLogger.getInstance().logCallerMessage(message);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		 super.onLayout(changed,  left,  top,  right, bottom);
		 if( logging ){
			 String message = "(" + changed + "," + left + "," + top + "," + right
					 		+ "," + bottom + ")";
		 }
	}
	
	/**
	 * Creates the fragment container at the location of the given PopupFragment
	 * and pushes the fragment prepared by attachPopupToView into it.
	 *  
	 * @param fragment
	 * @return false if no popup has been prepared
	 */
	public boolean kickit(PopupFragment fragment){
		// This returns false when attachPopupToView has not prepared data, for example because the
		// controller was not ready.
		boolean ret = true;
		if( this.data != null ){
			
			// update the state to in transaction state
			controller.setState( PopupOverlayController.STATE_LAYOUT_START );

			fragment_layout = new RelativeLayout( this.getContext() );
			
			int fleft = DisplayMapping.Instance().getXLocationOnScreen( fragment );		
			int ftop = DisplayMapping.Instance().getYLocationOnScreen( fragment );		
			// now coordinates need to be localized
			
			fleft -= DisplayMapping.Instance().getXLocationOnScreen(this);
			ftop -= DisplayMapping.Instance().getYLocationOnScreen(this);
			
			// The right and bottom padding make the container cover exactly the PopupFragment's
			// area. For example, overlay width 800, fleft 100 and fragment width 500 give fright
			// 200.
			int fright = getWidth() - fleft - fragment.getWidth();		
			int fbottom = getHeight() - ftop - fragment.getHeight();					
			
			fragment_layout.setPadding(
					fleft, 
					ftop, 
					fright, 
					fbottom);

			// Our Container
			// push adds the fragments to the view with this id
			fragment_layout.setId( 195952365 );
			// The container is added before push, whose transaction adds fragments to this id.
			this.addView( fragment_layout );
			
			// update the state to layout finished
			controller.setState( PopupOverlayController.STATE_LAYOUT_FINISHED );

			this.push(data.getclass(), data.getbundle(), null);
			data = null;
		} else {
			ret = false;
		}

       	return ret;
	}

	public void setFocused(Fragment frag) {
	}

	public void updatePosition() {
		handleLayoutChange();
	}

	
	public void handleLayoutChange() {
		this.reset();
	}

	public void pop(Fragment fragment) {

		Fragment what = fragment;
		// A null fragment means the top of the stack.
		if (what == null && !this.stack.isEmpty() )
			what = this.stack.peekTop().getfragment();
		_pop(what);
		
		// After the last fragment is popped, it is reset here as well.
		if (this.stack.isEmpty() && what != null)
			((OTFragmentInterface) what).reset();
	}
	
	private void _pop(Fragment fragment) {
		
		Fragment what = fragment;
		if (what == null) {
			FragmentData fd = this.stack.peekTop();
			if ( fd != null )
				what = fd.getfragment();
			if (what == null){
				// remove the poppup
				removeAllViews();
				return;
			}
		}

		// The old top hears onHide before removal, and the new top hears onShow afterwards.
		hide();
		
		// Remove the fragment from the stack
		this.stack.removeFragment(what);
		

		FragmentTransaction ft = fragment_activity.getSupportFragmentManager().beginTransaction();
		ft.remove( what );

		ft.commit();
		
		show();

		// nothing left to show, so remove the popup
		if (this.stack.size() == 0 ) {
			removeAllViews();
		}	
		
		
	}
	
	
	// Show/Hide
	private void show() {
		FragmentData fd =  this.stack.peekTop();
		if( fd != null ){
			Fragment fragment = fd.getfragment();
			if( fragment != null ){
				// show the fragment
				fragment_activity.getSupportFragmentManager().beginTransaction().show( fragment ).commit();
				((OTFragmentInterface) fragment).onShow();

				setPopupText( fd.getbundle().getString("Title") );
				// The second call wins, so the text ends up as TOPIC, even when the bundle has no
				// TOPIC.
				setPopupText( fd.getbundle().getString("TOPIC") );
			}
		}
	}

	private void hide() {
		FragmentData fd =  this.stack.peekTop();
		if( fd != null ){
			Fragment fragment = fd.getfragment();
			if( fragment != null ){
				((OTFragmentInterface) fragment).onHide();
			}
		}
	}
	
	/**
	 * Each fragment is reset here, and the last one is reset again inside pop once the stack is
	 * empty.
	 */
	public void popAll() {
		Fragment what = null;
		while (this.stack.size() != 0) {
			what = this.stack.peekTop().getfragment();
			((OTFragmentInterface) what).reset();
			pop(what);
		}
	}
	
	public void popToRoot(Fragment fragment_should_be_null) {
		// This is not implemented because this overlay should not handle this call
	}
	
	
	public void push(Class cs, Bundle bndl, Fragment parent){
		this.push( cs, bndl, parent, false);
	}

	public void push(Class cs, Bundle bndl, Fragment parent, boolean popToTop ){
		if( parent == null ){

			int winid = 0;
			if( bndl != null )
				winid = bndl.getInt("WindowID");

		
			// When there is no parent, a class already on the stack is pulled to the top instead
			// of being created again. These classes and window IDs 11 and 7 always get a new
			// instance.
			if( isClassInStack( cs ) &&
				cs != SearchFragment.class && 
				cs != ImageFragment.class && 
				cs != RelatedContent.class	&&
				winid != 11 && 
				winid != 7  ) {
				
				// the class is already shown, so bring it to the top
				Fragment fragment = this.getFragmentForClassInStack( cs );
				pullToTop( fragment );
				return;
				
			} 

		}
			
		Fragment fragment = null;
		try {
			// The class needs a public no-argument constructor. Any failure is swallowed and
			// nothing is pushed.
			fragment = (Fragment) cs.newInstance();
		} catch (Throwable e) {
		}
		if( fragment != null ){
			fragment.setArguments(bndl);
			((OTFragmentInterface) fragment).setContainer(this);	
			FragmentTransaction ft = fragment_activity.getSupportFragmentManager().beginTransaction();
			// onAttach is called in the transaction below, 
			// therefore the container must be set before we get here.
			ft.add(195952365,fragment);
			// Unlike commit, this does not throw when it runs after the activity has saved its
			// state.
			ft.commitAllowingStateLoss();
			
			// At this point we hide any fragment at the top of the stack and 
			// then set the focus to the current fragment.
			FragmentData data = new FragmentData( -1, cs, bndl, fragment, parent );
			setFocused( fragment );
			hide();
			// Push the current fragment onto the stack.
			this.stack.push( data );
			// show the current fragment
			show();

		}
	}
	
	public void replace(Fragment fragment, Class cs, Bundle bndl){
		this.container_interface.replace(fragment, cs, bndl);
	}
	
	
	// a touch on the overlay closes the popup
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = false;
		
		if( this.stack.size() != 0 ) {
			// A touch only closes the popup when the controller allows stopping, and returning
			// true consumes it.
			if( controller.isReadyToStop() ){

				if( this.stack.size() != 0 ){
					
					popAll();
					
					// The state of the overlay is reset to ready by the handler
					// after 20ms
					ret = true;
					// The views are removed in the handler, not here.
					handler.sendMessageDelayed(Message.obtain(), 20);


				}
			}
		}
	
		
		return ret;

		
	}

    public void popAllInWin1() {
        container_interface.popAllInWin1();
    }

    public void popAllInWin2() {
        container_interface.popAllInWin2();
    }

    class ResetHandler extends Handler {
		private ResetHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			
			removeAllViews();
			PopupFragmentOverlay.this.forceLayout();
			controller.setState( PopupOverlayController.STATE_READY );
		}
	}

	public Fragment getFocused(){
		return null;
	}
	
	
	private Fragment getFragmentForClassInStack(Class cs){
		Fragment ret = null;
		// The search runs from the top, so the most recent entry of a class wins.
		for( int i = this.stack.size() - 1; i >= 0; i-- ){
			FragmentData fd = this.stack.peek(i);
			if( cs == fd.getclass() ){
				ret = fd.getfragment();
				break;
			}
		}
		return ret;		
	}
	
	
	private boolean isClassInStack( Class cs ) {
		boolean ret = false;
		for( int i = this.stack.size() - 1; i >= 0; i-- ){
			FragmentData fd = this.stack.peek(i);
			if( cs == fd.getclass() ){
				ret = true;
				break;
			}
		}
		return ret;
	}

	// moves the fragment and its children to the top of the stack
	private void pullToTop(Fragment needle) {
		boolean pulldone = false;
		
		Queue<FragmentData> movethisbook = new LinkedList<FragmentData>();

		int size = stack.size();
		// Example: pulling A from [A, B(parent A), C(parent B), D(parent A)] moves the chain A, B,
		// C and leaves [D, A, B, C]. Only one child per level follows.
		for( int i = size - 1; !pulldone && i >= 0; i-- ){
			FragmentData haystack = stack.peek(i);
			if( needle == haystack.getfragment() ){
				// save off the dude we are looking for
				movethisbook.add(haystack);
				pulldone = true;
				
				Fragment fakeparent = needle;
				
				// add to the list any children of the parent
				for( int j = i + 1; j < size; j++ ){
					haystack = stack.peek(j);
					if( haystack.getParent() == fakeparent ){
						movethisbook.add(haystack);
						fakeparent = haystack.getfragment();
					}
				}
				
				// all items added to the move this book list must be removed from the stack
				for( FragmentData fd: movethisbook ){
					stack.removeFragment( fd.getfragment() );
				}
				
				// for each element in the move this book list, add it back to the stack
				for( FragmentData fd: movethisbook ){
					Fragment fragment = fd.getfragment();
					setFocused( fragment  );
					stack.push( fd );
				}							
				
				// Show only the items that have been moved to the top
				// of the stack, hide the rest.
				FragmentTransaction ft = fragment_activity.getSupportFragmentManager().beginTransaction();
				boolean relevant = false;
				// Entries from the needle upward are shown and those below are hidden. No onShow
				// or onHide callbacks are called here.
				for( int j = 0; j < stack.size(); j++ ){
					FragmentData fd = stack.peek(j);
					Fragment popupFragment = fd.getfragment();
					if( needle == popupFragment ){
						relevant = true;
					}
					if( relevant ){
						ft.show(fd.getfragment());
					} else {
						ft.hide(fd.getfragment());
					}
				}
				ft.commit();
			}
		}

	}

	
    public boolean onBackPressed(){		
    	boolean ret = false;
    	if( !this.stack.isEmpty() ){
	    	FragmentData data = stack.peekTop();
			// True means the popup took the back press, whatever the fragment does with it.
			Fragment fragment = ( data != null  ) ?  data.getfragment() : null;
			if( fragment != null ){
				ret = true;
		    	((OTFragmentInterface) fragment).onBackPressed();
			}
    	}
    	
    	return ret;
    }


	public boolean hasContent() {
		return (stack.size() > 0);
	}

	public class PopupMaskHelper extends RelativeLayout {
		public PopupMaskHelper(Context context, View v, Rect r ) {
			super(context);
			if( logging ){
				String message = "(" + r.toString() + ")";				
				StackLogger.getInstance().logCallerMessage(message);
			}
			this.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			this.setBackgroundColor(Color.TRANSPARENT);
			// The padding puts the wrapped view at r's top-left corner, and PopupMask sizes it to
			// r.
			this.setPadding(r.left,r.top,0,0);
			this.addView( new PopupMask(context, v, r.width(), r.height()));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
		}
	}


	public class PopupMask extends RelativeLayout {
		/**
		 * holds the given view at the given width/height
		 */
		public PopupMask(Context context, View view, int width, int height) {
			super(context);
			
			this.setPadding(0, 0, 0, 0);
			this.setBackgroundColor(Color.TRANSPARENT);
			this.setLayoutParams( new RelativeLayout.LayoutParams(width, height));
			this.addView( view );
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			 super.onLayout(changed,  left,  top,  right, bottom);
			 if( logging ){
				 String message = "(" + changed + "," + left + "," + top + "," + right
						 		+ "," + bottom + ")";
			 }
		}

		public void handleOrientationChange() {
		}
	}
	
	
	
	
	public void maskHyperLink( long line, Rect rect){
		// not implemented
	}
}
