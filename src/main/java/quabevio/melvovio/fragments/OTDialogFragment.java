/*
 * Provides an abstract dialog-fragment base that reads its window settings from the arguments
 * bundle in onCreate, builds a FragmentToolBar from them, and forwards most toolbar operations to
 * that toolbar. mFragmentToolBar exists only between onCreate and onDestroy, so the delegating
 * methods need that window. The container is handed to the toolbar when the toolbar is built, so
 * setContainer must be called before onCreate for the toolbar to see it. onShow and onHide record
 * a visibility flag that getStackVisibility reports. When no toolbar exists, they fall back to the
 * main activity's menu. onDestroyView empties the wrapper, and onDestroy drops the remaining
 * references.
 */
package quabevio.melvovio.fragments;

import android.app.Activity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.views.FragmentToolBar;
import quabevio.melvovio.views.util.otFragmentViewWrapper;

public abstract class OTDialogFragment extends DialogFragment implements OTFragmentInterface{

	protected static final boolean logLife = false;
	private OTFragmentContainerInterface mContainer=null;
	/**
	 * Stays at -1 only when there is no arguments bundle at all.
	 */
	protected int mTextEngineId = -1;
	protected FragmentToolBar mFragmentToolBar=null;
	/**
	 * Starts true, is flipped by onShow and onHide, and is returned by getStackVisibility.
	 */
	protected boolean mVisible = true;
	public String mTitle;
	/**
	 * Subclasses may set this; it is emptied and released in onDestroyView.
	 */
	protected otFragmentViewWrapper wrapper=null;
	protected boolean isPopup = false;
	protected boolean inSplit = false;
	protected boolean isRelatedContent = false;
		
	protected void finalize()
	{
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keys missing from a present bundle give Bundle defaults: 0 for WindowID (not -1), false
		// for the flags, and null for the title.
		if(getArguments() != null)
		{
			mTextEngineId = getArguments().getInt("WindowID");
			isPopup = getArguments().getBoolean("popup");
			inSplit = getArguments().getBoolean("Split");
			isRelatedContent = getArguments().getBoolean("rc");
			mTitle = getArguments().getString("Title");
		}
		
		// The toolbar receives mContainer as it is right now, so a container set after this call
		// never reaches the toolbar.
		mFragmentToolBar = new FragmentToolBar(getActivity(), mContainer, mTextEngineId, isPopup, isRelatedContent); 	
			
		// The back button is routed to onBackPressed, which the concrete subclass supplies.
		mFragmentToolBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * This and the other toolbar-forwarding methods dereference mFragmentToolBar, so they only
	 * work after onCreate and before onDestroy.
	 */
	public void setBackClickListener(View.OnClickListener listener) 
	{
		mFragmentToolBar.setBackClickListener(listener);
	}
	
	public void setContainer(OTFragmentContainerInterface container)
	{
		mContainer = container;
	}
	
	public OTFragmentContainerInterface getContainer()
	{
		return mContainer;
	}
	
	public void dismissMenu()
	{
		mFragmentToolBar.dismissMenu();
	}
	
	public void setTitle(String title)
	{
		mFragmentToolBar.setToolBarTitle(title);
	}
	
	public TextView getToolBarTitleView()
	{
		return mFragmentToolBar.getToolBarTitleView();
	}
	
	public ImageView getMenuButtonView()
	{
		return mFragmentToolBar.getMenuButtonView();
	}
	
	public ImageView AddToolbarButton(String text, Drawable image, View.OnClickListener listener)
	{
		return mFragmentToolBar.AddToolbarButton(text, image, listener);
	}
	
	public FragmentToolBar AddToolbarToThisLauout(ViewGroup topLayout, Fragment fragment)
	{
		 return mFragmentToolBar.AddToolbarToThisLauout(topLayout, fragment);
	}
	
	public FragmentToolBar getToolBar()
	{
		return mFragmentToolBar;
	}
	
	public void disableToolbarOverflow()
	{
		mFragmentToolBar.disableOverflow();
	}
	
	public void addToLeftLayout(View view)
	{
		mFragmentToolBar.addToLeftLayout(view);
	}
	
	public void replaceLeftLayout(View view)
	{
		mFragmentToolBar.replaceLeftLayout(view);
	}
	
	public void disableDropdownTitle()
	{
		mFragmentToolBar.disableDropdownTitle();
	}
	
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	public void onDetach()
	{
		super.onDetach();
	}
	
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
        
        return view;
      
	}
	
	public void onPause()
	{
		super.onPause();
	}
	
	public void onResume()
	{
		super.onResume();
	}
	
	public void onStart()
	{
		super.onStart();
	}
	
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// Removing the wrapper's children after the base class tears down the view lets those
		// views be released along with the wrapper reference.
		if(wrapper != null)
		  wrapper.removeAllViews();
		wrapper = null;
	}
	
	@Override
	public void onDestroy() 
	{
		// Once this is null, any later onShow or onHide calls go to the main activity's menu
		// instead.
		mFragmentToolBar = null;
		mContainer = null;
		wrapper = null;
		mTitle = null;
		
		super.onDestroy();
	}
	
		
	//You probably don't want to override these

	@Override
	public void onShow()
	{
		// The flag is set before the toolbar or activity is told, so getStackVisibility already
		// reads true during that call.
		mVisible  = true;
		if(mFragmentToolBar != null)
			mFragmentToolBar.Show(this);
		else
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().onShowMenu(null, this);
	}
	
	@Override
	public void onHide()
	{
		// The same ordering as onShow applies: the flag is false before the toolbar or activity
		// menu is hidden.
		mVisible  = false;
		if(mFragmentToolBar != null)
			mFragmentToolBar.Hide(this);
		else
		ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().onHideMenu(null, this);
	}
	
	@Override
	public boolean getStackVisibility()
	{
		return mVisible;
	}
	
	public void setHomeButtonImage(Drawable image) {
		mFragmentToolBar.setHomeButtonImage(image);
	}

	public boolean isPopup() {
		return isPopup;
	}
}
