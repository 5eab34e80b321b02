/*
 * Shows a list of feed entries, one row per entry, with the feed's trimmed title in the left title
 * text. Each row is a CustomView that asks the feed for its entry at draw time and renders it
 * through one shared AndroidDrawPrimitives. onCreate sets up the window, registers an Observer for
 * kill and repaint events for this activity's UID, and sends a mail check. MessageHandler then
 * reacts on the main thread: it stores a received QuabeVio, finishes on a kill-all event, or
 * redraws the list on an invalidate event. updateDisplay and every adapter call read feed, so feed
 * must be non-null by the time they run.
 */
package quabevio.melvovio.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.events.BaseEvent;
import quabevio.melvovio.events.Events;
import quabevio.melvovio.events.KillEvent;
import quabevio.melvovio.events.MailEvent;
import quabevio.melvovio.events.Observer;
import quabevio.melvovio.events.RepaintEvent;
import quabevio.melvovio.events.Subject;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;

import core.otFoundation.atom.otAtomEntry;
import core.otFoundation.atom.otAtomFeed;
import core.otFoundation.graphics.android.AndroidDrawPrimitives;
import core.otReader.QuabeVio;
import core.otReader.readerSettings.otReaderSettings;

public class TocActivity extends ListActivity
{
	/**
	 * Identifies this activity to the event system; it is read from the intent's "UID" extra in
	 * onCreate.
	 */
	protected long mUID = 0;
	protected QuabeVio mQuabeVio;
	protected MessageHandler mHandler = new MessageHandler();
	protected Subject mSubject = null;
	private otAtomFeed feed = null;
	private AndroidDrawPrimitives drawPrimatives = new AndroidDrawPrimitives();
	private EfficientAdapter efficentAdapter = null;
	protected TextView leftText = null; 
	protected TextView rightText = null; 
	protected int cached_pos = 0;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		DisplayMapping.Instance().handleOrientationLock(this);
		// getExtras() is null when the intent carries no extras, so the activity must be started
		// with a bundle; getLong gives 0 if the key is missing.
		mUID = getIntent().getExtras().getLong("UID");
		mSubject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
		
		// The Honeycomb check asks the application of the activity held by ActivityManager, not
		// this activity's own getApplication.
		QuabeVioApplication app = (QuabeVioApplication)ActivityManager.Instance().GetAsQuabeVioActivity().getApplication();
		if( app.isHoneycomb() )
		{
			// setTheme takes effect only if called before the content view is set.
			setTheme( android.R.style.Theme_Holo_Light );
		}
		
		// Android requires requestWindowFeature before setContentView; setFeatureInt for the
		// custom title must come after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.nativelist);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.simple_title);

		// The boolean setting decides between hiding and showing the status bar. Each branch
		// clears the opposing flag first, so exactly one of the two flags stays set.
		if( otReaderSettings.Instance().GetBoolForId( 191 ) )
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	// hide status bar
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);	// show status bar
		}
				
		leftText = (TextView) findViewById(R.id.left_text);
		rightText = (TextView) findViewById(R.id.right_text);
		
		// Kill and repaint events for this UID are routed to mHandler. The mail check is sent only
		// after attaching. A MailEvent whose data is a QuabeVio is stored in mQuabeVio by
		// the handler.
		Observer observer = new Observer(mUID, mHandler);
		mSubject.Attach(observer, Events.Event.KILL);
		mSubject.Attach(observer, Events.Event.REPAINT);
		MailEvent event = new MailEvent(Events.Mail.CHECK, mHandler, mUID, toString());
		mSubject.Notify(event);

		ListView lv = getListView();
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
		    public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id)
		    {
		        // Records the long-pressed row. Returning true consumes the long press.
		        cached_pos = pos;
		        return true;
		    }
		});
	}

    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
    }	

	public void updateDisplay()
	{
		// A new adapter replaces any earlier one each time, so the row count is read again from
		// the current feed.
		efficentAdapter = new EfficientAdapter(this);
		setListAdapter(efficentAdapter);
		// The title comes from the feed's wide-character string; only the left text is filled, and
		// trim drops surrounding whitespace.
		String title = new String(feed.GetTitle().GetWCHARPtr());
		title = title.trim();
		leftText.setText(title);
	}

	private class EfficientAdapter extends BaseAdapter 
	{
        public EfficientAdapter(Context context) 
        {
        }

        /**
         * The number of items in the list is the number of entries
         * in the feed, as a flat list.
         *
         * @see android.widget.ListAdapter#getCount()
         */
        public int getCount() 
        {
            return feed.GetNumberOfEntriesAsFlatList();
        }

        /**
         * Returns the position itself; the row's entry is looked up
         * from the feed when it is drawn.
         *
         * @see android.widget.ListAdapter#getItem(int)
         */
        public Object getItem(int position) 
        {
            return position;
        }

        /**
         * Use the position as a unique id.
         *
         * @see android.widget.ListAdapter#getItemId(int)
         */
        public long getItemId(int position) 
        {
            return position;
        }

        /**
         * Make a view to hold each row.
         *
         * @see android.widget.ListAdapter#getView(int, android.view.View,
         *      android.view.ViewGroup)
         */
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// A recycled row is kept and only its index changes, so a scrolled row draws the entry
        	// for its new position on its next onDraw.
        	if( convertView == null )
        	{
        		convertView = new CustomView( TocActivity.this, position );
        	}
        	else
        	{
        		((CustomView) convertView).setPosition( position );
        	}

            return convertView;
        }
	}	
	
	/**
	 * A list row that draws its entry itself; index starts at -1 and is set before the row is
	 * shown.
	 */
	public class CustomView extends View 
	{
		private int index = -1;
		private boolean state = false;
		
		public CustomView(Context context, int i) 
		{
			super(context);
			index = i;
			// Rows are at least 75 px high and as wide as the default display.
			setMinimumHeight(75);
			setMinimumWidth( TocActivity.this.getWindowManager().getDefaultDisplay().getWidth() );
		}

		@Override
		protected void onDraw(Canvas canvas) 
		{
			super.onDraw(canvas);
			otAtomEntry entry = feed.GetEntryAtIndexAsFlatList( index );
			// The activity's one drawPrimatives is rebound to each row's canvas.
			drawPrimatives.SetGraphics( canvas );
			// state is true while the row is selected or pressed. It is passed as one flag and its
			// negation as the next, so the entry draws in either its highlighted or its normal
			// form.
			state = isSelected() || isPressed();
			entry.RenderToListView( drawPrimatives, 0, 0, TocActivity.this.getWindowManager().getDefaultDisplay().getWidth(), getHeight(), state, !state, false );
 		}

		@Override
		protected void onFinishInflate() 
		{
			super.onFinishInflate();
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right,
				int bottom) 
		{
			super.onLayout(changed, left, top, right, bottom);
		}

		public void setPosition( int position )
		{
			index = position;
		}
	}
	
	protected class MessageHandler extends Handler 
	{
		public MessageHandler()
		{
			
		}
		
		public void handleMessage(Message msg) 
		{
			// Only BaseEvent payloads are handled here; every other message goes to the default
			// Handler.
			if( msg.obj instanceof BaseEvent )
			{
				if( msg.obj instanceof MailEvent )
				{
					MailEvent event = (MailEvent)msg.obj;
					if( event.getData() instanceof QuabeVio )
					{
						mQuabeVio = (QuabeVio) event.getData();
					}
				}
				else if( msg.obj instanceof KillEvent )
				{
					KillEvent event = (KillEvent)msg.obj;
					
					if( event.getWhat() == Events.Kill.ALL )
					{
						// Builds a new Subject and Observer with the same application handler, UID
						// and mHandler as in onCreate and detaches it from all events. This runs
						// before finish so no further events reach this activity.
						Subject subject = new Subject(((QuabeVioApplication)getApplication()).mHandler);
						Observer observer = new Observer(mUID, mHandler);
						subject.Detach(observer, Events.Event.ALL);
						
						TocActivity.this.finish();
					}
				}
				else if( msg.obj instanceof RepaintEvent )
				{
					RepaintEvent event = (RepaintEvent)msg.obj;
					
					if( event.getWhat() == Events.Repaint.INVALIDATE )
					{
						// An invalidate repaint event redraws the list, so each visible row
						// renders its entry again.
						TocActivity.this.getListView().invalidate();
					}
				}				
			}
			else
			{
	            super.handleMessage(msg);
			}
        }
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The orientation lock is applied again on every resume, not only in onCreate.
		DisplayMapping.Instance().handleOrientationLock( this );
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        switch ( keyCode ) 
        {
        	case KeyEvent.KEYCODE_BACK:
            {
        		// Consuming the back key on both down and up keeps the default back handling,
        		// which would finish the activity, from running.
        		return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
        switch ( keyCode ) 
        {
        	case KeyEvent.KEYCODE_BACK:
            {
        		return true;
            }
            
            default:
            {
    		    return super.onKeyUp(keyCode, event);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) 
    {
        super.onCreateOptionsMenu(menu);
        // Returning false means no options menu is shown.
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) 
    {
        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) 
    {
        return super.onOptionsItemSelected(item);
    }	
}
