/*
 * Shows the progress of a queued document download and, once the last file finishes, either asks
 * whether to open the book or offers a plain OK. Progress arrives two ways: through core
 * notifications on an OTBridgeObject, and as DownloadStatusEvent messages on MessageHandler, whose
 * Observer onCreate attaches to the application's Subject. The bridge is registered in onResume
 * and dropped in onPause. Both paths end in upDateDisplay, which keeps its state in the cache_
 * fields, mFileToLoad, pdb_count and downloadcomplete. Mail events carrying a StoreListFragment or
 * otAtomLink supply the handler the buttons post to and the host that is shown.
 */
package quabevio.melvovio.activities.store;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.DownloadStatusEvent;
import quabevio.melvovio.events.ErrorEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.MailEvent;
import quabevio.melvovio.events.Observer;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.fragments.StoreListFragment;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;

import core.otBook.library.util.FileDefinition;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.atom.otAtomLink;
import core.otFoundation.network.otDocumentDownloadManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.OT;
import core.otFoundation.util.otString;

import java.text.DateFormat;
import java.util.Date;

public class DownloadDisplayActivity extends Activity implements
		OTBridgeableObject {
	/**
	 * Read from the launching intent's UID extra; it keys the Observer attached in onCreate and
	 * rebuilt for detaching in onDestroy and on a kill event.
	 */
	protected long mUID = 0;
	protected MessageHandler mHandler = new MessageHandler();
	protected Subject mSubject = null;
	/**
	 * Holds this activity for use inside anonymous listeners and the handler, where this names the
	 * inner object instead.
	 */
	private DownloadDisplayActivity whoami = null;
	/**
	 * Set only by MessageHandler when a MailEvent carries a StoreListFragment; all three buttons
	 * post to its handler, and onKeyDown skips its work while it is null.
	 */
	private StoreListFragment mStoreListActivity= null;
	private otAtomLink mAtomLink = null;
	/**
	 * Current download URL, set from an atom link or from each FileDefinition notification; the
	 * host shown is its third '/'-separated piece.
	 */
	private String domain = null;

	/**
	 * Last values written to the title bar and labels, so repeated progress reports can skip
	 * redundant updates.
	 */
	String cache_title = new String("");
	String cache_domain = new String("");
	String cache_index = new String("");
	long cache_currentFile = 0;
	long cache_numFiles = 0;
	long cache_size = 0;
	long cache_bytesRead = 0;
	/**
	 * Set once the completion prompt is configured; afterwards progress drawing stops, listeners
	 * are not reattached and back no longer cancels downloads.
	 */
	boolean downloadcomplete = false;
	/**
	 * First title seen that ends in .pdb; the Yes button posts it to the store list.
	 */
	String mFileToLoad = null;
	private OTBridgeObject mBridge = null;
	/**
	 * Counts changes of the file index while a .pdb title is recorded; above 4 the completion
	 * screen shows only an OK button.
	 */
	int pdb_count = 0;
	/**
	 * Starts at 1 so the first file does not count as a change; reports for files 1, 2 and 3 can
	 * raise pdb_count at most twice.
	 */
	int cached_currentFile = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMapping.Instance().handleOrientationLock(this);

		whoami = this;

		// The intent must carry extras with a UID.
		mUID = this.getIntent().getExtras().getLong("UID");

		// The Subject is built on the application's handler, reached through the parent activity
		// that ActivityManager tracks.
		Activity activity = ActivityManager.Instance().GetParent();

		QuabeVioApplication mApp = (QuabeVioApplication) activity
				.getApplication();

		mSubject = new Subject(mApp.mHandler);

		this.setContentView(R.layout.pdb_download);

		// The prompt and all three buttons start hidden; upDateDisplay reveals them only when the
		// last file completes.
		TextView tv;
		tv = (TextView) findViewById(R.id.prompt_text);
		tv.setVisibility(View.GONE);

		tv = null;

		Button yes_btn;
		yes_btn = (Button) findViewById(R.id.yes_btn);
		yes_btn.setVisibility(View.GONE);
		yes_btn = null;
		Button no_btn;
		no_btn = (Button) findViewById(R.id.no_btn);
		no_btn.setVisibility(View.GONE);
		no_btn = null;

		Button ok_btn;
		ok_btn = (Button) findViewById(R.id.close_btn);
		ok_btn.setVisibility(View.GONE);
		ok_btn = null;

		// Detaching later builds a fresh Observer from this same UID and handler instead of
		// keeping this object.
		Observer obs = new Observer(mUID, mHandler);
		mSubject.Attach(obs, Events.Event.KILL);
		mSubject.Attach(obs, Events.Event.DOWNLOAD_DISPLAY_STATUS);
		mSubject.Attach(obs, Events.Event.ERROR);

		// Sends a CHECK mail event carrying this handler and UID to the application's subject.
		MailEvent event = new MailEvent(Events.Mail.CHECK, mHandler, mUID,
				this.toString());

		mSubject.Notify(event);
	}

	/**
	 * Shows a non-cancelable alert with the given text; errorID is not used. Pressing OK sends a
	 * DOWNLOAD_DISPLAY KillEvent; when this activity's MessageHandler receives it, it detaches and
	 * finishes.
	 */
	public void errorUpDateDisplay(int errorID, String errorString) {
		// notify user by dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(whoami);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(LocalizedString.Get("Attention!"))
				.setMessage(errorString)
				.setCancelable(false)
				.setPositiveButton(LocalizedString.Get("OK"),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Here this is the click listener, so the kill event is tagged
								// with the listener's string.
								KillEvent event = new KillEvent(
										Events.Kill.DOWNLOAD_DISPLAY, this
												.toString());
								mSubject.Notify(event);
								dialog.cancel();
							}
						});

		AlertDialog alert = builder.create();

		alert.show();

		builder = null;
		alert = null;
	}

	/**
	 * Redraws the screen for one progress report. When bytesRead equals size and currentFile
	 * equals numFiles, it switches to the completion layout. Otherwise, until completion, it shows
	 * "Downloading x of y files.", the title, the host and the percentage.
	 * DocumentsDoneDownloading passes -1 for every value, which meets both equalities and forces
	 * the completion layout.
	 */
	public void upDateDisplay(String title, long currentFile, long numFiles,
			long size, long bytesRead) {
		// stores the filename of the file you loaded
		if (mFileToLoad == null) {
			// Only a .pdb title is remembered, and only the first one seen.
			if(title != null && title.endsWith(".pdb"))
			{
				mFileToLoad = title;
			}
		}
		
		if(cached_currentFile != currentFile)
		{
			cached_currentFile = (int)currentFile;
			if(mFileToLoad != null && title != null && title.endsWith(".pdb"))
			{
				//only display the generic text if
				//it was actually a pdb download
				pdb_count++;
			}
		}

		ImageView iconSmall = (ImageView) findViewById(R.id.download_icon);
		iconSmall.setImageResource(R.drawable.icon);
		iconSmall.setVisibility(View.VISIBLE);
		iconSmall = null;

		// Clamps overshoot so the completion test and the percentage stay within the total: 1050
		// bytes read of 1000 counts as 1000.
		if (size > 0 && bytesRead > size)
			bytesRead = size;

		// Completion needs the last file and all of its bytes; a size of 0 with 0 bytes read on
		// the last file also matches.
		if (bytesRead == size && currentFile == numFiles) {
			View v = findViewById(R.id.progress_text);
			v.setVisibility(View.GONE);
			v = null;

			v = findViewById(R.id.download_progress);
			v.setVisibility(View.GONE);
			v = null;

			// load the textview so the user knows its complete
			TextView tv = (TextView) findViewById(R.id.complete_text);
			tv.setVisibility(View.VISIBLE);
			tv.setText(LocalizedString.Get("Download complete"));
			tv = null;

			TextView tv1 = (TextView) findViewById(R.id.download_title);
			tv1.setText(mFileToLoad);
			tv1 = null;

			String dc = new String(LocalizedString.Get("Download Complete"));
			this.setTitle(dc);
			dc = null;

			// get the current date
			long time = System.currentTimeMillis();
			Date d = new Date(time);
			DateFormat df = DateFormat
					.getDateInstance(DateFormat.SHORT);

			// put the date in the dialog
			tv = (TextView) findViewById(R.id.complete_date);
			tv.setVisibility(View.VISIBLE);
			tv.setText(df.format(d));

			TextView tv2 = (TextView) findViewById(R.id.prompt_text);
			tv2.setVisibility(View.VISIBLE);
			
			Button yes_btn;
			yes_btn = (Button) findViewById(R.id.yes_btn);
			Button no_btn;
			no_btn = (Button) findViewById(R.id.no_btn);
			Button ok_btn;
			ok_btn = (Button) findViewById(R.id.close_btn);
			
			tv = null;
			df = null;
			d = null;
			// Buttons and listeners are set up only the first time; later completion calls refresh
			// just the labels and the date.
			if (downloadcomplete == false) {
				// More than four counted file changes shows the generic message with OK instead of
				// the open prompt.
				if(pdb_count > 4) // if there were multiple pdb's
				{//show generic text and ok button
				tv2.setText(LocalizedString.Get("Your download is complete."));
				yes_btn.setVisibility(View.GONE);
				no_btn.setVisibility(View.GONE);
				ok_btn.setVisibility(View.VISIBLE);
				downloadcomplete = true;
				}
				else	
				{//show the ask to open options
					tv2.setText(LocalizedString
							.Get("Do you want to open this book now?"));
					
					no_btn = (Button) findViewById(R.id.no_btn);
					yes_btn.setVisibility(View.VISIBLE);
					no_btn.setVisibility(View.VISIBLE);
					ok_btn.setVisibility(View.GONE);
					downloadcomplete = true;
				}

				// Yes posts mFileToLoad under a new UID to the store list fragment's handler, then
				// closes.
				yes_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Activity activity = ActivityManager.Instance()
								.GetParent();

						QuabeVioApplication mApp = (QuabeVioApplication) activity
								.getApplication();
						
						Subject subject = new Subject(mStoreListActivity.mHandler);
						
						long uid = mApp.createUID();

						MailEvent mailevent_this = new MailEvent(Events.Mail.POST,
								uid, mFileToLoad, this.toString());
						subject.Notify(mailevent_this);

						subject = null;
						mailevent_this = null;
					

						whoami.finish();
					}
				});

				// No and OK both post the string ReloadUpdatesList instead of a file name, then
				// close.
				no_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Activity activity = ActivityManager.Instance()
								.GetParent();

						QuabeVioApplication mApp = (QuabeVioApplication) activity
								.getApplication();
						
						Subject subject = new Subject(mStoreListActivity.mHandler);
						
						long uid = mApp.createUID();

						MailEvent mailevent_this = new MailEvent(Events.Mail.POST,
								uid, "ReloadUpdatesList", this.toString());
						subject.Notify(mailevent_this);

						subject = null;
						mailevent_this = null;
						
						whoami.finish();
					}
				});
				
				ok_btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						Activity activity = ActivityManager.Instance()
								.GetParent();

						QuabeVioApplication mApp = (QuabeVioApplication) activity
								.getApplication();
						
						Subject subject = new Subject(mStoreListActivity.mHandler);
						
						long uid = mApp.createUID();

						MailEvent mailevent_this = new MailEvent(Events.Mail.POST,
								uid, "ReloadUpdatesList", this.toString());
						subject.Notify(mailevent_this);

						subject = null;
						mailevent_this = null;
						
						whoami.finish();
					}
				});
			}

			tv2 = null;
			
			ok_btn = null;
			
			yes_btn = null;
			
			no_btn = null;
		} else if (downloadcomplete == false) {
			// build the "file x of y" title
			String index = new String(LocalizedString.Get("Downloading") + " "
					+ currentFile + " " + LocalizedString.Get("of") + " "
					+ numFiles + " " + LocalizedString.Get("files."));
			// Retitles only when the text differs from the cached title.
			if (cache_index.contains(index) != true) {
				this.setTitle(index);
				cache_index = index;
			}
			index = null;

			// load the textview that holds the title

			TextView tv = (TextView) findViewById(R.id.download_title);
			// Compares references, so the label is rewritten whenever a different String object
			// arrives, even with equal text.
			if (cache_title != title) {
				tv.setText(title);
				cache_title = title;
			}
			tv = null;

			tv = (TextView) findViewById(R.id.domain);
			if (cache_domain != domain) {
				tv.setText(domain.split("/")[2]);

				cache_domain = domain;
			}
			tv = null;
			// load the textview that contain the percentage display
			tv = (TextView) findViewById(R.id.progress_text);
			tv.setVisibility(View.VISIBLE);

			// show the progress bar
			View progress = findViewById(R.id.download_progress);
			progress.setVisibility(View.VISIBLE);

			// make sure the text field is gone
			View v = findViewById(R.id.complete_date);
			v.setVisibility(View.GONE);
			v = null;
			v = findViewById(R.id.complete_text);
			v.setVisibility(View.GONE);
			v = null;

			ProgressBar pb = (ProgressBar) progress;
			StringBuilder sb = new StringBuilder();
			sb.append(LocalizedString.Get("Downloading") + "\u2026");

			// With a known size, the text shows a percentage and both byte counts; an unknown size
			// switches the bar to indeterminate.
			if (size > 0) {
				// Multiplies before dividing so integer division keeps the percentage: 250000 of
				// 1000000 bytes gives 25.
				long progressAmount = 100 * bytesRead / size;

				// put the text together
				sb.append(' ');
				sb.append(progressAmount);
				sb.append('%');

				// put up the following string
				sb.append(" (");
				sb.append(Formatter.formatFileSize(this, bytesRead));
				sb.append("/");
				sb.append(Formatter.formatFileSize(this, size));
				sb.append(")");

				// set the bar
				pb.setIndeterminate(false);
				pb.setProgress((int) progressAmount);

			}

			else {
				pb.setIndeterminate(true);

			}

			// set the new text with the progress bar
			tv.setText(sb.toString());

			sb = null;
			tv = null;

			progress = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Each resume builds a fresh bridge for the five download notifications; onPause unregisters
	 * and releases it, so notifications arrive only between resume and pause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		DisplayMapping.Instance().handleOrientationLock(this);

		mBridge = new OTBridgeObject(this);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge
				.RegisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge
				.RegisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge.RegisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge
				.RegisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mBridge
				.UnregisterForNotification(otNotificationCenter.FileDownloadStarted);
		mBridge
				.UnregisterForNotification(otNotificationCenter.FileDownloadProgress);
		mBridge
				.UnregisterForNotification(otNotificationCenter.FileDownloadComplete);
		mBridge
				.UnregisterForNotification(otNotificationCenter.FileDownloadFailed);
		mBridge
				.UnregisterForNotification(otNotificationCenter.DocumentsDoneDownloading);
		OT.Release(mBridge);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches with a newly built Observer holding the same UID and handler.
		mSubject.Detach(new Observer(mUID, mHandler), Events.Event.ALL);
	}

	/**
	 * Back before completion cancels the queued downloads. The superclass key handling runs only
	 * once the store list fragment is known, and every key reports as handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (mStoreListActivity != null) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& downloadcomplete != true) { // user hit 'back' button
				// cancel the downloads for the user
				otDocumentDownloadManager.Instance().CancelDownloads();
			}
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		super.onKeyUp(keyCode, event);
		return true;
	}

	@Override
	public OTBridgeObject getCoreBridge() {
		return mBridge;
	}

	/**
	 * Routes core notifications. A FileDefinition payload refreshes the domain; for started and
	 * progress it passes the file's name, queue position, queue length and byte counts to
	 * upDateDisplay, complete does nothing and failed shows the error dialog. Any other payload is
	 * checked only for DocumentsDoneDownloading.
	 */
	@Override
	public void HandleNotification(otObject sender,
			final char[] notificationName, otObject notificationData) {
		if (notificationData instanceof FileDefinition) {
			FileDefinition request = (FileDefinition) notificationData;
			domain = request.GetURL().ToOTString().toString();

			otDocumentDownloadManager ddm = otDocumentDownloadManager
					.Instance();
			if (otString.wstricmp(notificationName,
					otNotificationCenter.FileDownloadStarted) == 0) {
				// The queue index counts from zero, so +1 lets the last file equal the queue
				// total.
				upDateDisplay(request.GetFileName().toString(), ddm
						.GetIndexOfFileInDownloadQueue(request) + 1, ddm
						.GetTotalFilesInDownloadQueue(),
						request.GetTotalBytes(), request.GetBytesDownloaded());
			}

			else if (otString.wstricmp(notificationName,
					otNotificationCenter.FileDownloadProgress) == 0) {
				upDateDisplay(request.GetFileName().toString(), ddm
						.GetIndexOfFileInDownloadQueue(request) + 1, ddm
						.GetTotalFilesInDownloadQueue(),
						request.GetTotalBytes(), request.GetBytesDownloaded());
			}

			else if (otString.wstricmp(notificationName,
					otNotificationCenter.FileDownloadComplete) == 0) {

			}

			else if (otString.wstricmp(notificationName,
					otNotificationCenter.FileDownloadFailed) == 0) {
				errorUpDateDisplay(0, LocalizedString
						.Get("File Download failed"));
			}

			ddm = null;
		} else if (otString.wstricmp(notificationName,
				otNotificationCenter.DocumentsDoneDownloading) == 0) {
			// All -1 makes bytesRead equal size and currentFile equal numFiles, so upDateDisplay
			// shows completion.
			upDateDisplay(null, -1, -1, -1, -1);
		}
	}

	/**
	 * Handles events posted to this activity's handler. Mail events supply the store list fragment
	 * or the atom link, and status events feed upDateDisplay. DOWNLOAD_DISPLAY kill events detach
	 * and finish, and ATOM errors show the dialog. Non-event messages go to the default Handler.
	 */
	protected class MessageHandler extends Handler {
		public MessageHandler() {

		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof BaseEvent) {
				if (msg.obj instanceof MailEvent) {
					final MailEvent event = (MailEvent) msg.obj;

					if (event.getData() instanceof StoreListFragment) {

						mStoreListActivity = (StoreListFragment) event
								.getData();
						Log.i("Download", "Store activity instance recieved!");

					}

					else if (event.getData() instanceof otAtomLink) {
						mAtomLink = (otAtomLink) event.getData();
						// The stored domain keeps a trailing NUL character after the URL text.
						domain = new String(mAtomLink.GetURL().GetWCHARPtr())
								+ '\0';
					}
				}

				else if (msg.obj instanceof DownloadStatusEvent) {
					final DownloadStatusEvent event = (DownloadStatusEvent) msg.obj;
					whoami.upDateDisplay(event.getTitle(), event
							.getCurrentFile(), event.getNumFiles(), event
							.getSize(), event.getBytesRead());
				}

				else if (msg.obj instanceof KillEvent) {
					final KillEvent event = (KillEvent) msg.obj;
					if (event.getWhat() == Events.Kill.DOWNLOAD_DISPLAY) {
						Activity activity = ActivityManager.Instance()
								.GetParent();

						QuabeVioApplication mApp = (QuabeVioApplication) activity
								.getApplication();

						// Detaches through a new Subject on the application's handler, with an
						// Observer rebuilt from the same UID and handler, before finishing.
						Subject subject = new Subject(mApp.mHandler);
						Observer obs = new Observer(mUID, mHandler);
						subject.Detach(obs, Events.Event.ALL);
						obs = null;
						subject = null;

						whoami.finish();
					}
				}

				else if (msg.obj instanceof ErrorEvent) {
					final ErrorEvent event = (ErrorEvent) msg.obj;
					if (event.getWhat() == Events.Error.ATOM) {
						whoami.errorUpDateDisplay(event.getErrorID(), event
								.getErrorString());
					}
				}
			} else
				super.handleMessage(msg);
		}
	}
}
