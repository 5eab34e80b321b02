/*
 * Shows a sectioned list of related content, either for a verse range or for a typed lookup
 * string, and lets the user drill into entries. Queries run off the UI thread through
 * getDataOnThread, and each result is pushed onto an RCStack of RCData. The list callbacks read
 * the entry whose index equals this instance's recorded depth, so a drilled-in fragment shows the
 * entry its parent pushed just before opening it. There are three separate sets of static data
 * stacks, fragment stacks and depth counters: popup, lookup holder and main. Every accessor picks
 * one set by checking inPopup() first and then the target container. Location changes are
 * debounced and reload the root or the top entry, and a Handler fed by RelatedContentEvents reacts
 * to document, settings, login and download notifications.
 */
package quabevio.melvovio.relatedcontent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import quabevio.melvovio.R;
import quabevio.melvovio.UXControl.events.LookupEvent;
import quabevio.melvovio.UXControl.events.UXEventBus;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.activities.OTFragmentDialog;
import quabevio.melvovio.activities.OTFragmentPopup;
import core.otFoundation.image.android.AndroidImage;
import quabevio.melvovio.consent.firebase.CrashlyticsDelegate;
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.ImageFragment;
import quabevio.melvovio.fragments.AnnotationEditFragment;
import quabevio.melvovio.fragments.WebsiteFragment;
import quabevio.melvovio.fragments.lookup.LookupListFragment;
import quabevio.melvovio.fragments.split.util.LookupDataObject;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.webstore.StoreWebStandAloneActivity;
import quabevio.melvovio.relatedcontent.settings.RCSettings;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.DownloadNotifier;
import quabevio.melvovio.util.PlatformTaskExecutor;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.library.otLibrary;
import core.otBook.location.otEPubWordLocation;
import core.otBook.location.otVerseLocation;
import core.otBook.util.otLocationRange;
import core.otFoundation.application.otTelemetry;
import core.otFoundation.device.otDevice;
import core.otFoundation.image.otImage;
import core.otFoundation.logging.otSessionStatus;
import core.otReader.webTextView.otWebTextView;
import core.otReader.webTextView.otWebTextViewManager;
import core.otRelatedContent.RCRelatedContent;
import core.otRelatedContent.displayable.RCAddNoteLink;
import core.otRelatedContent.displayable.RCAnnotationLink;
import core.otRelatedContent.displayable.RCBookLink;
import core.otRelatedContent.displayable.RCCrossReferencesLink;
import core.otRelatedContent.displayable.RCDisplayable;
import core.otRelatedContent.displayable.RCDisplayableGroup;
import core.otRelatedContent.displayable.RCErrorMessage;
import core.otRelatedContent.displayable.RCHelpLink;
import core.otRelatedContent.displayable.RCLookupLink;
import core.otRelatedContent.displayable.RCMoreLink;
import core.otRelatedContent.displayable.RCProductDownloadLink;
import core.otRelatedContent.displayable.RCSearchHitsInDocumentLink;
import core.otRelatedContent.displayable.RCStoreLink;
import core.otRelatedContent.displayable.RCEntityLink;
import core.otRelatedContent.entity.RCEntity;
import core.otRelatedContent.location.RCBibleLocation;
import core.otRelatedContent.location.RCBookLocation;
import core.otRelatedContent.location.RCContentLocation;
import core.otRelatedContent.location.RCCrossReferencesGroup;
import core.otRelatedContent.location.RCImageLocation;
import core.otRelatedContent.sections.RCContentSection;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AnnotationRecord;
import unnamed.AnnotationManager;
import unnamed.AppUrls;
import unnamed.BookLocation;
import unnamed.DocumentProduct;
import unnamed.DownloadManager2;
import unnamed.JsonArray;
import unnamed.DownloadFinishedEvent;
import unnamed.RelatedContentHost;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.ObjectArray;
import unnamed.QueryResult2;
import unnamed.SettingsManager;
import unnamed.SyncGroup;
import unnamed.SyncGroupFactory;
import unnamed.TextString;
import unnamed.TextUtils3;
import unnamed.UserTagsTable;
import unnamed.VerseRangePair;
import unnamed.VerseReference;

/**
 * Acts as its own RelatedContentHost, so the related-content engine calls back into this fragment
 * for location changes and for reset().
 */
public class RelatedContent extends SectionedListFragment implements RelatedContentHost
{
	/**
	 * One RCRelatedContent instance shared by every fragment. It runs all queries, and onDestroy
	 * releases its cached objects for all instances at once.
	 */
	private static RCRelatedContent content = RCRelatedContent.Instance();

	/**
	 * Set to true before a product download starts. It is cleared only by the
	 * DocumentsDoneDownloading notification in EventHandler. While it is true, download() and the
	 * error-message click do not start another download.
	 */
	private static AtomicBoolean sIsDownloading = new AtomicBoolean(false);

    /**
     * Group 1 from the shared factory. This instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    static SyncGroup sync_group = SyncGroupFactory.getInstance().getGroup(1);
	
	/**
	 * First visible list position saved before a "more" section is expanded. RefreshViewHandler
	 * restores it and sets it back to 0, and 0 means there is nothing to restore.
	 */
	private int mScrolledPosition;
	
	private RelatedContentAdapter mRelatedContentAdapter;
	
	private ListView mListView;
	
	/**
	 * Window id taken from the arguments, defaulting to 2. It is passed on to the annotation
	 * editor.
	 */
	private int mWindowID;

    /**
     * Index into the data stack that this instance displays, one field per context. onCreate
     * copies it from the matching static counter before incrementing that counter, so the first
     * instance shows entry 0 and the next drilled-in instance shows entry 1.
     */
    private int this_depth = 0;
	private int this_depth_popup = 0;
	private int this_depth_lookup = 0;
	/**
	 * Count of live instances per context, incremented in onCreate and decremented in onDestroy.
	 * Being static, it is shared by every fragment in the same context.
	 */
	private static int depth = 0;
	private static int depth_popup = 0;
    private static int depth_lookup = 0;

    /**
     * Chooses the counter in the same order as getStack: popup first, then the lookup holder
     * container, otherwise main. This keeps a fragment reading and writing one consistent set.
     */
    int _getDepth() {
        if(inPopup()) {
            return depth_popup;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            return depth_lookup;
        }

        return depth;
    }

  /**
   * Writes to whichever static counter _getDepth would read for this instance.
   */
  protected void _setDepth(int dep) {
        if(inPopup()) {
            depth_popup = dep;
            return;
        }
        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            depth_lookup = dep;
            return;
        }

            depth = dep;
  }

    /**
     * Returns the per-instance index used by getSectionCount, getRowCount and getItem to pick this
     * fragment's data stack entry.
     */
    protected int _getThisDepth() {
        if(inPopup()) {
            return this_depth_popup;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            return this_depth_lookup;
        }
        return this_depth;
    }
    /**
     * In a popup, this_depth_popup is written and execution continues. The lookup holder check
     * then decides whether this_depth_lookup or this_depth is also written. _getThisDepth reads
     * only the popup field when in a popup.
     */
    protected void _setThisDepth(int dep) {
        if(inPopup()) {
            this_depth_popup = dep;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            this_depth_lookup = dep;
            return;
        }
            this_depth = dep;

    }

    /**
     * From the "show_empty_lookup" argument. When true, onCreateView shows the info panel and sets
     * lookup to "", which makes getSectionCount report no sections.
     */
    private boolean showEmptyLookup;
	/**
	 * Current verse range that queries use. It may be null, and it is set from the arguments, from
	 * the main web text view, or by location changes.
	 */
	otVerseLocation start = null;
	otVerseLocation end = null;
	public otVerseLocation getStartLocation() { return start; }
	public otVerseLocation getEndLocation() { return end; }
	
	/**
	 * Data stacks, one per context. Entry 0 holds the root query result, and every deeper entry
	 * holds the result of a drill-in together with the displayable that produced it. stack is
	 * public and also exposed through getRCStack.
	 */
	public static RCStack<RCData> stack;
	static RCStack<RCData> popup_stack;
	static RCStack<RCData> lookup_stack;
	
	/**
	 * Live RelatedContent instances in creation order, per context. EventHandler uses them to pop
	 * every drilled-in fragment when a new document opens.
	 */
	static RCStack<RelatedContent> fragment_stack; 
	static RCStack<RelatedContent> lookup_fragment_stack;
	static RCStack<RelatedContent> popup_fragment_stack;

	/**
	 * Receives notifications forwarded by rcEvents. The events object is created again in
	 * onCreateView and broken down in onDestroy.
	 */
	private Handler otEventHandler = new EventHandler();
	private RelatedContentEvents rcEvents = new RelatedContentEvents(otEventHandler);
	
	/**
	 * Bound to the looper of the thread that constructs the fragment. Sending it a message redraws
	 * the list on that thread.
	 */
	private RefreshViewHandler refresh_handler = new RefreshViewHandler();
	
	/**
	 * Null means verse-range mode, a non-empty string means a lookup of that text, and "" means
	 * empty-lookup mode where no sections are shown.
	 */
	private String lookup = null;

	/**
	 * Product id that DownloadRunnable downloads and that a successful login triggers through
	 * download().
	 */
	private static final int RESOURCE_GUIDE_PRODUCT_ID = 17530;
	/**
	 * Settings key of a boolean that records the sample has been handled. It is read in onCreate
	 * and written by ignoreSamplePack and by a download-finished notification.
	 */
	private static final int DOWNLOADED_SAMPLES = 1298;
	/**
	 * Static and shared across instances. It starts as the inverse of the DOWNLOADED_SAMPLES
	 * setting and is cleared when the sample is ignored or its download finishes.
	 */
	private static AtomicBoolean sShowFreeSampleLink = new AtomicBoolean(true);

	/**
	 * Weak reference to the displayable most recently clicked. It is null until the first list
	 * click, and getSelectedString checks both the reference and its target.
	 */
	private WeakReference<RCDisplayable> last_selected = null;
	
	/**
	 * Set by configuration and document-open notifications. onResume or onShow consumes it by
	 * calling handleOnResume and then clearing it.
	 */
	static boolean mSettingsChanged = false;

	/**
	 * Static flag set to false here.
	 */
	static boolean modeevent = false;
	
	private RelativeLayout popup_overlay = null;
	
	/**
	 * When true, the next LoginSuccess notification clears it and starts the resource guide
	 * download.
	 */
	boolean is_logging_in = false;

	long startTime = otDevice.Instance().GetUTCTimeInMilliseconds();

    /**
     * Shared platform executor fetched in the constructor and exposed through getExecutor.
     */
    Executor threadPoolExecutor;

    /**
     * Gets the shared executor from PlatformTaskExecutor and clears the cached navigation range.
     */
    public RelatedContent()
    {
        PlatformTaskExecutor.Instance();
        this.threadPoolExecutor = PlatformTaskExecutor.get();
        cachedStartLocationAtNavigation = null;
        cachedEndLocationAtNavigation = null;
    }
    public Executor getExecutor() { return threadPoolExecutor; }

	/**
	 * Static marker set through setActionPill. While it is set, onResume skips both the settings
	 * reload and the refresh, and onShow clears it after its own check.
	 */
	private static boolean lastActionPill = false;

    public static void setActionPill() {
        lastActionPill = true;
    }

    public static boolean getIfActionPill() { return lastActionPill; }

    /**
     * Returns a new instance of this fragment for the given window id.
     */
	public static RelatedContent newInstance(int windowId) {
		RelatedContent fragment = new RelatedContent();
		Bundle args = new Bundle();
		args.putInt("WindowID", windowId);

        args.putInt(FragmentTargetContainers.TargetKey, 
        		FragmentTargetContainers.getContainerFromWindowID(windowId));

		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * Resets either the lookup set or the main set of static counter and stacks. The popup set is
	 * cleared through resetPopups and onDestroy instead.
	 */
	public static void cleanup(boolean lookup) {
		if(lookup) {
			depth_lookup = 0;
			lookup_stack = null;
			lookup_fragment_stack = null;
		} else {
			depth = 0;
			stack = null;
			fragment_stack = null;
		}
	}

    public RCDisplayable getLastSelected() {
    	return last_selected.get();
    }

    public boolean isDownloadingRCDatabase() {
    	return sIsDownloading.get();
    }
    
    /**
     * Returns the title of the last clicked item, or "" when nothing has been selected or reading
     * the title throws.
     */
    private String getSelectedString() {
    	
    	try {
    		if(last_selected != null && last_selected.get() != null)
    			return last_selected.get().GetTitle().toString();
    	} catch (Throwable e) {
    		return "";
    	}
    	
    	return "";
    }
    
    /**
     * Uses window id 7, or 11 inside a popup. The split check runs first, so a fragment that is
     * both split and popup takes the split path. The document and location are handed over through
     * static fields of WebTextEngineFragment, so they must be set before the push or launch.
     */
    public void openDocument(DocumentProduct doc, BookLocation loc) {
		Bundle args;
		int id = 7;
		
		if(inPopup()) {
			id = 11;
		}
		
		// Split: the text engine is pushed into this same container with a split-specific toolbar.
		if(this.inSplit() == true) {
	    	args = new Bundle();
    		args.putInt(ImageFragment.WINDOWID, id);
			args.putInt(ImageFragment.SOURCEID, id);
			args.putInt(FragmentTargetContainers.TargetKey,
					getTargetContainer());	
			args.putBoolean("rc", true);

			args.putString("Title", getSelectedString());

            args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_split_textengine);
	    	WebTextEngineFragment.mHyperLinkDocument = doc;
	    	WebTextEngineFragment.mDefaultBibleLocation = loc;
	    	
	    	getContainer().push(WebTextEngineFragment.class, args, this);
			return;
		}

    	// Popup: the text engine is pushed into this container with the default toolbar.
    	if(this.inPopup() == true) {
	    	args = new Bundle();
    		args.putInt(ImageFragment.WINDOWID, id);
			args.putInt(ImageFragment.SOURCEID, id);
			args.putInt(FragmentTargetContainers.TargetKey,
					getTargetContainer());
			args.putBoolean("rc", true);

			args.putString("Title", getSelectedString());

	    	WebTextEngineFragment.mHyperLinkDocument = doc;
	    	WebTextEngineFragment.mDefaultBibleLocation = loc;
	    	
	    	getContainer().push(WebTextEngineFragment.class, args, this);
			return;
		}

		// Any other context opens the document in a new fragment activity.
		args = new Bundle();
		args.putInt(ImageFragment.WINDOWID, id);
		args.putInt(ImageFragment.SOURCEID, id);
		args.putInt(FragmentTargetContainers.TargetKey,
				getTargetContainer());
		
		args.putBoolean("rc", true);
		
		args.putString("Title", getSelectedString());
		
    	WebTextEngineFragment.mHyperLinkDocument = doc;
    	WebTextEngineFragment.mDefaultBibleLocation = loc;
		
    	OTFragmentActivity.launch(getActivity(), 
				WebTextEngineFragment.class, args);
    		
    }
    
    /**
     * Acts only when the last selection is an image location. It opens the image's source document
     * at its source location.
     */
    public void gotoLastSelected() {
    	if(last_selected.get() instanceof RCImageLocation) {
    		RCImageLocation loc = (RCImageLocation)last_selected.get();
            DocumentProduct doc = otLibrary.getInstance().getDocument(
                    loc.GetSourceLocation().getDocumentId());
            openDocument(doc, loc.GetSourceLocation());
    	}
    }

    /**
     * Public alias of inPopup() used by the host interface.
     */
    public boolean popup() {
    	return inPopup();
    }
    
    /**
     * Returns the size of this context's data stack, not the instance counter. onCreate uses it to
     * choose a deferred or an immediate load.
     */
    public int getDepth() {
    	return getStack().size();
    }
    
    /**
     * Drains the popup data stack, so popup_stack must already exist when this is called.
     */
    public void resetPopups() {
    	while(!popup_stack.isEmpty()) {
    		popup_stack.pop();
    	}
    }

    /**
     * Returns the main-context data stack regardless of where the caller lives.
     */
    public static RCStack<RCData> getRCStack() {
    	return stack;
    }
    
    /**
     * Returns null until onCreate creates the stack for this context, and again after onDestroy
     * nulls it.
     */
    private RCStack<RCData> getStack() {
        if(inPopup()) {
            return popup_stack;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            return lookup_stack;
        }
        return stack;
    }
    
    /**
     * Same context selection as getStack, applied to the stacks of live fragment instances.
     */
    private RCStack<RelatedContent> getFragmentStack() {
        if(inPopup()) {
            return popup_fragment_stack;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
            return lookup_fragment_stack;
        }

        return fragment_stack;
    }
    
    /**
     * Nulling a context's fragment stack here lets the next instance created in that context start
     * a fresh one.
     */
    private void setFragmentStack(RCStack<RelatedContent> Stack) {
        if(inPopup()) {
        	popup_fragment_stack = Stack;
        	return;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
        	lookup_fragment_stack = Stack;
        } else {
        	fragment_stack = Stack;
        }
    }
    
    /**
     * Replaces the data stack of this fragment's context.
     */
    private void setStack(RCStack<RCData> Stack) {
        if(inPopup()) {
        	popup_stack = Stack;
        	return;
        }

        if(getTargetContainer() == R.id.lookup_holder_fragment_container) {
        	lookup_stack = Stack;
        } else {
        	stack = Stack;
        }
    }
    
    
    /**
     * Opens a new RelatedContent to display an entry the caller has just pushed. Because the new
     * instance takes its index from the depth counter, it lands on that entry. The first branch
     * launches a new activity or dialog. The second and third branches push into the current
     * container, except that dialog contexts always launch an OTFragmentDialog.
     */
    private void createNew(String title) {
    	if(!UIUtils.isTablet() &&
    			!this.inPopup() && 
    			!this.inSplit()) {
	    		// Arguments are built per context: window id, toolbar layout, target container,
	    		// the "rc" flag and the title shown in the toolbar.
	    		Bundle args = new Bundle();
	    		if(this.inPopup()) {
	    			args.putInt("WindowID", 11);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_lookup_popup);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
	    			
					OTFragmentActivity.launch(getActivity(), 
							RelatedContent.class, args);
	    		} else if(this.inSplit()) {
					args.putInt("WindowID", 2);
	    			args.putInt("SourceWindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							getTargetContainer());
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					OTFragmentActivity.launch(getActivity(), 
							RelatedContent.class, args);
					
	    		} else if(this.inActivity()) {
					args.putInt("WindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.activity_fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					OTFragmentActivity.launch(getActivity(), 
							RelatedContent.class, args);
				} else if(this.inDialog()) {
					args.putInt("WindowID", 4);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.dialog_fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					OTFragmentDialog.launch(getActivity(),
							RelatedContent.class, args);
				}
	    } else if(OTFragmentActivity.getTopStack() != null) {
	    		OTFragmentActivity.getTopStack();

	    		Bundle args = new Bundle();
	    		if(this.inPopup()) {
					args.putInt("WindowID", 11);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_lookup_popup);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.fragment_container);
					args.putInt("WindowID", 2);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inSplit()) {
					args.putInt("WindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							getTargetContainer());
					args.putInt("WindowID", 2);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inActivity()) {
					args.putInt("WindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.activity_fragment_container);
					args.putInt("WindowID", 2);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inDialog()) {
					args.putInt("WindowID", 4);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.dialog_fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					OTFragmentDialog.launch(getActivity(),
							RelatedContent.class, args);
				}
	    } else {
	    		Bundle args = new Bundle();
	    		if(this.inPopup()) {
					args.putInt("WindowID", 11);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_lookup_popup);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inSplit()) {
					args.putInt("WindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							getTargetContainer());
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inActivity()) {
					args.putInt("WindowID", 2);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.activity_fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					getContainer().push(RelatedContent.class, args, this);
				} else if(this.inDialog()) {
					args.putInt("WindowID", 4);
					args.putInt("ToolbarID", R.layout.nux_toolbar_related_content_secondary);
					args.putInt(FragmentTargetContainers.TargetKey,
							R.id.dialog_fragment_container);
					
					args.putBoolean("rc", true);
					
					args.putString("Title", title);
					
					OTFragmentDialog.launch(getActivity(),
							RelatedContent.class, args);
				}
	    }
    	
    }
    
    /**
     * One level of navigation: a query result and the displayable that was clicked to produce it.
     * parent is null for the root entry. handleOnResume and realLocationChanged check the type of
     * parent to decide how to query again.
     */
    public class RCData {
    	public QueryResult2 data = null;
    	public RCDisplayable parent = null;
    	public RCData() {
    		data = null;
    		parent = null;
    	}
    	public RCData(QueryResult2 d) {
    		data = d;
    	}
    	public RCData(QueryResult2 d, RCDisplayable p) {
    		data = d;
    		parent = p;
    	}
    	public QueryResult2 getData() {
    		return data;
    	}
    	
    	public RCDisplayable getParent() {
    		return parent;
    	}

        @Override
        protected void finalize() {
        }
    	
    	public void setData(QueryResult2 d) {
    		data = d;
    	}
    	
    	public void setParent(RCDisplayable p) {
    		parent = p;
    	}
    }

    /**
     * Vector-backed stack where top is always size minus one. Peek indexes from the bottom, so
     * index 0 is the root. It is an inner class, so an enclosing RelatedContent instance is needed
     * to create one.
     */
    public class RCStack<T> {
	  private Vector<T> stack = new Vector<T>();    // the stack's elements
	  private int top = -1;                        // the top of the stack

	  public void push(T element) { // Push entry on top
		stack.add (element);
	   top++;
	  }

	  public boolean isEmpty() {  // Test for empty
	   return (top == -1);
	  }

	  /**
	   * Returns null on an empty stack instead of throwing.
	   */
	  public T pop() {       // Pop top element

	   T tmp = null;
      if (top != -1) {
        tmp = stack.get(top);
	    stack.remove(top);
	    top--;
	   }

	   return tmp;
	  }

	  /**
	   * Returns null for an index past the top. For example, with three entries peek(2) gives the
	   * top and peek(3) gives null. A negative index reaches Vector.get, which throws.
	   */
	  public T peek(int il) {         // Return element at index
	   return (il < (top + 1)) ? stack.get(il) : null;
	  }

	  public T peekTop() {         // Return top element
	   return (top != -1) ? stack.get(top) : null;
	  }

	  /**
	   * Matches by reference identity and removes only the first match. When there is no match the
	   * stack is left unchanged.
	   */
	  public void remove(T element) {
	   int len = this.size();

	   for(int i = 0; i < len; i++) {
	    if(this.peek(i) == element) {
		    stack.remove(i);
		    top--;
		    break;
	    }
	   }
	  }

	  /**
	   * Pops until empty and discards the popped elements.
	   */
	  public void purge() {
	   while(!this.isEmpty()) {
		   this.pop();
	   }
	  }

	  /**
	   * Removes each element of the list by identity, one at a time.
	   */
	  public void remove(Vector<T> elements) {
		for(int i = 0; i < elements.size(); i++) {
		  this.remove(elements.get(i));
	    }
	   }


	  public int size() { return top + 1; }
	 } 

    /**
     * Bound to the looper of the thread that creates it. Its message loads the root entry and then
     * requests a redraw.
     */
    public class LoadStackHandler extends Handler {
    	
        protected LoadStackHandler() {

        }
        
        @Override
        public void handleMessage(Message m) {
        	LoadStack();
        	refresh();
        }
    }
    
    /**
     * Posts to refresh_handler instead of redrawing directly, so it can be called from result
     * runnables and event callbacks.
     */
    protected void refresh() {
    	if(refresh_handler != null) { 
    			refresh_handler.sendEmptyMessage(0); 
    	}
    }
    
    /**
     * Returns the hosting activity, which is null while the fragment is detached.
     */
    @Override
    public Context getContext() {
    	return getActivity();
    }
    
    /**
     * Queries only when the data stack is empty. Verse-range mode queries the start and end
     * verses, and lookup mode queries the lookup text and also sets the title. The result becomes
     * entry 0, and a non-empty stack is left as it is.
     */
    protected void LoadStack() {
    	
    	if(getStack() != null &&
    			getStack().isEmpty() &&
    			lookup == null)
		{
			RelatedContentResultRunnable runner = new 
					RelatedContentResultRunnable(wrapper) {
				
				// Any Throwable from switching off the spinner, pushing or refreshing is swallowed
				// here.
				@Override
				public void run() {
					try {
					spinnerOff();
					
					getStack().push(new RCData(this.mResult));
					
					refresh();
					} catch (Throwable e) {
						
					}
				}
			};

			getDataOnThread(new Callable<QueryResult2>() {
				public QueryResult2 call() {
					return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(start,
							end, 5, true, false, false);
				}
			}, runner);
			
		} else if(getStack() != null &&
				getStack().isEmpty() && lookup != null) {
			// The text is converted once and captured by the background callable.
			final TextString text = TextString.fromString(lookup);
			mTitle = text.toString();
			RelatedContentResultRunnable runner = new 
					RelatedContentResultRunnable(wrapper) {
				
				@Override
				public void run() {
					spinnerOff();
					getStack().push(new RCData(this.mResult));
					refresh();
				}
			};
			
			getDataOnThread(new Callable<QueryResult2>() {
				public QueryResult2 call() {
					return content.GetRelatedContentFromString(text);
				}
			}, runner);
		}
    }
    
    /**
     * Only fragments in the lookup holder container react. The new lookup text is stored in the
     * shared LookupDataObject, the info panel is hidden and the toolbar is retitled before the
     * query starts.
     */
    public void onEvent(final LookupEvent event) {
        if(getTargetContainer() != R.id.lookup_holder_fragment_container) {
            return;
        } else {

            LookupDataObject.getInstance().setData(event.getLookup());
            mLookupInfo.setVisibility(View.GONE);
            lookup = event.getLookup();
            TextString text = TextString.fromString(lookup);
            mTitle = text.getText();
            TextView title = (TextView) mToolbarView.findViewById(R.id.title);
            if (title != null) {
                title.setText(mTitle);
            }


            RelatedContentResultRunnable runner = new RelatedContentResultRunnable(wrapper) {

                // Purges the stack before pushing, so the new result replaces the root and any
                // drilled-in entries are dropped.
                @Override
                public void run() {
                    spinnerOff();
                    getStack().purge();
                    getStack().push(new RCData(this.mResult));
                    refresh();
                }
            };


            getDataOnThread(new Callable<QueryResult2>() {
                public QueryResult2 call() {
                    return content.GetRelatedContentFromString(text);
                }
            }, runner);

        }
    }

    /**
     * A popup waits 100 ms before loading; other contexts load on the next message of the current
     * looper.
     */
    protected void BackgroundLoadStack() {
    			if(inPopup()) {
    				new LoadStackHandler().sendEmptyMessageDelayed(0, 100);
    			} else {
    				new LoadStackHandler().sendEmptyMessage(0);
    			}
    }

    /**
     * The order of steps matters. The depth is captured before the counter is incremented, the
     * range is resolved before any load, the stacks are created before this instance is pushed,
     * and the load is chosen last from the stack size.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        UXEventBus.getDefault().register(this);

        // Example: with the counter at 0, this instance records index 0 and the counter becomes 1.
        // The next instance in the same context records index 1.
        _setThisDepth(_getDepth());
        _setDepth(_getDepth() + 1);

        // Logs an analytics event each time a fragment is created.
        FlurryDelegate.Companion.logEvent("Bible Study - Open Resource Guide");

        sync_group.register(this);

        Bundle args = getArguments();
         	
        String title = args.getString("verse_range");
        showEmptyLookup = args.getBoolean("show_empty_lookup", false);

        mWindowID = args.getInt("WindowID", 2);
        
        // The web text view with id 1 supplies a fallback range when no "verse_range" argument is
        // given or when the given one is rejected.
        otWebTextView web_text_view = otWebTextViewManager.Instance()
				.GetWebTextViewForID(1);
		
		otLocationRange range = null;
		
		if(web_text_view != null) {
			range = web_text_view.GetCurrentLocationRange();
		}
		
		
		if (title != null) {

    	    // A range with an empty end is accepted as parsed. Otherwise both ends must be valid,
    	    // and the start must not come after the end by book, then chapter, then verse.
    	    VerseRangePair verseRange = VerseRangePair.parseLocationRange(TextString.fromString(title));

    	    boolean parsedCorrectly;

            if (verseRange.isStartEmpty() || verseRange.isEndEmpty()) {
                parsedCorrectly = true;
            } else if (!verseRange.start.IsValid() || !verseRange.end.IsValid()) {
                parsedCorrectly = false;
            } else {
                VerseReference startRef = verseRange.start;
                VerseReference endRef = verseRange.end;

                // The range is only used when its start does not come after its end.
                boolean startBeforeEnd = (startRef.book < endRef.book) ||
                    (startRef.book == endRef.book && startRef.chapter < endRef.chapter) ||
                    (startRef.book == endRef.book && startRef.chapter == endRef.chapter && startRef.verse < endRef.verse);

                // Example: Gen 1:5 to Gen 1:3 has the same book and chapter with 5 not less than
                // 3, and the positions differ. It is rejected, so title becomes null and the web
                // view range is used.
                parsedCorrectly = startBeforeEnd || startRef.isSamePosition(endRef);
            }

            if (parsedCorrectly) {
    		    start = new otVerseLocation(verseRange.start.book,
    				    verseRange.start.chapter, verseRange.start.verse);
    		    end = new otVerseLocation(verseRange.end.book,
    				    verseRange.end.chapter, verseRange.end.verse);
            } else {
                title = null;
            }
        }
		
		// Each end is converted separately, so a missing end of the web view range leaves that
		// side null.
		if(title == null && range != null) {
			BookLocation _start = range.GetStart();
			BookLocation _end = range.GetEnd();
			
			start  = (_start != null) ?  _start.toVerseLocation() : null;
			end = (_end != null) ? _end.toVerseLocation() : null; 
		}
		
		// The free-sample link is shown unless the DOWNLOADED_SAMPLES setting is already true.
		boolean purchasedSampleAlready =
			SettingsManager.getInstance().getBoolean(DOWNLOADED_SAMPLES, false);
		
		sShowFreeSampleLink.set(!purchasedSampleAlready);

		mRelatedContentAdapter = new RelatedContentAdapter(this);

        setSectionedListAdapter(mRelatedContentAdapter);

        // A "TOPIC" argument switches to lookup mode. Any existing entries are popped so that
        // LoadStack sees an empty stack and queries the lookup text.
        lookup = args.getString("TOPIC");
        
        
        if(lookup != null) {
          if(getStack() != null) {
            while(!getStack().isEmpty())
            getStack().pop();
          }
        }

        if(getStack() == null)
        	setStack(new RCStack<RCData>());
        
        if(getFragmentStack() == null)
        	setFragmentStack(new RCStack<RelatedContent>());
        
        // Registers this instance in its context's fragment stack. onDestroy removes it, and
        // EventHandler uses it to pop drilled-in fragments.
        getFragmentStack().push(this);
        
        // An empty data stack gets a deferred load through LoadStackHandler. Otherwise LoadStack
        // is called directly, and since it only queries an empty stack, a drilled-in instance
        // keeps the entry its parent pushed.
        if(getDepth() == 0) {
        	BackgroundLoadStack();
        } else {
        	LoadStack();
        }
        
        // In lookup mode the title is the lookup text, or the lookup string resource when the text
        // is empty.
        if(lookup != null) {
        	if(lookup.length() == 0) {
        		mTitle = getResources().getString(R.string.lookup);
        	} else {
        		mTitle = lookup;
        	}
        }
    }

    /**
     * Mode 0 sets the light background, modes 1 and 2 set the dark one, and any other mode leaves
     * the list background unchanged.
     */
    private void themeListView(ListView listView) {
        ReadingModeUtils readingModeUtils = ReadingModeUtils.getInstance();
        int mode = readingModeUtils.getReadingMode(getContext());

        switch (mode) {
            case 0:
                listView.setBackgroundColor(0xFFE5E2D9);
                break;
            case 1:
                listView.setBackgroundColor(0xFF2B2B2B);
            case 2:
                listView.setBackgroundColor(0xFF2B2B2B);
            default:
                break;
        }
    }

    /**
     * Null until onCreateView finds the progress frame. spinnerOn and spinnerOff do nothing while
     * it is null, so they can be called before the view exists.
     */
    private FrameLayout spinner = null;
    
    void spinnerOn() {
    	if(spinner != null) {
    		spinner.setVisibility(View.VISIBLE);
    	}
    }
    
    void spinnerOff() {
    	if(spinner != null) {
    		spinner.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Builds a wrapper holding the list layout and a popup overlay, with a toolbar that depends on
     * the context. showEmptyLookup is applied before the lookup check, so empty-lookup mode always
     * takes the lookup branch.
     */
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

    	// A fresh events object is created for each view, bound to the same handler.
    	rcEvents = new RelatedContentEvents(otEventHandler);

        mRootView = inflater.inflate(R.layout.rc, container, false);

        mListView = (ListView) mRootView.findViewById(android.R.id.list);
        themeListView(mListView);
        mLookupInfo = mRootView.findViewById(R.id.empty_lookup_info);
        mLookupInfoText =
            ((TextView) mRootView.findViewById(R.id.lookup_info_text_view));
        mLookupInfoButton =
            ((Button) mRootView.findViewById(R.id.lookup_info_button));
        // The info button opens the resource guide web page in a fragment activity titled with the
        // about string.
        mLookupInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String resourceGuideUrl =
                    AppUrls.getResourceGuideUrl().getText();

                Bundle args = new Bundle();
                args.putString("url", resourceGuideUrl);
                args.putString("title",
                        getString(R.string.store_about_resource_guide));
                args.putInt(FragmentTargetContainers.TargetKey,
                        getTargetContainer());
                OTFragmentActivity.launch(getActivity(), WebsiteFragment.class,
                    args);
            }
        });

        spinner = (FrameLayout) mRootView.findViewById(R.id.progressSpinner);

        spinnerOff();
        
        // Records in the session status that the resource guide was opened.
        otSessionStatus.Instance().LogStateForKeyAsString(
            "session_resource_guide_opened", "yes");

        if (showEmptyLookup) {
            mLookupInfo.setVisibility(View.VISIBLE);
            // We never want data to show in this mode.
            lookup = "";
        } else {
            mLookupInfo.setVisibility(View.GONE);
        }


        // Verse-range mode: the wrapper holds the root view and the overlay, and the toolbar is
        // chosen by context.
        if(lookup == null) {
        	wrapper = new otFragmentViewWrapper(getActivity(), this);
        	wrapper.setLayoutParams(
        		new RelativeLayout.LayoutParams(
        				RelativeLayout.LayoutParams.MATCH_PARENT, 
        				RelativeLayout.LayoutParams.MATCH_PARENT));
        	wrapper.addView(mRootView);
        	
        	popup_overlay = new RelativeLayout(getActivity());
        	
        	wrapper.addView(popup_overlay);
        	
        	// The root of a split (index 0) gets the split toolbar with only its title set, with
        	// no back or options handling.
        	if(this.inSplit() && _getThisDepth() == 0) {

                // A toolbar id already set on the base class takes precedence. Zero means none was
                // set, so the default layout is used.
                mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_split;
                mToolbarView = inflater.inflate(mToolbarID, null);

                TextView title = (TextView) mToolbarView.findViewById(R.id.title);
                if(title != null) {
                    title.setText(mTitle);
                }
        	} else if(this.inSplit() || this.inActivity()
        			|| this.inDialog()) {

                mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_main;
                mToolbarView = inflater.inflate(mToolbarID, null);
                // Clicks on the toolbar body are consumed without any action.
                mToolbarView.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					return;
    				}
    			});
    			
    			TextView title = (TextView) mToolbarView.findViewById(R.id.title);
    	    	if(title != null) {
    	    		title.setText(mTitle);
    	    	}
    	    	
    	    	mToolbarBack = mToolbarView.findViewById(R.id.back);

                if (mToolbarBack != null) {
                    mToolbarBack.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            onBackPressed();
                        }
                    });
                }


    	    	mToolbarOptions = mToolbarView.findViewById(R.id.menu_icon);
    	    	if(mToolbarOptions != null) {
	    	    	mToolbarOptions.setOnClickListener(new View.OnClickListener() {
	    				@Override
	    				public void onClick(View v) {

                            // Only the settings item of the menu is wired up. It opens RCSettings
                            // in a popup anchored at the options icon.
                            PopupMenu popup = new PopupMenu(getActivity(), v, Gravity.RIGHT);
	    					popup.inflate(R.menu.related_content);

                            popup.getMenu().findItem(R.id.settings).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                @Override
                                public boolean onMenuItemClick(MenuItem item) {
                                    OTFragmentPopup.launch(getActivity(),
                                            RCSettings.class,
                                            null, mToolbarOptions);
                                    return false;
                                }
                            });

                            popup.show();
	    				}
	    			});
    	    	}
            } else if(this.inPopup()) {

                mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_secondary;
                mToolbarView = inflater.inflate(mToolbarID, null);
    			mToolbarView.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					return;
    				}
    			});

    			TextView title = (TextView) mToolbarView.findViewById(R.id.title);
    	    	if(title != null)
    	    		title.setText(mTitle);
    	    	
    	    	mToolbarBack = mToolbarView.findViewById(R.id.back);
    	    	if(mToolbarBack != null) {
    	    		if (OTFragmentPopup.getStackSize() > 1) {
    	    			mToolbarBack.setVisibility(View.VISIBLE);
    	    		}
	    	    	mToolbarBack.setOnClickListener(new View.OnClickListener() {
	    				public void onClick(View v) {
	    					onBackPressed();
	    				}
	    			});
    	    	}
            } 

        	return wrapper;
        } else {
        	wrapper = new otFragmentViewWrapper(getActivity(), this);

            mToolbarID = (mToolbarID != 0) ? mToolbarID : R.layout.nux_toolbar_related_content_lookup_popup;
            mToolbarView = inflater.inflate(mToolbarID, null);
        	mToolbarView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				}
            });
        	
        	 TextView title = (TextView)mToolbarView.findViewById(R.id.title);
             if(title != null) {
                 // Only with the split lookup toolbar does the title work as a button. On press
                 // and release it switches between two theme colors, and on release it opens
                 // LookupListFragment, in an activity on phones or otherwise in a popup anchored
                 // at the title. It returns false so the touch is not consumed.
                 if(mToolbarID == R.layout.nux_toolbar_related_content_lookup_split) {
                     title.setOnTouchListener(new View.OnTouchListener() {
                         @Override
                         public boolean onTouch(View v, MotionEvent event) {

                             if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                 TypedValue value = new TypedValue();
                                 getContext().getTheme().resolveAttribute(R.attr.LookupButtonSplitTextPressed, value,
                                         true);

                                 title.setTextColor(value.data);
                             } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                 TypedValue value = new TypedValue();
                                 getContext().getTheme()
                                         .resolveAttribute(R.attr.LookupButtonSplitTextNotPressed, value, true);

                                 title.setTextColor(value.data);

                                 Bundle args = new Bundle();

                                 if (UIUtils.isPhone()) {
                                     args.putInt(FragmentTargetContainers.TargetKey,
                                             R.id.activity_fragment_container);
                                     args.putInt("WindowID", 4);
                                     OTFragmentActivity
                                             .launch(getActivity(), LookupListFragment.class,
                                                     args);
                                 } else {
                                     OTFragmentPopup.launch(getActivity(), LookupListFragment.class,
                                             args, v);
                                 }


                             }

                             return false;
                         }
                     });
                 }
            	 // An empty or null title falls back to the lookup string resource.
            	 if(mTitle == null || mTitle.equals("")) {
            		 mTitle = getString(R.string.lookup);
            	 }
            	 
            	 title.setText(mTitle);
             }
             
             mToolbarBack = mToolbarView.findViewById(R.id.back);
             
             mToolbarBack.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					onBackPressed();
				}
             });
             if(mToolbarBack != null) {
            	 mToolbarBack.setVisibility(View.VISIBLE);
             }

             wrapper.addView(mRootView);

             // The options menu is requested only outside popups.
             if (!inPopup()) {
                 setHasOptionsMenu(true);
             }

             popup_overlay = new RelativeLayout(getActivity());
             wrapper.addView(popup_overlay);

             return wrapper;
        }

    }

    /**
     * Replaces whatever menu is present with the related-content menu on each preparation.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
      menu.clear();
      Activity activity = getActivity();

      activity.getMenuInflater().inflate(R.menu.related_content, menu);

    }
    
	/**
	 * Returns false, so item selections are left to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return false;
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return false;
	}
	
	/**
	 * Clears the menu so no context menu items appear.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, 
			View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();
	}


    /**
     * Reverses onCreate: it decrements the counter and unregisters this instance. When this
     * context's data stack is empty, it nulls that stack and the lookup text so the next instance
     * starts fresh. It drops the fragment stack once no instances remain and releases the shared
     * engine's cached objects.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        UXEventBus.getDefault().unregister(this);
        _setDepth(_getDepth() - 1);

        sync_group.unregister(this);
        rcEvents.breakDown();

        if(getFragmentStack() != null) {
        	getFragmentStack().remove(this);
        }
        
        // A popup nulls popup_stack only when it holds no entries.
        if(inPopup() && 
        		((getStack() != null) ? getStack().size() : 0) == 0) {
        	lookup = null;
        	popup_stack = null;
        }
        
        if(getTargetContainer() == 
        	R.id.lookup_holder_fragment_container) {
        	if(((getStack() != null) ? getStack().size() : 0) == 0) {
        		lookup = null;
        		lookup_stack = null;
        	}
        }

        // The resource guide holder container clears the main stack under the same empty
        // condition.
        if(getTargetContainer() == 
            R.id.resourceguide_holder_fragment_container) {
            if(((getStack() != null) ? getStack().size() : 0) == 0) {
                lookup = null;
                stack = null;
            }
        }
        
        if(getFragmentStack() != null) {
            getFragmentStack().remove(this);
        }
        
        if(getFragmentStack() != null && getFragmentStack().size() == 0) {
        	setFragmentStack(null);
        }
        
        content.ReleaseAllCachedObjects();
    }
    
    /**
     * Skipped while the action-pill flag is set. Otherwise a pending settings change reloads data
     * before the redraw.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!getIfActionPill()) {
            if(mSettingsChanged == true) {
                this.handleOnResume();
                mSettingsChanged = false;
            }

            refresh();

        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Persists the sample flag, hides the link and queries the root again, replacing the data of
     * entry 0. The stack must already hold a root entry.
     */
    public void ignoreSamplePack() {
    	SettingsManager.getInstance().setBoolean(
				DOWNLOADED_SAMPLES, true, true);
		
		sShowFreeSampleLink.set(false);
		
    	RelatedContentResultRunnable runner = 
    			new RelatedContentResultRunnable(wrapper) {
    		
			@Override
			public void run() {
				
				spinnerOff();
				
				getStack().peek(0).setData(this.mResult);
				
				refresh();
			}
    	};
    
		getDataOnThread(new Callable<QueryResult2>() {
			public QueryResult2 call() {
				return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(start,
						end, 5, true, false, false);
			}
		}, runner);
    }

    /**
     * Reattaches the adapter and notifies it, then restores the saved scroll position. Any
     * Throwable is printed rather than propagated.
     */
    public class RefreshViewHandler extends Handler {
        
        protected RefreshViewHandler() {

        }
        
        @Override
        public void handleMessage(Message m) {
        	try {
	    	    if(mAdapter != null) {
	    	    	setSectionedListAdapter(mRelatedContentAdapter);
	    		    
	    		    mAdapter.notifyDataSetChanged();
	    		    mAdapter.notifyDataSetInvalidated();
	    		    
		            // The top offset comes from the list child at that index, or 0 when no child
		            // is there. For example, a saved position of 12 with no child 12 scrolls to
		            // position 12 with offset 0.
		            if (mScrolledPosition != 0) {
		                View curr = mListView.getChildAt(mScrolledPosition);
		                int top = (curr == null) ? 0 : curr.getTop();
		                mListView.setSelectionFromTop(mScrolledPosition, top);
		                mScrolledPosition = 0;
		            }
	            }
        	} catch (Throwable e) {
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Downloads the resource guide product as a one-element array of Long ids.
     */
    public class DownloadRunnable implements Runnable  {
		@Override
		public void run() {
	  		 DownloadManager2.getInstance()
          .downloadProducts(new ObjectArray(Long.class, new Long[] {
          		Long.valueOf(RESOURCE_GUIDE_PRODUCT_ID) }, 1, false), false);
		}
    }
    
    /**
     * Returns at once if a download is already in flight. The flag stays set after this task
     * finishes and is cleared by the DocumentsDoneDownloading notification. The list is refreshed
     * after the background download returns.
     */
    public void download(final int product_code) {

    	if(sIsDownloading.get() == true) return;

        sIsDownloading.set(true);

  	 new AsyncTask<Void, Void, Void>(){
         @Override protected void onPostExecute(Void unused) {
         	RelatedContent.this.refresh();
         }

         @Override protected Void doInBackground(Void... params) {

       	  DownloadManager2.getInstance()
            .downloadProducts(new ObjectArray(Long.class, new Long[] {
                          	Long.valueOf(product_code) }, 1, false), false);

        return null;
      }
     }.execute();

    }


     /**
      * Dispatches on the type of the clicked displayable through a chain of instanceof tests. A
      * second, separate test for content locations follows, so a content-location item is also
      * handled there.
      */
     @SuppressWarnings("unchecked")
	@Override public void onListItemClick(ListView l, View v, final int section, 
    		final int position, final long id)
    {

         otTelemetry.Instance().LogCarnivalEvent("Resource Guide - Drill In");


		 final RCDisplayable data =
			      ((RelatedContentDisplayableView) v).getItem();
		 
		   // Copies of the current range are cached at each drill-in.
		   cachedStartLocationAtNavigation =	otVerseLocation.copyOf(
			        start);
			   cachedEndLocationAtNavigation = otVerseLocation.copyOf(end);
			   
        last_selected = new WeakReference<RCDisplayable>(data);

		try {
			last_selected.get().GetTitle();
		} catch (Throwable e) {
			
		}

        // Starts a download of the linked product code, subject to the single-download guard.
        if(data instanceof RCProductDownloadLink) {
        	RCProductDownloadLink link = (RCProductDownloadLink)data;
        	this.download(link.GetProductCode());
        } else if(data instanceof RCAddNoteLink) {
        	RCAddNoteLink link = (RCAddNoteLink)data;
        	AnnotationManager mgr = AnnotationManager.getInstance();
        	
        	otVerseLocation loc = link.GetLocationForNewNote();
        	RCEntity entity = link.GetEntityForNewNote();
        	TextString word = link.GetWordForNewNote();
        	
        	AnnotationRecord note = null;
        	
        	if(loc != null) {
	        	note = mgr.createAnnotation(
	        			loc.toDisplayString(false), 
	        			1L);
	        	
	        	note.addLocationRange(loc, null, true);
        	} else if(entity != null) {
        		entity.InvalidateCaches();
        		note = mgr.createAnnotation(
	        			TextString.fromString(entity.GetTitle()), 
	        			1L);
        		ObjectArray tags = mgr.findTagsForEntity(entity);
        		
        		if(tags != null && tags.size() > 0) {
        			
        		    for (int i = 0; i < tags.size(); i++) {
        		          note.linkDocument((UserTagsTable) tags.get(i));
        		    }
        		} else {
        			note.linkDocument(entity.GetLinkedUserTagForEntity(true));
        		}
        		
        	} else if(word != null) {
        			
        			note = mgr.createAnnotation(
        	    			word, 1L);
        			
        			QueryResult2 tags = mgr.getUserTags(word);
        			
        			if(tags != null && tags.size() > 0) {
                		
            		    for (int i = 0; i < tags.size(); i++) {
            		          note.linkDocument((UserTagsTable) tags.get(i));
            		    }
            		} else {
            			note.linkDocument(mgr.findUserTagByName(word));
            		}
        	}
        	
        	// Opens the annotation editor for the new note in this fragment's container.
        	if(note != null) {
	        	
	        	Bundle args = new Bundle();
	    		args.putInt(FragmentTargetContainers.TargetKey,
	    				getTargetContainer());
	        	args.putLong("AnnotationId", note.GetObjectId());
	        	args.putInt("WindowID", mWindowID);
	        	
	        	args.putBoolean("rc", isRelatedContent);
	        	
	        	args.putString("Title", getSelectedString());
	        	
	        	getContainer().push(AnnotationEditFragment.class, args, this);
        	}
        	
        } else if(data instanceof RCAnnotationLink) {
        	
        	RCAnnotationLink link = (RCAnnotationLink)data;
        	AnnotationRecord anno = link.GetAnnotation();
        	
        	if(anno.getInt64AtColumnNamed(
        			"annotation_type_id") == 1L) {
            
        		Bundle args = new Bundle();
        		args.putInt(FragmentTargetContainers.TargetKey,
        				getTargetContainer());
	        	args.putLong("AnnotationId", anno.GetObjectId());
	        	args.putInt("WindowID", mWindowID);
	        	
	        	args.putBoolean("rc", isRelatedContent);
	        	
	        	args.putString("Title", getSelectedString());
	        	
	        	getContainer().push(AnnotationEditFragment.class, args, this);
        	}
        	
        } else if(data instanceof RCBookLink) {

            final RCBookLink link = (RCBookLink)data;
            final DocumentProduct doc = link.GetDocument();

            if(doc != null &&
                    otLibrary.getInstance().getDocument(doc.GetObjectId()) != null) {
            spinnerOn();

            final RCDisplayable rc = data;

            RelatedContentResultRunnable runner = new
                    RelatedContentResultRunnable(wrapper) {

                        @Override
                        public void run() {

                            if(link.GetOpenBookToFirstLocation()) {
                                RCDisplayableGroup results = (RCDisplayableGroup) mResult.get(0);
						 
						 if(results.GetNumberInGroup()>0) {
							 RCBookLocation
							 	bl=(RCBookLocation)results.
							 		GetItemAtIndex(0);
							 DocumentProduct
							 	d=bl.GetDocument();
							 
							 BookLocation b=bl.GetStartLocation();
							 
							 openDocument(d,b);
							 spinnerOff();
							 return;
						 }
                            }
						 
                        // With content, the result is pushed with this link as parent and a new
                        // fragment opens, titled for example "Related Verses - " followed by the
                        // document title.
                        if(link.GetContentCount() != 0) {
                             getStack().push(new RCData(this.mResult,rc));
                             String s = "Related Verses - ";
                            s += doc.getStringAtColumnNamed(
                                    "title").
                                    getText();

                            createNew(s);
                          }


                            // The spinner is forced off 500 ms later on the UI thread, whichever
                            // path was taken.
                            final Handler h = new Handler();

                            h.postDelayed(new Runnable() {
							
							public void run() {
							  RelatedContent.this.getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {	
									spinnerOff();
								
								}});
							}
                             }, 500);// 500 milli seconds
                    }
		};

			getDataOnThread(new Callable<QueryResult2>() {
				public QueryResult2 call() {
					return content.
			GetRelatedContentByClassFromDocument(doc, start, end,
					   link.GetBookClasses(),
					   link.GroupBy());
				}
			}, runner);
            }
			
		} else if(data instanceof RCCrossReferencesLink) {

            // The background call wraps every cross-reference location in one "Cross References"
            // group. The UI side copies that group into a new list, pushes it with the clicked
            // item as parent and opens a new fragment.
            spinnerOn();
            
            RelatedContentResultRunnable runner = new RelatedContentResultRunnable(wrapper) {
				
				@Override
				public void run() {
					
					spinnerOff();
			    	
			    	JsonArray l = new JsonArray();
			    	
			    	l.add((RCDisplayableGroup) this.mResult.get(0));
			    	
			    	getStack().push(new RCData(l,data));
			    	createNew(data.GetTitle().value);
			    	
			    	refresh();
				}
			};
			
			getDataOnThread(new Callable<QueryResult2>() {
				public QueryResult2 call() {
					// THIS CODE RUNS ON A SEPARATE THREAD
					
					RCCrossReferencesLink link = (RCCrossReferencesLink)data;
		        	
			    	QueryResult2 results = link.GetCrossReferenceLocations();
			    	
			    	RCDisplayableGroup cg = new RCDisplayableGroup("Cross References");
			    	
			    	JsonArray l = new JsonArray();
			    	
			    	cg.AddItems(results);
			    	l.add(cg);
                        
					return l;
				}
			}, runner);
			
		} else if(data instanceof RCErrorMessage) {

	    	// Error code 16 starts a resource guide download on a new thread when none is running.
	    	// The flag is set and a refresh is requested before the thread starts.
	    	if(((RCErrorMessage)data).GetErrorCode() == 16
	    			&& 
	    				!sIsDownloading.get()
	    				) {
        	
        	sIsDownloading.set(true);
        
        	refresh();

        	DownloadNotifier.Instance();

			DownloadRunnable d = new DownloadRunnable();
        
        	Thread thread = new Thread(d);
        
	    	thread.start();
	    	}
        
	    } else if(data instanceof RCHelpLink) {
	    	// help links have no action here
	    } else if(data instanceof RCLookupLink) {
	    	RCLookupLink link = (RCLookupLink)data;
        	TextString word = link.GetLookupText(); 

        	QueryResult2 results = 
	    			content.GetContentLocationDatabase()
        		.GetLocationsForWord(word, link.GetCheckForEntityMatches(), true, true);

            getStack().push(new RCData(results,data));

		createNew(data.GetTitle().value);
	    } else if(data instanceof RCMoreLink) {
	    	
	    	RCMoreLink link = (RCMoreLink)data;
	    	RCContentSection section1 = link.GetSection();
	    	RCDisplayableGroup results = 
	    	content.GetContentForSection(start, end, link.GetSection(), null, -1, true, false);

	    	mScrolledPosition = l.getFirstVisiblePosition();
	    
	    	if(results != null) {
	    		// replace the expanded section in place, keeping the others
	    		JsonArray newSpot = new JsonArray();
	    		QueryResult2 old = getStack().peekTop().getData();
	    		RCDisplayableGroup oldSpot = (RCDisplayableGroup) old.get(section);
	    		
	    		for(int i=0; i<old.size(); i++) {
	    			if(oldSpot == old.get(i)) {
	    				newSpot.add(results);
	    			} else {
	    				newSpot.add(old.get(i));
	    			}
	    		}
	    		getStack().peekTop().setData(newSpot);
	    		refresh();
	    	}
	    	
	    } else if(data instanceof RCSearchHitsInDocumentLink) {
	    	// search hit links have no action here
	    } else if(data instanceof RCStoreLink) {
			
			TextString url = ((RCStoreLink)data).GetStoreURL();
			if (url != null) {
				Map<String, String> params = new HashMap<>();
				
				params.put("store_link", url.getText());
				
				FlurryDelegate.Companion.logEvent("Resource Guide - Open Store Link", params);
			}

			Bundle newargs = new Bundle();
			
        	newargs.putInt("WindowID", 1);
			newargs.putString("url", url.toString());
	    	otSessionStatus.Instance().LogStateForKeyAsString(
		     "store_button_source", "resourceGuide");

			Intent i = new Intent(getActivity(), StoreWebStandAloneActivity.class);
			
			i.putExtras(newargs);

			startActivity(i);
		
        } else if(data instanceof RCEntityLink) {

            QueryResult2 results = ((RCEntityLink)data).GetEntity().GetContentLocations(true);
            getStack().push(new RCData(results,data));
    	    createNew(data.GetTitle().value);
		
		}

		// Bible locations have no action. Book locations open their document, and a see-also
		// cross-reference group with an entity pushes that entity's content. Images open in the
		// image viewer.
		if(data instanceof RCContentLocation) {
            RCContentLocation loc = (RCContentLocation)data;

            if(loc instanceof RCBibleLocation) { }
            else if(loc instanceof RCBookLocation) {
                RCBookLocation b = (RCBookLocation)data;
                openDocument(b.GetDocument(), b.GetStartLocation());
            } else if(loc instanceof RCCrossReferencesGroup) {
                RCCrossReferencesGroup data2 = ((RCCrossReferencesGroup)data);
                if(data2.IsSeeAlso()) {
                    RCEntity entity = data2.GetSeeAlsoEntity();
                    if(entity != null) {
                        QueryResult2 r = entity.GetContentLocations(true);
                        getStack().push(new RCData(r,data));
                        createNew(data.GetTitle().value);
                    }
                }
            } else if(loc instanceof RCImageLocation) {
                displayImage(((RCImageLocation)loc).GetImage());
            }
        }
    }
    
    /**
     * Empty-lookup mode reports no sections. Otherwise the non-null groups in this instance's
     * entry are counted, and a missing entry gives 0 because the exception is swallowed.
     */
    public int getSectionCount()
    {
    	String s = lookup;
    	if(s != null && s.length() == 0) {
    		return 0;
    	}
    	QueryResult2 locs = null;
    	try {
    		locs = getStack().peek(_getThisDepth()).getData();
    	} catch (Throwable e) {
    		
    	}
    	
    	if(locs != null) {
    		int count = 0;
    		for(int i=0,len=locs.size(); i<len; i++) {
    			if(locs.get(i) != null) count++;
    		}
    		return count;
    	}
    	
    	return 0;
    }
    
    /**
     * Returns "" when the entry, the group or its title is missing or throws.
     */
    public String getSectionTitle(int section)
    {
    	RCDisplayableGroup list = null;
    	try {
    		list = (RCDisplayableGroup) 
    				getStack().peek(
    						_getThisDepth()).
    						getData().get(section);
    		
    	} catch (Throwable e) {
    		
    	}
    	String gname = "";
    	if(list != null) {
    		MutableOTString t = list.GetTitle();
    		try {

    			if(t != null) {
    				gname = t.toString();
    			}
    		} catch (Throwable e) {
    			
    		}
    	}
    	return gname;
    }
    
    /**
     * Returns the visible count of the group at this instance's entry. It returns 0 when the stack
     * is empty or the group cannot be read.
     */
    public int getRowCount(int section)
    {
    	
    	if(getStack() != null) {
	    	if(getStack().peekTop() != null) {
		    	RCDisplayableGroup list = null;
		    	try {
		    		list = (RCDisplayableGroup) getStack().peek(_getThisDepth()).
		    		getData().get(section);
		    	} catch (Throwable e) {
		    		
		    	}
		    	return (list != null) ?
		    		list.GetVisibleNumberInGroup() : 0;
	    	}
    	}
    	return 0;
    }
    
    /**
     * Returns null when the group cannot be read, and otherwise whatever the group returns for
     * that row.
     */
    public RCDisplayable getItem(int section, int row)
    {
    	RCDisplayableGroup list = null;
    	try {
    		list = (RCDisplayableGroup) getStack().peek(_getThisDepth()).
    		getData().get(section);
    	} catch (Throwable e) {
    		
    	}
    	return (list != null) ? list.GetItemAtIndex(row) : null;
    }
    
	/**
	 * Pops the top data entry before removing this fragment from its container.
	 */
	@Override
	public void onBackPressed() {
    	getStack().pop();
        getContainer().pop(this);
    }
	
    /**
     * Applies the same pending settings reload as onResume, but without a redraw. The action-pill
     * flag is cleared afterwards in every case.
     */
    @Override
    public void onShow() {
    	super.onShow();

        if (!getIfActionPill()) {
            if(mSettingsChanged == true) {
              	this.handleOnResume();
              	mSettingsChanged = false;
            }
        }
    	lastActionPill = false;
    }


    /**
     * With only the root entry in verse-range mode, the root is queried again in the background. A
     * deeper entry whose parent is an entity link is reloaded synchronously, and other parents are
     * left as they are.
     */
    private void handleOnResume() {

        if(getStack() == null) {
            return;
        }
        if(getStack().peekTop() == null) {
            return;
        }

        final RCDisplayable parent =
                getStack().peekTop().getParent();

        if(getStack().size() == 1) {
            if(lookup == null) {
                RelatedContentResultRunnable runner =
                        new RelatedContentResultRunnable(wrapper) {

                            @Override
                            public void run() {
                                spinnerOff();

                                getStack().peek(0).setData(this.mResult);

                                refresh();

                            }
                        };

                getDataOnThread(
                        new Callable<QueryResult2>() {
                            public QueryResult2 call() {

                                return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(
                                        start, end, 5, true, false, false);
                            }
                        }, runner);
            }
        } else if(parent instanceof RCEntityLink) {

            QueryResult2 r =
                    ((RCEntityLink)parent).GetEntity().GetContentLocations(true);

            getStack().peekTop().setData(r);

        }

    }
    
    /**
     * The image is cast to AndroidImage, and its bitmap is registered with ImageFragment under a
     * uid passed in the arguments. On tablets, splits and popups it is pushed into this container.
     * Otherwise it opens in a new activity with window and source id 2.
     */
    private void displayImage(otImage image) {

    	ActivityManager.Instance().
    	GetAsQuabeVioMainActivity()
    		.getApplication(); 
        
        Bitmap bitmap = ((AndroidImage)image).GetBitmap();
        Bundle args;
        
        if(UIUtils.isTablet() || this.inSplit() || this.inPopup()) {
    	args = new Bundle();
        args.putInt(ImageFragment.WINDOWID, 2);
        args.putInt(FragmentTargetContainers.TargetKey, getTargetContainer());
        long uid = ImageFragment.setBitmap(bitmap);
        args.putLong(ImageFragment.IMAGEUID, uid);

        	args.putBoolean("rc", 
        			isRelatedContent);
        	
        	args.putString("Title", getSelectedString());
        
        ImageFragment.setContent(getTargetContainer(), this);
        
        getContainer().push(ImageFragment.class, args, this);
        } else {
        	args = new Bundle();
            args.putInt(ImageFragment.WINDOWID, 2);
            args.putInt(ImageFragment.SOURCEID, 2);
            args.putInt(FragmentTargetContainers.TargetKey,
            		getTargetContainer());
            long uid = ImageFragment.setBitmap(bitmap);
            args.putLong(ImageFragment.IMAGEUID, uid);
        	
        	args.putBoolean("rc",
        			isRelatedContent);
        	
        	args.putString("Title", getSelectedString());

            ImageFragment.setContent(getTargetContainer(), this);
            
            OTFragmentActivity.launch(getActivity(),
                    		ImageFragment.class, args);
        }

    }


    /**
     * Host reset clears only the popup data stack.
     */
    @Override
    public void reset() {
      resetPopups();
    }

	/**
	 * Time of the latest LocationChanged call. Delayed runnables compare against it to drop stale
	 * events.
	 */
	private long locationChangeEventStartTime;
	
	
    /**
     * Acts only when either end differs from the current range. In verse-range mode with a loaded
     * root, the root is queried again. A drilled-in book link is queried again for its document,
     * and a cross-references parent is recomputed synchronously. Any Throwable switches the
     * spinner off.
     */
    private void realLocationChanged(otVerseLocation new_start,
    			otVerseLocation new_end) {


    	try {
    	
	    	if(new_start.IsEqual(start) == false ||
	    	new_end.IsEqual(end) == false)
	    	{
		    	start = new_start;
		    	end = new_end;
		    	
		    	// A root reload needs verse-range mode and an existing entry 0 with data;
		    	// otherwise the spinner is switched off.
		    	if(lookup == null && getStack() != null &&
		    			getStack().peek(0)!= null && 
		    			getStack().peek(0).getData() != null) {
		    		
		    		RelatedContentResultRunnable runnable = 
		    				new RelatedContentResultRunnable(
		    			wrapper) {
				
					@Override
					public void run() {
						spinnerOff();
						if(getStack() != null &&
				    			getStack().peek(0)!= null)
							
							getStack().peek(0).setData(this.mResult);
						refresh();
					}
			};
		    	
		        getDataOnThread(new Callable<QueryResult2>() 
		         {
			public QueryResult2 call() {
				return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(start,
		    												end, 5, true, false, false);
			}
		   }, runnable);
	    	} else {
	    		spinnerOff();
	    	}
	    	}
	    	
	    	// The top entry's parent decides the second step. Book links are queried again only
	    	// when their document is still in the library.
	    	if(lookup == null && getStack() != null &&
	    			getStack().peekTop() != null &&
	    					getStack().peekTop().getParent() != null)
	    	{
	    		
	    		if(getStack().peekTop().getParent() instanceof RCBookLink) {
	    			
	    			final RCBookLink item =
	    					(RCBookLink)getStack().
	    						peekTop().getParent();
	    		
    			final DocumentProduct doc =
                                item.GetDocument();
                                
                        if (doc != null) {
    			otLibrary lib = otLibrary.getInstance();
    			
				if(lib.getDocument(doc.GetObjectId()) == null) {
					
				} else {
					RelatedContentResultRunnable runnable =
					new RelatedContentResultRunnable(wrapper) {

						@Override
						public void run() {
							spinnerOff();
                                                            getStack().peekTop().setData(this.mResult);
							refresh();

						}
			};

			getDataOnThread(new Callable<QueryResult2>()
			{
				public QueryResult2 call() {
					return content.GetRelatedContentByClassFromDocument(doc, start, end,
							item.GetBookClasses(), item.GroupBy());
				}
			}, runnable);
			
				}
                        } else {
                            spinnerOff();
                        }
	    		} else {
	    			spinnerOff();
	    		}
	    	} else

	    	{
	    		spinnerOff();
	    	}
	    	
	    	// Cross references do not depend on the range query, so they are rebuilt directly and
	    	// replace the top entry's data.
	    	if(lookup == null && getStack() != null &&
	    			getStack().peekTop() != null &&
	    					getStack().peekTop().getParent() != null &&
	    					getStack().peekTop().getParent()
	    					instanceof RCCrossReferencesLink) {
	    		QueryResult2 results = 
	    				((RCCrossReferencesLink)getStack()
	    						.peekTop().
	    						getParent()).GetCrossReferenceLocations();
		    	
		    	RCDisplayableGroup cg =
		    			new RCDisplayableGroup("Cross References");
		    	
		    	JsonArray l = 
		    			new JsonArray();
			    	cg.AddItems(results);
			    	l.add(cg);
			    	getStack().peekTop().setData(l);
			    	refresh();
	    	}
    	
    	} catch (Throwable e) {
    		spinnerOff();
    		e.printStackTrace();
    	}

    }
    
    /**
     * In a split, changes are ignored while scrolling or while the split window is hidden. Each
     * call posts a runnable 1000 ms later that runs only if no newer call came in. For example,
     * calls at 0 ms and 400 ms leave only the second one acting, at 1400 ms.
     */
    @Override
    public void LocationChanged(
    		final otVerseLocation new_start, 
			final otVerseLocation new_end, 
			int eLocationAction) {
    	
    		locationChangeEventStartTime = System.currentTimeMillis();
    		
    		if (inSplit()) {
                if (DisplayMapping.Instance().getScrollState() == true) {
                    return;
                }
                if(!DisplayMapping.Instance().SplitWindowIsVisible()) {
                    return;
                }
            }
    		wrapper.
				postDelayed(new Runnable() {
					private long createdTime = locationChangeEventStartTime;
		
					public void run() {			
							if (createdTime == locationChangeEventStartTime) {
								spinnerOn();
								realLocationChanged(new_start, new_end);
							}
					}
			    },
				1000);

    }

    /**
     * Replaces the data of the top entry, so the stack must be non-empty.
     */
    public void callbackPeekTopSetData(QueryResult2 data) {
    	getStack().peekTop().setData(data);
    }
    
    /**
     * Task that is currently running for this fragment; getDataOnThread replaces it.
     */
    private GetRelatedContentTask task = null;
    
    /**
     * Switches the spinner on and cancels any earlier task before starting the new one, which
     * hands its result to the given runnable.
     */
    public void getDataOnThread(Callable<QueryResult2> getDisplay, RelatedContentResultRunnable onPostExecute) {
        spinnerOn();
		if (task != null) {
			task.cancel();
		}
		
		task = new GetRelatedContentTask(getDisplay, onPostExecute);
        task.execute();
    }
    
    
    /**
     * Recolors the empty-lookup text and button from theme attributes, reusing one TypedValue for
     * each lookup.
     */
    @Override
	public void onEvent(ReadingModeEvent event) {
		TypedValue value = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.otDisplaySettingsForeground, value, true);
		
		mLookupInfoText.setTextColor(value.data);

		getActivity().getTheme().resolveAttribute(R.attr.otBlackOrWhiteBackground, value, true);
		
		mLookupInfoButton.setTextColor(value.data);
		
		getActivity().getTheme().resolveAttribute(R.attr.otNineLibraryStoreButton, value, true);
        mLookupInfoButton.setBackgroundColor(value.data);
	}

	/**
	 * EPUB word locations are ignored.
	 */
	@Override
	public void LocationChanged(otEPubWordLocation arg0, otEPubWordLocation arg1) {
		
	}

    public static float getMeasuredHeight() {
        return 0;
    }
    public static float getMeasuredWidth() {
        return 0;
    }


    @Override
    public RelativeLayout getOverrideToolBar() {
        return null;
    }

    private ProgressDialog mLoadingDialog = null;
    
    private View mLookupInfo;
    private TextView mLookupInfoText;
    private Button mLookupInfoButton;
    
    /**
     * All notifications are ignored in lookup mode, and also when the split window is hidden
     * outside a popup. Exceptions are sent to the crash-reporting delegate instead of being
     * thrown.
     */
    class EventHandler extends Handler
    {
      private EventHandler() {  }

      @Override
      public synchronized void handleMessage(Message notice)
      {
          try {
        	  RelatedContentEvents.EventData eventData = (RelatedContentEvents.EventData)notice.obj;
        	  
        	  if(lookup != null) return;
        	  
        	  if(DisplayMapping.Instance().SplitWindowIsVisible() == false 
        			  			&& inPopup() == false) return;

          // A document opening in a window of type 1 clears the range and marks settings as
          // changed. It pops every fragment above index 0, from the top down together with its
          // data entry, then queries the root again.
          if(TextUtils3.compare(eventData.notificationName.toString(), "WEB_TEXT_VIEW_DID_OPEN_DOCUMENT") == 0) {
              
	        	  otWebTextView view = null;
	        	  view = OTBaseObject.asType(eventData.sender, otWebTextView.class);

	        	  if(view != null) {
	        		if(view.GetWindowType() == 1) {
	        			start = null;
	        			end = null;
	        			
	        			int size = getFragmentStack().size();
	        			mSettingsChanged = true;
	        			
	        			// The loop stops at index 1, so the root fragment and its entry remain.
	        			for(int i=size-1; i>0; i--) {
	    	    			getContainer().pop(getFragmentStack().peek(i));
	    	    			
	    	    			getFragmentStack().remove(getFragmentStack().peek(i));
	    	    			getStack().pop();
	        			}
	    	    			
	    	    		 RelatedContentResultRunnable runnable = 
	          	    				new RelatedContentResultRunnable(wrapper) {

	         					@Override
	         					public void run() {
	         						spinnerOff();
	         						if(getStack() != null &&
	         				    			getStack().peek(0)!= null) {
	         							
	         							getStack().peek(0).setData(this.mResult);
	         							refresh();
	         						}
	         					}
	         			};

	                getDataOnThread(new Callable<QueryResult2>() {
	        	         public QueryResult2 call() {
	        	        	return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(start,
	         													end, 5, true, false,false);
	             		}
	                }, runnable);
	        		}
	        	  }
}

      // A configuration change only sets the flag; the reload happens on the next resume or show.
      if(TextUtils3.compare(eventData.notificationName.toString(), "RelatedContentConfigurationChangedEvent") == 0) {
    	  mSettingsChanged = true;
      }

  // A pending login-driven download starts here. Other notification checks are skipped.
  if(TextUtils3.compare(eventData.notificationName.toString(), "LoginSuccess") == 0) {

      if(is_logging_in) {
          is_logging_in = false;
          download(RESOURCE_GUIDE_PRODUCT_ID);
      }
      return;
  }

  // A finished download of product 21644 sets the sample setting and hides the link.
  if(TextUtils3.compare(eventData.notificationName.toString(), "ProductDownloadFinished") == 0) {
	  DownloadFinishedEvent item = OTBaseObject.asType(eventData.notificationData, DownloadFinishedEvent.class);

	  if(item.getProductId() == 21644) {

		  SettingsManager.getInstance().setBoolean(
				DOWNLOADED_SAMPLES, true, true);

		  sShowFreeSampleLink.set(false);
	  }
  } else if(TextUtils3.compare(eventData.notificationName.toString(), "DocumentsDoneDownloading") == 0) {
	  
      sIsDownloading.set(false);
      
      RelatedContentResultRunnable runnable = 
    	new RelatedContentResultRunnable(wrapper) {
    		
			@Override
			public void run() {
				spinnerOff();
				
				getStack().peek(0).setData(this.mResult);
				
				refresh();
			}
    	};
    
		getDataOnThread(new Callable<QueryResult2>() {
			public QueryResult2 call() {
				return content.GetRelatedContentForVerseRangeWithStudyGuideConfiguration(start,
						end, 5, true, false, false);
			}
		}, runnable);
	  
  } else {
	  	if(getStack() != null && getStack().peek(0) == null) {
	  		LoadStack();
	  	} 
  }
  
} catch (Throwable e) {
	CrashlyticsDelegate.Companion.logException(e);
}

      }
  }

   /**
    * Copies of start and end taken at the last list click. The constructor resets them to null.
    */
   private otVerseLocation cachedStartLocationAtNavigation = null;
   private otVerseLocation cachedEndLocationAtNavigation = null;

}
