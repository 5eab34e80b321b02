/*
 * Scroll view that passes each new vertical offset to the rendering view and re-renders
 * immediately. After every scroll change it starts a fresh watchdog task that keeps the engine
 * flagged as scrolling until the offset stops moving. When it settles, the watchdog clears the
 * flag on the UI thread and refreshes the host's ribbon.
 */
package quabevio.melvovio.views.textEngine.scrolling;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.ScrollView;

import core.otReader.textRendering.TextEngine;

/// <summary>
/// This is a lightweight solution for 'dirty' flinging using a scroll view
/// </summary>
class TextEngineScrollView extends ScrollView
{
	/**
	 * Written on the UI thread in onScrollChanged and polled from the watchdog's background
	 * thread.
	 */
	private int scroll_location = 0;
	/**
	 * Settle interval in milliseconds for engines 1 and 2; every other engine uses the 250 ms
	 * popup value.
	 */
	long watchdog_timeout = 1000;
	long watchdog_timeout_popup = 250;
	
	boolean watchdog_running = false;
	
	private FlingWatchDogTask dogTask;
	
	ScrollingTextEngineView content = null;
	
	public TextEngineScrollView(Context context, ScrollingTextEngineView content)
	{
		super(context);
		
		this.content = content;

		this.setPadding(0, 0, 0, 0);
		this.setVerticalScrollBarEnabled(false);
        this.setVerticalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setHorizontalFadingEdgeEnabled(false);
        this.setSmoothScrollingEnabled(true);
	}
	
	int last_scroller_event = 1;
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
		
		// Each change cancels the previous watchdog and starts a new one, so only the task from
		// the latest scroll event can clear the scrolling flag.
		this.scroll_location = t;
		
		if(this.content.getView() != null)
		{
			this.content.getView().setScrollPosition(this.scroll_location);
			this.content.getView().falseRender();
		}
		
		if(this.dogTask != null)
		{
			this.dogTask.cancel(true);
		}
		this.dogTask = new FlingWatchDogTask();
		this.watchdog_running = true;
		this.dogTask.execute();
	}
	
	/**
	 * True from the first scroll change until a watchdog completes without being cancelled.
	 */
	public boolean isScrolling()
	{
		return this.watchdog_running;
	}

    protected int cached_scroll_position = 0;
    public int ScrollOffset() {
        return this.computeVerticalScrollOffset();
    }
	
	/// <summary>
	/// Waits until the scroll position stops changing, then marks the engine as no longer scrolling
	/// </summary>
	protected class FlingWatchDogTask extends AsyncTask<Integer, Integer, Long> 
	{
		/**
		 * Snapshot taken when the task is created, in onScrollChanged, i.e. the offset that
		 * triggered it.
		 */
		int cashed_scroll_location = TextEngineScrollView.this.scroll_location;
		
		/**
		 * Sleeps one interval and repeats while the offset moved during the sleep. For engine 1,
		 * offsets changing every 500 ms keep it looping; one full second without change ends it.
		 * Cancellation interrupts the sleep and returns early.
		 */
		protected Long doInBackground(Integer... junk) 
		{
			TextEngineScrollView.this.content.getTextEngine().SetIsScrolling(true);
			
			sleep(getTimeOut());
			
			while(this.cashed_scroll_location != TextEngineScrollView.this.scroll_location)
			{
				//shutdown the task immediately
				if(isCancelled()) 
				{
					return 0L;
				}
				
				this.cashed_scroll_location = TextEngineScrollView.this.scroll_location;
				
				sleep(getTimeOut());
			}
			
			return 0L;
		}

		/**
		 * Runs on the UI thread; AsyncTask delivers onCancelled instead for cancelled tasks, and
		 * the check guards the rest.
		 */
		protected void onPostExecute(Long result) 
		{
			if(isCancelled() == false)
			{
				TextEngineScrollView.this.watchdog_running = false;
				
				TextEngine engine = TextEngineScrollView.this.content.getTextEngine();
				
				engine.SetIsScrolling(false);
	
				if(TextEngineScrollView.this.content != null)
				{
					TextEngineScrollView.this.content.updateRibbon();
				}
			}
		}

	   private void sleep(long ms)
	    {
	        try
	        {
	            Thread.sleep(ms);
	        }
	        catch (InterruptedException e)
	        { 
	        }
		}
	   
	   private long getTimeOut()
	   {
		   long result = TextEngineScrollView.this.watchdog_timeout_popup;
		   
		   long engine_id = TextEngineScrollView.this.content.getTextEngine().GetEngineId();
		   
		   if(engine_id == 1L || engine_id == 2L)
		   {
			   result = TextEngineScrollView.this.watchdog_timeout;
		   }
		   
		   return result;
	   }
	}
}
