/*
 * Shows a store catalog as a sectioned list of Atom feed entries, driven by an
 * otLibraryAtomLinkExecution command whose results come back through the inner StoreListener.
 * onCreate builds the adapter, listener and command and, if a "url" argument is present, fetches
 * the first catalog page. Each feed that arrives through OpenAtomFeed replaces mAtomFeed and
 * rebuilds a cache of per-row elements keyed "section,row"; the adapter combines that cache with
 * the feed to build custom-drawn rows. Checks of whoami against the Browse, Featured, Purchased,
 * Updates and StoreSearch subclasses add extra rows, section titles and behaviour. Other screens
 * get data through MailEvent posts on a Subject, and core notifications reach HandleNotification
 * only between onResume and onPause.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.DRMDialog;
import quabevio.melvovio.activities.HtmlActivity;
import quabevio.melvovio.activities.LoginActivity;
import quabevio.melvovio.activities.WebStorePurchaseActivity;
import quabevio.melvovio.activities.store.DownloadDisplayActivity;
import quabevio.melvovio.billing.PurchaseDatabase;
import quabevio.melvovio.dialogs.LoginDialog;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.DownloadStatusEvent;
import quabevio.melvovio.events.ErrorEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.HttpEvent;
import quabevio.melvovio.events.MailEvent;
import quabevio.melvovio.events.OpenFileEvent;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.dp2px;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otManagedAnnotation;
import core.otBook.library.otDocument;
import core.otBook.library.otLibraryAtomLinkExecution;
import core.otBook.library.otLibraryAtomLinkExecutionListener;
import core.otFoundation.application.android.otAndroidApplication;
import core.otFoundation.application.otApplication;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomEntryPool;
import core.otFoundation.atom.otAtomFeed;
import core.otFoundation.atom.otAtomLink;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otInputStream;
import core.otFoundation.font.otFont;
import unnamed.TextFont;
import core.otFoundation.font.otFontManager;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.image.otImage;
import core.otFoundation.network.android.AndroidHTTPConnection;
import core.otFoundation.object.otObject;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.types.otDword;
import core.otFoundation.util.OT;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otReader.buildIdDiviner.BuildId;
import core.otReader.readerSettings.otReaderSettings;
import core.otReader.store.otStore;

import java.util.HashMap;

/**
 * Implements OTBridgeableObject so that mBridgeObject can deliver core notifications to
 * HandleNotification and hand itself out through getCoreBridge.
 */
public class StoreListFragment extends SectionedListFragment implements OTBridgeableObject {

	/**
	 * Receives every callback from mStoreCommand; it is created in onCreate and passed to each
	 * command call.
	 */
	public StoreListener		mStoreListener = null;
	protected LayoutInflater	mInflater;
		
	/**
	 * Holds this fragment, and is tested with instanceof against the subclasses to select
	 * per-screen behaviour, including from inner classes.
	 */
	protected StoreListFragment	whoami = null;	
	
	protected MySectionedListAdapter	mSectionedData = null;
	protected ListView	mListView = null;
	
	/**
	 * Read from the fragment arguments in onCreate; mWindowID goes into each OpenFileEvent built
	 * by OpenDocument.
	 */
	protected long			mUID = -1;
	protected int			mWindowID = -1; 
	public boolean 			is_category_list = false;     
	
    /**
     * The current feed, entry and link are reference counted: each setter releases the old object
     * with OT.Release and retains the new one, and onDestroy releases all three.
     */
    public otAtomFeed				mAtomFeed = null;
    public otAtomEntry				mAtomEntry = null;
    public otAtomLink				mAtomLink = null;
    protected otLibraryAtomLinkExecution mStoreCommand;
    
    protected RefreshViewHandler	mRefreshViewHandler = null;
	protected String				mFileToLoad;

    /**
     * Raised by one in each OpenAtomFeed and lowered by two in onBackPressed; while it is above
     * one, the back key is handed to the store command instead of popping the fragment.
     */
    public int						mLevel = 0	;

    /**
     * Maps "section,row" keys such as "0,3" to the row state built by InitCache; it stays null
     * until a feed with at least one entry has been loaded.
     */
    protected HashMap<String, StoreCachedElement> mElementCache = null;

	public MessageHandler	mHandler = new MessageHandler();

	protected boolean mFirstTime = true;
	
	/**
	 * UID of the mail posted for the purchase screen opened by OpenLinkInWebBrowser;
	 * MessageHandler acts on a "DownloadPdbFromlink" event only if it carries this UID.
	 */
	private long mInAbbStoreUID = -1;
	
	protected boolean mRestoreQwery  = false;
	/**
	 * Chooses the slide direction in OpenAtomFeed; onBackPressed clears it so that the next feed
	 * slides in from the other side.
	 */
	protected boolean gettingDeeper = false;
	
	/**
	 * Lets the first feed appear without the slide animation; OpenAtomFeed clears it after the
	 * first call.
	 */
	public boolean FirstTimeDisplayed = true;

    /**
     * Set by InitCache on the Purchased screen when no stored username or password exists; it adds
     * a login row to the last section.
     */
    protected boolean do_login = false;
    
	/**
	 * Static, so it is shared by every instance; MessageHandler sets it after a download started
	 * from a product id.
	 */
	public static boolean reloadPurchasedItems = false;

	protected AutoCompleteTextView mSearchText = null;
	
	protected RelativeLayout mSearchLayout = null;
	
	protected Button mSearchButton = null;

	/**
	 * Exists only between onResume and onPause, where it is created and released.
	 */
	protected OTBridgeObject mBridgeObject = null;
	
	/**
	 * Taken from the "url" argument; when it is null, Reload falls back to init instead of
	 * building a catalog command.
	 */
	private String mBaseURL = null;
	
	protected boolean initialized = false;
	
	/**
	 * Marks a platform link held back for login by OpenPlatformSpecificLink; it is replayed and
	 * cleared when LoginSuccess or ReloadStorePage arrives.
	 */
	protected boolean doOpenPlatformSpecificLink = false;
	
	/**
	 * Set when the user picks a "synchronize books" entry; ExecuteLinkInNewPage uses it once to
	 * append product ids to the next link and then clears it.
	 */
	protected boolean synchronize_books = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);		
		
		// getArguments must not be null here; a missing key yields 0 for UID and WindowID and null
		// for the URL, per Bundle defaults.
		Bundle extras = getArguments();
		mUID = extras.getLong("UID");
        mWindowID = extras.getInt("WindowID");
        mBaseURL = extras.getString("url");
        
        whoami = this;
        
        // The adapter, handler and listener are all created before any command runs, because the
        // command's callbacks reach mSectionedData, mRefreshViewHandler and mStoreListener.
        mSectionedData = new MySectionedListAdapter();
        setSectionedListAdapter(mSectionedData);
        
        mRefreshViewHandler = new RefreshViewHandler();
        // The StoreListener constructor reads the parent activity from ActivityManager, so one
        // must be registered before this fragment is created.
        mStoreListener = new StoreListener();
        mStoreCommand = new otLibraryAtomLinkExecution();
        
        if (mBaseURL != null) {
	        // The core string is needed only to build the command, so it is released straight
	        // away; the results of ExecuteCommand arrive later through mStoreListener.
	        otString baseURLString = new otString(mBaseURL);
	        mStoreCommand.CreateCommandToGetInitialCatalogPageFromURL(baseURLString);
	        OT.Release(baseURLString);
	        mStoreCommand.ExecuteCommand(mStoreListener);
        }
      
	}
	
    @Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		mInflater = inflater;
	
		// Search screens inflate a layout that holds the search box, button and result list; every
		// other screen uses a bare ListView that fills the parent.
		if (whoami instanceof StoreSearch) {
			mSearchLayout = (RelativeLayout) inflater.inflate(R.layout.store_search, null, false);
			mListView = (ListView) (mSearchLayout.findViewById(R.id.search_result_list));
			mSearchText = (AutoCompleteTextView) (mSearchLayout.findViewById(R.id.store_search_text));
			mSearchButton = (Button) (mSearchLayout.findViewById(R.id.search_button));
			mSearchButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
					String search_string;
	            	search_string = mSearchText.getText().toString();		
					// The core APIs in this class are given char arrays ending in "\0", hence the
					// appended terminator; results arrive through mStoreListener like any other
					// command.
					mStoreCommand.PerformSearch((search_string + "\0").toCharArray(), mStoreListener);
					InputMethodManager imm = 
						(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard once the search is sent, so that the results list is
					// visible.
					imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
				}
			});
		}
		else {
			mListView = new ListView(getActivity());
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mListView.setLayoutParams(lp);			
		}
		
		// The list uses the framework list id and the superclass adapter mAdapter, which serves
		// the rows built by mSectionedData.
		mListView.setId(android.R.id.list);		
		mListView.setAdapter(mAdapter);
		// A transparent cache colour hint keeps the tan background from being painted over with
		// black while the list scrolls.
		mListView.setCacheColorHint(0);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setClickable(true);
		mListView.setBackgroundColor(getResources().getColor(R.color.lighttan));	
		mListView.setFastScrollEnabled(true);
	
		// The wrapper holds either the search layout or the plain list and is the view returned to
		// the framework.
		wrapper = new otFragmentViewWrapper(this.getActivity(), this);
		if (whoami instanceof StoreSearch) 
			wrapper.addView(mSearchLayout);
		else
			wrapper.addView(mListView);
				
		return wrapper;
	}
        
	@Override
	public void onDestroy() {
		
		// Downloads of files and cover images are stopped before the command and feed objects are
		// released below.
		if (mStoreCommand != null) {
			mStoreCommand.CancelDownloadingFiles();
			mStoreCommand.CancelDownloadingCoverImages();
		}
		// The feed's entries are cleared before its reference is dropped.
		if (mAtomFeed != null)
			mAtomFeed.ClearEntries();
		
		OT.Release(mAtomFeed);
		OT.Release(mAtomEntry);
		OT.Release(mAtomLink);
		OT.Release(mStoreCommand);
		
		// Passes the entry pool the same low-memory notification the notification center would
		// send, once this fragment's references have been released.
		otAtomEntryPool.Instance().HandleNotification(null, otNotificationCenter.LowMemory, null);
		
		super.onDestroy();
	}
		
    @Override 
	public void onShow() 
	{
		super.onShow();
	
		// mAdapter is only present once the superclass has set it, so showing the fragment before
		// that skips the refresh.
		if(mAdapter != null)
			Refresh();
	}

    @Override 
	public void onResume() 
	{
		super.onResume();
		
		// A new bridge is made on each resume and registers five notifications; onPause must
		// unregister the same five before releasing it.
		mBridgeObject = new OTBridgeObject(this);
		mBridgeObject.RegisterForNotification(otNotificationCenter.DRMBlockedAccess);
		mBridgeObject.RegisterForNotification(otNotificationCenter.DRMBlockedDownload);
		mBridgeObject.RegisterForNotification(otNotificationCenter.LoginSuccess);
		mBridgeObject.RegisterForNotification(otNotificationCenter.LoadStorePage);
		mBridgeObject.RegisterForNotification(otNotificationCenter.ReloadStorePage);

		mFirstTime = false;
	}
	
    @Override 
	public void onPause() 
	{
		super.onPause();
		
		mBridgeObject.UnregisterForNotification(otNotificationCenter.DRMBlockedAccess);
		mBridgeObject.UnregisterForNotification(otNotificationCenter.DRMBlockedDownload);
		mBridgeObject.UnregisterForNotification(otNotificationCenter.LoginSuccess);
		mBridgeObject.UnregisterForNotification(otNotificationCenter.LoadStorePage);
		mBridgeObject.UnregisterForNotification(otNotificationCenter.ReloadStorePage);
		// The bridge is released and set to null, so getCoreBridge returns null while the fragment
		// is paused.
		OT.Release(mBridgeObject);
		mBridgeObject = null;
	}

    public void init() {
    }

		
    /**
     * Reads the stored credentials for the store domain; if either is empty it shows the login
     * dialog, which later posts LoginSuccess, and returns true so that the caller can defer its
     * action.
     */
    protected boolean CheckForLogin() {
    	
        otPasswordManager passManager = otReaderSettings.Instance().GetPasswordManager();
		otString url = new otString("www.bookstore.example\0".toCharArray());
		otString username = passManager.GetUsernameForDomain(url);
		otString password = passManager.GetPasswordForDomain(url);
		boolean needLogin = username.Length() == 0 || password.Length() == 0;
		if (needLogin) {
			LoginDialog	login_dlg = new LoginDialog(LoginDialog.STANDARD_EXPLANATION, getActivity(), "www.bookstore.example\0", otNotificationCenter.LoginSuccess.toCharArray());
			login_dlg.show();
		}
		return needLogin;
    }

    
	/**
	 * Joins the decoded product ids from the first column of every stored purchase row into one
	 * comma-separated string. For example, rows decoding to "101" and "205" give "101,205,", and
	 * the trailing comma is then cut to give "101,205". With no cursor or no rows it returns an
	 * empty string. It is synchronized on this fragment, so concurrent callers wait for each
	 * other.
	 */
	public synchronized String QueryPurchases()    
	{
	        String  android_market_product_ids = new String();
	        String  item_name = new String();
	        PurchaseDatabase    purchaseDatabase = new PurchaseDatabase(getActivity());
	        

	        Cursor cursor = purchaseDatabase.queryAllPurchasedItems();
	        
	        // Without a cursor the finally block below cannot close the database, so it is closed
	        // here.
	        if (cursor == null)
	            {
	        	purchaseDatabase.close();
	            return android_market_product_ids;
	            }

	        try
	            {
	            // Returning inside try still runs the finally block, which closes both the cursor
	            // and the database.
	            if (cursor.getCount() == 0)
	                {
	                return android_market_product_ids;
	                }
	            else
	                {
	                cursor.moveToFirst();
	                do
	                    {
		                String temp_str = cursor.getString(0);
		                temp_str = ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().decode_product_id(temp_str);
		                android_market_product_ids += temp_str  + ',' ;
	                    }   while (cursor.moveToNext()); //moveToNext goes through the cursor until it hits the end of the cursor
	                    
	                // The loop appends a comma after every id, so the last comma is always the
	                // trailing one, and cutting there drops only that comma.
	                int index = android_market_product_ids.lastIndexOf(',');
	                android_market_product_ids = android_market_product_ids.substring(0, index);
	                    
	                }
	            } finally {
	            if (cursor != null)
	                {
	                cursor.close();
	                purchaseDatabase.close();
	                }
	            }
	    return android_market_product_ids;
	}

	
	/**
	 * Ids below 100 give false without touching the database; otherwise the id is converted to
	 * text and looked up in the comma-joined list from QueryPurchases.
	 */
	public boolean IsPurchasedInTheAndroidMarket(int doc_id) {
		boolean is_purchased = false;
		if (doc_id < 100)
			return false;
		String doc_id_str = "";
		doc_id_str += doc_id;
		String android_market_product_ids = QueryPurchases();
		is_purchased = android_market_product_ids.contains(doc_id_str);
		return is_purchased;
		
	}
	
	/**
	 * Builds one registration request carrying the user's credentials, product ids and device
	 * details, sends it, and scans the Atom reply to report how many products were registered.
	 * Every outcome ends in a toast or alert dialog, and the connection is closed on each path
	 * that opened it.
	 */
	public void registerPurchases(String username, String password) {
		otString user = new otString((username + "\0").toCharArray());
		otString pass = new otString((password + "\0").toCharArray());
		otString fullUrl = new otString("https://www.bookstore.example/store/br5/atom/AtomStore.php?command=RegisterProductandDocIds\0".toCharArray());
		otString urlEnding = new otString();
		otString productIds = new otString(QueryPurchases());
		otString docIds = new otString();
		
		otArray doc_ids = ((otAndroidApplication)otApplication.Instance()).GetInstalledDownloadableProductIds();
		// With no installed downloadable products, only a toast is shown and no request is sent.
		if (doc_ids.Length() == 0) {
			String message = LocalizedString.Get("All books have been syncronised with your Olive Tree account.");
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}			
		else {
			int len = doc_ids.Length();
			// Empty ids are skipped, and a comma goes before every id except the one at index 0.
			for (int i = 0; i < len; i++) {
				otString doc = (otString)doc_ids.GetAt(i);
				if (doc.Length() > 0) {
					if (i != 0)
						productIds.Append(',');
					productIds.Append(doc);
				}
			}

			//Get ids of Android Purchased Items
			String android_market_product_ids = QueryPurchases();
			if (android_market_product_ids.length() > 0)
				productIds.Append("," + android_market_product_ids);

			
			// urlEnding gathers the credentials and device details and is appended after the
			// product and doc id parameters.
			urlEnding.Append("&user=\0".toCharArray()); urlEnding.Append(user);
			urlEnding.Append("&pass=\0".toCharArray()); urlEnding.Append(pass);
			urlEnding.Append("&platform=\0".toCharArray()); urlEnding.Append(otDevice.Instance().GetPlatformId());
			urlEnding.Append("&lang=en\0".toCharArray());
			urlEnding.Append("&deviceid=\0".toCharArray()); urlEnding.Append(otDevice.Instance().GetDeviceId());
			urlEnding.Append("&OEM=\0".toCharArray()); urlEnding.Append(otApplication.Instance().GetBuildIdentifier());
			urlEnding.Append("&ReaderVersion=\0".toCharArray()); urlEnding.Append(new BuildId().GetFullBuildIdString());
	
			fullUrl.Append("&productIds=\0".toCharArray()); fullUrl.Append(productIds);
			fullUrl.Append("&docIds=\0".toCharArray()); fullUrl.Append(docIds);
			fullUrl.Append(urlEnding);
	
			AndroidHTTPConnection conn = new AndroidHTTPConnection();
			otInputStream in = conn.Open(fullUrl.GetWCHARPtr(), null,  null);
			// A null stream means the request got no response; the else branch reports that.
			if (in != null) {
				int index = 0;
				int numAlreadyRegistered = 0, numRegistered = 0;
				String msg = "", buffer, szStatus = "", szError = "", chunk;
				// Stage 0 looks for status titles; stage 1, entered only after a "My Account"
				// title with nothing counted, looks for an error subtitle.
				int stage = 0; // 0=get status, 1=error msg
				char incChars[] = new char[16];
				
				// The reply is read 16 characters at a time and added to msg; index marks where
				// the next search starts, so titles that were already handled are not counted
				// again.
				while (in.readChars(incChars, 0, 16) > 0) {
					chunk = new String(incChars);
					msg = msg + chunk;
					if (stage == 0) {
						int tmpindex = msg.indexOf("<title>", index);
						// A title is only handled once its closing tag has arrived; until then the
						// loop reads more chunks and searches again from the same index.
						if (tmpindex >= index && msg.indexOf("</title>", tmpindex + 1) > 0) {
							index = msg.indexOf("</title>", tmpindex + 1);
							// 7 and 8 are the lengths of the opening and closing title tags, so
							// the substring is just the status text and index moves past the
							// closing tag.
							szStatus = msg.substring(tmpindex + 7, index);
							index += 8;
							if (szStatus.startsWith("Product already registered")) {
								numAlreadyRegistered++;
							} else if (szStatus.startsWith("Success on Registration")) {
								numRegistered++;
							} else if (szStatus.startsWith("My Account")) {
								// A "My Account" title ends the list of product statuses. For
								// example, 2 registered and 3 already registered give "2 new
								// product(s) were registered out of 5 documents".
								if (numRegistered > 0 || numAlreadyRegistered > 0) {
									// book was added or found to already be in library
									// - display a message saying how many books are registered
									buffer = new String();
									if (numRegistered > 0) {
										buffer = Integer.toString(numRegistered);
										buffer += LocalizedString.Get(" new product(s) were registered out of ");
										String used = new String(Integer.toString(numRegistered + numAlreadyRegistered));
										buffer +=  used;
										buffer += LocalizedString.Get(" documents in your library.");
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setMessage(buffer)
											   .setCancelable(true)
										       .setIcon(android.R.drawable.ic_dialog_alert);												           
											builder.setPositiveButton(LocalizedString.Get("Ok"), new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									}
									else {
										buffer = LocalizedString.Get("All books have been syncronised with your Olive Tree account.");
										Toast.makeText(getActivity(), buffer, Toast.LENGTH_LONG).show();
									}
									// we have successfully parsed all the data we need from the result page
									conn.Close();
									return;
								}
								// nothing registered, look for an error message
								stage = 1;
							}
						}
					} else if (stage == 1) {
						// 25 is the length of the opening subtitle tag and 10 that of the closing
						// content tag, so the same substring and skip steps apply as for titles.
						int tmpindex = msg.indexOf("<content type=\"subtitle\">", index);
						if (tmpindex > index && msg.indexOf("</content>", tmpindex + 1) > 0) {
							index = msg.indexOf("</content>", tmpindex + 1);
							szError = msg.substring(tmpindex + 25, index);
							index += 10;
							if (szError.startsWith("Invalid login")) {
								buffer = LocalizedString.Get("Login failed.  Please check your username and password.");
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
								builder.setMessage(buffer)
									   .setCancelable(true)
								       .setIcon(android.R.drawable.ic_dialog_alert);												           
									builder.setPositiveButton(LocalizedString.Get("Ok"), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
									}
								});
								AlertDialog alert = builder.create();
								alert.show();
								conn.Close();
								return;
							}
						}
						
					}
				}
				// The stream ran out without reaching a result this code recognises, so a generic
				// failure dialog is shown.
				buffer = LocalizedString.Get("Unable to process server response.  Please check your account for purchased products.");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(buffer)
					   .setCancelable(true)
				       .setIcon(android.R.drawable.ic_dialog_alert);												           
					builder.setPositiveButton(LocalizedString.Get("Ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				conn.Close();
				return;
			}
			else {
				String msg = LocalizedString.Get("The request did not return.  Please check your data/wifi connection and try again later.");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(msg)
					   .setCancelable(true)
				       .setIcon(android.R.drawable.ic_dialog_alert);												           
					builder.setPositiveButton(LocalizedString.Get("Ok"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				conn.Close();
				return;
			}
		}
	}

    
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
    }
	
	@Override
    protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		
		// Clicks are ignored while the feed has no rows; the clicked view is expected to be a
		// customChildView, whose flags mark the two special rows.
		if (!mSectionedData.is_empty){
			otAtomEntry selEntry = mAtomFeed.GetEntryAtIndexInSection(section, row);
			if(((customChildView)v).is_browse_store) {
				Uri uri;
				// Tablets get the full site and phones the mobile one; the page opens in an
				// outside app through ACTION_VIEW.
				if (DisplayMapping.Instance().isTablet())
					uri = Uri.parse("https://www.bookstore.example");
				else
					uri = Uri.parse("https://m1.bookstore.example");	
				Intent i = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(i);
			}
			else if(((customChildView)v).is_login) {
				LoginDialog	login_dlg = new LoginDialog(LoginDialog.STANDARD_EXPLANATION, getActivity(), "www.bookstore.example\0", otNotificationCenter.LoginSuccess.toCharArray());
				login_dlg.show();
			}			
			else
			{
				// An entry whose title contains "synchronize books" first refreshes purchases in
				// the main activity and sets synchronize_books, so that the link followed next
				// gets product ids appended by ExecuteLinkInNewPage.
				if ((selEntry.GetTitle().IndexOfSubstring(0, "synchronize books\0".toCharArray())) > -1) {
					ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().RefreashPurchases();
					synchronize_books = true;
				}	
				// The result of following the entry comes back through mStoreListener callbacks
				// such as OpenAtomFeed or AskToDownloadDocumentsFromEntry.
				mStoreCommand.FollowEntry(selEntry, mAtomFeed, mStoreListener);
			}
			Refresh();
		}


	}
	
	/**
	 * Notifies the adapter and invalidates the list views, so every visible row is redrawn from
	 * the current feed and cache.
	 */
	public void Refresh() {
		mAdapter.notifyDataSetChanged();
		mAdapter.notifyDataSetInvalidated();
		mListView.invalidateViews();
	}
	
	
	/**
	 * Rebuilds the first-page command from mBaseURL, or calls init when there is none, and then
	 * runs whatever command mStoreCommand holds.
	 */
	public void Reload() {
		if (mBaseURL == null)
			init();
		else {
			otString baseURLString = new otString(mBaseURL);
			mStoreCommand.CreateCommandToGetInitialCatalogPageFromURL(baseURLString);
			OT.Release(baseURLString);
		}

		mStoreCommand.ExecuteCommand(mStoreListener);
	}
	
	public otLibraryAtomLinkExecution getLinkExecuter() {
		return mStoreCommand;
	}
	
	/**
	 * Sends an OpenFileEvent to the main activity's open-file handler. On tablets the message is
	 * delayed by 250 ms while QuabeVioActivity is brought back to the top with CLEAR_TOP; on
	 * phones it is sent at once.
	 */
	public void OpenDocument(String file) {

		Message msg = Message.obtain();
		msg.arg1 = Events.MESSAGE_FILTER;
		msg.arg2 = Events.MESSAGE_FILTER;
		msg.what = Events.MESSAGE_FILTER;
		msg.replyTo = null;
		msg.obj = new OpenFileEvent(file, mWindowID, mAtomEntry, mAtomLink);
		
		if (DisplayMapping.Instance().isTablet()){
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getOpenFileHandler().sendMessageDelayed(msg, 250);
			Intent intent = new Intent(getActivity(), QuabeVioActivity.class); 
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else {
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().getOpenFileHandler().sendMessage(msg);
		}
		
	}
    
	public otAtomFeed getAtomFeed() {
		return mAtomFeed;
	}

	public otAtomLink getAtomLink() {
		return mAtomLink;
	}

	public otAtomEntry getAtomEntry() {
		return mAtomEntry;
	}
	
	public otLibraryAtomLinkExecutionListener getLinkExcutionListener() {
		return mStoreListener;
	}
	
	/**
	 * Sends the current feed through OpenAtomFeed again, which raises mLevel, rebuilds the cache
	 * and may run the slide animation.
	 */
	public void KickBack() {
		
		mStoreListener.OpenAtomFeed(mAtomFeed);
		
	}
	
	/**
	 * A custom-drawn list row. The browse-store, login and custom-text rows draw an icon plus one
	 * or two wrapped lines of text; any other row lets its Atom entry render itself through
	 * drawPrimatives.
	 */
	protected class customChildView extends View {
		
		protected int y;
		protected int y2;
		protected TextView title = null;
		protected TextView author = null;
		protected int section = -1;
		protected int row = -1;
		protected boolean state = false;
		protected boolean is_browse_store = false;
		protected boolean is_login = false;
		protected boolean is_custom_text = false;
		protected AndroidDrawPrimitives drawPrimatives = null;
		protected String mCustomLayoutText = null;
		protected String mCustomLayoutText2 = null;
		protected StoreCachedElement mElement;
		protected Paint mPainter = null;
		protected Typeface mTypeface = null;
		protected Bitmap bmp = null;
		protected int center = 0;
		/**
		 * Text starts 70 px from the left edge, leaving room for the icon drawn at x = 10.
		 */
		protected int left_side = 70;
		protected int right  = 0;
		protected boolean oneline = true;
		protected Rect bounds = new Rect();	
		/**
		 * Set when the view's size changes; onDraw then reruns the matching layout method with the
		 * real width and height.
		 */
		protected boolean need_layout = true;
		protected boolean is_download_all = false;
		protected String  doc_id;

		/**
		 * Rows are at least 100 dp tall and as wide as the list at the time they are created.
		 */
		public customChildView(Context context, int _section, int _row) {
			super(context);
			setMinimumHeight(dp2px.get(this, 100));
			setMinimumWidth(whoami.mListView.getWidth());
			drawPrimatives = new AndroidDrawPrimitives();
			section = _section;
			row = _row;
			doc_id = new String();
			
			//common painter
			mPainter = new Paint();
			mPainter.setAntiAlias(true);
			mPainter.setSubpixelText(true);
			mPainter.setFilterBitmap(true);
			TextFont font = otFontManager.Instance().GetTitleFont();
			int size = font.size;
			mPainter.setTextSize(size);
			mTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
			mPainter.setTypeface(mTypeface);
			
		}
		
		/**
		 * Wraps the browse text to fit between left_side and right (width minus 20). If the whole
		 * text is too wide, it walks back from the last space until the prefix fits, and the rest
		 * goes on a second line; with a 400 px view the prefix must fit 310 px. If no prefix fits,
		 * the text stays on one line.
		 */
		public void layout_browse_store() {
			
			mCustomLayoutText = LocalizedString.Get("Full Catalog at MelvoVio.com.");
			is_browse_store = true;
			center = getHeight()/2;
			right = getWidth() - 20;			
			bmp = AndroidImage.bitmapFromName("store/tree_icon_active.png");
			mPainter.getTextBounds(mCustomLayoutText, 0, mCustomLayoutText.length(), bounds);
			mCustomLayoutText2 = null;
			if (left_side + bounds.right > right) {
				int index =  mCustomLayoutText.lastIndexOf(' ');
				while (index != -1) {
					mPainter.getTextBounds(mCustomLayoutText, 0, index, bounds);
					if(left_side + bounds.right <= right) {
						mCustomLayoutText2 = mCustomLayoutText.substring(index+ 1);
						mCustomLayoutText = mCustomLayoutText.substring(0,index);
						break;
					}
					else {
						index = mCustomLayoutText.lastIndexOf(' ', index-1);
					}
				}
			}
			oneline = mCustomLayoutText2 == null ? true : false;
			
			if (oneline) {
				// bounds.top is negative, so this lowers the baseline by half the text height and
				// centres one line; a top of -20 gives y = center + 10.
				y = center + -bounds.top/2; 
			}
			else {
				// For two lines the first baseline sits just above the centre, using the bounds of
				// the fitting prefix, and the second sits one text height plus 2 px below it.
				y = center - bounds.bottom - 2;
				mPainter.getTextBounds(mCustomLayoutText2, 0, mCustomLayoutText2.length(), bounds);
				y2 = center + -bounds.top + 2;
			}
			need_layout = false;					
		}

		/**
		 * Same wrapping and baseline rules as layout_browse_store, applied to the login prompt.
		 */
		public void layout_login() {
			
			mCustomLayoutText = LocalizedString.Get("Login to your Olive Tree Account.");
			is_login = true;
			center = getHeight()/2;
			right = getWidth() - 20;			
			bmp = AndroidImage.bitmapFromName("store/tree_icon_active.png");
			mPainter.getTextBounds(mCustomLayoutText, 0, mCustomLayoutText.length(), bounds);
			mCustomLayoutText2 = null;
			if (left_side + bounds.right > right) {
				int index =  mCustomLayoutText.lastIndexOf(' ');
				while (index != -1) {
					mPainter.getTextBounds(mCustomLayoutText, 0, index, bounds);
					if(left_side + bounds.right <= right) {
						mCustomLayoutText2 = mCustomLayoutText.substring(index+ 1);
						mCustomLayoutText = mCustomLayoutText.substring(0,index);
						break;
					}
					else {
						index = mCustomLayoutText.lastIndexOf(' ', index-1);
					}
				}
			}
			oneline = mCustomLayoutText2 == null ? true : false;
			
			if (oneline) {
				y = center + -bounds.top/2; 
			}
			else {
				y = center - bounds.bottom - 2;
				mPainter.getTextBounds(mCustomLayoutText2, 0, mCustomLayoutText2.length(), bounds);
				y2 = center + -bounds.top + 2;
			}
			need_layout = false;					
		}
		
		/**
		 * Same wrapping rules, applied to the title of the cached element; configure must set
		 * mElement before calling this.
		 */
		public void layout_custom_text() {
			
			mCustomLayoutText = mElement.getTitle();
			is_custom_text = true;
			center = getHeight()/2;
			right = getWidth() - 20;			
			bmp = AndroidImage.bitmapFromName("store/android_market_icon.png");
			mPainter.getTextBounds(mCustomLayoutText, 0, mCustomLayoutText.length(), bounds);
			mCustomLayoutText2 = null;
			if (left_side + bounds.right > right) {
				int index =  mCustomLayoutText.lastIndexOf(' ');
				while (index != -1) {
					mPainter.getTextBounds(mCustomLayoutText, 0, index, bounds);
					if(left_side + bounds.right <= right) {
						mCustomLayoutText2 = mCustomLayoutText.substring(index+ 1);
						mCustomLayoutText = mCustomLayoutText.substring(0,index);
						break;
					}
					else {
						index = mCustomLayoutText.lastIndexOf(' ', index-1);
					}
				}
			}
			oneline = mCustomLayoutText2 == null ? true : false;
			
			if (oneline) {
				y = center + -bounds.top/2; 
			}
			else {
				y = center - bounds.bottom - 2;
				mPainter.getTextBounds(mCustomLayoutText2, 0, mCustomLayoutText2.length(), bounds);
				y2 = center + -bounds.top + 2;
			}
			need_layout = false;					
		}
		
		
		/**
		 * Clears all three special flags and both text lines first, so that a recycled view does
		 * not keep the previous row's mode. A null element, or an element with none of the three
		 * flags, leaves the row in entry-rendering mode.
		 */
		public void configure(StoreCachedElement element) {
			is_browse_store = false;
			is_login = false;
			is_custom_text = false;
			mCustomLayoutText = null;
			mCustomLayoutText2 = null;
			if (element != null) {
				section = element.section;
				row = element.row;
				if (element.is_browse_store) {
					layout_browse_store();
				}
				else if (element.is_do_login) {
					layout_login();
				}
				else if (element.is_custom_text ){
					mElement = element;
					layout_custom_text();
				}
			}
			
		}
		
		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			// The layout methods read getWidth and getHeight, which are 0 until the first layout;
			// flagging a size change makes onDraw recompute the wrap and centre.
			need_layout = changed;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);		
			
			// The background colour is chosen on every draw from the pressed and selected states.
			if (isPressed())
				setBackgroundColor(Color.rgb(0, 104, 164));
			else if (isSelected())
				setBackgroundColor(Color.rgb(89, 159, 255));
			else
				setBackgroundColor(Color.rgb(208, 205, 194));
				
			if (is_browse_store) {
				if(need_layout) 
					this.layout_browse_store();
				// this is the link to the full online catalog so
				// render this instead of the atom entry...
				if (bmp != null)
					canvas.drawBitmap(bmp, 10.0f, (center - 24), mPainter);
				if (oneline) {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
				}
				else {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
					canvas.drawText(mCustomLayoutText2, left_side, y2, mPainter); 	
				}
					
			} else if (is_login) {
				if(need_layout) 
					this.layout_login();
				if (bmp != null)
					canvas.drawBitmap(bmp, 10.0f, (center - 24), mPainter);
				if (oneline) {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
				}
				else {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
					canvas.drawText(mCustomLayoutText2, left_side, y2, mPainter); 	
				}
			} else if (is_custom_text) {
				if(need_layout) 
					this.layout_custom_text();
				if (bmp != null)
					canvas.drawBitmap(bmp, 10.0f, (center - 24), mPainter);
				if (oneline) {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
				}
				else {
					canvas.drawText(mCustomLayoutText, left_side, y, mPainter); 
					canvas.drawText(mCustomLayoutText2, left_side, y2, mPainter); 	
				}
			} else if (mAtomFeed != null){
				otAtomEntry entry = mAtomFeed.GetEntryAtIndexInSection(section, row);
	
				drawPrimatives.SetGraphics(canvas);
	
				state = (isSelected() || isPressed() == true);
	
				if (entry != null)
					entry.RenderToListView(drawPrimatives, 0, 0, whoami.mListView.getWidth(), getHeight(), state , false, false);
			}
		}
	}
	
	/**
	 * Feeds SectionedListFragment from mAtomFeed and mElementCache; count and is_empty are kept in
	 * step by InitCache and by the Updates download handling.
	 */
	protected class MySectionedListAdapter implements SectionedListAdapter {

		public int count = 0;		
		protected boolean is_empty = true;
		public boolean is_init = false;
		
		/**
		 * View type 1 is used only for the browse-store row and 0 for all others, so the list does
		 * not hand that row's view to other rows.
		 */
		public int getViewTypeCount() { return 2; }
		
		public int getSectionCount() {
			
			int result = 0;
			
			if (getAtomFeed() != null) {
				result = getAtomFeed().GetNumberOfSections();
			}			
			
			return result;
		}

		/**
		 * Adds one row beyond the feed entries for section 1 on Browse, for any section on
		 * Featured unless DisplayMapping reports the excluded device, and for section 1 on
		 * Purchased while a login is needed. For example, a Browse section 1 with 4 entries
		 * reports 5 rows.
		 */
		public int getRowCount(int section) {
			
			int result = 0;
			
			if (getAtomFeed() != null) {
				int extra_items = 0;
				if ((whoami instanceof Browse) &&  (section == 1))
					extra_items = 1;
				if (whoami instanceof Featured && !DisplayMapping.Instance().isNook()){
					extra_items = 1;
				}
				if ((whoami instanceof Purchased) &&  do_login && (section == 1))
					extra_items = 1;
				result = getAtomFeed().GetNumberOfEntriesInSection(section) + extra_items;

			}

			return result;
		}

		/**
		 * Section 0 is titled by the screen type; later sections use the feed's section title, or
		 * an empty string when the feed gives none.
		 */
		public String getSectionTitle(int section) {
			
			String RetVal = new String();
			
			if (section == 0) {
				if (whoami instanceof Featured)
					RetVal = LocalizedString.Get("Featured Books");
				if (whoami instanceof Browse)
					RetVal = LocalizedString.Get("Browse Resources");
				if (whoami instanceof Purchased)
					RetVal = LocalizedString.Get("Your Purchased Books");
				if (whoami instanceof Updates)
					RetVal = LocalizedString.Get("Resource Updates");
				if (whoami instanceof StoreSearch) 
					RetVal = LocalizedString.Get("Search the Book Store");
			} else if (getAtomFeed() != null){
				otString title = getAtomFeed().GetTitleForSection(section);
				
				if(title != null)
					RetVal = title.toString();
			}
			
			return RetVal;
		}

		public int getItemViewType(int section, int row) {
			
			String key = new String();
			key = key + section + "," + row;
			
			StoreCachedElement element = (StoreCachedElement)getItem(section, row);
			// Returns 1 only for a cached element marked as the browse-store row.
			return (element != null && element.is_browse_store == true) ? 1 : 0;
		}

		/**
		 * Refreshes the cached element for the "section,row" key from the feed each time it is
		 * read: cover bitmap, author (falling back to the entry's content), title and doc id. A
		 * "Download All" entry becomes a download-all row when the section has more than one
		 * entry. Otherwise it becomes custom text; a section titled "Updates" yields "You do not
		 * have any Updates.". An absent key returns null.
		 */
		public Object getItem(int section, int row) {
			
			String key = new String();
			key = key  + section + "," + row;
			
			StoreCachedElement e = mElementCache.get(key);
			if (e != null) {
				if (e.is_doc) {
					otAtomEntry entry = mAtomFeed.GetEntryAtIndexInSection(section, row);
					if (entry != null) {
						otImage ot_image = entry.GetCoverImage();
						if (ot_image != null) {
							Bitmap image = ((AndroidImage)ot_image).GetBitmap(); 
							e.setBitmap(image);
						}
							
						if (entry.GetAuthor() != null) {
							e.setAuthor(entry.GetAuthor().toString());
						}
						else
							if (entry.GetContent() != null) {
								e.setAuthor(entry.GetContent().toString());
							}							
						
						if (entry.GetTitle() != null) {
							e.setTitle(entry.GetTitle().toString());
							if (entry.GetTitle().toString().contentEquals("Download All")) {
					    		if (mAtomFeed.GetNumberOfEntriesInSection(section) > 1)
					    			e.is_download_all = true;
					    		else {
					    			String text = LocalizedString.Get("You do not have any ") + mAtomFeed.GetTitleForSection(section).toString() + ".";
					    			e.setTitle(text);
					    			e.is_custom_text = true;
					    			e.is_download_all = false;
					    		}
							}
						}
						else
							e.is_download_all = false;						
						e.setPosition(section, row);
						e.setDocId(entry.GetDocId());
					}
				}
				else //not a document
				{
					otAtomEntry entry = mAtomFeed.GetEntryAtIndexInSection(section, row);
					if (entry != null  && entry.GetTitle() != null) {
						e.setTitle(entry.GetTitle().toString());
					}
					e.setPosition(section, row);
				}
				return e;
			}
			
			return e;
		}

		/**
		 * Download-all rows get a fresh inflated layout with a button; other rows reuse
		 * convertView only when it is a customChildView, and configure resets it for the new
		 * element.
		 */
		public View getView(int section, int row, View convertView, ViewGroup parent) {		
			
			View view = null;
			customChildView v = null;
			
	    	StoreCachedElement element = (StoreCachedElement)getItem(section, row);
	    	if(element != null && element.is_download_all) {
    			view = mInflater.inflate(R.layout.download_all, null);	
				Button DownloadAllBtn = (Button)  view.findViewById(R.id.download_all_btn);

				MyDownloadClickListener clickListener = new MyDownloadClickListener();
				clickListener.SetSectionAndRow(section, row);
				DownloadAllBtn.setOnClickListener(clickListener);					
    	    } else {
    			if (convertView != null && convertView instanceof customChildView){
    	    		v = ((customChildView) convertView);
    	    		v.configure(element);
    	    	} else {
    		    	v = new customChildView(getActivity(), section, row);
    		    	v.configure(element);
    		    }	
	    		view = v;
    		}	    	    
			
			return view;
		}
		
		/**
		 * Remembers the section and row at creation time, so a click follows the entry that was at
		 * that position when the row was built.
		 */
		protected class MyDownloadClickListener implements View.OnClickListener
		{
			private int the_section = 0;
			private int the_row = 0;
			

			public void SetSectionAndRow(int section, int row) 
			{			
				the_section = section;
				the_row = row;
			}
			
			public void onClick(View v)
			{
				otAtomEntry selEntry = mAtomFeed.GetEntryAtIndexInSection(the_section, the_row);
				mStoreCommand.FollowEntry(selEntry, mAtomFeed, mStoreListener);
				Refresh();  
			}			
		}

	}	
		
	@Override
	public void styleWindowForActivity(Activity activity) {
	    
	    // lock orientation based on user preference
	    int orientationType = otReaderSettings.Instance().GetWordForId(1243);
	    if (orientationType == 0xffff) {
	        orientationType = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	    }
	    activity.setRequestedOrientation(orientationType);
	    
	    // Phones and one tablet model reported by DisplayMapping drop the title bar and follow a
	    // boolean fullscreen setting; other tablets get the Holo Light theme. requestWindowFeature
	    // only works before the activity's content is set.
	    if (!DisplayMapping.Instance().isTablet() || DisplayMapping.Instance().isNookTouch()) {
	        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

	        // fullscreen/notification bar control, toggle in settings menu
	        if (otReaderSettings.Instance().GetBoolForId(191)) {
	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        }
	        else {
	            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	        }
	    }
	    else { // tablet
           activity.setTheme(android.R.style.Theme_Holo_Light);
	    }

	}
	
	@Override
	public Rect contentSizeForPopup()
	{
		return null;
	}
	
	@Override
	public void onBackPressed() {
		
		// Deeper levels step back through the store command and reset the slide direction; at
		// level 1 or below the fragment is popped from its container.
		if (mLevel > 1) {
			gettingDeeper = false;
			mStoreCommand.GoBack(mStoreListener);
			mLevel -= 2;
		}
		else
			getContainer().pop(this);
	}
	
	@Override
	public OTBridgeObject getCoreBridge() {
		return mBridgeObject;
	}
	
	@Override
	public void HandleNotification(otObject sender, char[] notificationName, otObject notificationData) {		

		otString nn = new otString(notificationName); 
		
		// DRMBlockedDownload is matched without regard to case and expects an otArray of blocked
		// documents; other data is ignored.
		if(otString.wstricmp(notificationName, otNotificationCenter.DRMBlockedDownload) == 0) {
            if (notificationData != null && notificationData instanceof otArray) {
                otArray blocked_docs = (otArray)notificationData;
                DRMDialog.DisplayForIssueWithPotentialDownload(blocked_docs, DRMDialog.DRMInteractionBlockedDownload, getActivity());
            }
		}
        else if(otString.wstricmp(notificationName, otNotificationCenter.DRMBlockedAccess) == 0) {
            // Blocked-access data can be a document or a boxed doc id; either one opens the
            // local-document DRM dialog, and an Atom entry is accepted but does nothing.
            if (notificationData != null){
                if (notificationData instanceof otDocument) {
                    otDocument doc = (otDocument)notificationData;
                    int docId = doc.GetDocId();
                    DRMDialog.DisplayForIssueWithLocalDoc(docId, DRMDialog.DRMInteractionBlockedAccess, getActivity());
                }
                else if (notificationData instanceof otDword) {
                    otDword boxed_dw = (otDword)notificationData;
                    int docId = boxed_dw.GetValue();
                    DRMDialog.DisplayForIssueWithLocalDoc(docId, DRMDialog.DRMInteractionBlockedAccess, getActivity());
                }
                else if (notificationData instanceof otAtomEntry) {
                }
            }
        }
        else if (otString.wstrcmp(notificationName, otNotificationCenter.LoginSuccess) == 0 ||
                otString.wstrcmp(notificationName, otNotificationCenter.ReloadStorePage) == 0) {

            // On the Purchased screen a login or reload rebuilds the list from mBaseURL; other
            // screens replay any platform link that was deferred for login.
            if ((whoami instanceof Purchased)) {
            	Reload();
			}
			
			else if (doOpenPlatformSpecificLink) {
				mStoreListener.OpenPlatformSpecificLink(mAtomLink, mAtomEntry, mAtomFeed);
				doOpenPlatformSpecificLink = false;
			}
			
		}
		else if (otString.wstrcmp(notificationName, otNotificationCenter.LoadStorePage) == 0 &&
                whoami instanceof Browse){
			// Only the Browse screen loads pages by URL, and only when the data is an otString.
			if(notificationData != null && notificationData instanceof otString){
				
				otString url = (otString) notificationData;
				mStoreCommand.CreateCommandToGetInitialCatalogPageFromURL(url);
				mStoreCommand.ExecuteCommand(mStoreListener);
			}			
		}
		
	}
	
	

	/**
	 * Implements the link-execution callbacks for this fragment: it swaps in new feeds, entries
	 * and links, opens other screens, and posts events through mSubject to the application
	 * handler.
	 */
	public class StoreListener implements otLibraryAtomLinkExecutionListener {
				
		protected ProgressDialog	mProgressDialog = null;
		/**
		 * Time of the last progress event; DownloadProgress uses it to limit how often progress is
		 * posted.
		 */
		protected long cached_time = System.currentTimeMillis();
          
        protected QuabeVioApplication mApp;
        protected Subject mSubject;

        /**
         * Requires a registered parent activity whose application is a QuabeVioApplication;
         * mSubject posts to that application's handler.
         */
        public StoreListener() {
            Activity activity = ActivityManager.Instance().GetParent();
            mApp = (QuabeVioApplication)activity.getApplication();
            mSubject = new Subject(mApp.mHandler);
        }

		/**
		 * Rebuilds mElementCache and the adapter counts from mAtomFeed; isDoc is stored on every
		 * element. An empty feed just marks the adapter empty and refreshes, adding a toast on the
		 * Updates screen.
		 */
		protected void InitCache(boolean isDoc) {
			
			boolean do_browse_store = false;
			if ((whoami instanceof Browse) ||
					 (whoami instanceof Featured) )
				do_browse_store = true;
			
			int num_books = mAtomFeed.GetNumberOfEntriesAsFlatList();
			
			// Checks stored credentials for the Purchased screen only; do_login then adds a login
			// row and an extra row count.
			if (whoami instanceof Purchased) {
	            otPasswordManager passManager = otReaderSettings.Instance().GetPasswordManager();
				otString url = new otString("www.bookstore.example\0".toCharArray());
				otString username = passManager.GetUsernameForDomain(url);
				otString password = passManager.GetPasswordForDomain(url);
				do_login = username.Length() == 0 || password.Length() == 0;
			}
			
			mSectionedData.is_init = true;
			
			if (num_books == 0 && (whoami instanceof Updates)){
				mSectionedData.is_empty = true;
				mSectionedData.count = 0;
				Refresh();
				Toast.makeText( getActivity() , LocalizedString.Get("No books need to be updated."),  Toast.LENGTH_LONG ).show();
			}
				
			
			else if (num_books == 0) {
				mSectionedData.is_empty = true;
				mSectionedData.count = 0;
				Refresh();
			}
			else {
				// A new map is built on every call, so no element from an earlier feed survives.
				mElementCache = new HashMap<String, StoreCachedElement>();
				mSectionedData.is_empty = false;
				
				// follow any "Download Product" entries right away
				if (whoami instanceof Featured  || whoami instanceof Browse) {

					num_books = mAtomFeed.GetNumberOfEntriesAsFlatList();
					for (int i = 0; i < num_books; i++) {
						otAtomEntry entry = mAtomFeed.GetEntryAtIndexAsFlatList(i);
						if (entry.GetTitle() != null && entry.GetTitle().toString().contentEquals("Download Product")) {
							mStoreCommand.FollowEntry(entry, mAtomFeed, mStoreListener);
						}
					}
				}
				
				
				int num_sections = mAtomFeed.GetNumberOfSections();
				int row = 0;
				num_books = 0;
				if(num_sections > 0) {
					row  = 0;
					// After the loop, row holds the entry count of the last section, so the extra
					// rows are keyed just past it. For example, 3 sections with 4 entries in the
					// last one give "2,4" for the browse row and "2,5" for the login row.
					for (int s = 0; s < num_sections; s++) {
						row = mAtomFeed.GetNumberOfEntriesInSection(s);
						for(int r = 0; r < row; r++) {
							String key = new String();
							key = key + s + "," + r;
							mElementCache.put(key, new StoreCachedElement(isDoc, false, false));
							num_books++;
						}						
					}
					if (do_browse_store) {
						StoreCachedElement	element = new StoreCachedElement(isDoc, false, do_browse_store);
						String key = new String();
						key = key + (num_sections - 1) + "," + row++;
						mElementCache.put(key, element);
						num_books++;
					}
					
					if (do_login) {
						StoreCachedElement	element = new StoreCachedElement(isDoc, false, false);
						element.is_do_login = true;
						String key = new String();
						key = key + (num_sections - 1) + "," + row++;
						mElementCache.put(key, element);
						num_books++;						
					}
				}	
				
				else
				{
					// With no sections reported, entries are keyed under section 0 and only the
					// browse-store row can be added; the login row is not.
					num_books = mAtomFeed.GetNumberOfEntriesAsFlatList();
					row = mAtomFeed.GetNumberOfEntriesInSection(0);
					for(int r = 0; r < row; r++) {
						String key = new String();
						key = key + "0" + "," + r;
						mElementCache.put(key, new StoreCachedElement(isDoc, false, false));
					}	
					if (do_browse_store) {
						StoreCachedElement	element = new StoreCachedElement(isDoc, false, do_browse_store);
						String key = new String();
						key = key + "0" + "," + row;
						mElementCache.put(key, element);
						num_books++;
							
					}						

				}
				mSectionedData.count = num_books;
				Refresh();
			}
		}
		
		public void CloseScreen() {
			//Nothing to do
		}

		/**
		 * Takes ownership of the new feed, rebuilds the cache, and slides the list in. A 900 px
		 * wide screen gives stop = 600; when gettingDeeper is false it becomes -600, and later
		 * calls use +600 until onBackPressed clears the flag again.
		 */
		public void OpenAtomFeed(otAtomFeed feed) {

			mLevel++;
			
			OT.Release(mAtomFeed);			
			mAtomFeed = feed;
			OT.Retain(mAtomFeed);
			
			InitCache(true);
			
			float stop = (float)(DisplayMapping.Instance().getScreenWidth()/1.5);
			if(gettingDeeper == false)
			{
				stop *= -1;
				gettingDeeper = true;		
			}
			
			// The slide lasts 200 ms and is skipped the first time a feed is shown.
			Animation trans = new TranslateAnimation(stop, 0, 0, 0);
			trans.setDuration(200);
			trans.setFillBefore(false);
			
			if(!FirstTimeDisplayed)
				mListView.startAnimation(trans);	
			
			FirstTimeDisplayed = false;
		}

		/**
		 * Keeps the entry and feed, then posts the fragment, entry and feed as three mails under
		 * one new UID before starting HtmlActivity with that UID; the mails are sent first so they
		 * exist before the activity starts.
		 */
		public void DisplayAtomEntryContent(otAtomEntry entry, otAtomFeed fromFeed) {
			
			OT.Release(mAtomEntry);
			mAtomEntry = entry;
			OT.Retain(mAtomEntry);
			OT.Release(mAtomFeed);
			mAtomFeed = fromFeed;
			OT.Retain(mAtomFeed);
			
			long uid = mApp.createUID();
			
			Intent i = new Intent(getActivity(), HtmlActivity.class);
			i.putExtra("UID", uid);
			
			MailEvent mailevent_this = new MailEvent(Events.Mail.POST, uid, whoami, toString());
			mSubject.Notify(mailevent_this);
			
			MailEvent mailevent_entry = new MailEvent(Events.Mail.POST, uid, entry, toString());
			mSubject.Notify(mailevent_entry);
			
			MailEvent mailevent_feed = new MailEvent(Events.Mail.POST, uid, fromFeed, toString());
			mSubject.Notify(mailevent_feed);
			
			startActivity(i);
		}
				
		/**
		 * A link whose URL lacks the download script name is rewritten in place into an in-app
		 * purchase registration request for its product id and followed; otherwise the link's
		 * files are downloaded for mAtomEntry.
		 */
		private void ConvertAtomLinkURLAndRun() {
			
			String url = mAtomLink.GetURL().toString();
			if (url.indexOf("do_download.php") == -1) {
				String productid = GetProductID(url);
				mAtomLink.Clear();
				mAtomLink.SetRelationship(0);
				mAtomLink.SetType(1);
	
				String new_url = new String("https://bookstore.example/store/br5/atom/AtomStore.php?command=RegisterInAppPurchase");
				new_url += "&inAppPurchaseId=";
				new_url += productid;
				otString _url = new otString(new_url);
				mAtomLink.SetURL(_url);
				OT.Release(_url);
				mStoreCommand.FollowLink(mAtomLink, null, null, this);
			}
			else {
				mStoreCommand.DownloadFilesFromLinks(mAtomLink, mAtomEntry,this);				
			}
		}
		
		public void DownloadPdbFromlink(otAtomLink link, otAtomEntry entry,
				otAtomFeed fromFeed) {
			//Nothing to do
		}

		/**
		 * Keeps the link and feed and runs the link. When synchronize_books is set, the purchased
		 * and installed ids are appended once first: purchases "101,205" with installed "300" and
		 * "301" give "&InAppPurchases=101,205,300,301".
		 */
		public void ExecuteLinkInNewPage(otAtomLink link, otAtomFeed fromFeed) {
			OT.Release(mAtomLink);
			mAtomLink = link;
			OT.Retain(mAtomLink);
			OT.Release(mAtomFeed);
			mAtomFeed = fromFeed;
			OT.Retain(mAtomFeed);

			if(synchronize_books){
				String new_url = link.GetURL().toString();
				new_url += "&InAppPurchases=";
				new_url += QueryPurchases();
				otArray InstalledDownloadableProductIds = ((otAndroidApplication)otApplication.Instance()).GetInstalledDownloadableProductIds();
				String InstalledProductIds = "";
				if (InstalledDownloadableProductIds != null) {
					for (int i = 0; i < InstalledDownloadableProductIds.Length(); i++){
						String s = InstalledDownloadableProductIds.GetAt(i).toString();
						if (InstalledProductIds.length() > 0) 
							InstalledProductIds += ",";
						InstalledProductIds += s;	
					}
				}
				if (new_url.length() > 0)
					new_url += ",";
				new_url += InstalledProductIds;
				otString _url = new otString(new_url);
				link.SetURL(_url);
				OT.Release(_url);
				synchronize_books = false;
			}
			mStoreCommand.ExecuteLink(link, fromFeed, this);
		}

		/**
		 * Links that carry link text open the in-app purchase screen, with the fragment posted
		 * under mInAbbStoreUID and the product id and link text passed as extras. Other URLs that
		 * contain a marker substring become a shop-details intent using the text after the first
		 * seven characters; all others open through ACTION_VIEW.
		 */
		@SuppressWarnings("unused")
		public void OpenLinkInWebBrowser(otAtomLink link,
				boolean openInExternalBrowser) 
		{
			OT.Release(mAtomLink);
			mAtomLink = link;
			OT.Retain(mAtomLink);

			String product_id = GetProductID(link.GetURL().toString());

			// links with link text go through the in-app store purchase screen
			if(link != null && link.GetLinkText() != null) 
			{
					mInAbbStoreUID = mApp.createUID();
					
					MailEvent mailevent = new MailEvent(Events.Mail.POST, mInAbbStoreUID, whoami, toString());
					mSubject.Notify(mailevent);
					
					Intent i = new Intent(getActivity(), WebStorePurchaseActivity.class);
					i.putExtra("UID", mInAbbStoreUID);
					i.putExtra("purchase_id", product_id);
					i.putExtra("payload", link.GetLinkText().toString());
					startActivity(i);
			}
			else {
				String linkurl = link.GetURL().toString();
				
				if (linkurl.contains("nook")) {
					String nookID = linkurl.substring(7);
					Intent i = new Intent();
					i.setAction("com.bn.sdk.shop.details");
					i.putExtra("product_details_ean", nookID);
					startActivity(i);				
					}
				else {
					Uri uri = Uri.parse(linkurl);
					Intent i = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(i);
				}
			}
		}

		/**
		 * Returns the value of the productid parameter up to the next "&" or the end of the URL,
		 * so "a.php?productid=123&x=1" gives "123". A URL without that parameter is returned whole
		 * if it parses as an integer, such as "456"; otherwise it gives "none".
		 */
		private String GetProductID(String url) {
			
			String new_url = new String("productid=");
			int index = url.indexOf(new_url);
			if(index != -1) {
				index = index + new_url.length();
				int index2 = url.indexOf("&", index);
				if (index2 == -1)
					index2 = url.length();
				new_url = url.substring(index, index2);
			}
			else {
				try {
					Integer.parseInt(url);
					new_url = url;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					new_url = "none";
				}
			}
			return new_url;
		}
		
		/**
		 * Scans the entry's links in order and returns the first productid value that is followed
		 * by an "&"; 10 is the length of "productid=". Without a match it returns "none".
		 */
		private String GetProductIDFromAtomEntry(otAtomEntry entry) {
			String new_url = "none";
			otArray links = entry.GetLinks();
			int len = links.Length();
			for (int i = 0; i < len; i++) {
				otAtomLink link = (otAtomLink)links.GetAt(i);
				otString url = link.GetFullURL();
				int index = url.IndexOfSubstring(0, "productid=\0".toCharArray());
				if (index > 0) {
					int index2 = index + 10;
					index =  url.IndexOfSubstring(index2, "&\0".toCharArray());
					if (index > 0 && index > index2) {
						otString temp = url.GetSubString(index2, index);
						new_url = temp.toString(); 
						return new_url;
					}
				}
			}
			return new_url;
		}

		/**
		 * When a login is still needed, the link, entry and feed are stored and replayed after
		 * LoginSuccess. Each new object is retained before the old one is released, so passing in
		 * the object already held does not free it.
		 */
		public void OpenPlatformSpecificLink(otAtomLink link,
				otAtomEntry forEntry, otAtomFeed fromFeed) 
		{
			if(CheckForLogin()) {
				doOpenPlatformSpecificLink = true;
				OT.Retain(link);
				OT.Release(mAtomLink);
				mAtomLink = link;
				OT.Retain(forEntry);
				OT.Release(mAtomEntry);
				mAtomEntry = forEntry;
				OT.Retain(fromFeed);
				OT.Release(mAtomFeed);
				mAtomFeed = fromFeed;
			}
			else if (!ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().mBillingServiceAvailable) {
				long uid = mApp.createUID();
				
				Intent i = new Intent(getActivity(), HtmlActivity.class);
				i.putExtra("UID", uid);

				String url = link.GetFullURL().toString();
				if (link.GetRelationship() == 1){
					otString old_url = link.GetFullURL();
					
					
					old_url.RemoveSubString(0, old_url.IndexOf(0, '?') + 1);
					otString productid = link.GetURL();
					url =  "http://www.bookstore.example/store/cart.php?mode=add&productid=";
					url += productid.toString();

					String pPlatformId = new String(otDevice.Instance().GetPlatformId());
					url += "&amount=1&setplatform="+pPlatformId+"&";
					url += old_url.toString();
				}
				
				MailEvent mailevent = new MailEvent(Events.Mail.POST, uid, url, toString());
				mSubject.Notify(mailevent);
				
				startActivity(i);
			}
			else 
				OpenLinkInWebBrowser(link, false);
		}


		/**
		 * The dialog is indeterminate and cannot be cancelled by the user; EndActivityIndicator
		 * expects this call to have run first, since it cancels mProgressDialog.
		 */
		public void StartActivityIndicator() {
			mProgressDialog = ProgressDialog.show(
					getActivity(), 
					null,
					LocalizedString.Get("Please wait while loading..."),
					true,
					false
					);
		}

		public void EndActivityIndicator() {
			mProgressDialog.cancel();
			mSectionedData.is_init = true;
		}

		/**
		 * The error text is passed on with a "\0" terminator inside an ErrorEvent posted to the
		 * application handler.
		 */
		public void ShowErrorMessage(int errorCode, char[] errorMsg) {			
			ErrorEvent event = new ErrorEvent(Events.Error.ATOM, errorCode, new String(errorMsg) + "\0");
			mSubject.Notify(event);
		}

		public void CloseDownloadScreen() {
			
		}

		public void CloseDailyReadingListView() {
			//Nothing to do
		}
		
		/**
		 * When the current feed is titled "My Account", the command's button 1 is pressed; any
		 * other feed shows the login dialog, which posts LoginSuccess.
		 */
		public void PromptForOTLogin() {  
			if (mAtomFeed.GetTitle().Equals("My Account\0".toCharArray()))
				mStoreCommand.ButtonSelected(1);
			else 
			{
	            LoginDialog	login_dlg = new LoginDialog(LoginDialog.STANDARD_EXPLANATION, getActivity(), "www.bookstore.example\0", otNotificationCenter.LoginSuccess.toCharArray());
	            login_dlg.show();
			}
		}

		public void DownloadProgress(otString title, int bytesRead,	int totalBytes, int fileNum, int totalNumFiles) {
			// Posts progress at most once every 250 ms, but the first (0 bytes) and last (all
			// bytes) updates are always sent; calls at 100 ms and 200 ms after a post are dropped.
			if ((System.currentTimeMillis() - cached_time >= 250) || (bytesRead == 0) || (bytesRead == totalBytes)){
				cached_time = System.currentTimeMillis();
				DownloadStatusEvent event = new DownloadStatusEvent(new String(title.GetWCHARPtr()) + "\0", bytesRead, totalBytes, fileNum, totalNumFiles);
				mSubject.Notify(event);
			}
		}
		
		/**
		 * Refresh runs through mRefreshViewHandler, which belongs to the looper of the thread that
		 * ran onCreate.
		 */
		protected void sendRefreshMessage() {
			
			Message msg = Message.obtain();
			msg.arg1 = Events.MESSAGE_FILTER;
			msg.arg2 = Events.MESSAGE_FILTER;
			msg.what = Events.MESSAGE_FILTER;
			msg.replyTo = null;
			msg.obj = null;
			
			mRefreshViewHandler.sendMessage(msg);
		}

		public void DownloadFinished(otString title, int fileNum, int totalNumFiles, otURL localFileURL) {
			sendRefreshMessage();
		}
		


		public void CoverImageThumbnailDownloadedForEntry(otAtomEntry entry) {
			
		}

		/**
		 * If the page has a buy-now anchor and the entry's product id appears in the stored
		 * purchases, the anchor up to and including "</a>" (4 characters) is replaced with
		 * "Already Purchased" before the HTML is posted as an HttpEvent.
		 */
		public void DisplayEntryHTMLContent(otString htmlContent) {

			
			int index = htmlContent.IndexOfSubstring(0, "<a href=\"www.bookstore.example/cat_buynow\">\0".toCharArray());
			if (index > 0) {
				String product_id = GetProductIDFromAtomEntry(mAtomEntry);

				//Get ids of Android Purchased Items
				String android_market_product_ids = QueryPurchases();
				if (android_market_product_ids.contains(product_id)) {
					int end_index = htmlContent.IndexOfSubstring(index, "</a>\0".toCharArray());
					if (end_index > 0) {
						end_index += 4;
						htmlContent.RemoveSubString(index, end_index - index);
						String new_text = "Already Purchased<br>";
						htmlContent.InsertAt(index, (new_text + "\0").toCharArray());
					}

				}
			}
			HttpEvent event = new HttpEvent(Events.Http.DATA, htmlContent);
			mSubject.Notify(event);
		}
		public void OpenNoteEditScreen(otManagedAnnotation note) {
			//nothing to do
		}
		
        public void CreatePlanFromLink(otAtomLink link) {
        }
        
        public void OpenPlanViewFromLink(otAtomLink link) {
        }

		/**
		 * A new Subject is made before the fragment is posted, and DownloadDisplayActivity is
		 * started with the same UID so that it can collect the mail.
		 */
		public void OpenDownloadScreen(otLibraryAtomLinkExecution cmd) {

			Intent i = new Intent(getActivity(), DownloadDisplayActivity.class);
			
			long uid = mApp.createUID();
			i.putExtra("UID", uid);
			MailEvent mailevent = new MailEvent(Events.Mail.POST, uid, whoami, toString());
			mSubject = new Subject(mApp.mHandler);
			mSubject.Notify(mailevent);			
			getActivity().startActivity(i);
			
		}

        public void OpenStorePage(otStore page) {
        	//nothing to do
        }

		/**
		 * Drops the held link, keeps the entry, and asks for confirmation using a friendlier
		 * wording for the "Download All" and "Download Product" titles.
		 */
		public void AskToDownloadDocumentsFromEntry(otAtomEntry entry) {
			
			OT.Release(mAtomLink);
			mAtomLink = null;
			OT.Release(mAtomEntry);
			mAtomEntry = entry;
			OT.Retain(mAtomEntry);
		    
			String title = new String(LocalizedString.Get("your new book"));
			if (entry.GetTitle() != null) {
				title = entry.GetTitle().toString();
				if (title.contentEquals("Download All"))
					title = LocalizedString.Get("all books in this list");
				if (title.contentEquals("Download Product"))
					title = LocalizedString.Get("your newly purchased book now"); 
			}
			
			AlertDialog YesNo = new AlertDialog.Builder(getActivity())  
			            .setIcon(android.R.drawable.ic_menu_help)  
			            .setTitle(LocalizedString.Get("Download File"))  
			            .setMessage(LocalizedString.Get("Would you like to Download ")+title+"?")  
			            .setPositiveButton(LocalizedString.Get("Yes"), new DialogInterface.OnClickListener() {  

			                public void onClick(DialogInterface dialog, int whichButton) {  

			                	// Cover image downloads are cancelled before the document
			                	// downloads for the held entry start.
			                	mStoreCommand.CancelDownloadingCoverImages();
			                    mStoreCommand.StartDownloadOfDocumentsFromEntry(mAtomEntry, StoreListener.this);
			                    
			                    // On Updates, downloading everything empties the list; a single
			                    // download removes that entry, decrements the count and rebuilds
			                    // the cache, so the rows shift up.
			                    if (whoami instanceof Updates) {
			                    	if ((mAtomEntry.GetTitle() != null) && (mAtomEntry.GetTitle().toString().contentEquals("Download All"))) {
			                    		mSectionedData.count = 0;
			                    		mSectionedData.is_empty = true;
			                    	}
			                    	else {			                    	
			                    		mSectionedData.count--;
			                    		mSectionedData.is_empty = mSectionedData.count == 0;
			                    		mAtomFeed.RemoveEntry(mAtomEntry);
			                    		InitCache(true);
			                    	}
			                    }
			                }  
			            })  
			            .setNegativeButton(LocalizedString.Get("No"), new DialogInterface.OnClickListener() {  

			                public void onClick(DialogInterface dialog, int whichButton) {  

			                }  
			            })  
			            .create();  
			YesNo.show();



		}
		

	}


	/**
	 * Reacts only to MailEvents whose data is a String; any message whose obj is not a BaseEvent
	 * goes to the default Handler.
	 */
	protected class MessageHandler extends Handler {

		public MessageHandler() {
			//nothing to do
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg.obj instanceof BaseEvent) {

				if (msg.obj instanceof MailEvent) {

					MailEvent event = (MailEvent) msg.obj;

					if (event.getData() instanceof String) {

						String data = (String) event.getData();
						// Only the Updates screen reacts to this, emptying the list when one row
						// or fewer remains.
						if(data.equals("ReloadUpdatesList")) {	
							if(whoami instanceof Updates) {		
								//Assume one item in atom feed is download all!
								if (mSectionedData.count <= 1) {
									mSectionedData.is_empty = true;
									mSectionedData.count = 0;
								}
								Refresh();
							}
						}
						else if(data.equals("DownloadPdbFromlink")) {
							// Acts only on mail carrying the UID of the purchase screen this
							// fragment opened; a product id that does not parse, such as "none",
							// is logged and no download starts.
							if( event.getUID() == mInAbbStoreUID){
								try {
									String product_id = mStoreListener.GetProductID(mAtomLink.GetURL().toString());
									mStoreCommand.DownloadFilesFromProductId(Integer.parseInt(product_id), mStoreListener);
									reloadPurchasedItems = true;					
								}
								catch(Exception e) {
									Log.i("StoreListFragment", "Integer.parseInt(product_id) failed");
								}
							}							
						}
						else{
							// Any other string is taken as a file to open.
							OpenDocument(data);
						}
					}
				}
			}
			else {
				super.handleMessage(msg);
			}
		}
	}
	
	/**
	 * Per-row state kept in mElementCache: flags for the special rows plus title, author, doc id
	 * and cover taken from the feed by getItem.
	 */
	protected class StoreCachedElement
	{
		protected String	mTitle = null;
		protected String	mAuthor = null;		
		protected int		mDocId = -1;
		public int 			section = -1;
		public int 			row = -1;
		public boolean		is_doc = true;
		public boolean		is_download_all = false;
		public boolean 		is_browse_store = false;
		public boolean 		is_custom_text = false;
		public boolean 		is_do_login = false;
		protected Bitmap	bmp = null;
		
		/**
		 * is_custom_text and is_do_login are not parameters; getItem and InitCache set them after
		 * construction.
		 */
		public StoreCachedElement(boolean isDoc, boolean isDownLoad, boolean isBrowseStore) {
			is_download_all = isDownLoad;
			is_browse_store = isBrowseStore;
			is_doc = isDoc;
		}
		
		public String getTitle() {return mTitle;}
		public void setTitle(String _Title) {mTitle = _Title;}
		public String getAuthor() {return mAuthor;}
		public void setAuthor(String _Author) {mAuthor = _Author;}
		public int getDocId() {return mDocId;}
		public void setDocId(int _DocId) {mDocId = _DocId;}
		public void setPosition(int _section, int _row) {
			section = _section;
			row = _row;
		}
		public Bitmap getBitmap() {return bmp;}
		public void setBitmap(Bitmap _bmp) {bmp = _bmp;}
		
	}
	
	/**
	 * Redraws the list for each message it receives, whatever the message contains.
	 */
	protected class RefreshViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Refresh();
		}
	}
		
}
