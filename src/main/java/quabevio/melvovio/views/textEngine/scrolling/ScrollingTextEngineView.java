/*
 * Hosts a text engine's rendering inside a vertical scroll view, together with a hidden
 * text-selection popup and per-engine overlays. Core notifications arrive through coreHandler and
 * pass through an ordered filter chain in handleCoreNotification. Whatever survives becomes a
 * redraw, menu-update or free-buffers request. Each request is queued on mHandler, so at most one
 * of each kind is pending, and it runs on the thread that built the view. Location changes refresh
 * cached_location and the title, menu or popup text. breakDown unregisters from the core and
 * detaches the engine; after it, late notifications are ignored.
 */
package quabevio.melvovio.views.textEngine.scrolling;

import android.annotation.SuppressLint;
import quabevio.melvovio.views.textEngine.web.AbstractTextEngineWebView;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.fragments.OTFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.Utility;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.TextSelection;
import quabevio.melvovio.views.overlay.HyperLinkMaskOverlay;
import quabevio.melvovio.views.overlay.MenuDisplayOverlay;
import quabevio.melvovio.views.textEngine.iTextEngine;
import quabevio.melvovio.views.util.MenuHelper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.library.otDocument;
import core.otBook.util.otBookLocation;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.TextEngineManager;
import unnamed.SettingsKeys;

public class ScrollingTextEngineView extends AbstractTextEngineWebView implements iTextEngine 
{
	
	/**
	 * Every notification name this view subscribes to; registerNotifications and
	 * unRegisterNotifications both iterate this array, so they always stay symmetric.
	 */
	private static final String[] ALL_EVENTS = 
		{
			otNotificationCenter.RepaintEvent, 
			otNotificationCenter.RepaintEvent_Popup, 
			otNotificationCenter.RepaintEvent_TextEngine, 
			otNotificationCenter.TextEngineFinishedOpening, 
			otNotificationCenter.TextEngineLocationChangeEvent, 
			otNotificationCenter.ChangeLocationEvent, 
			otNotificationCenter.TextEngineWillToJumpToNewLocationEvent, 
			otNotificationCenter.TextEngineChangedLocationAbsolute, 
			otNotificationCenter.SettingsChangeEvent,
			otNotificationCenter.RepaintEvent_Win1,
			otNotificationCenter.RepaintEvent_Win2
		};
    
    private TextEngineScrollView mVerticalScrollView = null;

	/**
	 * Read once per instance; the constructor later scrolls to half of this value, e.g. a range of
	 * 10000 puts the initial scroll position at 5000, leaving equal room to scroll up and down.
	 */
	private int scroll_max = DisplayMapping.Instance().getMaxScrollRange();

    private TextEngineView mTeView = null;
    private TextView mTitle = null;
    protected ImageView mRibbon;
    private TextEngine mEngine = null;
    private int engine_id = 0;
    
    private HyperLinkMaskOverlay hyperlink_mask_overlay = null;
    private MenuDisplayOverlay menu_overlay = null;
    
    //so we don't get people trying to render after the core is dead
    private boolean brokedown = false;
    
    private TextSelection mText_selection = null;
    
    private OTFragment fragment = null;
    
    
    /**
     * Last location whose book, chapter and verse were all positive; invalid locations never
     * overwrite it, and getLocation returns this same object.
     */
    private otBookLocation cached_location = new otBookLocation();
    
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread
     * constructing the view; every queued redraw, menu update and buffer free runs there.
     */
    private Handler mHandler = new MyHandler();
    
    /**
     * Listener object handed to the notification center; it forwards every core notification to
     * handleCoreNotification.
     */
    private otObject coreHandler = new otObject()
	{
		public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) 
		{
			handleCoreNotification(notificationName,notificationData);
		}
		
	};

    
    public ScrollingTextEngineView(Context context, int engine, OTFragment f)
    {
        super(context);
        
        // Subscription happens before the engine and child views are assigned.
        this.registerNotifications();
        
        this.fragment = f;
        
    	this.engine_id = engine;

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        this.setLayoutParams(params);

        LinearLayout frame = new LinearLayout(this.getContext());
        frame.setOrientation(LinearLayout.VERTICAL);
        frame.setLayoutParams(params);


        // The engine is looked up by id and shared with the rendering view and the selection
        // popup.
        this.mEngine = TextEngineManager.Instance().GetTextEngineForId(engine);
        this.mTeView = new FasterTextEngineView(getContext(), this.mEngine, this);

        frame.addView(this.mTeView);

        this.mVerticalScrollView = new TextEngineScrollView(getContext(), this);
        this.mVerticalScrollView.addView(frame);

        this.addView(this.mVerticalScrollView);

        // Added after the scroll view, so with default child drawing order the popup sits on top
        // of the text; it starts hidden.
        this.mText_selection = new TextSelection(context, this.mEngine, 100, 100, 200, 100);
        this.mText_selection.setVisibility(GONE);
        
        this.addView(this.mText_selection);

		MenuHelper.Instance().reset(this.engine_id);

		// Engines 1 and 2 get a hyperlink mask overlay plus, on non-tablets, a menu overlay; every
		// other id gets only the hyperlink mask overlay.
		if(this.engine_id == 1)
		{
            this.hyperlink_mask_overlay = new HyperLinkMaskOverlay(context);
            this.addView(this.hyperlink_mask_overlay);

			if(QuabeVioApplication.isTablet() == false)
			{
		        this.menu_overlay = new MenuDisplayOverlay(context,this.engine_id);
		        this.addView(this.menu_overlay);				
			}
		}
		else if(this.engine_id == 2)
		{
            this.hyperlink_mask_overlay = new HyperLinkMaskOverlay(context);
            this.addView(this.hyperlink_mask_overlay);

			if(QuabeVioApplication.isTablet() == false)
			{
		        this.menu_overlay = new MenuDisplayOverlay(context,this.engine_id);
		        this.addView(this.menu_overlay);				
			}
		}
		else
		{
            this.hyperlink_mask_overlay = new HyperLinkMaskOverlay(context);
            this.addView(this.hyperlink_mask_overlay);			
		}
		
		// Two seconds after construction the scroll view jumps to the middle of its range.
		mVerticalScrollView.postDelayed(new Runnable ()
        {
  	  		public void run() {
  	  			mVerticalScrollView.scrollTo(0, scroll_max/2);
  	  		}
        	
          }, 2000);
		
		// Engine 20 starts invisible and is shown only after its first completed redraw in
		// handleRedraw.
		if(this.engine_id == 20)
		{
            setVisibility(View.INVISIBLE);
		}
    }
    
    public OTFragment getFragment()
    {
    	return this.fragment;
    }

    public otBookLocation getLocation()
    {
    	return this.cached_location;
    }
    
    public void setBackgroundColor(int c)
    {
    	super.setBackgroundColor(c);
        if(this.mTeView != null)
        {
        	this.mTeView.setBackgroundColor(c);
        }
    	if(this.mVerticalScrollView != null)
    	{
    		mVerticalScrollView.setBackgroundColor(c);
    	}
    }
    
    public HyperLinkMaskOverlay getHyperLinkOverlay()
    {
    	return this.hyperlink_mask_overlay;
    }
    
    public TextEngine getTextEngine()
    {
    	return this.mEngine;
    }
    
    public boolean isScrolling()
    {
    	return this.mVerticalScrollView.isScrolling();
    }
    
    public void setTitleView(TextView v)
    {
    	this.mTitle = v;
    }
    
	@Override
	public void setFragmentToolbar(FragmentToolBar t) 
	{
		this.mTeView.setToolbar(t);
	}

	public void setRibbonView(ImageView ribbon)
	{
		this.mRibbon = ribbon;
	}
	
    /**
     * Builds "formatted location + space + cleaned abbreviated title". For engines 1, 2 and 11,
     * the text goes to MenuHelper on phones and to the fragment title when a title view is set,
     * and the ribbon icon is refreshed. For engines 20 and 16, it becomes the activity's popup
     * text. Exceptions in the first branch are printed and swallowed.
     */
    void updateMenuLocationChangeEvent(otBookLocation location)
    {
    	if(this.engine_id == 1 || 
    		this.engine_id == 2 ||
    		this.engine_id == 11)
		{
			try
			{
	    		if(location.GetBook() > 0 && location.GetChapter() > 0 && location.GetVerse() > 0)
	    		{
		        	this.cached_location.Copy(location);
	    		}
				String BookChapterVerseString = location.GetFormattedString(false).toString();
				
		        String title = this.mEngine.GetAbbreviatedTitle().toString();
		        title = Utility.Instance().cleanUpTitle(title);

		        // Example: on a tablet, engine 2 with formatted location "John 3:16" and title
		        // "ABCDEFG" yields "John 3:16 ABCDE".
		        if (BookChapterVerseString.length() > 3 && this.engine_id == 2) 
		        { if(QuabeVioApplication.isTablet()) {
			            if (title.length() > 5) {
			                title = title.substring(0, 5);
			        }
		        }	}
		        
		        
		        BookChapterVerseString = BookChapterVerseString + " " + title;
		        
		        ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getApp();
		        
		        if(QuabeVioApplication.isTablet() == false)
		        {
					MenuHelper.Instance().setBCV(this.mEngine.GetEngineId(), BookChapterVerseString);
		        }
				
				// mTitle is used only as a presence check; the text is written through the
				// fragment.
				if (this.mTitle != null) 
				{
                    this.fragment.setTitle(BookChapterVerseString);
                    
                    // The ribbon is updated only when the engine is not scrolling; otherwise the
                    // scroll view's watchdog calls updateRibbon once scrolling settles.
                    if(this.mEngine.IsScrolling() == false)
                    {
		                boolean toggle_on = false;
		                if(otAnnotationContextManager.Instance().GetRibbonForTextEngineWithId(this.engine_id)!=null){
		                	toggle_on=true;
		                }
		                
		                if(toggle_on){
		                	this.mRibbon.setImageDrawable(this.getResources().getDrawable(R.drawable.ribbon_set));
		                }else{
		                	this.mRibbon.setImageDrawable(this.getResources().getDrawable(R.drawable.menu_bookmark_button_states));
		                }
                    }
				}
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    	
    	// These engines ignore the location argument and read the engine's own change-event
    	// location instead.
    	if(this.engine_id == 20 || 
    		this.engine_id == 16)
		{
            otBookLocation eventLocation = this.mEngine.GetLocationForChangeEvent();
            String BookChapterVerseString = eventLocation.GetFormattedString(false).toString();
    		if(eventLocation.GetBook() > 0 && eventLocation.GetChapter() > 0 && eventLocation.GetVerse() > 0)
    		{
	        	this.cached_location.Copy(eventLocation);
    		}
            otDocument doc = this.mEngine.GetDocument();
            if(doc != null)
            {
  		        String title = this.mEngine.GetAbbreviatedTitle().toString();
  		        title = Utility.Instance().cleanUpTitle(title);
  
  		        if (BookChapterVerseString.length() > 3 && this.engine_id == 2) 
  		        { if(QuabeVioApplication.isTablet()) {
  			            if (title.length() > 5) {
  			                title = title.substring(0, 5);
  			        }
  		        }	}
                
            	BookChapterVerseString = BookChapterVerseString + " " + title;
            }

            ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().setPopupText(BookChapterVerseString);
		}
    }
    
    /**
     * Coalesces requests: if an update is already queued, this call adds nothing.
     */
    public void updateMenu()
    {
    	if(this.mHandler.hasMessages(HANDLE_UPDATE_MENU) == false)
        {
	    	Message msg = Message.obtain();
	        msg.replyTo = null;
	        msg.what = HANDLE_UPDATE_MENU;
	        mHandler.sendMessage(msg);
        }
    }

    
    /**
     * Runs on the handler's thread. It rebuilds the same location-plus-title text as
     * updateMenuLocationChangeEvent but takes the location from the engine and leaves
     * cached_location and the ribbon untouched. On tablets it writes the fragment title only when
     * a title view is set.
     */
    private void handleUpdateMenu() 
    { 
    	if(this.engine_id == 1 || 
    		this.engine_id == 2 ||
    		this.engine_id == 11)
		{
    		try
    		{
				String BookChapterVerseString = this.mEngine.GetLocationForChangeEvent().GetFormattedString(false).toString();
				
		        String title = this.mEngine.GetAbbreviatedTitle().toString();
		        title = Utility.Instance().cleanUpTitle(title);

		        if (BookChapterVerseString.length() > 3 && this.engine_id == 2) 
		        { if(QuabeVioApplication.isTablet()) {
			            if (title.length() > 5) {
			                title = title.substring(0, 5);
			        }
		        }	}
		        
		        BookChapterVerseString = BookChapterVerseString + " " + title;

				if(QuabeVioApplication.isTablet() == false)
				{
					MenuHelper.Instance().setBCV(this.mEngine.GetEngineId(), BookChapterVerseString);
				}
				else if (this.mTitle != null)
                {
                    this.fragment.setTitle(BookChapterVerseString);
                }
    		}
    		catch(Exception e)
    		{
    			e.printStackTrace();
    		}
		}
    		
    	if(this.engine_id == 20 || 
    		this.engine_id == 16)
		{
            otBookLocation location = this.mEngine.GetLocationForChangeEvent();
            String BookChapterVerseString = location.GetFormattedString(false).toString();
            otDocument doc = this.mEngine.GetDocument();
            if(doc != null)
            {
        		String title = this.mEngine.GetAbbreviatedTitle().toString();
	            title = Utility.Instance().cleanUpTitle(title);

		        if (BookChapterVerseString.length() > 3 && this.engine_id == 2) 
		        { if(QuabeVioApplication.isTablet()) {
			            if (title.length() > 5) {
			                title = title.substring(0, 5);
			        }
		        }	}
	            
        		// Unlike updateMenuLocationChangeEvent, an empty title leaves the location text
        		// without a trailing space.
        		if(title != null && title.length() > 0)
        		{
	            	BookChapterVerseString = BookChapterVerseString + " " + title;
        		}
            }

            ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().setPopupText(BookChapterVerseString);
		}
	}
    
    private void registerNotifications()
	{
    	for(String event_id : ALL_EVENTS)
    	{
			otNotificationCenter.Instance().RegisterObjectForNotification(this.coreHandler, event_id);
    	}
	}
    
    private void unRegisterNotifications()
	{
    	for(String event_id : ALL_EVENTS)
    	{
    		otNotificationCenter.Instance().UnregisterObjectForNotification(this.coreHandler, event_id);
    	}
	}
	
	/**
	 * Ordered filter chain in which the first matching rule returns, so moving a check changes
	 * which events reach later branches. Notifications are dropped after breakDown and for engine
	 * 2 when hidden. During a scroll, only engines 20 and 16 react, with a menu update. Engine 20
	 * redraws on every event. Events carrying another engine's TextEngine are discarded before
	 * event-specific handling.
	 */
	private void handleCoreNotification(char [] notificationName, otObject notificationData)
	{
		otString x = new otString(notificationName);
		String y = x.toString();
	
		if(this.brokedown == true)
		{
			return;
    	}
		
		if(this.mEngine.GetEngineId() == 2 && 
			!FragmentStackManager.Instance().getTextEngineVisablity(2))
		{
			return;
		}
		
		// While the user scrolls, rendering is left to the scroll view's own scroll callback,
		// which renders on every position change.
		if(this.isScrolling())
		{
			if(this.mEngine.GetEngineId() == 20 || 
				this.mEngine.GetEngineId() == 16)
			{
				updateMenu();
			}
			return;
		}
		
		if(this.mEngine.GetEngineId() == 11 ||
			this.mEngine.GetEngineId() == 16)
		{
			if(otString.wstricmp(notificationName,otNotificationCenter.RepaintEvent) == 0 ||
					otString.wstricmp(notificationName,otNotificationCenter.TextEngineChangedLocationAbsolute) == 0)
			{
				this.mEngine.SetDirtyFlag(true);
				redraw();
				return;
			}
		}
		
		if(this.mEngine.GetEngineId() == 20)
		{
			redraw();
			return;
		}
		
		// Only a TextEngine payload is compared; other payload types fall through.
		if(notificationData instanceof TextEngine)
		{
			TextEngine engine = (TextEngine)notificationData;
			if(engine.GetEngineId() != this.mEngine.GetEngineId())
			{
				return;
			}
		}
		
		// Settings changes are skipped for windows DisplayMapping reports as invisible; other
		// events for such windows still pass.
		if(DisplayMapping.Instance().isWindowVisable(this.mEngine.GetEngineId()) == false &&
            otString.wstricmp(notificationName, otNotificationCenter.SettingsChangeEvent) == 0)
		{
			return;
		}

		// Any non-zero value of reader setting word 192 suppresses all remaining handling.
		if(otReaderSettings.Instance().GetWordForId(192) != 0)
		{
			return;
		}

		if(otString.wstricmp(notificationName,otNotificationCenter.TextEngineWillToJumpToNewLocationEvent) == 0)
		{
            this.mTeView.reset();
            return;
		}

		// Both requests go through the same handler in send order, so the buffers are freed before
		// the redraw runs.
		if(otString.wstricmp(notificationName,otNotificationCenter.TextEngineFinishedOpening) == 0)
		{
            this.freeBuffers();
            this.redraw();
			return;
		}

		if(otString.wstricmp(notificationName, otNotificationCenter.RepaintEvent) == 0)
		{
			this.mEngine.SetDirtyFlag(true);
			redraw();
            return;
		}

		// The window-specific repaint events are honored only when windows are linked, and each
		// only by its matching engine, 1 or 2.
		if(otReaderSettings.Instance().GetBoolForId(SettingsKeys.LINK_WINDOWS))
		{
			if(this.mEngine.GetEngineId() == 2 &&
		            otString.wstricmp(notificationName,otNotificationCenter.RepaintEvent_Win2) == 0)
			{
		        redraw();
		        return;
			}
			
            if(this.mEngine.GetEngineId() == 1 &&
                    otString.wstricmp(notificationName,otNotificationCenter.RepaintEvent_Win1) == 0)
            {
                redraw();
                return;
            }
		}

		// The payload is expected to be an otArray holding the TextEngine at index 0 and the
		// otBookLocation at index 1. A redraw is queued regardless; the menu follows only when the
		// array names this engine.
		if(otString.wstricmp(notificationName, otNotificationCenter.TextEngineLocationChangeEvent) == 0)
		{
            redraw();
            if(notificationData instanceof otArray)
            {
                otArray <?> data = (otArray <?>)notificationData;
                TextEngine engine = (TextEngine)data.GetAt(0);
                otBookLocation loc = (otBookLocation)data.GetAt(1);
                if(engine.GetEngineId() == this.mEngine.GetEngineId())
                {
                    updateMenuLocationChangeEvent(loc);
                }

            }
            
            return;
		}

		if((otString.wstricmp(notificationName, otNotificationCenter.SettingsChangeEvent) == 0 ||
				otString.wstricmp(notificationName, otNotificationCenter.TextEngineFinishedOpening) == 0)
				&& this.mVerticalScrollView.isScrolling() == false)
		{
			redraw();
            return;
        }
		
		// When the scroll view is moving, this event falls through to the remaining check instead
		// of returning.
		if(otString.wstricmp(notificationName, otNotificationCenter.TextEngineChangedLocationAbsolute) == 0)
        {
			if(this.mVerticalScrollView.isScrolling() == false)
			{
				redraw();
				updateMenu();
				return;
			}
        }
		
		if(otString.wstricmp(notificationName, otNotificationCenter.RepaintEvent_TextEngine) == 0)
		{
            this.mEngine.SetDirtyFlag(true);
            redraw();
            updateMenu();
            return;
		}
	}

    /**
     * Shows the set-ribbon drawable when the annotation manager has a ribbon for this engine id,
     * otherwise the bookmark-button states.
     */
    public void updateRibbon()
    {
        if (this.mRibbon != null) 
    	{
	        boolean toggle_on = false;
	        if(otAnnotationContextManager.Instance().GetRibbonForTextEngineWithId(this.engine_id)!=null){
	        	toggle_on=true;
	        }
	        
	        if(toggle_on){
	        	this.mRibbon.setImageDrawable(this.getResources().getDrawable(R.drawable.ribbon_set));;
	        }else{
	        	this.mRibbon.setImageDrawable(this.getResources().getDrawable(R.drawable.menu_bookmark_button_states));;
	        }
        }
    }
    
    public TextEngineScrollView getScrolView()
    {
    	return this.mVerticalScrollView;
    }
    
    /**
     * Coalesced like updateMenu: at most one redraw message is pending at a time.
     */
    public void redraw()
    {
    	if(this.mHandler.hasMessages(HANDLE_REDRAW) == false)
        {
	    	Message msg = Message.obtain();
	        msg.replyTo = null;
	        msg.what = HANDLE_REDRAW;
	        this.mHandler.sendMessage(msg);
        } 
    }
    
    /**
     * Hides the selection, then skips rendering when the active popup overlay asks to ignore the
     * core, except for engine 20. Any failure while asking, such as no overlay or one of another
     * type, is swallowed and rendering continues. It then renders, queues a menu update and
     * reports the engine as rendered to DisplayMapping.
     */
    private void handleRedraw() 
    { 
    	this.HideTextSelection(); 
        try
        {
            OTFragmentContainerInterface ci = (OTFragmentContainerInterface) ActivityManager.Instance().
                    <QuabeVioMainActivity>GetAsQuabeVioActivity().getActivePopupOverlay();
            if(ci.ignoreCoreForRendering() && this.engine_id != 20) return;
        }catch(Throwable e)
        {

        }
        if(this.mTeView != null)
    	{
	    	this.mTeView.falseRender(); 
	    	this.updateMenu();
    	}
        DisplayMapping.Instance().markRendered(this.engine_id);
        if(this.engine_id == 20) {
            setVisibility(View.VISIBLE);
        }
    }
    
    public TextEngineView getView()
    {
    	return this.mTeView;
    }

	@Override
	public void freeBuffers() 
	{
		if(this.mHandler.hasMessages(HANDLE_FREE_BUFFERS) == false)
        {
	    	Message msg = Message.obtain();
	        msg.replyTo = null;
	        msg.what = HANDLE_FREE_BUFFERS;
	        this.mHandler.sendMessage(msg);
        }
	}
	
	/**
	 * Runs synchronously when called directly, as breakDown does, or later when queued through
	 * freeBuffers.
	 */
	public void handleFreeBuffers()
	{
		if(this.mTeView != null)
        {
            this.mTeView.freeBuffers();
        }
	}
	
	/**
	 * The engine's drawing rect is resized only when the bounds actually change. Example: an
	 * 800-pixel-wide layout with a per-engine offset of 40 gives a rect 760 wide and the full
	 * height.
	 */
	protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed,left,top,right,bottom);
        if(changed == true)
        {
	        int width = right-left;
	        int height = bottom-top;
	        this.mEngine.SetRect(0, 0, width - DisplayMapping.Instance().getWidthOffsetTextEngine(this.engine_id), height);
	
			// While DisplayMapping reports a scroll state, the new rect is set but no redraw is
			// requested.
			if(DisplayMapping.Instance().getScrollState() == false)
	        {
	        	this.redraw();
	        }
        }
    }

    /**
     * Teardown order matters. Unregistering stops new notifications, and the brokedown flag drops
     * ones already in flight. The engine's parent link is then cleared and buffers freed
     * immediately rather than queued. Overlays and the rendering view are released last and all
     * children removed, so getView and getHyperLinkOffset then see null and 0.
     */
    public boolean breakDown()
    {
    	this.unRegisterNotifications();
    	
    	boolean result = false;

    	this.brokedown = true;

    	//detach the parent linker....
    	TextEngine engine = TextEngineManager.Instance().GetTextEngineForId(this.engine_id);
		if(engine != null)
		{
			engine.SetParent(null);
		}
		
		//free the text buffers
		this.handleFreeBuffers();

	    if(this.hyperlink_mask_overlay != null)
        {
        	this.hyperlink_mask_overlay.setVisibility(View.GONE);
        	this.hyperlink_mask_overlay.removeAllViews();
        }

        if(this.menu_overlay != null)
        {
        	this.menu_overlay.setVisibility(View.GONE);
        	this.menu_overlay.removeAllViews();
        }

        this.hyperlink_mask_overlay = null;
        this.menu_overlay = null;
        
        
        this.mTeView = null;

        this.removeAllViews();

        //it's done....
        return result;
           
    }
	
	/**
	 * Returns 0 when there is no rendering view, including after breakDown.
	 */
	public int getHyperLinkOffset()
	{
		int result = 0;
		
		if(this.mTeView != null)
		{
			result = this.mTeView.getHyperLinkOffset();
		}
		
		return result;
	}

	@Override
	public void handleLayoutChange() 
	{
        if(this.menu_overlay != null)
        {
        	this.menu_overlay.handleLayoutChange();
        }

		HideTextSelection();
		
	}
	
    /**
     * Distinct message codes, so hasMessages can coalesce each request kind independently.
     */
    private static final int HANDLE_REDRAW = 0x01;
    private static final int HANDLE_UPDATE_MENU = 0x03;
    private static final int HANDLE_FREE_BUFFERS = 0x04;
    /**
     * Dispatches queued requests to their handlers; unrecognized codes are ignored.
     */
    private class MyHandler extends Handler
    {
		@Override
		public void handleMessage(Message msg) 
		{
			switch(msg.what)
			{
				case HANDLE_REDRAW:
				{
					handleRedraw();
					break;
				}
				
				case HANDLE_UPDATE_MENU:
				{
					handleUpdateMenu();
					break;
				}
				case HANDLE_FREE_BUFFERS:
				{
					handleFreeBuffers();
					break;
				}
			}
		}
    }

	public TextSelection getTextSelection() {
		return this.mText_selection;
	}
	
	/**
	 * Engines 16 and 20 never show the selection popup; for others it is made visible and
	 * positioned.
	 */
	public void ShowTextSelection(int x, int y, int y_display_offset)
	{
		if(this.engine_id != 16 &&
			this.engine_id != 20)
		{
			this.mText_selection.setVisibility(VISIBLE);
			this.mText_selection.ShowAt(x, y, y_display_offset);
		}
	}
	
	public void HideTextSelection()
	{
		this.mText_selection.hidePopup();
		this.mText_selection.setVisibility(GONE);

	}
	
	public boolean isTextSelectionVisible()
	{
		return this.mText_selection.getVisibility() == VISIBLE;
	}

	/**
	 * The API-level check applies because View.onConfigurationChanged first appeared in API level
	 * 8; the selection is hidden either way.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		if(Build.VERSION.SDK_INT >= 8)
		{
			super.onConfigurationChanged(newConfig);
		}
		this.HideTextSelection();
	}
}
