/*
 * Builds the "My Stuff" menu as a list fragment that is also its own ListAdapter, so every row's
 * label, icon, click target and argument Bundle come from one fixed list of integer keys chosen by
 * the "WindowID" argument. Row clicks push annotation, tag, highlighter, message and updater
 * fragments into the container or start separate activities. Header buttons start a manual sync or
 * open the login screen, open the sync info and about screens, and open the store. A
 * SyncUpdateListener that exists as long as the fragment does turns sync notifications into label
 * text and button state. That state is cached so onResume can restore it, and onDestroy must
 * unregister it.
 */
package quabevio.melvovio.activities.annotations;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.activities.LoginActivity;
import quabevio.melvovio.activities.OTFragmentActivity;
import quabevio.melvovio.carnival.TileStreamFragment;
import quabevio.melvovio.dialogs.HTMLPopup;
import quabevio.melvovio.events.ReadingModeEvent;
import quabevio.melvovio.fragments.AboutFragment;
import quabevio.melvovio.fragments.OTFragmentContainerInterface;
import quabevio.melvovio.fragments.OTListFragment;
import quabevio.melvovio.fragments.TagsFragment;
import quabevio.melvovio.fragments.annotations.AnnotationsFragment;
import quabevio.melvovio.fragments.annotations.HighlighterFragment;
import quabevio.melvovio.fragments.sync.SyncInfoFragment;
import quabevio.melvovio.fragments.util.FragmentTargetContainers;
import quabevio.melvovio.fragments.webstore.StoreActivity;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.util.NotificationsBadgeUtil;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.UIUtils;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import com.belmenia.sdk.Carnival;

import core.otFoundation.application.otApplication;
import core.otFoundation.application.otNotificationCenter;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.text.SimpleDateFormat;
import java.util.Date;

import core.otFoundation.file.otPathManager;
import core.otFoundation.util.otString;
import unnamed.OTBaseObject;
import unnamed.IntValue;
import unnamed.SyncManager;
import unnamed.TextString;
import core.otFoundation.settings.MelvoVioAccountManager;
import core.otBook.annotations.otManagedAnnotation;

import unnamed.MutableOTString;
import unnamed.ResourceHolder;

public class MyStuffFragment extends OTListFragment implements ListAdapter
{
	private static final String TAG = "MyStuffFragment";

	/**
	 * Assigned in onCreateView; the sync listener checks for null because it exists before the
	 * views do.
	 */
	private Button mSyncButton;
	private Button mAboutButton;
	/**
	 * Declared as a Button because it shows the sync status text and also opens SyncInfoFragment
	 * when tapped.
	 */
	private Button mSyncLabel;

	/**
	 * Returns the view onCreateView hands back: on a tablet it hides R.id.topLayout and prepares a
	 * store button, then on either device type wraps the root view in an otFragmentViewWrapper
	 * stored in the wrapper field.
	 */
	@Deprecated
	protected View badLayoutMethodThatIWillNeverFix( View view )
	{

		if ( UIUtils.isTablet() )
		{

			RelativeLayout layoutView = (RelativeLayout) view
				.findViewById( R.id.topLayout );

			layoutView.setVisibility( View.GONE );

			Button storeBtn = (Button) LayoutInflater.from(
				view.getContext() ).inflate( R.layout.store_button,
				((ViewGroup) view), false );

			if ( DisplayMapping.Instance().isNook() )
			{
				storeBtn.setText( getString( R.string.my_account ) );
			}

			storeBtn.setOnClickListener( new View.OnClickListener()
			{
				@Override
				public void onClick( View clicked )
				{
					Activity parent = ActivityManager.Instance().GetParent();

					long uid = ((QuabeVioApplication) parent
						.getApplication() )
						.createUID();

					Bundle args = new Bundle();
					args.putLong( "UID", uid );

					Intent intent = new Intent( parent, StoreActivity.class );
					intent.putExtra( "library-button-label",
						getString( R.string.my_stuff ) );
					startActivity( intent );
				}
			} );

			layoutView.setBackgroundColor( Color.RED );

			wrapper = new otFragmentViewWrapper(
				this.getActivity(),
				this );
				
			wrapper.addView( view );
			
			return wrapper;

		}
		// Phone.
		else
		{
			wrapper = new otFragmentViewWrapper(
				this.getActivity(),
				this );
			wrapper.addView( view );
			return wrapper;
		}

	}

	/**
	 * Inflates a fresh my_stuff layout and measures it with measure(0, 0), which is an unspecified
	 * size in both directions, so the result is the layout's natural width plus the popup minimum
	 * width. It needs the main activity to exist, because the inflater comes from it.
	 */
	public static float getMeasuredWidth()
	{
		LayoutInflater inflator = (LayoutInflater) ActivityManager
			.Instance()
			.GetAsQuabeVioMainActivity()
			.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		RelativeLayout layout = (RelativeLayout) inflator.inflate(
			R.layout.my_stuff,
			null );

		layout.measure( 0, 0 );

		return DisplayMapping.Instance().getPopupWindowMinWidth()
			+ layout.getMeasuredWidth();
	}

	/**
	 * Same measuring pass as getMeasuredWidth, but it adds the natural height to
	 * getPopupWindowMinHight.
	 */
	public static float getMeasuredHeight()
	{
		LayoutInflater inflator = (LayoutInflater) ActivityManager
			.Instance()
			.GetAsQuabeVioMainActivity()
			.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

		RelativeLayout layout = (RelativeLayout) inflator.inflate(
			R.layout.my_stuff,
			null );

		layout.measure( 0, 0 );

		return DisplayMapping.Instance().getPopupWindowMinHight()
			+ layout.getMeasuredHeight();
	}

	/**
	 * Every row is clickable, so the list draws no disabled rows and does not skip any row.
	 */
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	@Override
	public boolean isEnabled( int position )
	{
		return true;
	}

	/**
	 * Row keys. The numeric values only select switch cases; the display order comes from the
	 * WINDOW_*_LIST arrays.
	 */
	private static final int RIBBON = 1;
	private static final int READINGPLAN = 0;
	private static final int HIGHLIGHTER = 3;
	private static final int NOTIFICATIONS = 9;
	private static final int NOTES = 2;
	private static final int TAGS = 5;
	private static final int ALL = 6;
	private static final int UPDATE = 8;
	private static final int BOOKMARK = 4;
	private static final int EXTERNAL = 7;

	/**
	 * Row order when WindowID is anything other than 2: ten rows, with the reading plan first.
	 */
	private static final int[] WINDOW_1_LIST =
		{ READINGPLAN, NOTES, NOTIFICATIONS, HIGHLIGHTER, BOOKMARK, RIBBON,
			TAGS, ALL, EXTERNAL, UPDATE };

	/**
	 * Row order for window 2: the same rows without READINGPLAN, nine in all.
	 */
	private static final int[] WINDOW_2_LIST =
		{ NOTES, NOTIFICATIONS, HIGHLIGHTER, BOOKMARK, RIBBON, TAGS, ALL,
			EXTERNAL, UPDATE };

	/**
	 * Read from the "WindowID" argument (default 1) and used by getCount, getItem, getView and
	 * onListItemClick to choose the row array.
	 */
	private int mWindowId;
	private boolean just_created = true;

	/**
	 * Reading mode captured once per view creation; 1 selects the night row layout in getView.
	 * onEvent recreates the fragment so a new mode is read.
	 */
	private int mReadingMode = -1;

	@Override
	public View onCreateView( LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState )
	{
		// getArguments() must not be null here, because the fragment is always created with a
		// Bundle.
		mWindowId = getArguments().getInt( "WindowID", 1 );

		mRootView = (RelativeLayout) inflater.inflate(
			R.layout.my_stuff,
			container,
			false );

		// One-shot layout listener: it removes itself on the first global layout pass and does
		// nothing else.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi")
				public void onGlobalLayout()
				{
					// removeOnGlobalLayoutListener only exists from Jelly Bean (API 16), so older
					// devices use the deprecated removeGlobalOnLayoutListener.
					if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN )
					{
						mRootView
							.getViewTreeObserver()
							.removeGlobalOnLayoutListener( this );
					}
					else
					{
						mRootView
							.getViewTreeObserver()
							.removeOnGlobalLayoutListener( this );
					}
				}
			} );

		// The strings are stored in static fields so the sync listener and the background
		// last-sync task can use them without a Context.
		mSyncing = this.getResources().getString(
			R.string.my_stuff_syncing_dot_dot_dot );
		mNever = this.getResources().getString( R.string.never );
		mUnknown = this.getResources().getString( R.string.sync_status_unknown );

		mSyncLabel = (Button) mRootView.findViewById( R.id.sync_info_button );

		// Opens SyncInfoFragment with empty arguments in the current container.
		mSyncLabel.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View clicked )
			{
				Bundle args = new Bundle();
				getContainer().push(
					SyncInfoFragment.class,
					args,
					MyStuffFragment.this );
			}
		} );

		mSyncButton = (Button) mRootView.findViewById( R.id.sync_button );

		mSyncButton.setText( getString( R.string.sync ) );

		mSyncButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View view )
			{

				MelvoVioAccountManager irMgr = MelvoVioAccountManager.Instance();
				TextString verse =
					new TextString( irMgr.getUsername() );
				TextString note =
					irMgr.getAuthToken();

				// Sync runs only when the account's user name and token both exist and are non-empty. Otherwise the
				// login screen opens.
				if ( verse != null
					&& verse.Length() > 0
					&& note != null
					&& note.Length() > 0 )
				{
					startManualSync();

				}
				else
				{
					// Not signed in.
					Intent intent = new Intent( ActivityManager.Instance()
						.GetAsQuabeVioMainActivity(),
						LoginActivity.class );

					ActivityManager.Instance()
						.GetAsQuabeVioMainActivity()
						.startActivity(
							intent );
				}
			}
		} );

		mAboutButton = (Button) mRootView.findViewById( R.id.about_button );

		mAboutButton.setText( getString( R.string.about_bible ) );

		// Passes this fragment's own arguments on, so AboutFragment receives the same WindowID and
		// target values.
		mAboutButton.setOnClickListener( new View.OnClickListener()
		{

			@Override
			public void onClick( View clicked )
			{
				getContainer().push(
					AboutFragment.class,
					MyStuffFragment.this.getArguments(),
					MyStuffFragment.this );

			}
		} );

		View storeBtn = mRootView.findViewById( R.id.storeBtn );

		// The store opens only with a network connection; without one, a Crouton alert is shown
		// instead.
		storeBtn.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View clicked )
			{
				if ( QuabeVioApplication.getInstance()
					.networkConnected() )
				{
					Activity parent = ActivityManager.Instance().GetParent();

					long uid =
						((QuabeVioApplication) parent.getApplication())
							.createUID();

					Bundle args = new Bundle();
					args.putLong( "UID", uid );

					long twinInset = MelvoVioAccountManager.Instance().getCustomerId();

					// Window 2 is cleared before the store opens only when no account is signed in
					// (customer id 0).
					if ( twinInset == 0 )
					{
						FragmentStackManager.Instance().popAllInWin2();
					}

					Intent intent = new Intent( parent, StoreActivity.class );
					intent.putExtra( "library-button-label",
						getString( R.string.my_stuff ) );
					startActivity( intent );
				}
				else {
					Crouton.makeText( getActivity(), R.string.network_access_is_unavailable, Style.ALERT ).show();
				}

			}
		} );

		// The fragment is its own adapter, so getCount and getView below supply the rows.
		setListAdapter( this );

		mReadingMode =
			ReadingModeUtils.getInstance().getReadingMode( getActivity() );
		
		// Returns the wrapped view, not mRootView itself.
		return badLayoutMethodThatIWillNeverFix(mRootView);
	}
	

	/**
	 * The adapter ignores DataSetObservers, so invalidateViews is used to force every row to be
	 * rebuilt, for example to refresh the notifications badge. Exceptions, such as having no list
	 * view yet, are ignored.
	 */
	@Override
	public void onShow()
	{
		super.onShow();
		try
		{
			getListView().invalidateViews();
		}
		catch ( Exception e )
		{
		}

	}

	/**
	 * The listener was registered when the fragment was constructed; it must be unregistered here
	 * or the notification center keeps calling into a destroyed fragment.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mSyncListener.Unregister();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Redraws the rows, then restores the sync UI from the cached values, because
		// notifications may have arrived while the views were gone.
		onShow();
		mSyncButton.setEnabled( cached_sync_button_enabled );
		// While a sync is in progress, the cached text kept up by the notifications is shown. Otherwise
		// the last-sync time is read again.
		if ( SyncManager.getInstance().SyncInProgress() )
		{
			mSyncLabel.setText( cached_status_text );
		}
		else
		{
			getLastSync();
		}
	}

	/**
	 * Maps three SyncManager notifications onto the sync label and button, writing each change to
	 * the cached fields first so onResume can replay it.
	 */
	class SyncUpdateListener extends OTBaseObject
	{

		public SyncUpdateListener()
		{
			// Registration happens in the constructor, which runs when mSyncListener is
			// initialised, so updates start before onCreateView.
			otNotificationCenter.Instance()
				.RegisterObjectForNotification( this,
					"SyncManagerStartedNewSync" );
			otNotificationCenter.Instance()
				.RegisterObjectForNotification( this,
					"SyncManagerPercentDone" );
			otNotificationCenter.Instance()
				.RegisterObjectForNotification( this,
					"SyncManagerFinishedSync" );
		}

		@Override
		public void HandleNotification( OTBaseObject caller, String eventType,
			OTBaseObject eventData )
		{

			// Start: show the syncing text and disable the button so that no second manual sync
			// can begin.
			if ( (eventType.compareTo( "SyncManagerStartedNewSync" ) == 0)
				&& (mSyncLabel != null)
				&& (mSyncButton != null) )
			{
				cached_status_text = mSyncing;
				mSyncLabel.setText( mSyncing );
				cached_sync_button_enabled = false;
				mSyncButton.setEnabled( cached_sync_button_enabled );
			}
			else if ( (eventType.compareTo( "SyncManagerPercentDone" ) == 0)
				&& (mSyncLabel != null) )
			{
				// eventData must be an IntValue for this event; for example, a value of 42 gives
				// "Syncing... 42% Done".
				IntValue syncInfo = (IntValue) eventData;
				cached_status_text = "Syncing... " + syncInfo.value
					+ "% Done";

				mSyncLabel.setText( cached_status_text );
			}
			else if ( (eventType.compareTo( "SyncManagerFinishedSync" ) == 0)
				&& (mSyncButton != null)
				&& (mSyncLabel != null) )
			{
				// Finish: reload the last-sync time in the background and enable the button again.
				getLastSync();
				cached_sync_button_enabled = true;
				mSyncButton.setEnabled( cached_sync_button_enabled );
			}
			// Passed up to OTBaseObject after local handling, for every event type.
			super.HandleNotification( caller, eventType, eventData );
		}

		/**
		 * Called from onDestroy. It must remove the same three event names that the constructor
		 * registered.
		 */
		void Unregister()
		{
			otNotificationCenter.Instance().UnregisterObjectForNotification(
				this,
				"SyncManagerStartedNewSync" );
			otNotificationCenter.Instance().UnregisterObjectForNotification(
				this,
				"SyncManagerPercentDone" );
			otNotificationCenter.Instance().UnregisterObjectForNotification(
				this,
				"SyncManagerFinishedSync" );
		}

	}

	/**
	 * Static, so all instances share the last values loaded from resources in onCreateView.
	 */
	private static String mNever;
	private static String mSyncing;
	private static String mUnknown;
	/**
	 * Also static and shared across instances. It is set at class load time from the main
	 * activity's last_sync_colon format with "Never", so the main activity must exist before this
	 * class is first used.
	 */
	private static String cached_status_text = new String(
		String.format(
			ActivityManager.Instance().GetAsQuabeVioMainActivity()
				.getString( R.string.last_sync_colon ),
			"Never" ) );

	/**
	 * The button starts disabled while a sync is in progress, matching the state the Started/Finished
	 * notifications would set.
	 */
	private boolean cached_sync_button_enabled = !SyncManager.getInstance().SyncInProgress();

	/**
	 * Created with each fragment instance, so it registers with the notification center at
	 * construction time.
	 */
	SyncUpdateListener mSyncListener = new SyncUpdateListener();

	/**
	 * Writes the formatted "last sync" text only while the activity is attached and not finishing
	 * and the label exists. Otherwise the result is dropped and the cache is left as it was.
	 */
	private void updateLastSyncText( String s )
	{
		Activity activity = getActivity();

		if ( activity != null && !activity.isFinishing() && null != mSyncLabel )
		{
			cached_status_text = String.format(
				activity.getString( R.string.last_sync_colon ),
				s );
			mSyncLabel.setText( cached_status_text );
		}
	}

	/**
	 * The last-sync lookup currently in flight, or null. A new request cancels the previous one.
	 */
	private AsyncTask<Void, Void, String> getLastSyncTask = null;

	private void getLastSync()
	{
		// Cancelling the previous lookup stops an older, slower result from overwriting a newer
		// one.
		if ( getLastSyncTask != null && !getLastSyncTask.isCancelled() )
		{
			getLastSyncTask.cancel( true );
		}

		getLastSyncTask = new AsyncTask<Void, Void, String>()
		{

			@Override
			protected void onPostExecute( String result )
			{
				if ( !isCancelled() )
				{
					updateLastSyncText( result );
				}

				// Clears the field once the task finishes, so the next call has nothing to cancel.
				getLastSyncTask = null;
			}

			@Override
			protected String doInBackground( Void... params )
			{
				// SyncManager is queried on a background thread; the sentinel values are 0 for
				// never synced and -1 for a failed sync.
				long time =
					SyncManager.getInstance().getLastSyncTime();

				if ( time == 0 )
				{
					return mNever;
				}
				else if ( time == -1 )
				{
					return ("Failed");
				}
				else
				{
					// The stored time is in seconds and Date takes milliseconds, so it is
					// multiplied by 1000; for example, 1,000 seconds becomes 1,000,000 ms. The
					// result is formatted as "MM dd, yyyy hh:mma".
					Date d = new Date( time * 1000 );
					return new SimpleDateFormat( "MM dd, yyyy hh:mma" ).format( d );
				}
			}

		};

		getLastSyncTask.execute();
	}

	/**
	 * Static, so a manual sync started from any MyStuffFragment instance cancels the one already
	 * queued by another instance.
	 */
	private static AsyncTask<Void, Void, Void> manualSyncTask = null;

	private void startManualSync()
	{
		if ( manualSyncTask != null && !manualSyncTask.isCancelled() )
		{
			manualSyncTask.cancel( true );
		}

		manualSyncTask = new AsyncTask<Void, Void, Void>()
		{

			@Override
			protected Void doInBackground( Void... params )
			{
				SyncManager mgr = SyncManager.getInstance();
				mgr
					.restartSync( false );

				return null;
			}

			@Override
			protected void onPostExecute( Void result )
			{
				manualSyncTask = null;
			}

		};

		manualSyncTask.execute();
	}

	// Implement ListAdapter
	@Override
	public int getCount()
	{
		// Window 2 has 9 rows and every other window has 10.
		return mWindowId == 2 ? WINDOW_2_LIST.length
			: WINDOW_1_LIST.length;
	}

	@Override
	public Object getItem( int position )
	{
		// Builds the arguments for the fragment a row opens. onListItemClick later overwrites the
		// target key with getTargetContainer().
		Bundle args = new Bundle();

		// On tablets the opened fragment goes to the split window, and WindowID 2 tells it that it
		// runs there.
		if ( UIUtils.isTablet() )
		{
			args.putInt( FragmentTargetContainers.TargetKey,
				R.id.split_window_fragment_container );

			// All fragments called from MyStuff that are target to the opposite
			// window from MyStuff itself have WindowID = 2.
			args.putInt( "WindowID", 2 );
		}

		// Select the special note types that have ANNOTATION_TYPE lookups.
		long annotation_type;

		// position must be less than getCount(), or the array lookup throws.
		int key = mWindowId == 2 ? WINDOW_2_LIST[position]
			: WINDOW_1_LIST[position];

		switch ( key )
		{
			case RIBBON:
				annotation_type = 4096L;
				break;
			case NOTES:
				annotation_type = 1L;
				break;
			case HIGHLIGHTER:
				annotation_type = 16L;
				break;
			case BOOKMARK:
				annotation_type = 256L;
				break;
			case TAGS:
			case ALL:
				// Both rows use 273, which is 1 + 16 + 256, the sum of the NOTES, HIGHLIGHTER and
				// BOOKMARK values above.
				annotation_type = 273L;
				break;
			default:
				// READINGPLAN, NOTIFICATIONS, EXTERNAL and UPDATE rows get no "AnnotationTypeId"
				// key.
				return args; // no annotatation type to populate.
		}

		args.putLong( "AnnotationTypeId", annotation_type );

		return args;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	// ListItems for My Stuff
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		RelativeLayout listItem;

		// A recycled row keeps the layout it was first inflated with. Only new rows pick the night
		// or day layout from mReadingMode.
		if ( convertView == null )
		{
			// Night reading mode.
			if ( mReadingMode == 1 )
			{
				listItem =
					(RelativeLayout) getActivity()
						.getLayoutInflater()
						.inflate(
							R.layout.my_stuff_list_item_night,
							parent,
							false );
			}
			else
			{

				listItem =
					(RelativeLayout) getActivity()
						.getLayoutInflater()
						.inflate(
							R.layout.my_stuff_list_item,
							parent,
							false );
			}

		}
		else
		{
			listItem = (RelativeLayout) convertView;
		}

		TextView mainTextView = (TextView) listItem
			.findViewById( R.id.firstLine );
		TextView descriptionTextView = (TextView) listItem
			.findViewById( R.id.secondLine );
		ImageView icon = (ImageView) listItem.findViewById( R.id.icon );

		// The second text line is hidden on every row; only the title and icon are shown.
		descriptionTextView
			.setVisibility( View.GONE );

		int key = mWindowId == 2 ? WINDOW_2_LIST[position]
			: WINDOW_1_LIST[position];

		switch ( key )
		{
			case READINGPLAN:
				mainTextView.setText( getString( R.string.reading_plans ) );
				setIconLayoutParams( icon, false );
				// Each icon is resolved through a theme attribute, so the drawable follows the
				// current activity theme.
				TypedValue iconResource = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffReadingPlans,
					iconResource,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource.resourceId ) );
				break;
			case NOTES:
				mainTextView.setText( otManagedAnnotation
					.GetTypeNameForId(1L, true).toString() );
				setIconLayoutParams( icon, false );

				TypedValue iconResource2 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffNotes,
					iconResource2,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource2.resourceId ) );
				break;
			case HIGHLIGHTER:
				mainTextView.setText( otManagedAnnotation
					.GetTypeNameForId(16L, true).toString() );
				setIconLayoutParams( icon, false );
				TypedValue iconResource3 = new TypedValue();

				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffHighlights,
					iconResource3,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource3.resourceId ) );
				break;

			case NOTIFICATIONS:
				mainTextView.setText( R.string.messages );
				setIconLayoutParams( icon, false );
				// Uses the badge drawable when NotificationsBadgeUtil returns one, and falls back
				// to the plain notifications icon when it returns null.
				Drawable overlay = NotificationsBadgeUtil.getInstance().createBadgeDrawable();
				if ( overlay == null ) {
					icon.setImageDrawable( getActivity().getResources().getDrawable( R.drawable.my_stuff_notifications_icon ) );
				} else {
					icon.setImageDrawable( overlay );
				}
				
				break;

			case BOOKMARK:
				mainTextView
					.setText( R.string.annotations_saved_passages );

				setIconLayoutParams( icon, false );
				TypedValue iconResource5 = new TypedValue();

				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffSavedPassages,
					iconResource5,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource5.resourceId ) );
				break;

			case TAGS:
				mainTextView.setText( getString( R.string.my_stuff_tags ) );
				setIconLayoutParams( icon, false );
				TypedValue iconResource4 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffTags,
					iconResource4,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource4.resourceId ) );
				break;

			case RIBBON:
				mainTextView.setText( otManagedAnnotation
					.GetTypeNameForId(4096L, true).toString() );
				setIconLayoutParams( icon, false );

				TypedValue icon4 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffBookRibbons,
					icon4,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					icon4.resourceId ) );
				break;

			case ALL:
				mainTextView.setText( getString( R.string.all_notes_etc ) );

				// The last three rows use the smaller icon size with margins.
				setIconLayoutParams( icon, true );

				TypedValue iconResource8 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffAllNotes,
					iconResource8,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource8.resourceId ) );
				break;

			case EXTERNAL:
				mainTextView
					.setText( getString( R.string.external_sync_services ) );

				setIconLayoutParams( icon, true );

				TypedValue iconResource6 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffExternalSync,
					iconResource6,
					true );

				icon.setImageDrawable( getResources().getDrawable(
					iconResource6.resourceId ) );
				break;

			case UPDATE:
				mainTextView
					.setText( getString( R.string.update_notes_etc ) );
				setIconLayoutParams( icon, true );
				TypedValue iconResource7 = new TypedValue();
				getActivity().getTheme().resolveAttribute(
					R.attr.otMyStuffUpdateNotes,
					iconResource7,
					true );
				icon.setImageDrawable( getResources().getDrawable(
					iconResource7.resourceId ) );
				break;
		}

		return listItem;
	}

	/**
	 * Sizes the row icon. Standard icons are 60dp with no margin; the special ones are 48dp with
	 * 6dp margins on each side, so both take 48 + 6 + 6 = 60dp across.
	 */
	private void setIconLayoutParams( View icon, boolean specialFontAwesome )
	{
		int coreIconSize;
		int padding;

		if ( !specialFontAwesome )
		{
			coreIconSize = 60;
			padding = 0;
		}
		else
		{
			coreIconSize = 48;
			padding = 6;
		}

		// The dp values are converted to pixels, and each dimension is truncated to an int.
		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(
				(int) UIUtils
					.convertDpToPixels( coreIconSize ),
				(int) UIUtils
					.convertDpToPixels( coreIconSize ) );
		padding = (int) UIUtils
			.convertDpToPixels( padding );
		layoutParams.setMargins( padding, padding, padding, padding );
		icon.setLayoutParams( layoutParams );
	}

	/**
	 * One row layout type is reported even though rows can use the day or the night layout.
	 */
	@Override
	public int getItemViewType( int position )
	{
		return 0;
	}

	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	/**
	 * The list is never empty, because getCount is always 9 or 10.
	 */
	@Override
	public boolean isEmpty()
	{
		return false;
	}

	/**
	 * Observers are not stored, so data-change notifications never reach the ListView. onShow
	 * calls invalidateViews to redraw the rows instead.
	 */
	@Override
	public void registerDataSetObserver( DataSetObserver observer )
	{
	}

	@Override
	public void unregisterDataSetObserver( DataSetObserver observer )
	{
	}

	@Override
	public void reset()
	{
	}

	/**
	 * The Home/Up item pops the container back to its root. Every item returns true, so no menu
	 * selection is passed on to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{

		if ( item.getItemId() == android.R.id.home )
		{
			getContainer().popToRoot( this );
		}

		return true;
	}

	@Override
	public void onListItemClick( ListView l, View v, int position, long id )
	{
		// Starts from getItem's Bundle and replaces the target container with this fragment's own
		// target.
		Bundle args = (Bundle) getItem( position );

		args.putInt(
			FragmentTargetContainers.TargetKey,
			getTargetContainer() );

		// Lookup the list id.
		int key;
		if ( mWindowId == 2 )
		{
			key =
				MyStuffFragment.WINDOW_2_LIST[position];
		}
		else
		{
			key =
				MyStuffFragment.WINDOW_1_LIST[position];
		}

		// Chooses the destination from the row key. READINGPLAN only logs an analytics event and
		// navigates nowhere.
		switch ( key )
		{
			case UPDATE:
				getContainer().push( AnnotationUpdaterFragment.class, args,
					this );
				break;

			case TAGS:
				getContainer().push( TagsFragment.class, args, this );
				break;

			case HIGHLIGHTER:
				getContainer().push( HighlighterFragment.class, args, this );
				break;

			case READINGPLAN:
				Carnival.logEvent( "My Stuff - Select Reading Plans" );
				break;

			case NOTIFICATIONS:
				// Screens with a diagonal over 6.0 inches push the message stream into the
				// container; smaller screens open it in its own activity.
				double diagInInches = UIUtils.getDiagInInches();
				
				if ( diagInInches > 6.0 ) {
					getContainer().push( TileStreamFragment.class, args, this );	
				} else {
					OTFragmentActivity.launch( this.getActivity(), TileStreamFragment.class, args );
				}
				
				break;

			// Opens WebViewSyncActivity with request code 0; no result handling appears in this
			// class.
			case EXTERNAL:
				startActivityForResult(
					new Intent( getActivity(), WebViewSyncActivity.class ),
					0 );
				break;

			// Every other key, including any unlisted one, opens AnnotationsFragment. The
			// AnnotationTypeId set in getItem decides which annotations it shows.
			case RIBBON:
			case BOOKMARK:
			case NOTES:
			case ALL:
			default:
				getContainer().push( AnnotationsFragment.class, args, this );
				break;

		}
	}

	@Override
	public void onBackPressed()
	{
		// Pops this fragment from its container. If that throws a NullPointerException, for
		// example when there is no container, back handling falls through to the activity when one
		// is attached.
		try
		{
			getContainer().pop( this );
		}
		catch ( NullPointerException e )
		{
			Activity activity = getActivity();
			if ( activity != null )
			{
				activity.onBackPressed();
			}
		}
	}

	/**
	 * Alternate about-page header with two %s slots, both filled with the bundle path (stylesheet,
	 * then background). It ends inside an open footer div, which buildAboutPopup closes.
	 */
	private static final String ABOUT_LIFEWAY = ""
		+ "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">"
 +
			"<html>"
			+ "  <head>"
			+ "      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1;\">"
			+
			"      <link rel=\"stylesheet\" href=\"file://%s/aboutCSS.css\" type=\"text/css\" />"
			+
			"      <link href='http://fonts.googleapis.com/css?family=Bitter:400,700,400italic' rel='stylesheet' type='text/css'> "
			+
			"</head>"
			+

			"  <body background=\"file://%s/background.png\">" +
				"    <div class=\"content\">" +
				"      <div class=\"header\">" +
				"         <div class=\"logo\">" +
				"          <h3 id=\"title\" class=\"logo-text\">Bible+&trade;</h3>" +
				"        </div> " +
				"        <div class=\"header\"></div>" +
				"      </div>" +
				"      <div class=\"verse-container\">" +
				"        <p>Published by Northgate Media Powered by CedarHill Bible+. </p> "
				+
				"<p>Copyright (c) 1999, 2000, 2002,2003, 2009 by Ashford House. Ashford Reference Text(R) and ART(R) are federally registered trademarks of Ashford House.</p>"
				+
				" <p>The text of the Ashford Reference Text may be quoted in any form (written, visual, electronic, or audio) up to and inclusive of two hundred fifty (250) verses without the written permission of the publisher, provided that the verses quoted do not account for more than 20 percent of the work in which they are quoted, and provided that a complete book of the Bible is not quoted.</p>"
				+
				"        <p> For additional inquiries or permissions please visit <a href=\"http://northgate.example/permissions\">http://northgate.example/permissions</a>.</p>"
				+
				"        <div class=\"clear\"></div>" +
				"      </div>" +
				"      <div class=\"footer\">";

	/**
	 * Default about-page header with four %s slots: the stylesheet, background and logo folders,
	 * then a platform-availability phrase. Like the alternate header, it ends inside an open
	 * footer div.
	 */
	private static final String ABOUT_GENERIC = ""
		+ "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">"
 +
			"<html>"
			+ "  <head>"
			+ "      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1;\">"
			+
			"      <link rel=\"stylesheet\" href=\"file://%s/aboutCSS.css\" type=\"text/css\" />"
			+
			"      <link href='http://fonts.googleapis.com/css?family=Bitter:400,700,400italic' rel='stylesheet' type='text/css'> "
			+
			"</head>"
			+

			"  <body background=\"file://%s/background.png\">" +
				"    <div class=\"content\">" +
				"      <div class=\"header\">" +
				"         <div class=\"logo\">" +
				"          <img src=\"file://%s/logo.png\" />" +
				"          <h3 id=\"title\" class=\"logo-text\">Bible+&trade;</h3>" +
				"        </div> " +
				"        <div class=\"header\"></div>" +
				"      </div>" +
				"      <div class=\"verse-container\">" +
				"        <p>We at Cedar Hill passionately believe that lives are changed by the love of God as we study and engage with His Word. We are committed to providing excellent Bible software and resources that enrich and encourage the study of the Bible.</p>"
				+
				"        <p>Bible+ app for your daily reading and Bible study. Bible+ is available across all major platforms. "
				+
				"Download the full app for free%s. "
				+
				"<a href=\"http://cedarhill.example/bible-study-apps/\">The Bible Study App at CedarHill.</a>"
				+
				"        <p>The Bible+ Store has some of the world's best Bible study resources. Find the resources that are right for you in the Bible+ Store in this app or at our Web Store.</p>"
				+
				"        <p>Join us in the Bible+ Community on <a href=\"http://facebook.example/CedarHillBible\">Facebook</a>, <a href=\"http://twitter.example/CedarHillBible\">Twitter</a> and <a href=\"https://plus.example/cedarhill/\">Google+</a> !</p>"
				+
				"        <p>For help in solving any issues you can visit our <a href=\"https://help.cedarhill.example/\">Support page</a> and/or send us an email with the problem and the information below.</p>"
				+
				"        <div class=\"clear\"></div>" +
				"      </div>" +
				"      <div class=\"footer\">";

	/**
	 * Builds the about page as one HTML string and shows it in a centred HTMLPopup. The parts are:
	 * the header formatted with the app bundle path, then version and build lines, the build
	 * identifier, and a closing license paragraph that ends the open tags.
	 */
	public void buildAboutPopup()
	{
		QuabeVioMainActivity act = ActivityManager.Instance()
			.GetAsQuabeVioMainActivity();
		otString bundlePath = new otString();
		otPathManager.Instance().GetBundlePath(bundlePath);

		String path = bundlePath.toString();

		// Fetch HTML string to insert and place formatted into location.
		String introString = ABOUT_GENERIC;

		String amazonText = "";
		// The availability phrase is empty when UIUtils.isBarnesNoble() is true; otherwise it
		// lists platforms.
		if ( UIUtils.isBarnesNoble() )
		{
			amazonText = "";
		}
		else
		{
			amazonText = " on iPad, Mac, PC, iPhone, iPod Touch, and Android";
		}

		// The package name decides which header is used; the same two substrings choose the
		// closing text further down.
		if ( act.getPackageName().contains( "lifeway.hcsb.text" )
			|| act.getPackageName().contains( "lifeway.hcsb.ref" ) )
		{
			introString = ABOUT_LIFEWAY;
		}

		// All four arguments are always passed. String.format ignores extra arguments, so the
		// two-slot header uses only the first two paths.
		introString = String.format( introString, path, path, path, amazonText );

		MutableOTString buildNumHolder = new MutableOTString();

		ResourceHolder buildID =
			otApplication.Instance().GetBuildId();

		// The "Version" line shows the build revision from otApplication.
		buildNumHolder.setFromOTString( buildID.revision );

		String buildStringLegacy = null;
		String overrideVersion = null;

		// versionName is read separately so that it can stay null if the package lookup fails.
		try
		{
			PackageInfo pInfo = act.getPackageManager()
				.getPackageInfo( act.getPackageName(), 0 );

			overrideVersion = new String( pInfo.versionName );
		}
		catch ( PackageManager.NameNotFoundException e )
		{

		}

		try
		{
			PackageInfo pInfo = act.getPackageManager()
				.getPackageInfo( act.getPackageName(), 0 );

			buildStringLegacy = pInfo.packageName;
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			// If the package cannot be found, the build id line shows the "unknown" status string.
			buildStringLegacy = mUnknown;
		}

		MutableOTString build = new MutableOTString( buildStringLegacy );

		MutableOTString buildNumberConverter = new MutableOTString();

		MutableOTString buildPathConverter = MutableOTString
			.fromOTString( buildID.revision );

		buildNumberConverter.appendString( getString( R.string.version ) );
		buildNumberConverter.appendString( ": " );
		buildNumberConverter.appendBuffer( buildNumHolder );
		buildNumberConverter.appendString( "<br>" );

		// Only package names containing "beta" get a Build line. It shows the versionName, or the
		// build revision if the versionName lookup failed.
		if ( buildStringLegacy.contains( "beta" ) )
		{
			buildNumberConverter.appendString( getString( R.string.build ) );
			buildNumberConverter.appendString( ": " );
			if ( overrideVersion == null )
			{
				buildNumberConverter.appendBuffer( buildPathConverter );
			}
			else
			{
				buildNumberConverter.appendString( overrideVersion );
			}
			buildNumberConverter.appendString( "<br>" );
		}

		// The Build ID line shows the package name, followed by the build identifier on its own
		// line.
		buildNumberConverter.appendString( getString( R.string.build_id ) );
		buildNumberConverter.appendString( ": " );

		buildNumberConverter.appendBuffer( build );
		buildNumberConverter.appendString( "<br>" );

		buildNumberConverter.appendOTString( buildID.identifier );
		buildNumberConverter.appendString( "<br>" );

		if ( act.getPackageName().contains( "lifeway.hcsb.text" )
			|| act.getPackageName().contains( "lifeway.hcsb.ref" ) )
		{
			buildNumberConverter
				.appendOTString( new TextString( ("<br>Copyright &copy 1998-2012 Cedar Hill Labs"
					+ " <br><br>Portions of this software including the color picker are subject to the <a href=\"file://" + path + "/apache.html\">Apache License:</a></div></div></body</html>\0")
					.toCharArray() ) );
		}
		else {
			buildNumberConverter.appendOTString( new TextString( ("<br>Portions of this software including the color picker are subject to the <a href=\"file://"
				+ path + "/apache.html\">Apache License:</a></div></div></body</html>\0")
				.toCharArray() ) );
		}

		// The header and the build and license text are joined into one string and displayed
		// centred.
		MutableOTString finalString = new MutableOTString();
		finalString.appendString( introString.toString() );
		finalString.appendBuffer( buildNumberConverter );
		HTMLPopup popup = new HTMLPopup( act );
		popup.display( Gravity.CENTER, finalString.toString() );
	}
	
	/**
	 * Rebuilds this menu after a reading-mode change. It clears window 2, then pushes a new
	 * MyStuffFragment with the same WindowID 100 ms later, so onCreateView reads the new mode and
	 * inflates the matching row layouts.
	 */
	@Override
	public void onEvent(ReadingModeEvent event) {
		OTFragmentContainerInterface ct = getContainer();
		QuabeVioMainActivity parent = ActivityManager.Instance().GetAsQuabeVioMainActivity();
		final Bundle args = new Bundle();
		args.putInt("WindowID", mWindowId);
		
		FragmentStackManager.Instance().popAllInWin2();
		
		parent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Handler is created inside the UI-thread runnable, so the delayed push also
				// runs on the UI thread.
				Handler handler = new Handler();
				
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						FragmentStackManager.Instance().push(MyStuffFragment.class, args, null);
					}			
				}, 100);
			}			
		});
	}

	/**
	 * Returns no toolbar override.
	 */
	@Override
	public RelativeLayout getOverrideToolBar()
	{
		return null;
	}
}
