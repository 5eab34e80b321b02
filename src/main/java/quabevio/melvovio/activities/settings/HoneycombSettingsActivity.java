/*
 * Shows the settings as a header list on Honeycomb and later. Each header opens a BasePrefFragment
 * subclass, which starts from an empty XML screen, adds categories through SettingsHelper and
 * fills them through the add*Preferences methods of the SettingsActivity. Each fragment stores its
 * id in mCurFragmentID when created. updateSettingDisplay uses that id to find the preference to
 * relabel, and onDestroy uses it to decide whether to save the settings. The account fragment
 * starts the login screen and later receives the new user name through a Handler message.
 */
package quabevio.melvovio.activities.settings;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.AboutActivity;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.NavUtils;
import quabevio.melvovio.util.PreferencesHack;
import quabevio.melvovio.util.UserNameUpdateHack;

import com.devspark.appmsg.AppMsg;

import core.otFoundation.settings.otSettingManager;

import java.util.List;

public class HoneycombSettingsActivity extends SettingsActivity {
	
	/**
	 * Holds 0 until a fragment is created, and afterwards holds the id of the fragment created
	 * last.
	 */
	public int mCurFragmentID;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, because PreferenceActivity builds its headers, and may open a
		// fragment, during that call.
		PreferencesHack.Instance().set(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Paired with activityPaused in onPause, so the sync notifier sees this activity's resume
		// and pause events.
		SyncEventNotifier.activityResumed();
		
	}
	
	@Override
	public void onPause() {
		SyncEventNotifier.activityPaused();
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The settings are saved to file only when no fragment has stored a non-zero id; the
		// do-not-save flag is cleared first so the save goes through.
		if (mCurFragmentID == 0) {
			otSettingManager.Instance().SetDontSaveSettings(false);
			otSettingManager.Instance().SaveSettingsToFile(); 
		}
	}
	
	@Override
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		// The helper is rebuilt from mPrefs each time the headers are built. The headers appear in
		// the order they are added.
		mHelper = new SettingsHelper(mPrefs, this);
		
		target.add(buildHeader(LocalizedString.Get("Font Settings"), LocalizedString.Get("Control font face and size"), FontFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Color Settings"), LocalizedString.Get("Control font colors"),ColorFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Hyperlink Settings"), LocalizedString.Get("Adjust hyperlink behavior"), HyperlinkFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Sync Settings"), LocalizedString.Get("Control when syncing happens"), SyncFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Scrolling Settings"), LocalizedString.Get("Adjust page scrolling"), ScrollingFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Other Settings"), LocalizedString.Get("Control various application behaviors"), OtherFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Account Settings"), LocalizedString.Get("Login as a different user"), AccountFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Advanced Settings"), LocalizedString.Get("Directory and other settings"), AdvancedFragment.class.getName()));
		target.add(buildHeader(LocalizedString.Get("Help"), LocalizedString.Get("Request help for using Bible+"), HelpFragment.class.getName()));
		
		
		
		// The "force-dev-mode" flag is read from the default preferences of the parent activity
		// and counts as false when absent.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
    	
		if(pref.getBoolean("force-dev-mode", false))
			target.add(buildHeader(LocalizedString.Get("Developer Settings"), LocalizedString.Get("Developer Settings"), DeveloperFragment.class.getName()));

	}

	/** The headers and the settings links open only the settings fragments built on BasePrefFragment. */
	@Override
	protected boolean isValidFragment(String fragmentName) {
		try {
			// For example, an inner class such as FontFragment passes, while a class name that
			// fails to load returns false instead of throwing.
			return BasePrefFragment.class.isAssignableFrom(Class.forName(fragmentName));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Build a header entry that opens the given settings fragment **/
	
    public PreferenceActivity.Header buildHeader(String title, String summary, String classname) {
        PreferenceActivity.Header h = new PreferenceActivity.Header();
        h.title = title;
        h.summary = summary;
        // With a null class name the header opens no fragment.
        if (classname != null) {
        	h.fragment = classname;
        }
        return h;
    }
    
    @Override
    protected void updateSettingDisplay(String key, String value) {
		// Only preferences in the fragment whose id is in mCurFragmentID can be relabelled. When
		// the fragment, its screen or the key is not found, the step is logged and the summary is
		// left alone.
		FragmentManager fm =  getFragmentManager();
		PreferenceFragment f = (PreferenceFragment)fm.findFragmentById(mCurFragmentID);
		PreferenceScreen ps = null;
		Preference p = null;
		if (f != null) {
			ps = f.getPreferenceScreen();
		} else {
			Log.i("Settings", "f was null");
		}
		
		if (ps != null)
			p = ps.findPreference(key);
		else
			Log.i("Settings", "ps was null");
		
		if (p != null)
			p.setSummary(value);
		else
			Log.i("Settings", "P was null");
	}
    
    /** Fragments **/
    
    public static class DeveloperFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every fragment starts from the same empty resource and builds its content in code.
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            // mHelper and mAct are set by BasePrefFragment.onCreate, so super.onCreate must run
            // before this line.
            PreferenceGroup developerCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Developer Settings"));
            
            mAct.addDeveloperPreferences(developerCat);
    	}
    }
    
    public static class HelpFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup helpCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Help"));
            
            mAct.addHelpPreferences(helpCat);
    	}
    }
    
    public static class AdvancedFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup advancedCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Advanced Settings"));
            
            mAct.addAdvancedPreferences(advancedCat);
    	}
    }
    
    public static class ScrollingFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup scrollCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Scrolling Settings"));
            
            mAct.addScrollingPreferences(scrollCat);
    	}
    }
    
    public static class AccountFragment extends BasePrefFragment {
    	protected MyHandler mHandler;
    	private Preference mPreference;
		/**
		 * Value of msg.what that MyHandler treats as a new current user name.
		 */
		public static final int CURRENT_USERNAME = 1;
    	
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup accountCat = 
            	mHelper.addPreferenceCategory(root, LocalizedString.Get("Account Settings"));
            
            mAct.addAccountPreferences(accountCat);
            // The handler is created here and handed to UserNameUpdateHack only when "Change
            // Login" is tapped.
            mHandler = new MyHandler();
    	}
    	
    	@Override
        public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
    		// Preferences are matched by their localized title. On a match, the tapped preference
    		// is kept so the reply can relabel it, and the login screen is opened. The call still
    		// goes through to the base method, which returns true.
    		if (preference.getTitle().equals(LocalizedString.Get("Change Login"))) {
    			mPreference = preference;
    			UserNameUpdateHack.Instance().set(mHandler);
    			NavUtils.showLogin(ActivityManager.Instance().GetParent());
    		}
    		return super.onPreferenceTreeClick(preferenceScreen, preference);
    	}
    	
    	 public class MyHandler extends Handler {
    		@Override
    		public void handleMessage(Message msg) {
    	          switch (msg.what)
    	          {
    	          case CURRENT_USERNAME:
    	        	  // msg.obj must be a String. For example, a user named "sam" makes the
    	        	  // summary "Current User: sam".
    	        	  String username = (String)msg.obj;
    	        	  AccountFragment.this.mPreference.setSummary(LocalizedString.Get("Current User: ") + username);

    	              break;
    	          }
    		}
    		
    	 }
    	
    }
    
    public static class HyperlinkFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup hyperCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Hyperlink Settings"));
           
            mAct.addHyperlinkPreferences(hyperCat);
    	}
    }
    
    public static class OtherFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup otherCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Other Settings"));
            
            mAct.addOtherPreferences(otherCat);
    	}
    }
    
    public static class ColorFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup colorCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Main Window Color Settings"));
            PreferenceGroup splitColorCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Split Window Color Settings"));
            PreferenceGroup popupColorCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Popup Window Color Settings"));
           
            // Each window's category gets the same seven-argument call with its own setting ids;
            // the popup window passes null as the second id.
            mAct.addColorPreferences(colorCat, 401, 402, 409, 408, 403, 404, 421);
             mAct.addColorPreferences(splitColorCat, 411, 410, 412, 413, 414, 415, 422);
             mAct.addColorPreferences(popupColorCat, 407, null, 416, 417, 418, 419, 423);

             getId();
    	}
    }
    
    public static class FontFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            PreferenceGroup win1FontCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Main Window Font Settings"));
            PreferenceGroup win2FontCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Split Window Font Settings"));
            PreferenceGroup popFontCat = mHelper.addPreferenceCategory(root, LocalizedString.Get("Popup Window Font Settings"));
            
            mAct.addFontPreferences(win1FontCat, 110, 118, 117, LocalizedString.Get("Window 1"));
            mAct.addFontPreferences(win2FontCat, 159, 161, 163, LocalizedString.Get("Window 2"));
            mAct.addFontPreferences(popFontCat, 160, 162, 164, "Popup Window");
    	}
    }
    
    public static class SyncFragment extends BasePrefFragment {
    	@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            
            addPreferencesFromResource(R.xml.emptyfragment);
            /** Setup initial top level screen here **/
            PreferenceScreen root = getPreferenceScreen();
            
            // Sync preferences go straight onto the root screen with no category of their own.
            mAct.addSyncPreferences(root);
    	}
    }
    
    public static class BasePrefFragment extends PreferenceFragment {
    	protected SettingsActivity mAct;
    	protected SettingsHelper mHelper;
		protected SharedPreferences mPrefs; 
		
		@Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
           
            // Each fragment gets its own SettingsHelper over its own SharedPreferences, bound to
            // the hosting activity.
            mPrefs = getPreferenceManager().getSharedPreferences();
            mAct = (SettingsActivity)getActivity();
            mHelper = new SettingsHelper(mPrefs, mAct);
            
            // mCurFragmentID tells updateSettingDisplay() which fragment holds the preference to update.
            ((HoneycombSettingsActivity)getActivity()).mCurFragmentID = getId();
    	}
        
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
        {
            // Inflate the layout for this fragment

			View v = super.onCreateView(inflater, container, savedInstanceState);
			
			// A black background is used only when DisplayMapping reports that device kind.
			if(DisplayMapping.Instance().isNookHD())
				v.setBackgroundColor(Color.BLACK);
			
			return v;
        }

		@Override
    	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, final Preference preference) {
    		// Dispatches on the localized title. The method returns true for every preference,
    		// including unmatched titles, so each click counts as handled.
    		if (preference.getTitle().equals(LocalizedString.Get("Directory Settings"))) {
	        	Intent i = new Intent(getActivity(), PathSettingsActivity.class);
	        	// Tells the path settings screen it was opened from the settings.
	        	i.putExtra("StartedBySetting", true); 
	        	startActivity(i);
    		} else if (preference.getTitle().equals(LocalizedString.Get("About Bible+"))) {				
				Intent intent = new Intent(getActivity(), AboutActivity.class);
				startActivity(intent);
			} else if (preference.getTitle().equals(LocalizedString.Get("Request Help"))) {
				// A confirmation message is shown first, then the main activity is asked to send
				// the feedback email.
				AppMsg.makeText(getActivity(), "Help is on the way", AppMsg.STYLE_CONFIRM).show();
				ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().sendFeedbackEmail();
			}
    		return true;
    	}
    	
    }
}
