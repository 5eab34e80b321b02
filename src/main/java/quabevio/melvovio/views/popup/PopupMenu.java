package quabevio.melvovio.views.popup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quabevio.melvovio.R;
import quabevio.melvovio.activities.annotations.MyStuffFragment;
import quabevio.melvovio.bridge.reader.AndroidWebTextView;
import quabevio.melvovio.dictionary.DictionaryListFragment;
import quabevio.melvovio.epub.EPubWindowManager;
import quabevio.melvovio.fragments.LoginFragment;
import quabevio.melvovio.fragments.QuickSettingsFragment;
import quabevio.melvovio.fragments.annotations.HighlightPopupFragment;
import quabevio.melvovio.fragments.textEngine.WebTextEngineFragment;
import quabevio.melvovio.relatedcontent.RelatedContent;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.overlay.PopupFragmentOverlay;
import quabevio.melvovio.views.overlay.PopupWindowOverlay;

import java.util.ArrayList;
import java.util.List;

import core.otReader.webTextView.otWebTextView;
import unnamed.BookLocation;
import unnamed.DocumentProduct;
import unnamed.TextString;

public class PopupMenu extends RelativeLayout implements View.OnClickListener
{
	LinearLayout ib_open_in = null;
	LinearLayout ib_back 		= null;
	TextView tv 		= null;
	
	/**
	 * Created with the constructing thread's looper, so every runnable posted here runs on the
	 * thread that built the view.
	 */
	private final MessageHandler mHandler = new MessageHandler();
	/**
	 * Latest text from setPopupText. The delayed runnable reads it only when it runs, so if two
	 * calls come within 100 ms, both runnables show the second text.
	 */
	String cached_text = null;
	
	/**
	 * The overlay that owns the popup; back and pop-all requests go to it when it is a
	 * PopupWindowOverlay or PopupFragmentOverlay.
	 */
	RelativeLayout parent = null;
	
	public class MessageHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Fragment layouts embedded by onShowMenu's fallback branch, in the order added; onHideMenu
	 * removes them from the view and from this list.
	 */
	List<RelativeLayout> stack_menus = new ArrayList<RelativeLayout>();
	
	public PopupMenu(Context context, RelativeLayout parent) 
	{
		super(context);

		this.parent = parent;
		setPadding(0, 0, 0, 0);
		
		float scale = getContext().getResources().getDisplayMetrics().density;
		// The header height is 45 dp scaled by screen density; for example, density 2.0 gives 90
		// px.
		int desired_height = (int)(45f * scale);
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, desired_height ));
		
		TypedValue tvHeader = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.otPopupHeader, tvHeader, true);
        setBackgroundResource(tvHeader.resourceId);
		
		// Inflated without a parent; it joins this view only through the addView at the end of the
		// constructor.
		RelativeLayout menu = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.popup_menu, null);

		ib_back 		= (LinearLayout)menu.findViewById(R.id.main_back);
		ib_back.setOnClickListener(this);
		
		ib_open_in  = (LinearLayout)menu.findViewById(R.id.main_expand);
		ib_open_in.setOnClickListener(this);

		tv = (TextView)menu.findViewById(R.id.menu_text);

		TypedValue tvv = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.otIconColorFilter, tvv, true);
        // data holds the resolved value itself, used directly as the title color rather than as a
        // resource id.
        int iconColorFilter = tvv.data;
		tv.setTextColor(iconColorFilter);
		
	    // tvv is reused, and each resolveAttribute call overwrites it, so its resourceId must be
	    // read before the next call.
	    getContext().getTheme().resolveAttribute(R.attr.otBackIcon, tvv, true);
	    ImageButton ibBackButton = (ImageButton) menu.findViewById(R.id.menu_back);
	    ibBackButton.setBackgroundResource(tvv.resourceId);
	    
	    getContext().getTheme().resolveAttribute(R.attr.otExpandIcon, tvv, true);
	    ImageButton ibOpenInButton = (ImageButton) menu.findViewById(R.id.menu_expand);
	    ibOpenInButton.setBackgroundResource(tvv.resourceId);
		
		addView(menu);
	}
	
	public void setPopupText(String text)
	{
		// A null text leaves both the title and cached_text unchanged.
		if(text == null)
			return;
		
		// texts containing "null" are shown as empty
		if(text.contains("null"))
			text = "";
		
		cached_text = new String(text);
		
		if(tv != null)
		{
			mHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					// Each visible button reserves 1.5 times its width, truncated. With a 600 px
					// header and both buttons 40 px wide, 60 + 60 = 120 is reserved and the title
					// gets 480 px; with both hidden it gets the full width.
					int ib_back_w = 0;
					
					if (ib_back.getVisibility() == View.VISIBLE) 
					{
						ib_back_w += (int) (ib_back.getWidth() * 1.5);
					}
					
					if (ib_open_in.getVisibility() == View.VISIBLE) 
					{
						ib_back_w += (int) (ib_open_in.getWidth() * 1.5);
					}
					
					int desired_w = getWidth()- ib_back_w;
					tv.setMaxWidth(desired_w);
					
					DisplayMapping.Instance().setCorrectFont(tv, cached_text);
					tv.setText(cached_text);
					
					// The same width is also fixed in the layout params, so the title takes
					// exactly desired_w even for short text.
					LinearLayout.LayoutParams layoutparams= new LinearLayout.LayoutParams(desired_w, LinearLayout.LayoutParams.MATCH_PARENT);
			        tv.setLayoutParams(layoutparams);
				}
			}, 100);
		}
	}
	
	/**
	 * Open-in is hidden first and is shown again only for WebTextEngineFragment. The fallback
	 * branch with a null frag_layout changes nothing else.
	 */
	public void onShowMenu(RelativeLayout frag_layout, Fragment frag)
	{
		// open in into second window
		ib_open_in.setVisibility(View.GONE);
		
		// depends on fragment type - set icons and other properties
		if(frag instanceof WebTextEngineFragment)
		{
			// Only web text fragments offer open-in; each listed type below shows back and title
			// without it.
			ib_open_in.setVisibility(View.VISIBLE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else if(frag instanceof RelatedContent)
		{
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else if(frag instanceof LoginFragment)
		{
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else if(frag instanceof DictionaryListFragment)
		{
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else if ((frag instanceof MyStuffFragment) && frag_layout == null)
		{
			// MyStuffFragment takes this branch only when it supplies no layout; with a layout it
			// falls through to the embedding branch.
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
 		else if (frag instanceof HighlightPopupFragment)
		{
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else if (frag instanceof QuickSettingsFragment)
		{
			ib_open_in.setVisibility(View.GONE);
			ib_back.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			
			_forceLayout(frag_layout);
		}
		else
		{
			// For any other fragment type, a supplied layout replaces the standard controls: they
			// are hidden, earlier embedded layouts are removed, and this one is added.
			if(frag_layout!= null)
			{
				ib_open_in.setVisibility(View.GONE);
				ib_back.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);

				// mutate gives this drawable its own state, so making it fully transparent does
				// not change other views that share the same drawable.
				frag_layout.getBackground().mutate().setAlpha(0);
				onHideMenu(null, null);
				try 
				{
					addView(frag_layout);
				}
				catch (Throwable e) 
				{
					// ignored, layout may already have a parent
				}
				
				// The layout is recorded even when addView threw, so a later onHideMenu still
				// tries to remove it.
				stack_menus.add(frag_layout);
				
				_forceLayout(frag_layout);
			}
		}
	}
	
	/**
	 * Requests a relayout now and again 100 ms later. The second time it also relayouts the given
	 * layout when that is not null.
	 */
	private void _forceLayout(final RelativeLayout layout)
	{
		invalidate();
		requestLayout();
		
		
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				requestLayout();
				
				if(layout != null)
					layout.requestLayout();
			}
		}, 100);
	}
	
	public void onHideMenu(RelativeLayout layout, Fragment frag)
	{
		// When both arguments are null, every embedded layout is cleared; otherwise only the given
		// layout is removed, and frag is not used.
		if(layout == null && frag == null)
		{
			for(int i = 0; i < stack_menus.size(); ++i)
			{
				removeView(stack_menus.get(i));
			}
			
			stack_menus.clear();
			
			_forceLayout(layout);
		}
		else
		{
			removeView(layout);
			stack_menus.remove(layout);
		}
	}
	
	/**
	 * Walks a view tree depth first, giving each TextView the fixed text color and each ImageView
	 * the same value as a color filter. The ViewGroup cast selects the overload that visits the
	 * children.
	 */
	private void fixupChildren(View v) 
	{
		if(v instanceof ViewGroup) 
		{
			fixupChildren((ViewGroup)v);
			
		}

		if(v instanceof TextView) 
		{
			((TextView)v).setTextColor(0xE0E0E0E0);
		} 
		else if(v instanceof ImageView) 
		{
			((ImageView)v).setColorFilter(0xE0E0E0E0);
		}
	}

	private void fixupChildren(ViewGroup vg) 
	{
		for(int i = 0; i < vg.getChildCount(); ++i) 
		{
			fixupChildren(vg.getChildAt(i));
		}
	}
	
	/**
	 * Forwarded by the parent's runtime type; any other parent makes this call do nothing.
	 */
	public void popAllInWin1()
	{
		if(parent instanceof PopupWindowOverlay)
			((PopupWindowOverlay)parent).popAllInWin1();
		else if(parent instanceof PopupFragmentOverlay)
			((PopupFragmentOverlay)parent).popAllInWin1();
	}
	
	/**
	 * Same dispatch as popAllInWin1; reached from the back button in onClick.
	 */
	public void onBackPressed()
	{
		if(parent instanceof PopupWindowOverlay)
			((PopupWindowOverlay)parent).onBackPressed();
		else if(parent instanceof PopupFragmentOverlay)
			((PopupFragmentOverlay)parent).onBackPressed();
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == ib_open_in)
		{
			// The index given to the item listener follows this array: 0 for the main window, 1
			// for the split window.
			CharSequence options[] = new CharSequence[] { "Open in Main Window", "Open in Split Window" };
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setItems(options, new DialogInterface.OnClickListener() 
			{
			           @Override
			           public void onClick(DialogInterface dialog, int which) 
			           {
			        	   // The document and start location are read from the view of the top web
			        	   // fragment's own window before either target window is touched.
			        	   WebTextEngineFragment web_frag = (WebTextEngineFragment)((PopupWindowOverlay)parent).getTopFragment();
		   				   otWebTextView web_view = EPubWindowManager.Instance().getView(web_frag.getmWinType());
	   					   BookLocation _loc = null;
	   					   DocumentProduct doc = null;
	   					   // Each read has its own try, so one failure leaves only that value
	   					   // null; openDocument then falls back to the fragment's hyperlink or
	   					   // isStrongs data.
	   					   try 
	   					   {
	   						   _loc = web_view.GetCurrentStartLocation(); 
						   } 
	   					   catch (Throwable e) 
						   {
							   e.printStackTrace();
						   }
	   					   
	   					  try 
						   {
	   						   doc = web_view.GetDocument(); 
						   } 
	   					  catch (Throwable e) 
						   {
							   e.printStackTrace();
						   }
	   					   
			        	   if(which == 0)
			        	   {
			        		   	// 1 = main window
			        		   	AndroidWebTextView web_view_win_1 = EPubWindowManager.Instance().getView(1L);
			        	   		
			        	   		openDocument(web_frag, 1L, web_view_win_1, doc, _loc);
			        	   }
			        	   else if(which == 1)
			        	   {
			        		   // The split window's stack is emptied and the window opened before
			        		   // its view is fetched and loaded.
			        		   FragmentStackManager.Instance().popAllInWin2();
			        		   DisplayMapping.Instance().openSecondaryWindow();
			        		   
			        		   // 2 = split window
			        		   AndroidWebTextView web_view_win_2 = EPubWindowManager.Instance().getView(2L);
			        		   
			        		   openDocument(web_frag, 2L, web_view_win_2, doc, _loc);
			        	   }
			        	   
			        	   // Runs after either choice, once the document has been opened.
			        	   popAllInWin1();
			        	   
			           }
			});
			
			builder.create().show();
		}
		else if(v == ib_back)
		{
			onBackPressed();
		}
	}
	
	/**
	 * Tries three sources in order. A document plus a location opens that document at the location
	 * in window win. Otherwise a hyperlink of type 11 with data loads that data from the shared
	 * hyperlink document, or else an isStrongs fragment moves to the shared history parsing data;
	 * if none applies, nothing loads.
	 */
	public void openDocument(WebTextEngineFragment f, long win, otWebTextView web_view, DocumentProduct doc, BookLocation _loc)
	{
		if(null != doc && null != _loc)
		{
			((AndroidWebTextView)(web_view)).getWebFragment().OpenDocumentInWindow(doc, win, _loc);
		}
		else if(f.mHyperLinkType == 11 && null != f.mHyperLinkData)
		{
			web_view.LoadHTMLFromDocument(WebTextEngineFragment.mHyperLinkDocument, TextString.fromString(f.mHyperLinkData));
		}
		else if( f.isStrongs )
		{
			web_view.ChangeLocation(WebTextEngineFragment.mHistoryParsingData, true, true);
		}
	} 
}
