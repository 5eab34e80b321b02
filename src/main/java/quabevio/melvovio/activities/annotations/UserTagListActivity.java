/*
 * Shows the tags that AnnotationManager returns as a one-section list, and serves as its own
 * SectionedListAdapter. If the fragment was opened with an annotation, tapping a tag toggles it on
 * that annotation, and each row's checkbox shows whether it is set. Otherwise a tap opens
 * AnnotationsCategorizedListFragment filtered to that tag. The tag array and the annotation are
 * loaded in onResume and dropped in onPause, so row counts and items can read them only while
 * resumed. Tags are created, renamed and deleted through dialogs and listener classes, and redraws
 * are requested by posting messages to RefreshHandler rather than by refreshing directly.
 */
package quabevio.melvovio.activities.annotations;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import engine.model.annotations.AnnotationManager;
import engine.model.annotations.AnnotationType;
import engine.model.annotations.Tag;
import engine.collections.lists.AssignmentIdList;
import unnamed.SettingsStore;
import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.sectionedLists.SectionedListAdapter;
import quabevio.melvovio.sectionedLists.SectionedListFragment;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

public class UserTagListActivity  extends SectionedListFragment implements SectionedListAdapter
{
	/**
	 * Read from the AnnotationId argument, defaulting to 0, and kept so that onResume can rebuild
	 * the annotation after onPause has dropped it.
	 */
	long annotationId ;
	private Button addTagButton;
	/**
	 * Snapshot copied from AnnotationManager in onResume. It is null while paused, and getRowCount
	 * and getItem treat null as having no tags.
	 */
	AssignmentIdList tags = null;
	/**
	 * When null, a row tap opens the filtered list instead of toggling, and getView hides the row
	 * checkboxes. onPause sets it to null.
	 */
	AnnotationType annotation = null;
	/**
	 * Receives the what=1 and what=2 messages built by sendRefreshMessage and sendDeleteMessage.
	 * It is created in onCreate, so those senders need onCreate to have run first.
	 */
	protected RefreshHandler refreshHandler = null;
	protected Tag selectedTag = null;
	
	/* Life cycle */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		annotationId = args.getLong("AnnotationId",0);
		// Resolves the annotation up front. onResume does the same again if onPause has cleared
		// it.
		annotation = AnnotationManager.Instance().createExistingManagedAnnotationHavingId(annotationId);
		setSectionedListAdapter(this);
		refreshHandler = new RefreshHandler(this);
	}		
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		RelativeLayout mainlayout = (RelativeLayout) inflater.inflate(R.layout.usertag_list, null, false);
		addTagButton = (Button)mainlayout.findViewById(R.id.add_tag);
		addTagButton.setText( LocalizedString.Get("Create Tag") );
		addTagButton.setOnClickListener(new CreateTagClickListener(this));
		
        View returnview;
        
		// On tablets the in-layout button is made INVISIBLE, which keeps its space in the layout,
		// and tag creation moves to a toolbar button. The toolbar is built around mainlayout, so
		// the wrapper holds the toolbar rather than the layout itself.
		if ( (((QuabeVioApplication)getActivity().getApplication()).isTablet() ) )		//show the tablet dependant button layout
		{
			addTagButton.setVisibility( RelativeLayout.INVISIBLE );
			
			AddToolbarButton( LocalizedString.Get("Create a new Tag") , getResources().getDrawable(R.drawable.highlight_icon) , new ToolbarCreateTagListener( this ) );
			
			setHomeButtonImage( getResources().getDrawable(R.drawable.all_annotations_icon) );
	        FragmentToolBar toolbar = AddToolbarToThisLauout(mainlayout, this);
	        setTitle(LocalizedString.Get("Tags") );
	        wrapper = new otFragmentViewWrapper( getActivity() , this);
	        wrapper.addView(toolbar);
	        returnview = wrapper;
		}
		else
		{
	        // Phones get the bare layout inside the same wrapper type, keeping the add button and
	        // the options menu item as the ways to create a tag.
	        wrapper = new otFragmentViewWrapper( getActivity() , this);
	        wrapper.addView(mainlayout);
	        returnview = wrapper;
		}

        return returnview;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Clearing first stops repeated preparations from adding the item more than once. Id 1 is
		// the id that onOptionsItemSelected maps to createTag.
		menu.clear();
		
		menu.add(Menu.NONE, 1, 1, LocalizedString.Get("Create a new Tag"));
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item, whether handled or not, is reported as consumed by the return of true.
		switch(item.getItemId()){
    	case android.R.id.home:
			QuabeVioActivity.popToRootAndChangeLocation(getActivity(), null, null);
			break;
		
    	case 1:
    		createTag();
    		break;
    
    	}
		
		return true;
	}


	
	@Override
	public void onResume() 
	{
		super.onResume();
		
    	DisplayMapping.Instance().handleOrientationLock(getActivity());
    	
		// Each is reloaded only when onPause has cleared it, so a resume without a pause keeps the
		// existing copy.
		if( tags == null )
			tags = AnnotationManager.Instance().GetTags().CopyToArray();			
		if( annotation == null )
			annotation = AnnotationManager.Instance().createExistingManagedAnnotationHavingId(annotationId);
		
		setTitle( LocalizedString.Get("Tags") );	
		
		// Paired with unregisterForContextMenu in onPause, so the Edit and Delete menu is offered
		// only while resumed.
		registerForContextMenu( getListView() );
		// Runs onShow, which posts a delete message and a refresh message when popupFragment is
		// set.
		onShow();
	}


	@Override
	public void onPause() 
	{
		super.onPause();
		// Dropping both forces fresh data on the next onResume. Until then the list reports only
		// the placeholder row.
		tags = null;
		annotation = null;
		unregisterForContextMenu( getListView() );
	}
	
	/**
	 * Asks the user for a name and creates a new tag. 
	 */
	public void createTag()
	{
		AlertDialog.Builder d;
		// The dialog is asynchronous: TagCreateListener reads the name from this EditText when Ok
		// is pressed, not here.
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		d = new AlertDialog.Builder(getActivity())
			.setTitle("New Tag")
			.setMessage("What is the name for the new tag?")
			.setView(input)
			.setPositiveButton("Ok", new TagCreateListener(this, input))
			.setNegativeButton("Cancel", new TagCreateCancelListener(this));
		
		d.show();

	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int section, int row, long id) 
	{
		
		Tag tag;

		tag 		= (Tag)getItem( section , row );
    	
		if (tag != null)		// tag is null for the placeholder row shown when there are no tags
		{
			// With an annotation, a tap flips the tag's membership: a tag already on it is removed
			// and any other tag is added. The list is then redrawn so the checkbox updates.
			if ( annotation != null )
			{
				if( annotation.HasTag(tag) )
					annotation.RemoveTag(tag);
				else
					annotation.AddTag(tag);
			
				sendRefreshMessage();
			}
			else
			{
				// Without an annotation, the tap opens the tagged-annotation list filtered by this
				// tag's object id, passed as a decimal string under FilterTag.
				Bundle bundle = new Bundle(); 
				bundle.putBoolean("popup", popup);
				
				String tagFilter = Long.toString( tag.getObjectId());
				bundle.putString("FilterTag", tagFilter);		
				bundle.putLong("AnnotationTypeId", AnnotationType.TAGGED_TYPE_ID );
				// Tablets also name window 2 for the pushed fragment.
				if( ((QuabeVioApplication)getActivity().getApplication()).isTablet() )
				{
		        	bundle.putInt("WindowID",  2);
				}

		    	getContainer().push( AnnotationsCategorizedListFragment.class, bundle, this);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		getContainer().pop(this);
	}
	
	@Override
	public void onShow() 
	{
		super.onShow();
		// Both messages are queued on the same handler, so the delete message is handled before
		// the refresh message.
		if( popupFragment != null )
		{
			sendDeleteMessage();
			sendRefreshMessage();	
		}
	}
	
	@Override
	public void onHide() 
	{
		super.onHide();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	
	/* Action methods */
	
	/**
	 * Delete this tag. 
	 */
	protected void deleteTag(Tag tag)
	{
		// The refresh is only requested here; the redraw happens when RefreshHandler handles the
		// message.
		AnnotationManager.Instance().DeleteTag(tag);
		sendRefreshMessage();
				
	}

	@Override
	public void reset() 
	{	
	}

	@Override
	public void styleWindowForActivity(Activity act) 
	{
		// When isHoneycomb() is false, full screen follows the stored setting keyed 191. True sets
		// FLAG_FULLSCREEN and clears the forced-not-fullscreen flag, and false does the reverse.
		// Otherwise only the Holo Light theme is applied.
		if( !QuabeVioApplication.isHoneycomb() )
		{
			SettingsStore settings = SettingsStore.getInstance();
			if( settings.GetBool(191, false) )
			{
				act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
				act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		else
		{
			act.setTheme( android.R.style.Theme_Holo_Light);	
			
		}
		
	}
	
	protected void sendDeleteMessage()
	{
		// Message.obtain reuses a pooled message. what=2 is the only field that sets it apart from
		// the refresh message.
		Message msg = Message.obtain();
		msg.arg1 = Events.MESSAGE_FILTER;
		msg.arg2 = Events.MESSAGE_FILTER;
		msg.what = 2;
		msg.replyTo = null;
		msg.obj = null;
		
		refreshHandler.sendMessage(msg);
	}
	
	protected void sendRefreshMessage()
	{
		Message msg = Message.obtain();
		msg.arg1 = Events.MESSAGE_FILTER;
		msg.arg2 = Events.MESSAGE_FILTER;
		msg.what = 1;
		msg.replyTo = null;
		msg.obj = null;
		
		refreshHandler.sendMessage(msg);                                   							 							   
	} 
	
	@Override
	public int getSectionCount() 
	{
		return 1;
	}

	@Override
	public String getSectionTitle(int section) 
	{
		return  LocalizedString.Get("Tags");
	}

	@Override
	public int getRowCount(int section) 
	{
		// Returns at least 1: with null or empty tags a single placeholder row is reported. For
		// example, 0 tags give 1 row and 3 tags give 3 rows.
		int rowCount  =  0;
		if( tags != null )
		{
			rowCount = tags.Length();
		}
		
		if( rowCount == 0 )
			rowCount++;
		
		return rowCount;
	}

	@Override
	public Object getItem(int section, int row) 
	{
		// Any Throwable from GetAt is swallowed and null is returned, as it is when tags is null.
		// Callers treat null as the placeholder row.
		try{ 
		if( tags != null )
			return (Object) tags.GetAt(row);
		}catch( Throwable e){};
		
		return null;

	}

	@Override
	public int getItemViewType(int section, int row) 
	{
		return 0;
	}

	@Override
	public int getViewTypeCount() 
	{
		return 1;
	}

	@Override
	public View getView(int section, int row, View convertView, ViewGroup parent) 
	{
		RelativeLayout layout = null;
		
		// Recycled rows are reused as they are, so each branch below resets the visibility, text
		// and listener state it touches.
		if( convertView  != null )
		{			
			layout = (RelativeLayout) convertView;
		}
		else
		{
			layout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.tag_list_item, parent, false);
			convertView =  layout ;
		}
				
		Tag tag = (Tag)this.getItem(section, row);
		
		// Placeholder row: the image and checkbox are hidden and the title reads 0 Tags.
		if( tag == null )
		{
			ImageView tagsImage = (ImageView) convertView.findViewById(R.id.imgTags);
			tagsImage.setVisibility(RelativeLayout.INVISIBLE);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.chkTag);
			cb.setVisibility(RelativeLayout.INVISIBLE);
			TextView titleView = (TextView)layout.findViewById(R.id.titleLabel);
			titleView.setText("0 Tags");
		}
		else
		{
			ImageView tagsImage = (ImageView) convertView.findViewById(R.id.imgTags);
			// Visibility is restored explicitly because a recycled view may last have shown the
			// placeholder.
			tagsImage.setVisibility(RelativeLayout.VISIBLE);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.chkTag);
			// A fresh listener is bound on each call, so a recycled checkbox acts on the tag now
			// shown.
			cb.setOnClickListener(new TagCheckListener(this, tag));
			cb.setVisibility(RelativeLayout.VISIBLE);
			// Without an annotation the checkbox is hidden again. With one, its checked state
			// mirrors HasTag.
			if( annotation == null )
			{
				cb.setVisibility(RelativeLayout.INVISIBLE);
				
			}else if( annotation.HasTag(tag))
			{
				cb.setChecked(true);
			}
			else
			{
				cb.setChecked(false);
			}
			
			TextView titleView = (TextView)layout.findViewById(R.id.titleLabel);
			titleView.setText(tag.GetName().toString());
		}
		
		return convertView;
	}

	@Override
	public RelativeLayout getOverrideToolBar() 
	{

		return null;
	}
	
    @Override
    public PopupFragmentOverlay getPopupOverlay()
    {
    	return null;
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
    	int menuContext = item.getItemId();
        // The pressed list position is reduced by one before the lookup, so position 1 maps to tag
        // row 0. If no tag is found, the item is ignored but still reported as handled.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        Tag tag = (Tag) getItem( 0 , info.position-1 );
        
        if( tag != null )
        {
	    	switch( menuContext )
	    	{
	    	// 206 opens a rename dialog prefilled with the current name. TagEditListener reads the
	    	// field when Ok is pressed.
	    	case 206:
	    		tag = (Tag) getItem( 0 , info.position-1 );
	    		AlertDialog.Builder d;
				final EditText input = new EditText(getActivity());
				input.setInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				input.setText(tag.GetName().toString());
				d = new AlertDialog.Builder(getActivity())
					.setTitle("Edit Tag")
					.setMessage("Edit the name for this tag?")
					.setView(input)
					.setPositiveButton("Ok", new TagEditListener(this, input, tag))
					.setNegativeButton("Cancel", new TagEditCancelListener(this));
				
				d.show();
	    		break;
	    	// 207 asks for confirmation. TagDeleteListener is given the menu info, not the tag
	    	// resolved here.
	    	case 207:
	    		d = new AlertDialog.Builder(getActivity())
	    			.setMessage(LocalizedString.Get("Really delete?") )
	    			.setPositiveButton(LocalizedString.Get("Delete"), new TagDeleteListener(this, info))
	    			.setNegativeButton(LocalizedString.Get("Cancel"), null);
	    		d.show();
	
	        	break;
	        	
	    	}
        }
    	return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
    	// Ids 206 and 207 must match the cases in onContextItemSelected.
    	menu.setHeaderTitle("Options");
    	menu.add(Menu.NONE, 206, 1, LocalizedString.Get("Edit"));
    	menu.add(Menu.NONE, 207, 2, LocalizedString.Get("Delete"));
    }


}
