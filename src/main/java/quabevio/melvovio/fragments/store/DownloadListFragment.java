/*
 * Shows the download queue as a sectioned list, with one section per queued document and one row
 * per file in it. The fragment is its own SectionedListAdapter: it is set on attach and cleared on
 * detach and destroy, and its data comes from the DownloadManager2 instance fetched in
 * onCreateView. While resumed, an OTBridgeObject registers for the download started, canceled,
 * complete, error and progress notifications. Each notification invalidates the list so that its
 * rows redraw. An empty queue appears as one section titled "Downloads" with a single placeholder
 * row.
 */
package quabevio.melvovio.fragments.store;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.shared.DeviceInfo;
import quabevio.melvovio.shared.Localizer;
import quabevio.melvovio.util.OTBridgeObject;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;
import unnamed.DownloadManager2;
import core.otFoundation.object.otObject;
import core.otFoundation.application.DownloadNotifications;
import unnamed.DownloadFinishedEvent;
import unnamed.LibraryDownload;
import unnamed.SettingsManager;

public class DownloadListFragment extends SectionedListFragment implements OTBridgeableObject, SectionedListAdapter {
	/**
	 * Non-null only from onResume until onPause or onDestroy; getCoreBridge returns it.
	 */
	private OTBridgeObject  _notificationRegistry = null;

	@Override
	public OTBridgeObject getCoreBridge() {
		return _notificationRegistry;
	}
	private int _windowId = 0;
	private int _sourceWindowId = 0;
	private DownloadManager2 _downloadQueue = null;
	private int _cachedRowCount;

	/**
	 * Runs for each registered download notification; the payload is ignored and the views are
	 * invalidated so that getView reads the queue again.
	 */
	public void HandleNotification(otObject notification, char[] parameters, otObject sourceLocationNotification) {
    	_cachedRowCount = 0;
		getListView().invalidateViews();
	}
	
	@Override
	public Object getItem(int section, int row) {
        // The section index picks a queue document and the row index picks a file within it. With
        // no document the item is null, and getView turns that into the placeholder text.
        DownloadFinishedEvent currentDoc = _downloadQueue.GetDocumentAtIndexInDownloadQueue(section);
        Object item = null;
        
        if (currentDoc != null) {
        	item = currentDoc.GetFileAtIndexInDownloadQueue(row);
        }
		
		return item;
	}

	@Override
	public int getItemViewType(int section, int row) {
        return 0;
	}

	@Override
	public RelativeLayout getOverrideToolBar() {
		return null;
	}

	@Override
	public PopupFragmentOverlay getPopupOverlay() {
		return null;
	}

	@Override
	public int getRowCount(int section) {
        int count = 0;
        DownloadFinishedEvent currentDoc = _downloadQueue.GetDocumentAtIndexInDownloadQueue(section);
        // A section without a document or without files gets one placeholder row only when it is
        // section 0; any other such section gets 0 rows.
        if (currentDoc != null && currentDoc.GetFiles() != null) {
        	count = currentDoc.GetFiles().Length();
        }
        else {
        	if (section == 0) {
        		count = 1;
        	}
        }
        
        return count;
	}

	@Override
	public int getSectionCount() {
		Integer totalDocs = _downloadQueue.GetTotalDocumentsInDownloadQueue();
		int count = totalDocs.intValue();

		// Forces at least one section, so that the placeholder row still has a place when the
		// queue is empty.
		if (count == 0) {
			count = 1;
		}
        return count;
	}

	@Override
	public String getSectionTitle(int section) {
        DownloadFinishedEvent currentDoc = _downloadQueue.GetDocumentAtIndexInDownloadQueue(section);
        String titleText = null;
        
        if (currentDoc == null)	{
        	titleText = Localizer.Get("Downloads");
        }
        else {
        	titleText = currentDoc.GetTitle().toString();
        }
       return titleText;
	}

	@Override
	public View getView(int section, int row, View view, ViewGroup parent) {
		TextView firstLine = null;
		TextView secondLine = null;
		LibraryDownload downloadFile = null;
		ImageView icon = null;
		
		// A recycled view is reused as is; only one layout exists, since getViewTypeCount is 1 and
		// getItemViewType is always 0.
		if (view == null) {
			LayoutInflater inflater = this.getActivity().getLayoutInflater();
			view = (RelativeLayout) inflater.inflate(R.layout.icon_two_label_list_item, parent, false);
		}
		
		firstLine = (TextView) view.findViewById(R.id.firstLine);
		secondLine = (TextView) view.findViewById(R.id.secondLine);
		icon = (ImageView) view.findViewById(R.id.icon);
		// Hidden first, so a recycled row does not keep an earlier icon.
		icon.setVisibility(View.GONE);
		Object item  = getItem(section, row);
		
		if (item == null) {
			firstLine.setText(Localizer.Get("There are no active downloads"));
			secondLine.setVisibility(View.GONE);
		}
		else {
			// Any non-null item is treated as a LibraryDownload.
			downloadFile = (LibraryDownload)item;
			int downloadStatus = downloadFile.GetDownloadStatus();
			
			// Status 3 shows the dot icon, status 2 shows the down arrow, and any other status
			// shows no icon.
			if (downloadStatus == 3) {
				icon.setImageDrawable(getResources().getDrawable(R.drawable.dot));
				icon.setVisibility(View.VISIBLE);
			}
			else if (downloadStatus == 2) {
				icon.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
				icon.setVisibility(View.VISIBLE);
			}
			else {
				icon.setVisibility(View.GONE);
			}
			
			firstLine.setText( downloadFile.GetFileName().toString());

			
			secondLine.setText(downloadFile.GetDownloadStatusAsString().toString());
			secondLine.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Registers itself as the adapter on attach; onDetach and onDestroy set it back to null.
		setSectionedListAdapter(this);
	}

	@Override
	public void onBackPressed() {
		getContainer().pop(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		
		// Without arguments, both window ids stay 0.
		if (getArguments() != null) {
			_windowId = arguments.getInt("WindowID");
			_sourceWindowId = arguments.getInt("SourceWindowID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);
		// The queue is fetched only here, so the adapter methods rely on the view having been
		// created first.
		_downloadQueue = DownloadManager2.Instance();
		// The inflated list goes inside an otFragmentViewWrapper, and that wrapper is returned as
		// the fragment's view.
		wrapper = new otFragmentViewWrapper(getActivity(), this);
		wrapper.addView(view);

		return wrapper;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		setSectionedListAdapter(null);
		_notificationRegistry = null;
	}
	
	@Override
	public void onDetach() {
		setSectionedListAdapter(null);
		super.onDetach();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, int section, long id) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Drops the bridge reference; onResume creates a new one.
		_notificationRegistry = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new bridge is made on each resume and registers five download notifications, which
		// arrive at HandleNotification.
		this._notificationRegistry = new OTBridgeObject(this);
		_notificationRegistry.RegisterForNotification(DownloadNotifications.DOWNLOAD_STARTED);
		_notificationRegistry.RegisterForNotification(DownloadNotifications.DOWNLOAD_CANCELED);
		_notificationRegistry.RegisterForNotification(DownloadNotifications.DOWNLOAD_COMPLETE);
		_notificationRegistry.RegisterForNotification(DownloadNotifications.DOWNLOAD_ERROR);
		_notificationRegistry.RegisterForNotification(DownloadNotifications.DOWNLOAD_PROGRESS);
		
		getListView().setFastScrollEnabled(true);
		getListView().setDivider(getResources().getDrawable(R.color.black));
		getListView().setDividerHeight(1);
    	// Redraws the rows so they show the queue's current state after the fragment was paused.
    	getListView().invalidateViews();
	}

	@Override
	public void reset() {
	}

	@Override
	public void styleWindowForActivity(Activity activity) {
		// On devices that are not Honeycomb, setting 191 picks between the full-screen and forced
		// non-full-screen flags, and each branch clears the other flag so the two are never both
		// set. On Honeycomb, the Holo Light theme is applied instead.
		if (!DeviceInfo.Instance().isHoneycomb()) {
			if (SettingsManager.Instance().getBoolean(191, false)) {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else {
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		else {
			activity.setTheme(android.R.style.Theme_Holo_Light);
		}		
	}
}
