/*
 * Shows a store catalog as a sectioned list whose content comes from a LinkExecuter, with
 * StoreLinkListener receiving the results of each command. onCreate reads the fragment arguments
 * and, given a base URL, requests the first catalog page. onCreateView builds the search layout or
 * a plain list, optionally inside a title bar or toolbar, and wraps it. Row clicks and back
 * presses issue further executer commands, and customChildView draws each row, either as a fixed
 * browse, login or custom-text row or as an entry of atomFeed. Notifications registered in
 * onResume reach HandleNotification, and onDestroy cancels downloads and clears the catalog data.
 */
package quabevio.melvovio.fragments.store;

import core.otBook.library.otDocument;
import core.app.store.links.LinkExecuter;
import core.app.store.links.LinkExecutionListener;
import core.base.catalog.Catalog;
import core.base.catalog.CatalogCollection;
import core.base.catalog.CatalogCommand;
import core.base.catalog.CatalogHistory;
import core.base.catalog.CatalogRegistry;
import core.otFoundation.application.DownloadNotifications;
import core.base.fonts.FontProvider;
import core.base.graphics.canvas.CanvasGraphics;
import core.base.images.loader.ImageLoader;
import core.otFoundation.object.otObject;
import core.base.security.PasswordManager;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otFoundation.types.otDword;
import core.config.settings.AppSettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.DRMDialog;
import quabevio.melvovio.activities.LoginActivity;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.billing.PurchaseDatabase;
import quabevio.melvovio.common.AppContext;
import quabevio.melvovio.common.DeviceInfo;
import quabevio.melvovio.common.ListViewHelper;
import quabevio.melvovio.common.Localizer;
import quabevio.melvovio.common.MeasureUtil;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.relatedcontent.RelatedContentSubToolbar;
import quabevio.melvovio.requests.DocumentOpenRequest;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import java.util.HashMap;

/**
 * Implements OTBridgeableObject so the bridge object created in onResume can pass core
 * notifications to HandleNotification.
 */
public class StoreListFragment extends SectionedListFragment implements OTBridgeableObject {

	/**
	 * Receives the results of every command this fragment runs through linkExecuter; it is created
	 * in onCreate, before the first command is executed.
	 */
	public  StoreLinkListener linkListener = null;
	protected LinkExecuter linkExecuter;
	protected LayoutInflater inflater;

	/**
	 * Set to this in onCreate and again by subclasses; the instanceof checks on it pick the
	 * search, purchased or browse behaviour, and child rows reach the list view through it.
	 */
	protected StoreListFragment currentFragment = null;
	protected SectionAdapter sectionAdapter = null;
	protected ListView listView = null;
	protected otFragmentViewWrapper viewWrapper = null;
	// Identity stuff
	protected long uid = -1; // a unique id for this fragment
	protected int windowId = -1; // the window ID associated with this
									// fragment

	public boolean pendingFlag = false;

	/**
	 * Rows that are not browse, login or custom-text rows are drawn from, and clicked through,
	 * this feed by section and row.
	 */
	public CatalogCommand atomFeed = null; // a Store ATOM Feed

	public Catalog entryList = null;

	public CatalogCollection collection = null;

	protected StoreObserver observer = null;

	/**
	 * onBackPressed goes back through the executer when this is above 1 and then lowers it by 2;
	 * at 1 or below the fragment pops itself from its container.
	 */
	public int navigationDepth = 0;

	protected HashMap extraParams = null;
	/**
	 * Static, so the value is shared by every instance of this fragment and its subclasses.
	 */
	static public  boolean loadingEnabled = false;
	public StoreHandler handler = new StoreHandler(this);

	protected boolean firstLoad = true;
	long pendingId = -1;
	protected boolean pendingClick = false;

	/**
	 * onBackPressed clears this before asking the executer to go back.
	 */
	protected boolean suppressReload = false;
	public boolean enabled = true;
	protected boolean loadingFlag = false;
	protected AutoCompleteTextView searchText = null;
	protected RelativeLayout searchLayout = null;
	protected Button searchButton = null;

	/**
	 * Taken once when the class is first loaded, so all instances share the same activity
	 * reference.
	 */
	private static QuabeVioActivity activity = AppContext.Instance().GetAsQuabeVioActivity();
	/**
	 * Created in onResume and set to null in onPause, so getCoreBridge returns null while the
	 * fragment is paused.
	 */
	protected OTBridgeObject notifier = null;

	@Override
	public OTBridgeObject getCoreBridge() {
		return notifier;
	}
	/**
	 * Comes from the "baseURL" argument; when it is null, Reload falls back to init, which
	 * subclasses override.
	 */
	private String baseUrl = null;
	protected boolean searchStarted = false;
	/**
	 * When set, the next login-complete or account-updated notification opens the platform link
	 * through linkListener and then clears the flag.
	 */
	protected boolean pendingPlatformLink = false;
	
	/**
	 * Read from the "rc" argument; it adds a toolbar or title bar around the list and makes
	 * getOverrideToolBar return a related-content toolbar.
	 */
	protected boolean relatedContentMode = false;
	
	/**
	 * Resolved when the fragment is constructed; onCreateView asks it whether the device is a
	 * tablet.
	 */
	QuabeVioApplication application = AppContext.Instance()
			.GetAsQuabeVioActivity().getApp();
	
	public StoreListFragment() { }

	/**
	 * Empty here; Reload calls it when there is no base URL, and StoreSearch overrides it to start
	 * a search feed.
	 */
	public void init() {

	}

	@Override
	public void reset() {

	}

	/**
	 * Needs fragment arguments holding UID, WindowID, baseURL and rc. The adapter, observer,
	 * listener and executer are all created here, so the first catalog page request can start
	 * before any view exists.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		uid = args.getLong("UID");
		windowId = args.getInt("WindowID");
		baseUrl = args.getString("baseURL");
		currentFragment = this;
		relatedContentMode = args.getBoolean("rc");
		
		// The adapter is given this fragment and installed as the sectioned list's adapter, which
		// onCreateView later attaches to the list view.
		sectionAdapter = new SectionAdapter(this);
		setSectionedListAdapter(sectionAdapter);
		
		observer = new StoreObserver(this);		
		
		linkListener = new StoreLinkListener(this);
		linkExecuter = new LinkExecuter();
		// Without a base URL no request is made here; subclasses such as StoreSearch start their
		// own request through init.
		if (baseUrl != null) {
			otString urlStr = new otString(baseUrl);
			linkExecuter.CreateCommandToGetInitialCatalogPageFromURL(urlStr);		
			linkExecuter.ExecuteCommand(linkListener);		
		} 
	}

	/**
	 * Builds one of three view trees and returns it inside an otFragmentViewWrapper: the search
	 * layout for StoreSearch, the list under a toolbar or title bar in related-content mode, or
	 * the bare list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;
		if (currentFragment instanceof StoreSearch) {
			
			searchLayout = (RelativeLayout) inflater.inflate(
					R.layout.store_search, null, false);
			listView = (ListView) searchLayout.findViewById(R.id.search_result_list);
			searchText = (AutoCompleteTextView) searchLayout
					.findViewById(R.id.store_search_text);
			searchText.setText(Localizer.Get("Search Text"));
			searchText.setSelected(false);
			// Hides the soft keyboard so building the search box does not leave it open.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 			
			searchButton = (Button) searchLayout.findViewById(R.id.search_button);
			searchButton.setOnClickListener(new SearchClickListener(this));
		} else {		
			// Cleared so a bar from an earlier view is not reused; it stays null unless
			// related-content mode adds one.
			titleBarLayout = null;
			listView = new ListView(this.getActivity());
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			listView.setLayoutParams(params);
			
			// On tablets the toolbar is added around the list; on other devices a title bar is
			// inflated only when it is neither hidden nor disallowed.
			if (relatedContentMode && application.isTablet()) {
				titleBarLayout = AddToolbarToThisLauout(listView, this);
			} else if (relatedContentMode && ! hideTitleBar && titleBarAllowed) {
				titleBarLayout = (LinearLayout) inflater.inflate(
						R.layout.title_bar, null);
				((TextView) titleBarLayout
						.findViewById(R.id.title))
						.setText(titleText);
				titleBarLayout.addView(listView);
										
			}
		}
		
		// Colors and Styles		
		listView.setId(android.R.id.list);
		// The list gets the framework list id, so lookups of android.R.id.list find this view.
		listView.setAdapter(listAdapter);
		// A cache color hint of 0 is transparent, so scrolling does not paint a solid fill behind
		// the custom-drawn rows.
		listView.setCacheColorHint(0);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setBackgroundColor(getResources().getColor(R.color.lighttan));
		listView.setFastScrollEnabled(true);		
		
		wrapper = new otFragmentViewWrapper(getActivity(), this);
		// Only the outermost container is added, because listView already sits inside searchLayout
		// or titleBarLayout when either exists.
		if (currentFragment instanceof StoreSearch) {
			wrapper.addView(searchLayout);
		} else if (titleBarLayout != null) {
			wrapper.addView(titleBarLayout);
		} else
			wrapper.addView(listView);
		
		wrapper.setBackgroundColor(0xffffffff);
		return wrapper;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

	/**
	 * Stops file and cover downloads, clears the feed, entry list and collection, and detaches the
	 * adapter. It then tells CatalogRegistry and CatalogHistory that the store closed, and calls
	 * super.onDestroy last.
	 */
	@Override
	public void onDestroy() {
		if (linkExecuter != null) {
			linkExecuter.CancelDownloadingFiles();
			linkExecuter.CancelDownloadingCoverImages();
		}
		if (atomFeed != null) {
			atomFeed.ClearEntries();
		}

		if (entryList != null) {
			entryList.Clear();
		}

		if (collection != null) {
			collection.Clear();
		}
		sectionAdapter = null;
		setSectionedListAdapter(null);
		CatalogRegistry.Instance().HandleNotification(null,
				DownloadNotifications.STORE_CLOSED, null);
		CatalogHistory.Instance().HandleNotification(null,
				DownloadNotifications.STORE_CLOSED, null);
		super.onDestroy();
		
	}
	
	@Override
	public void onBackPressed() {
		// Example: at depth 3, GoBack runs and the depth drops to 1, so the next back press pops
		// this fragment.
		if (navigationDepth > 1) {
			suppressReload = false;
			linkExecuter.GoBack(linkListener);
			navigationDepth = navigationDepth - 2;
		} else {
			getContainer().pop(this);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration device_config) {
		super.onConfigurationChanged(device_config);

	}

	/**
	 * Ignored while the adapter is locked. The clicked view is cast to customChildView, so the
	 * adapter must supply those views. Browse rows open the store site in a browser, login rows
	 * show the login dialog, and other rows follow the feed entry at that section and row.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row,
			long id) {
		if (!sectionAdapter.locked) {
			if (((StoreListFragment.customChildView) v).isBrowseRow) {
				Uri url;
				// Tablets get the full site and other devices get the mobile site.
				if (DeviceInfo.Instance().isTablet())
					url = Uri.parse("https://www.bookstore.example");
				else
					url = Uri.parse("https://m1.bookstore.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, url);
				startActivity(intent);
			} else if (((StoreListFragment.customChildView) v).isLoginRow) {
				new LoginActivity(Localizer.Get(LoginActivity.TITLE_KEY),
						this.getActivity(), "www.bookstore.example\0",
						DownloadNotifications.LOGIN_COMPLETE).show();
			} else {
				Catalog entry = atomFeed.GetEntryAtIndexInSection(section, row);
				// A title containing this phrase also makes the activity refresh purchases before
				// the entry is followed, and purchasesRefreshed records that it happened.
				if (entry.GetTitle().IndexOfSubstring(0,
						"synchronize books\0".toCharArray()) >= 0) {
					AppContext
							.Instance()
							.GetAsQuabeVioActivity()
							.RefreashPurchases();
					purchasesRefreshed = true;
				}

				linkExecuter.FollowEntry(entry, atomFeed, linkListener);
			}
			// Every click handled while unlocked redraws the list.
			Refresh();
		}
	}

	/**
	 * Wraps the name, window id, entry list and collection in a DocumentOpenRequest and sends it
	 * to the main activity's open-file handler. On tablets the message is delayed by 250 ms while
	 * the main activity is started with CLEAR_TOP, which removes activities above it in the task.
	 * On other devices the message is sent at once.
	 */
	public void OpenDocument(String name) {
		Message open = Message.obtain();
		// Send the right request to the open file handler
		open.arg1 = Events.MESSAGE_FILTER;
		open.arg2 = Events.MESSAGE_FILTER;
		open.what = Events.MESSAGE_FILTER;
		open.replyTo = null;

		// Make an Open Request object to send
		DocumentOpenRequest request = new DocumentOpenRequest(name, windowId,
				entryList, collection);
		open.obj = request;

		// Send open request to QuabeVioActivity
		if (DeviceInfo.Instance().isTablet()) { // for tablets we are going to
			AppContext.Instance()
			.GetAsQuabeVioActivity().getOpenFileHandler()
			.sendMessageDelayed(open, 250);											// start a bible reader to open
			Intent b = new Intent(getActivity(),
					QuabeVioActivity.class);
			b.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(b);
		} else
			AppContext.Instance().GetAsQuabeVioActivity().getOpenFileHandler().sendMessage(open);
	}

	/**
	 * A new bridge object is made on every resume and registered for five notification ids;
	 * onPause sets it to null.
	 */
	@Override
	public void onResume() {
		super.onResume();

		notifier = new OTBridgeObject(this);
		notifier.RegisterForNotification(DownloadNotifications.LOCAL_DOC_ISSUE);
		notifier.RegisterForNotification(DownloadNotifications.POTENTIAL_DOWNLOAD_ISSUE);
		notifier.RegisterForNotification(DownloadNotifications.LOGIN_COMPLETE);
		notifier.RegisterForNotification(DownloadNotifications.CATALOG_URL_REQUESTED);
		notifier.RegisterForNotification(DownloadNotifications.ACCOUNT_UPDATED);

		// Becomes false after the first resume and stays false.
		firstLoad = false;
		if (currentFragment instanceof StoreSearch) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0); 			
		}
	}

	/**
	 * Returns true when the login dialog had to be shown because the stored user name or password
	 * is empty. Returns false when both are present.
	 */
	protected boolean CheckForLogin() {
		PasswordManager passMgr = AppSettings.Instance()
				.GetPasswordManager();
		new otString("www.bookstore.example\0".toCharArray());
		otString uname = passMgr.GetMelvoVioUserName();
		otString upword = passMgr.GetMelvoVioPassword();
		boolean done = false;

		if (uname.Length() != 0 && upword.Length() != 0)
			done = true;

		if (!done) {
			new LoginActivity(Localizer.Get(LoginActivity.TITLE_KEY),
					this.getActivity(), "www.bookstore.example\0",
					DownloadNotifications.LOGIN_COMPLETE).show();
		}

		return !done;
	}

	@Override
	public void onPause() {
		super.onPause();
		notifier = null;
	}

	/**
	 * Refresh is skipped while no list adapter exists.
	 */
	@Override
	public void onShow() {
		super.onShow();
		if (listAdapter != null)
			Refresh();

	}

	/**
	 * Matches class_id against the ids registered in onResume. The first two comparisons ignore
	 * case and the rest are case-sensitive.
	 */
	@Override
	public void HandleNotification(otObject notification, char[] class_id,
			otObject sender) {
		otString Name = new otString(class_id);
		if (otString.wstricmp(class_id, DownloadNotifications.POTENTIAL_DOWNLOAD_ISSUE) == 0) {
			if (sender != null && sender instanceof otArray)
				DRMDialog.DisplayForIssueWithPotentialDownload(
						(otArray) sender, DRMDialog.DRMInteractionBlockedDownload,
						this.getActivity());
		} else if (otString.wstricmp(class_id, DownloadNotifications.LOCAL_DOC_ISSUE) == 0) {
			// A local document issue may carry a document, a raw id wrapped in otDword, or a
			// Catalog; only the first two show a DRM dialog.
			if (sender != null)
				if (sender instanceof otDocument) {
					DRMDialog.DisplayForIssueWithLocalDoc(
							((otDocument) sender).GetDocId(),
							DRMDialog.DRMInteractionBlockedAccess, this.getActivity());
				} else if (sender instanceof otDword) {
					DRMDialog.DisplayForIssueWithLocalDoc(
							((otDword) sender).GetValue(),
							DRMDialog.DRMInteractionBlockedAccess, this.getActivity());
				} else if (sender instanceof Catalog) {
				}
		} else if (otString.wstrcmp(class_id, DownloadNotifications.LOGIN_COMPLETE) == 0
				|| otString.wstrcmp(class_id, DownloadNotifications.ACCOUNT_UPDATED) == 0) {
			// After a login or an account update, the Purchased screen reloads; on other screens a
			// platform link that was waiting for login is opened once.
			if (currentFragment instanceof Purchased) {
				Reload();
			} else if (pendingPlatformLink) {
				linkListener.OpenPlatformSpecificLink(collection, entryList,
						atomFeed);
				pendingPlatformLink = false;
			}
		} else if (otString.wstrcmp(class_id, DownloadNotifications.CATALOG_URL_REQUESTED) == 0) {
			// Only the Browse screen acts on this notification, loading the catalog page whose URL
			// arrives as the otString sender.
			if (currentFragment instanceof Browse) {
				if (sender != null && sender instanceof otString) {
					otString token = (otString) sender;
					linkExecuter.CreateCommandToGetInitialCatalogPageFromURL(token);
					linkExecuter.ExecuteCommand(linkListener);
				}
			}
		}
	}

	/**
	 * Builds a comma-separated list of decoded ids of all purchased items. Example: ids decoding
	 * to a and b give "a,b,", which is trimmed to "a,b". Returns an empty string when the query
	 * yields null or no rows. Synchronized on the fragment, so concurrent calls cannot interleave
	 * their use of the database.
	 */
	public synchronized String QueryPurchases() {
		Cursor purchased_products;
		String purchased_list = new String();
		String sql = new String();
		PurchaseDatabase db = new PurchaseDatabase(this.getActivity());

		purchased_products = db.queryAllPurchasedItems();

		// The database is closed here because the finally block below closes it only when the
		// cursor is non-null.
		if (purchased_products == null) {
			db.close();
			return purchased_list;
		}

		try {
			if (purchased_products.getCount() != 0) {
				purchased_products.moveToFirst();

				do {
					String id = purchased_products.getString(0);

					purchased_list += AppContext.Instance()
							.GetAsQuabeVioActivity().decode_product_id(id)
							+ ",";
				} while (purchased_products.moveToNext());

				// clear the last comma
				return purchased_list.substring(0,
						purchased_list.lastIndexOf(','));
			}
		} finally {
			// Runs on the trimmed return and on the empty-result path alike, closing both the
			// cursor and the database.
			if (purchased_products != null) {
				purchased_products.close();
				db.close();
			}
		}

		return purchased_list;
	}

	/**
	 * Set when a clicked entry triggers a purchase refresh.
	 */
	protected boolean purchasesRefreshed = false;

	public CatalogCommand getAtomFeed() {
		return atomFeed;
	}

	public LinkExecutionListener getLinkExcutionListener() {

		return linkListener;
	}

	public LinkExecuter getLinkExecuter() {
		return linkExecuter;
	}

	/**
	 * A custom-drawn list row that configure can reassign to another row. Browse, login and
	 * custom-text rows lay out and draw an icon and one or two lines of text. Any other row asks
	 * the fragment's feed entry at its section and row to render itself.
	 */
	public static class customChildView extends View {
		final StoreListFragment fragment;

		protected StoreItem item;

		protected TextView titleView = null;
		protected TextView subtitleView = null;

		protected int section = -1;
		protected int row = -1;

		protected boolean selected = false;

		protected boolean isBrowseRow = false;
		protected boolean isLoginRow = false;
		protected boolean isCustomTextRow = false;
		protected CanvasGraphics canvasGraphics = null;
		protected String emptyText;
		protected String primaryText = null;
		protected String secondaryText = null;
		protected int textBaseline;
		protected int secondLineBaseline;
		protected Paint paint = null;
		protected Typeface typeface = null;
		protected Bitmap icon = null;
		protected int centerY = 0;
		protected int textLeft = 70;
		protected int maxTextWidth = 0;
		protected boolean singleLine = true;
		protected Rect textBounds = new Rect();
		protected boolean needsLayout = true;
		protected boolean pendingLayout = false;

		public customChildView(StoreListFragment fragment, Context context,
				int section, int row) {
			super(context);
			this.fragment = fragment;
			// Minimum width is taken from the list's width when the row is created.
			this.setMinimumHeight(MeasureUtil.getLessThanOrEqualTo(this, 100));
			this.setMinimumWidth(this.fragment.currentFragment.listView.getWidth());
			canvasGraphics = new CanvasGraphics();
			this.section = section;
			this.row = row;
			emptyText = new String();
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setSubpixelText(true);
			paint.setFilterBitmap(true);
			// Text size comes from the core title font's size.
			int size = FontProvider.Instance().GetTitleFont().GetSize();
			paint.setTextSize(size);
			typeface = Typeface.create(Typeface.SANS_SERIF,
					Typeface.NORMAL);
			paint.setTypeface(typeface);
		}

		// Allows reassignment of an existing View to a new table row
		public void configure(StoreItem new_item) {
			// Flags and texts are cleared first, so a reused view never keeps the kind of its
			// previous row. A null or plain feed item leaves them cleared, and onDraw then renders
			// from the feed.
			isBrowseRow = false;
			isLoginRow = false;
			isCustomTextRow = false;
			primaryText = null;
			secondaryText = null;

			if (new_item != null) {
				section = new_item.section;
				row = new_item.row;

				if (new_item.browse) {
					layout_browse_store();
				} else if (new_item.login) {
					layout_login();
				} else if (new_item.customText) {
					// Only custom-text rows keep the item, because their title is read from it
					// during layout.
					item = new_item;
					layout_custom_text();
				}
			}
		}

		/**
		 * Fits the text between textLeft and the row width minus 20 px; if it is too wide, it
		 * breaks at the last space whose left part fits and moves the rest to a second line.
		 * Example: with width 300, maxTextWidth is 280, so text wider than 210 px is split.
		 */
		public void layout_browse_store() {
			primaryText = Localizer.Get("Full Catalog at MelvoVio.com.");
			isBrowseRow = true;
			centerY = this.getHeight() / 2;
			maxTextWidth = this.getWidth() - 20;

			icon = ImageLoader
					.bitmapFromName("store/tree_icon_active.png");

			paint.getTextBounds(primaryText, 0, primaryText.length(),
					textBounds);
			secondaryText = null;

			if (textLeft
					+ textBounds.right > maxTextWidth) { // crowding the edge
															// check for spaces
				int index = primaryText.lastIndexOf(' ');

				// Walks the spaces from right to left; if no prefix fits, the text stays on one
				// line.
				while (index != -1) {
					paint.getTextBounds(primaryText, 0, index, textBounds);
					if (textLeft + textBounds.right <= maxTextWidth) { // good
																		// to
																		// go
																		// we
																		// wrap
						secondaryText = primaryText.substring(index + 1);
						primaryText = primaryText.substring(0, index);
						break;
					} else {
						index = primaryText.lastIndexOf(' ', index - 1);
					}
				}
			}

			// One line exactly when no split point was found.
			singleLine = (secondaryText != null) ? false : true;

			if (singleLine) {
				// textBounds.top is negative above the baseline, so adding half its size centers
				// the line. Example: center 50 and top -20 give a baseline of 60.
				textBaseline = centerY + ((-textBounds.top / 2));
			} else {
				// The first line ends 2 px above the center, less its descent, and the second
				// line's baseline sits its own ascent plus 2 px below the center.
				textBaseline = centerY - textBounds.bottom - 2;
				paint.getTextBounds(secondaryText, 0, secondaryText.length(),
						textBounds);
				secondLineBaseline = centerY + (-textBounds.top + 2);
			}
			// onLayout resets this when bounds change, so onDraw redoes the layout at the new
			// size.
			needsLayout = false;
		}

		/**
		 * Uses the same wrapping and baseline rules as layout_browse_store, but takes its text
		 * from the item stored by configure, so item must be set first.
		 */
		public void layout_custom_text() {
			primaryText = item.getTitle();
			isCustomTextRow = true;
			centerY = this.getHeight() / 2;
			maxTextWidth = this.getWidth() - 20;

			icon = ImageLoader
					.bitmapFromName("store/android_market_icon.png");

			paint.getTextBounds(primaryText, 0, primaryText.length(),
					textBounds);
			secondaryText = null;

			if (textLeft
					+ textBounds.right > maxTextWidth) { // crowding the edge
				// check for spaces
				int index = primaryText.lastIndexOf(' ');

				while (index != -1) {
					paint.getTextBounds(primaryText, 0, index, textBounds);
					if (textLeft + textBounds.right <= maxTextWidth) { // good
																		// to
																		// go
																		// we
																		// wrap
						secondaryText = primaryText.substring(index + 1);
						primaryText = primaryText.substring(0, index);
						break;
					} else {
						index = primaryText.lastIndexOf(' ', index - 1);
					}
				}
			}

			singleLine = (secondaryText != null) ? false : true;

			if (singleLine) {
				textBaseline = centerY + ((-textBounds.top / 2));
			} else {
				textBaseline = centerY - textBounds.bottom - 2;
				paint.getTextBounds(secondaryText, 0, secondaryText.length(),
						textBounds);
				secondLineBaseline = centerY + (-textBounds.top + 2);
			}
			needsLayout = false;
		}

		/**
		 * Uses the same wrapping and baseline rules as layout_browse_store, with the login prompt
		 * text.
		 */
		public void layout_login() {
			primaryText = Localizer.Get("Login to your Olive Tree Account.");
			isLoginRow = true;
			centerY = this.getHeight() / 2;
			maxTextWidth = this.getWidth() - 20;
			icon = ImageLoader
					.bitmapFromName("store/tree_icon_active.png");

			paint.getTextBounds(primaryText, 0, primaryText.length(),
					textBounds);
			secondaryText = null;

			if (textLeft
					+ textBounds.right > maxTextWidth) { // crowding the edge
															// check for spaces
				int index = primaryText.lastIndexOf(' ');

				while (index != -1) {
					paint.getTextBounds(primaryText, 0, index, textBounds);
					if (textLeft + textBounds.right <= maxTextWidth) { // good
																		// to
																		// go
																		// we
																		// wrap
						secondaryText = primaryText.substring(index + 1);
						primaryText = primaryText.substring(0, index);
						break;
					} else {
						index = primaryText.lastIndexOf(' ', index - 1);
					}
				}
			}

			singleLine = (secondaryText != null) ? false : true;

			if (singleLine) {
				textBaseline = centerY + ((-textBounds.top / 2));
			} else {
				textBaseline = centerY - textBounds.bottom - 2;
				paint.getTextBounds(secondaryText, 0, secondaryText.length(),
						textBounds);
				secondLineBaseline = centerY + (-textBounds.top + 2);
			}
			needsLayout = false;
		}

		/**
		 * The background colour for the pressed, selected or idle state is set during drawing.
		 * Fixed rows lay out lazily when needsLayout is set and draw the icon 10 px from the left
		 * and 24 px above the center.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (this.isPressed()) {
				this.setBackgroundColor(Color.rgb(0, 104, 164));
			} else if (this.isSelected()) {
				this.setBackgroundColor(Color.rgb(89, 159, 255));
			} else {
				this.setBackgroundColor(Color.rgb(208, 205, 194));
			}

			if (isBrowseRow) {
				if (needsLayout) {
					layout_browse_store();
				}

				if (icon != null) {
					canvas.drawBitmap(icon, 10, centerY - 24, paint);
				}
				if (singleLine) {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
				} else {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
					canvas.drawText(secondaryText, textLeft, secondLineBaseline,
							paint);
				}
			} else if (isLoginRow) {
				if (needsLayout) {
					layout_login();
				}

				if (icon != null) {
					canvas.drawBitmap(icon, 10, centerY - 24, paint);
				}
				if (singleLine) {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
				} else {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
					canvas.drawText(secondaryText, textLeft, secondLineBaseline,
							paint);
				}
			} else if (isCustomTextRow) {
				if (needsLayout) {
					layout_custom_text();
				}

				if (icon != null) {
					canvas.drawBitmap(icon, 10, centerY - 24, paint);
				}
				if (singleLine) {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
				} else {
					canvas.drawText(primaryText, textLeft, textBaseline, paint);
					canvas.drawText(secondaryText, textLeft, secondLineBaseline,
							paint);
				}
			} else if (fragment.atomFeed != null) {
				// Feed rows look up their entry on every draw, so a changed feed shows up without
				// reconfiguring the view.
				Catalog entry = fragment.atomFeed.GetEntryAtIndexInSection(section,
						row);

				canvasGraphics.SetGraphics(canvas);
				// A pressed row renders as selected too.
				selected = this.isSelected() || this.isPressed();

				if (entry != null) {
					// The entry is given the list's width rather than this view's width.
					entry.RenderToListView(canvasGraphics, 0, 0, fragment.currentFragment.listView.getWidth(),
							this.getHeight(), selected, false, false);
				}
			}
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);

			// Follows the changed flag of each layout pass, so a pass with new bounds makes the
			// next onDraw recompute the text positions.
			needsLayout = changed;
		}
	}

	/**
	 * Tells the adapter that its data both changed and became invalid, then redraws every visible
	 * row.
	 */
	public void Refresh() {
		listAdapter.notifyDataSetChanged();
		listAdapter.notifyDataSetInvalidated();
		listView.invalidateViews();
	}

	/**
	 * Without a base URL, init prepares the command; with one, the initial catalog page command is
	 * built again. The list then scrolls to the top and the command the executer holds is run.
	 */
	public void Reload() {
		if (baseUrl == null)
			init();
		else {
			otString urlStr = new otString(baseUrl);
			linkExecuter.CreateCommandToGetInitialCatalogPageFromURL(urlStr);
		}
		ListViewHelper.smoothScrollToPosition(listView, 0);
		linkExecuter.ExecuteCommand(linkListener);
	}

	/**
	 * Holds the title bar or toolbar layout that wraps the list in related-content mode; when it
	 * is null, the list goes into the wrapper directly.
	 */
	LinearLayout titleBarLayout = null;
	
	/**
	 * @see quabevio.melvovio.sectionedLists.SectionedListFragment#getOverrideToolBar()
	 */
	@Override
	public RelativeLayout getOverrideToolBar() {
		// Builds a new toolbar on every call, and only in related-content mode.
		return relatedContentMode ? new RelatedContentSubToolbar(this.getActivity(), this) : null;
	}

	@Override
	protected void finalize() {
	}

	@Override
	public void styleWindowForActivity(Activity activity) {
		// 65535 means no orientation is stored
		int orientation = AppSettings.Instance().GetWordForId(1243);
		// SCREEN_ORIENTATION_UNSPECIFIED leaves the orientation to the system.
		activity.setRequestedOrientation(orientation == 65535 ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : orientation);
		// Tablets, unless the second DeviceInfo check is true, get the platform Holo Light theme.
		// Other devices switch between fullscreen and forced non-fullscreen from a stored setting,
		// clearing the opposite flag first.
		if (DeviceInfo.Instance().isTablet() && !DeviceInfo.Instance().isNookTouch()) {
			activity.setTheme(android.R.style.Theme_Holo_Light);
		} else if (AppSettings.Instance().GetBoolForId(191)) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
	}
	
}
