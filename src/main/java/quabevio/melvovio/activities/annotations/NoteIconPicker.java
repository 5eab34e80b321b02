/*
 * Lets the user pick an icon for one note in two levels, with both levels served by this same
 * fragment class. With no "StyleIndex" argument, mStyle stays -1 and the list shows icon styles.
 * Tapping a style pushes a second instance with StyleIndex set to that row, and that instance
 * lists the colours of the style. Tapping a colour writes the matching icon file name into the
 * annotation with id mNoteId and pops back to the root. The fragment is its own
 * SectionedListAdapter, so the counts, labels and file names for the rows come from
 * MiscStringBuilder and depend on mStyle.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.MiscStringBuilder;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

import core.otBook.annotations.otAnnotationContextManager;
import core.otBook.annotations.otManagedAnnotation;
import core.otFoundation.image.android.AndroidImage;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

public class NoteIconPicker extends SectionedListFragment implements SectionedListAdapter {

	/**
	 * Read from the arguments and passed on to the colour level, so both levels edit the same
	 * annotation.
	 */
	private long mNoteId;
	/**
	 * Loaded only when a colour is tapped and dropped in onPause, so no annotation object is held
	 * while the fragment is paused.
	 */
	private otManagedAnnotation mNote = null;
	/**
	 * -1 selects the style level; a value of 0 or more is a style index and selects the colour
	 * level. Every adapter method branches on mStyle < 0.
	 */
	private int mStyle = -1;
	private MiscStringBuilder mDataSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One shared source answers every count, display name and icon file name the list needs.
		this.mDataSource = MiscStringBuilder.Instance();

		Bundle extras = getArguments();
		// Assumes the fragment was created with an arguments bundle; getArguments() returning null
		// would fail here. A missing "NoteId" reads as 0.
		this.mNoteId = extras.getLong("NoteId");
		// The default of -1 makes a picker launched without a style index show the style list.
		mStyle = extras.getInt("StyleIndex", -1);


		// Set in onCreate so the list has its row source before any view is built.
		this.setSectionedListAdapter(this);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.sectioned_list, null, false);

		QuabeVioApplication application = (QuabeVioApplication) getActivity().getApplication();
		otFragmentViewWrapper wrapper;
		// On tablets the list is wrapped in a layout with a toolbar, and the wrapper is sized to
		// fill its parent. On other devices the inflated layout goes straight into the wrapper.
		if (QuabeVioApplication.isTablet()) {
			setHomeButtonImage(getResources().getDrawable(R.drawable.all_annotations_icon));
			LinearLayout my_view = AddToolbarToThisLauout(rl,this);
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(my_view);
			wrapper.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		else {
			wrapper = new otFragmentViewWrapper(getActivity(), this);
			wrapper.addView(rl);
		}
		return wrapper;
	}

	@Override
	public void onShow() 
	{
		super.onShow();
		// mAdapter may still be null if the list was never set up. When it exists, the adapter is
		// both notified and invalidated and the views are redrawn, so visible rows are rebuilt
		// from the current data.
		if(mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
			mAdapter.notifyDataSetInvalidated();
			getListView().invalidateViews();
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		
		DisplayMapping.Instance().handleOrientationLock(this.getActivity());
		
		// For example, with mStyle 2 the title becomes "Change Icon: " followed by the display
		// name of style 2. The style level shows only "Change Icon".
		if(this.mStyle > -1)
			this.setTitle(LocalizedString.Get("Change Icon") + ": " + mDataSource.displayNameOfIconStyle(this.mStyle));
		else
			this.setTitle(LocalizedString.Get("Change Icon"));
	}

	@Override
	public void onPause() {
		mNote = null;
		super.onPause();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) {
		
		/*
		 * section -- not used
		 * row -- row
		 * id -- not used
		 */
		
		
		if(mStyle < 0)
		{
			// The pushed picker gets the same note id and uses the tapped row as its style. For
			// example, tapping row 3 opens a list of the colours of style 3. The "popup" flag
			// carries over whether this picker is shown in a popup.
			Bundle args = new Bundle();
			args.putLong("NoteId", mNoteId);
			args.putInt("StyleIndex", row);
			args.putBoolean("popTree", true);
			args.putBoolean("popup", inPopup());
			QuabeVioApplication application = (QuabeVioApplication) getActivity().getApplication();
			if (QuabeVioApplication.isTablet()) {
				args.putInt("WindowID", 2);
			}
			
			getContainer().push(NoteIconPicker.class, args, this);

		}
		else
		{
			// The note is released in onPause, so recreate it when needed
			if(mNote == null)
				mNote = otAnnotationContextManager.Instance().createExistingManagedAnnotationHavingId(mNoteId);
			
			// The stored icon string is requested with false as the third argument, while the rows
			// shown in the list use true.
			otString newIconString = mDataSource.fileNameForIcon(mStyle, row, false);
		
			// The icon is written, and the container is marked for re-render, only when the file
			// name actually changes. Picking the current icon leaves the note untouched.
			if(!mNote.GetIconString().Equals(newIconString))
			{
				mNote.SetIconString(newIconString);
				getContainer().setDirtyForRendering();
			}
			// Both picker levels close whether or not the icon changed.
			getContainer().popToRoot(this);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getContainer().pop(this);
	}

	@Override
	public void styleWindowForActivity(Activity activity) 
	{
		// On pre-Honeycomb devices, one full-screen flag is cleared before the other is added, so
		// the window never carries both. On Honeycomb and later only the Holo Light theme is
		// applied.
		if(!DisplayMapping.Instance().isHoneycomb())
		{
			// Do they want full screen?
			if(otReaderSettings.Instance().GetBoolForId(191))
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		else
		{
			activity.setTheme(android.R.style.Theme_Holo_Light);
		}
	}
	
	
	/* SectionedListAdapter methods -------------------------------------------------------------- */

	@Override
	public int getSectionCount() {
		return 1;
	}

	@Override
	public int getRowCount(int section) {
		// Style level: one row per icon style. Colour level: one row per colour of mStyle.
		if(mStyle < 0)
			return this.mDataSource.numberOfIconStyles();
		else
			return this.mDataSource.numberOfColorsForIconStyle(mStyle);
	}

	@Override
	public String getSectionTitle(int section) {
		return LocalizedString.Get("Note Icons");
	}

	@Override
	public int getItemViewType(int section, int row) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * At the style level each row is shown by its style's first colour. For example, row 1 yields
	 * fileNameForIcon(1, 0, true).
	 */
	@Override
	public Object getItem(int section, int row) {
		if(mStyle < 0)
			return this.mDataSource.fileNameForIcon(row, 0, true).toString();
		else
			return this.mDataSource.fileNameForIcon(mStyle, row, true).toString();
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) {
		
		RelativeLayout rl;
		
		// A recycled row is reused as is; every field is set again below, so no state from a
		// previous row remains.
		if (convertView == null) {
			rl = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.icon_two_label_list_item, parent, false);
			convertView = rl;
		} else {
			rl = (RelativeLayout) convertView;
		}
		
		// Icons are loaded by a name made of the "Annotation_Icons/" folder plus the item's file
		// name.
		String fileName = "Annotation_Icons/" + (String)this.getItem(section, row);
		
		ImageView icon = (ImageView) rl.findViewById(R.id.icon);
		
		Bitmap iconsBitmap = AndroidImage.bitmapFromName(fileName);
		
		// If no bitmap loads, the icon is hidden with GONE so the text takes its space. It is made
		// visible again when a recycled row gets a bitmap.
		if(iconsBitmap != null)
		{
			icon.setImageBitmap(iconsBitmap);
			icon.setVisibility(View.VISIBLE);
		}
		else
			icon.setVisibility(View.GONE);
		
		
		TextView firstLine = (TextView) rl.findViewById(R.id.firstLine);
		
		// A colour row reads as the colour name, a space, then the style name.
		if(mStyle < 0)
			firstLine.setText(mDataSource.displayNameOfIconStyle(row));
		else
			firstLine.setText(mDataSource.displayNameOfIconColor(mStyle, row)  + " " + mDataSource.displayNameOfIconStyle(mStyle));

		
		TextView secondLine = (TextView) rl.findViewById(R.id.secondLine);
		// This layout's second label is never used here.
		secondLine.setVisibility(View.GONE);
		
		
		return convertView;
	}

	@Override
	public void onBackPressed() 
	{
		// Back removes only this level, so the colour list returns to the style list.
		getContainer().pop(this);
	}

	@Override
	public void reset() {
		// nothing to do
	}
	@Override
	public RelativeLayout getOverrideToolBar() { return null;}
	@Override
	public PopupFragmentOverlay getPopupOverlay() { return null;}

}
