/*
 * Builds the app's settings screens and keeps them in step with the core reader settings. onCreate
 * fills lookup tables first: color palette names, option labels and stored values, and the visible
 * Bibles. Below Honeycomb it then builds the preference tree through the add* methods, each of
 * which detaches the change listener while it adds entries and reattaches it at the end. On
 * Honeycomb and later it hands off to HoneycombSettingsActivity instead. When the user changes an
 * entry, onSharedPreferenceChanged splits the key into a prefix and a numeric setting id, converts
 * the stored string back into a core value, writes it through otReaderSettings and refreshes the
 * entry's summary.
 */
package quabevio.melvovio.activities.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.MenuItem;
import android.widget.SeekBar;
import android.widget.Toast;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.AboutActivity;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.activities.QuabeVioMainActivity;
import quabevio.melvovio.bridge.SyncEventNotifier;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.LocalizedString;
import quabevio.melvovio.util.NavUtils;
import quabevio.melvovio.util.UIUtils;

import core.otBook.library.otDocument;
import core.otBook.library.LibraryData;
import quabevio.melvovio.bridge.font.AndroidFontManager;
import core.otFoundation.font.otFont;
import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otColorValues;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.settings.otSettingManager;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;
import unnamed.SettingsKeys;

/**
 * Acts as its own SharedPreferences listener, so the keys it builds follow prefix-id forms that
 * onSharedPreferenceChanged parses back into setting ids; a key without a dash is ignored by that
 * callback.
 */
public class SettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener
{
	// Private members
	protected QuabeVioApplication mApp = null;
	/**
	 * Default shared preferences of this activity: the preference widgets persist into it, and it
	 * is the source of the change callbacks.
	 */
	SharedPreferences mPrefs = null;
	/**
	 * Labels for hyperlink behaviours, index-aligned with mHyperlinkValues, which holds the stored
	 * values "1" to "3"; a stored value becomes a label by finding its position in the values
	 * array.
	 */
	String mHyperlinkBehavior[];
	String mHyperlinkValues[];
	/**
	 * Titles and document ids of the visible Bibles, index-aligned; slot 0 is the "Last Opened
	 * Bible" choice with id "0", and both are filled by initBibleStructures.
	 */
	String mBibleNameValues[];
	String mBibleDocIDs[];
	/**
	 * Window sync labels and their stored values "0" to "2", index-aligned like the hyperlink
	 * pair.
	 */
	String mSyncWinBehavior[];
	String mSyncWinValues[];
	String mFontSizes[];
	/**
	 * Scrolling style labels and stored values "0" and "1", index-aligned.
	 */
	String mScrollingBehavior[];
	String mScrollingValues[];
	/**
	 * Palette names for otColorValues indices 0 to 48, so a name's position here is also its
	 * palette index; mColorValues holds those indices as strings and mOtColors the matching
	 * otColor objects.
	 */
	String mColors[];
	String mColorValues[];
	// quick access to OTColors
	otColor mOtColors[];
	/**
	 * Builds single preference entries into the tree; it is created in onCreate with mPrefs, so
	 * every add* method needs onCreate to have run first.
	 */
	SettingsHelper mHelper = null;

	/**
	 * Only the home button acts, returning to the root activity; every item is reported as
	 * handled, so none reaches the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			QuabeVioActivity.popToRootAndChangeLocation(this, null, null);
			break;
		}
		
		return true;
	}
	
	/**
	 * Order matters here: the theme is set before super.onCreate, the lookup tables are filled
	 * before any preference is built, and the tree is only built where this activity shows it
	 * itself.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		// lock the orientation if necessary
		DisplayMapping.Instance().handleOrientationLock(this);
		
		mApp = (QuabeVioApplication) getApplication();

		// The theme depends on platform level and on the device type DisplayMapping checks; it has
		// to be chosen before super.onCreate below so it applies to the window.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			this.setTheme(android.R.style.Theme_Holo);
		}
		else if (DisplayMapping.Instance().isNook())
		{
			this.setTheme(android.R.style.Theme_Light);
		}
		else
		{
			this.setTheme(android.R.style.Theme);
		}
			
		super.onCreate(savedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mHelper = new SettingsHelper(mPrefs, this);
		
		initializeDataStructures();

		// Raised here and lowered in onPause, so the setting manager carries the don't-save flag
		// for as long as this screen is open.
		otSettingManager.Instance().SetDontSaveSettings(true);

		// Below Honeycomb the whole tree is built into one PreferenceScreen here, and the window
		// is forced out of fullscreen so the title bar shows while settings are open.
		if (!QuabeVioApplication.isHoneycomb())
		{
			PreferenceScreen root = getPreferenceManager()
					.createPreferenceScreen(this);
			setPreferenceScreen(root);
			createPreferenceHierarchy(root);

			getWindow().clearFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		else
		{
			// Only start the header activity if we aren't already it
			if (this.getClass() != HoneycombSettingsActivity.class)
			{
				// On Honeycomb and later this activity only redirects and finishes; the class
				// check keeps an instance that already is HoneycombSettingsActivity from launching
				// itself again and again.
				Intent i = new Intent(getBaseContext(),
						HoneycombSettingsActivity.class);
				startActivity(i);
				finish();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Paired with activityPaused in onPause so the sync notifier knows when this screen is in
		// front.
		SyncEventNotifier.activityResumed();
	}
	
	@Override
	protected void onPause()
	{
		SyncEventNotifier.activityPaused();
		super.onPause();
		// The don't-save flag raised in onCreate is cleared before SaveSettingsToFile is called,
		// so the save runs with saving allowed again.
		otSettingManager.Instance().SetDontSaveSettings(false);
		otSettingManager.Instance().SaveSettingsToFile();
	}

	/**
	 * Creates the top-level screens and their category groups first, then lets each add* method
	 * fill its group in turn; everything hangs off the returned root.
	 */
	protected PreferenceScreen createPreferenceHierarchy(PreferenceScreen root)
	{
		PreferenceScreen fontSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Font Settings"), LocalizedString.Get("Advanced Font Settings"), R.layout.preference_with_font_icon);  
		PreferenceScreen colorSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Color Settings"), LocalizedString.Get("Advanced Color Settings"), R.layout.preference_with_color_icon);
		PreferenceGroup font_MAIN_FONT = mHelper.addPreferenceCategory(fontSettings, LocalizedString.Get("Main Window Font Settings"));
		PreferenceGroup font_SPLIT_FONT = mHelper.addPreferenceCategory(fontSettings, LocalizedString.Get("Split Window Font Settings"));
		PreferenceGroup font_POPUP_FONT = mHelper.addPreferenceCategory(fontSettings, LocalizedString.Get("Popup Font Settings"));
		PreferenceGroup color_MAIN_COLOR = mHelper.addPreferenceCategory(colorSettings, LocalizedString.Get("Main Window Color Settings"));
		PreferenceGroup color_SPLIT_COLOR = mHelper.addPreferenceCategory(colorSettings, LocalizedString.Get("Split Window Color Settings"));
		PreferenceGroup color_POPUP_COLOR = mHelper.addPreferenceCategory(colorSettings, LocalizedString.Get("Popup Color Settings"));
		PreferenceScreen hyperlinkSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Hyperlink Settings"), LocalizedString.Get("Hyperlink Settings"), R.layout.preference_with_hyperlink_icon);
		PreferenceScreen syncSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Sync Settings"), LocalizedString.Get("Control when syncing happens"), R.layout.preference_with_sync_icon);
		PreferenceScreen scrollingSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Scrolling Settings"), LocalizedString.Get("Scrolling Settings"), R.layout.preference_with_scrolling_icon);
		PreferenceGroup otherSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Other Settings"), LocalizedString.Get("Other Settings"), R.layout.preference_with_other_icon);

		PreferenceScreen advancedSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Advanced Settings"), LocalizedString.Get("Advanced Settings"), R.layout.preference_with_advance_icon);
		// The about screen gets no children; a tap on it is caught by its title in
		// onPreferenceTreeClick, which opens AboutActivity.
		mHelper.addPreferenceScreen(root, LocalizedString.Get("About Bible+"), LocalizedString.Get("Details regarding this application"), R.layout.preference_with_about_icon);
		// Each call passes the core setting ids of one window's base, Greek and Hebrew fonts; the
		// base id names the face key (font-face-110) and each id names its own size key
		// (font-size-118 and so on).
		addFontPreferences(font_MAIN_FONT, 110, 118, 117, "Window 1");
		addFontPreferences(font_SPLIT_FONT, 159, 161, 163, "Window 2");
		addFontPreferences(font_POPUP_FONT, 160, 162, 164, "Popup Window");
		// Argument order is text, background, words of Jesus, Strong's numbers, verse numbers,
		// footnote and hyperlink underline; the popup passes null for background, so it gets no
		// background entry.
		addColorPreferences(color_MAIN_COLOR, 401, 402, 409, 408, 403, 404, 421);
		addColorPreferences(color_SPLIT_COLOR, 411, 410, 412, 413, 414, 415, 422);
		addColorPreferences(color_POPUP_COLOR, 407, null, 416, 417, 418, 419, 423);
		addHyperlinkPreferences(hyperlinkSettings);
		addSyncPreferences(syncSettings);
		addScrollingPreferences(scrollingSettings);
		addOtherPreferences(otherSettings);
		addAdvancedPreferences(advancedSettings);
		// The login entry is added straight to the root rather than to a subscreen.
		addAccountPreferences(root);
		// The developer screen appears only when force-dev-mode is set in the parent activity's
		// default preferences; its own checkbox writes that key, so clearing it removes the screen
		// the next time the tree is built.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent());
		if(prefs.getBoolean("force-dev-mode", false))
		{
			PreferenceScreen developerSettings = mHelper.addPreferenceScreen(root, LocalizedString.Get("Developer Settings"), LocalizedString.Get("Developer Settings"), R.layout.preference_with_advance_icon);
			addDeveloperPreferences(developerSettings);
		}
		return root;
	}

	/**
	 * Adds the automatic sync and wifi-only switches; their keys, sync-auto and sync-wifi, are
	 * matched whole in onSharedPreferenceChanged before the general sync- prefix.
	 */
	@SuppressLint("NewApi")
    protected void addSyncPreferences(PreferenceGroup syncPref)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);		
		syncPref.setTitle(R.string.sync_settings);
		
		Preference enableSync;
		Preference wifiConnectedSync;
		
		// SwitchPreference exists only from Ice Cream Sandwich on, so older platforms get
		// checkboxes with the same summaries.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			enableSync = new SwitchPreference(this);
			wifiConnectedSync = new SwitchPreference(this);
			
			((SwitchPreference)enableSync).setSummaryOn(R.string.sync_auto_summary_on);
			((SwitchPreference)enableSync).setSummaryOff(R.string.sync_auto_summary_off);
			((SwitchPreference)wifiConnectedSync).setSummaryOn(R.string.sync_wifi_summary_on);
			((SwitchPreference)wifiConnectedSync).setSummaryOff(R.string.sync_wifi_summary_off);
		} else {
			enableSync = new CheckBoxPreference(this);
			wifiConnectedSync = new CheckBoxPreference(this);
			
			((CheckBoxPreference)enableSync).setSummaryOn(R.string.sync_auto_summary_on);
			((CheckBoxPreference)enableSync).setSummaryOff(R.string.sync_auto_summary_off);
			((CheckBoxPreference)wifiConnectedSync).setSummaryOn(R.string.sync_wifi_summary_on);
			((CheckBoxPreference)wifiConnectedSync).setSummaryOff(R.string.sync_wifi_summary_off);
		}
		
		enableSync.setKey("sync-auto");
		enableSync.setTitle(R.string.sync_auto_title);
		
		wifiConnectedSync.setKey("sync-wifi");
		wifiConnectedSync.setTitle(R.string.sync_wifi_title);
		
		// Defaults come from the core settings and only matter where the key has no stored value
		// yet.
		enableSync.setDefaultValue(otReaderSettings.Instance().GetBoolForId(1301));
		// the stored setting means "sync on any network", so the wifi-only switch is its inverse
		wifiConnectedSync.setDefaultValue(!otReaderSettings.Instance().GetBoolForId(1299));
		
		syncPref.addPreference(enableSync);
		syncPref.addPreference(wifiConnectedSync);
		
		// Set after both entries are in the group, since the dependency is found by key; the wifi
		// switch is disabled whenever automatic sync is off.
		wifiConnectedSync.setDependency("sync-auto");
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds a face list and three size bars for one window; all three bars share one range, step
	 * and converter, and each size key carries the id of the font it edits.
	 */
	protected void addFontPreferences(PreferenceGroup fontCat, int baseFont, int greekFont, int hebrewFont, String desc)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		
		// Add List Preference Bible Text Face
		otFont f = otReaderSettings.Instance().GetFontForId(baseFont);		
		String strKey = String.valueOf(baseFont);
	
		AndroidFontManager fm = (AndroidFontManager)AndroidFontManager.Instance();
		// Entries and values are both the available face names, so the stored string is the face
		// name itself, and the current face is preselected.
		mHelper.addListPreference(fontCat, "font-face-" + strKey, LocalizedString.Get("Font Face"), f.GetFace().toString(), 
				fm.getAvailableFaces(), fm.getAvailableFaces(), f.GetFace().toString());
		
		Resources r = mApp.getResources();
		// Bounds and step are pixel dimensions from resources, converted to sp so they are on the
		// same scale as the sizes shown to the user.
		final float minTextSize = UIUtils.convertPixelsToSp(r.getDimension(R.dimen.text_min_size));
		final float maxTextSize = UIUtils.convertPixelsToSp(r.getDimension(R.dimen.text_max_size));
		final float delta = UIUtils.convertPixelsToSp(r.getDimension(R.dimen.text_delta_size));
		
		// Core sizes are shown as whole sp values; the same rounded numbers feed the initial
		// summary and dialog message.
		float coreTextSize = Math.round(UIUtils.convertPixelsToSp(f.GetSize()));		
		float greekSize = Math.round(UIUtils.convertPixelsToSp(Integer.valueOf(otReaderSettings.Instance().GetFontForId(greekFont).GetSize())));
		float hebrewSize = Math.round(UIUtils.convertPixelsToSp(Integer.valueOf(otReaderSettings.Instance().GetFontForId(hebrewFont).GetSize())));
		
		// The bar runs from step 0 to (max - min) / delta; e.g. with min 8 sp, max 40 sp and delta
		// 2 sp it has 16 steps, and the start position comes from convertToScale applied to the
		// current sp size.
		final SeekBarPreference mainSeekPref = mHelper.addSeekBarPreference(fontCat, "font-size-" + strKey, "Font Size", String.valueOf((int)coreTextSize), 
				0, Math.round((maxTextSize-minTextSize)/delta), UIUtils.convertToScale(coreTextSize, minTextSize, maxTextSize, delta));
		
		final SeekBarPreference greekSeekPref = mHelper.addSeekBarPreference(fontCat, "font-size-" + greekFont, "Greek Font Size", String.valueOf((int)greekSize), 
				0, Math.round((maxTextSize-minTextSize)/delta), UIUtils.convertToScale(greekSize, minTextSize, maxTextSize, delta));
		
		final SeekBarPreference hebrewSeekPref = mHelper.addSeekBarPreference(fontCat, "font-size-" + hebrewFont, "Hebrew Font Size", String.valueOf((int)hebrewSize), 
				0, Math.round((maxTextSize-minTextSize)/delta), UIUtils.convertToScale(hebrewSize, minTextSize, maxTextSize, delta));
		
		mainSeekPref.setDialogMessage(String.valueOf((int)coreTextSize));
		greekSeekPref.setDialogMessage(String.valueOf((int)greekSize));
		hebrewSeekPref.setDialogMessage(String.valueOf((int)hebrewSize));
		
		// The three listeners only keep message and summary in step with the bar while it moves:
		// step p shows min + delta * p rounded, e.g. step 5 with min 8 and delta 2 shows 18;
		// storing goes through the converter.
		mainSeekPref.setOnProgressChangedListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// for updating font size messages
				float size = minTextSize + (delta * progress);
								
				int roundedSize = Math.round(size);
			
				String message = String.valueOf(roundedSize);			
				mainSeekPref.setDialogMessage(message);
				mainSeekPref.setSummary(message);
			}
		});
		
		greekSeekPref.setOnProgressChangedListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// for updating font size messages
				float size = minTextSize + (delta * progress);
								
				int roundedSize = Math.round(size);
			
				String message = String.valueOf(roundedSize);			
				greekSeekPref.setDialogMessage(message);
				greekSeekPref.setSummary(message);
			}
		});
		
		hebrewSeekPref.setOnProgressChangedListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) 
			{
				// for updating font size messages
				float size = minTextSize + (delta * progress);
								
				int roundedSize = Math.round(size);
			
				String message = String.valueOf(roundedSize);			
				hebrewSeekPref.setDialogMessage(message);
				hebrewSeekPref.setSummary(message);
			}
		});
		
		// stored values are pixel sizes, the seek bar works in sp steps
		SeekBarPreference.ValueConverter converter = new SeekBarPreference.ValueConverter()
		{
			@Override
			public String convert(int value) 
			{
				// Turns a step into the persisted pixel string: step 5 with min 8 sp and delta 2
				// sp gives 18 sp, converted to pixels and rounded to a whole number, which
				// onSharedPreferenceChanged parses with Long.valueOf.
				return String.valueOf((long) Math.round(UIUtils.convertSpToPixels(minTextSize + (delta * value))));
			}
		};
		
		// One converter serves all three bars because they share the same minimum and step.
		mainSeekPref.setValueConverter(converter);
		greekSeekPref.setValueConverter(converter);
		hebrewSeekPref.setValueConverter(converter);
		
		mainSeekPref.setNegativeButtonText("");
		greekSeekPref.setNegativeButtonText("");
		hebrewSeekPref.setNegativeButtonText("");
		
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Adds one window's seven color lists, or six when backColor is null, each preselected by
	 * finding the current color's name in mColors; a name not found falls back to entry 0.
	 */
	protected void addColorPreferences(PreferenceGroup colorCat,
			int foreColor, Integer backColor, int jesusColor,
			int strongsColor, int verseColor, int footKey, int hyperKey)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);

		int foreIndex = 0;
		int backIndex = 0;
		int jesusIndex = 0;
		int strongsIndex = 0;
		int verseIndex = 0;
		int footIndex = 0;
		int hyperIndex = 0;
		
		otColorValues cv = new otColorValues();
		// GetIndex then GetColor snaps the stored color onto its palette entry, so only palette
		// names are compared below.
		otColor orig_foreCol = cv.GetColor(cv
				.GetIndex(otReaderSettings.Instance().GetColorForId(
						foreColor)));
		otColor preloadForeColor = orig_foreCol;
		// Without a background id the background tracks the foreground, so backIndex ends up equal
		// to foreIndex.
		otColor preloadBackColor = preloadForeColor;
		if (backColor != null)
		{
			preloadBackColor = cv.GetColor(cv.GetIndex(otReaderSettings
					.Instance().GetColorForId(backColor)));
		}

		//Collect user's current color selections to preview to user which is selected
		otColor preloadJesusColor = cv.GetColor(cv.GetIndex(otReaderSettings
				.Instance().GetColorForId(jesusColor)));
		otColor preloadStrongsColor = cv.GetColor(cv.GetIndex(otReaderSettings
				.Instance().GetColorForId(strongsColor)));
		otColor preloadVerseColor = cv.GetColor(cv.GetIndex(otReaderSettings
				.Instance().GetColorForId(verseColor)));
		otColor preloadFootColor = cv.GetColor(cv.GetIndex(otReaderSettings
				.Instance().GetColorForId(footKey)));
		otColor preloadHyperColor = cv.GetColor(cv.GetIndex(otReaderSettings
				.Instance().GetColorForId(hyperKey)));

		
		/*
		 * Running through our list of color options, compare to our current settings to 
		 * obtain the appropriate colors index in the master color list.
		 * If a color is not found in the list its index defaults to 0.
		 */
		for (int x = 0; x < mColorValues.length; x++)
		{			
			// Each match overwrites its index, so a later entry with the same name wins; the loop
			// stops early only when all seven indices equal a nonzero x, and otherwise scans all
			// 49 entries.
			if (mColors[x].equals(preloadForeColor.GetName().toString()))		
				foreIndex = x;	
			
			if (mColors[x].equals(preloadBackColor.GetName().toString()))
				backIndex = x;	
	
			if (mColors[x].equals(preloadJesusColor.GetName().toString()))
				jesusIndex = x;	
			
			if (mColors[x].equals(preloadStrongsColor.GetName().toString()))
				strongsIndex = x;	
			
			if (mColors[x].equals(preloadVerseColor.GetName().toString()))
				verseIndex = x;
			
			if (mColors[x].equals(preloadFootColor.GetName().toString()))
				footIndex = x;	
			
			if (mColors[x].equals(preloadHyperColor.GetName().toString()))		
				hyperIndex = x;
	
			// Early termination when we've collected all our values
			if(hyperIndex == x && footIndex == x && verseIndex == x 
					&& strongsIndex == x && jesusIndex == x && backIndex == x
					&& foreIndex == x && x != 0)
				break;
		}
	
		// Add Foreground Color and rendered from the list, with proper name displayed
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(foreColor), 
				LocalizedString.Get("Text Color"), LocalizedString.Get(mColors[foreIndex]), mColors, mColors, mColors[foreIndex], mOtColors);
	
		// The key is color-<id>; onSharedPreferenceChanged maps the chosen name back by its
		// position in the color_array resource.
		if (backColor != null)
			mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(backColor),
					LocalizedString.Get("Background Color"), LocalizedString.Get(mColors[backIndex]), mColors, mColors, mColors[backIndex], mOtColors);
	
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(jesusColor), 
				LocalizedString.Get("Words of Jesus Color"), LocalizedString.Get(mColors[jesusIndex]), mColors, mColors, mColors[jesusIndex], mOtColors);
	
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(strongsColor),
				LocalizedString.Get("Strong's Number Color"), LocalizedString.Get(mColors[strongsIndex]), mColors, mColors, mColors[strongsIndex], mOtColors);
	
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(verseColor), 
				LocalizedString.Get("Verse Number Color"), LocalizedString.Get(mColors[verseIndex]), mColors, mColors, mColors[verseIndex], mOtColors);
		
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(footKey),
				LocalizedString.Get("Footnote Color"), LocalizedString.Get(mColors[footIndex]), mColors, mColors, mColors[footIndex], mOtColors);
		
		mHelper.addColorListPreference(colorCat, "color-" + Integer.toString(hyperKey),
				LocalizedString.Get("Hyperlink Underline Color"), LocalizedString.Get(mColors[hyperIndex]), mColors, mColors, mColors[hyperIndex], mOtColors);
	
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Adds the general display checkboxes and the window sync behaviour list.
	 */
	protected void addOtherPreferences(PreferenceGroup miscCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// 0xFFFF is passed as the default and treated like -1, the value stored when unlocked; any
		// other stored orientation shows the box checked.
		int orLock = otReaderSettings.Instance().GetWordForId(1243, 0xFFFF);
		if(orLock == 0xFFFF)
			orLock = -1;
		boolean lockOrientation = (orLock != -1);
		mHelper.addCheckBoxPreference(miscCat, Integer.toString(1243), 
				LocalizedString.Get("Lock Screen Orientation"), LocalizedString.Get("Orientation will not change automatically."), lockOrientation);
		mHelper.addCheckBoxPreference(miscCat, 191, LocalizedString.Get("Fullscreen"), LocalizedString.Get("Should Bible+ display covering the title bar."));
		mHelper.addCheckBoxPreference(miscCat, 172,  LocalizedString.Get("Verse on New Line"), LocalizedString.Get("Each verse will start on a new line."));
		// Uses the reverse-logic helper for id 192, matching the inverted write for check-192 in
		// onSharedPreferenceChanged; id 192 is also the id behind the scrolling style list.
		mHelper.addCheckBoxPreferenceReverseLogic(miscCat, 192, LocalizedString.Get("Display Multi-Column Text"), LocalizedString.Get("Should Bible+ display text in multiple columns."));
		mHelper.addCheckBoxPreference(miscCat, 130, LocalizedString.Get("Strong's Numbers"), LocalizedString.Get("Show the Strong's Numbers in the text."));
		mHelper.addCheckBoxPreference(miscCat, 1233, LocalizedString.Get("Hide Annotations"), LocalizedString.Get("Show Annotations in the text."));
		mHelper.addCheckBoxPreference(miscCat, 1277, LocalizedString.Get("Keep Backlight on"), 
				LocalizedString.Get("Do not allow the screen to dim or turn off.  WARNING, may deplete your battery"));
		mHelper.addCheckBoxPreference(miscCat, SettingsKeys.LINK_WINDOWS, LocalizedString.Get("Sync Split Windows"), LocalizedString.Get("Should the windows be linked."));
		
		// Sync Windows Behavior
		int s =  otReaderSettings.Instance().GetWordForId(157, 1);
		// Finds where the stored value (default 1) sits in mSyncWinValues to pick the summary
		// label; a value not in the list shows the first label.
		int value_index = 0;
		for (int i = 0; i < mSyncWinValues.length; i++)
		{
			if (mSyncWinValues[i].equals(Integer.toString(s)))
			{
				value_index = i;
				break;
			}
		}
		
		// The final argument is the stored word for 157 as a string, read without a default.
		mHelper.addListPreference(miscCat, "sync-" + Integer.toString(157), 
				"Window Sync Behavior", LocalizedString.Get(mSyncWinBehavior[value_index]), mSyncWinBehavior, mSyncWinValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(157)));

		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds a login entry whose summary shows the current user name from the password manager;
	 * onPreferenceTreeClick recognises it by title and opens the login screen.
	 */
	protected void addAccountPreferences(PreferenceGroup accountCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		Preference p = new Preference(this);
		
		p.setEnabled(true);	
		otPasswordManager passManager = otReaderSettings.Instance().GetPasswordManager();
		otString username = passManager.GetMelvoVioUserName();
		p.setTitle( LocalizedString.Get("Change Login") );
		p.setSummary( LocalizedString.Get("Current User: ") + username.toString() );
		accountCat.addPreference(p);
		
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds about and help entries with no listeners of their own; both are recognised by title in
	 * onPreferenceTreeClick.
	 */
	protected void addHelpPreferences(PreferenceGroup helpCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		Preference p = new Preference(this);
		
		p.setEnabled(true);	
		p.setTitle( LocalizedString.Get("About Bible+") );
		helpCat.addPreference(p);
		
		Preference p1 = new Preference(this);
		
		p1.setEnabled(true);	
		p1.setTitle( LocalizedString.Get("Request Help") );
		helpCat.addPreference(p1);
		
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds storage path, reading plan rescan and template rescan entries, plus a resource guide
	 * option on non-tablets.
	 */
	protected void addAdvancedPreferences(PreferenceGroup advancedCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		Preference p = new Preference(this);
		
		p.setEnabled(true);	
		p.setTitle( LocalizedString.Get("Directory Settings") );
		p.setSummary( LocalizedString.Get("Change the path for file storage."));
		advancedCat.addPreference(p);
		
		Preference p1 = new Preference(this);
		
		p1.setEnabled(true);	
		p1.setTitle(R.string.plans_rescan_title);
		p1.setSummary(R.string.plans_rescan_summary);
		
		p1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				// The rescan is requested by relaunching QuabeVioActivity with a boolean extra;
				// returning false lets the click carry on to onPreferenceTreeClick.
				Intent intent = new Intent(SettingsActivity.this, QuabeVioActivity.class);
				intent.putExtra("reading-plan-rescan-reboot", true);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});
		
		advancedCat.addPreference(p1);
		
		Preference p2 = new Preference(this);
		
		p2.setEnabled(true);	
		p2.setTitle(R.string.templates_rescan_title);
		p2.setSummary(R.string.templates_rescan_summary);
		
		p2.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) 
			{
				Intent intent = new Intent(SettingsActivity.this, QuabeVioActivity.class);
				intent.putExtra("reading-template-rescan-reboot", true);
				SettingsActivity.this.startActivity(intent);
				return false;
			}
		});
		
		advancedCat.addPreference(p2);
		
		// force-split-rc splits into three parts, so onSharedPreferenceChanged matches no branch
		// for it and only saves the settings file.
		if(!QuabeVioApplication.isTablet())
		{
			CheckBoxPreference rc = new CheckBoxPreference(this);
			rc.setKey("force-split-rc");
			rc.setTitle("Resource Guide Display");
			rc.setSummary("Display resource guide in split window.");
			rc.setChecked(mPrefs.getBoolean("force-split-rc", false) );
			advancedCat.addPreference(rc);
		}
		mPrefs.registerOnSharedPreferenceChangeListener(this);		
	}
	
	/**
	 * Adds the developer checkboxes; like force-split-rc, the force-* and split-popup-mode keys
	 * reach no branch of onSharedPreferenceChanged beyond the final save.
	 */
	protected void addDeveloperPreferences(PreferenceGroup developerCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// Turn on/Turn off Development Mode
		CheckBoxPreference rc = new CheckBoxPreference(this);
		rc.setKey("force-dev-mode");
		rc.setTitle("Development Mode");
		rc.setSummary("Enable/Disable Devleopment Mode.");
		rc.setChecked(mPrefs.getBoolean("force-dev-mode", false) );
		developerCat.addPreference(rc);
		
		// Toggle phone mode
		rc = new CheckBoxPreference(this);
		rc.setKey("force-phone-mode");
		rc.setTitle("Phone Mode");
		rc.setSummary("Enable/Disable Phone Mode.");
		rc.setChecked(mPrefs.getBoolean("force-phone-mode", false) );
		developerCat.addPreference(rc);
		
		// Toggle Tablet mode
		rc = new CheckBoxPreference(this);
		rc.setKey("force-tablet-mode");
		rc.setTitle("Tablet Mode");
		rc.setSummary("Enable/Disable Tablet Mode.");
		rc.setChecked(mPrefs.getBoolean("force-tablet-mode", false) );
		developerCat.addPreference(rc);
		
		// Toggle Split Popup mode
		rc = new CheckBoxPreference(this);
		rc.setKey("split-popup-mode");
		rc.setTitle("Split Popup Mode");
		rc.setSummary("Enable/Disable Split Popup Mode.");
		rc.setChecked(mPrefs.getBoolean("split-popup-mode", false) );
		developerCat.addPreference(rc);
		
		// Toggle Automatic Sync and Library Sync
		mHelper.addCheckBoxPreference(developerCat, 1301, LocalizedString.Get("Automatic Sync"), LocalizedString.Get("Should Bible+ Automatically Synchronize."));
		// Id 1301 above is the same setting the sync-auto switch reads and writes.
		mHelper.addCheckBoxPreference(developerCat, 1288, LocalizedString.Get("Library Sync"), LocalizedString.Get("Should Bible+ Synchronize Library "));
		mPrefs.registerOnSharedPreferenceChangeListener(this);		
	}
	
	/**
	 * Dispatches clicks by comparing the entry's title with the localized strings used when
	 * building, so both sides must use the same text; the base call runs for every click and is
	 * what opens subscreens.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference)
	{		
		if(preference.getTitle().equals( LocalizedString.Get("Change Login") ) )
		{
			NavUtils.showLogin(this);
		}
		else if(preference.getTitle().equals( LocalizedString.Get("Directory Settings") ) )
		{			
			Intent i = new Intent(this, PathSettingsActivity.class);
			i.putExtra("StartedBySetting", true);
			startActivity(i);
		}	
		else if(preference.getTitle().equals( LocalizedString.Get("Advanced Settings") ) )
		{	
			// The warning appears as the advanced subscreen opens, since the base call below still
			// opens it.
			Toast.makeText(this, "These settings can adversely affect Bible+.  Please be careful!", Toast.LENGTH_LONG).show();
		}
		else if( preference.getTitle().equals( LocalizedString.Get("About Bible+") ) )
		{
			Intent intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
		}
		else if( preference.getTitle().equals( LocalizedString.Get("Request Help") ) )
		{
			// Feedback is sent through the main activity held by ActivityManager.
			ActivityManager.Instance().<QuabeVioMainActivity>GetAsQuabeVioActivity().sendFeedbackEmail();
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	

	/**
	 * Adds the default-Bible list and the four hyperlink behaviour lists, each preselected from
	 * the core settings.
	 */
	protected void addHyperlinkPreferences(PreferenceGroup hyperlinkCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// The Bible defaults to 0, the "Last Opened Bible" slot, and each link behaviour defaults
		// to 1, the popup choice.
		int bible_open = otReaderSettings.Instance().GetWordForId(1252, 0);
		int bible_hyp = otReaderSettings.Instance().GetWordForId(126, 1);
		int foot_hyp = otReaderSettings.Instance().GetWordForId(127, 1);
		int strong_hyp = otReaderSettings.Instance().GetWordForId(131, 1);
		int gloss_hyp = otReaderSettings.Instance().GetWordForId(158, 1);
		
		// Convert the stored values into indices of the option lists
		for (int i = 0; i < mHyperlinkValues.length; i++)
		{
			// Values are overwritten in place with their index, e.g. a stored 3 becomes 2; a
			// converted index never matches a later position, since position j holds j + 1.
			if (mHyperlinkValues[i].equals(Integer.toString(bible_hyp)))
				bible_hyp = i;
			
			if (mHyperlinkValues[i].equals(Integer.toString(foot_hyp)))
				foot_hyp = i;
			
			if( mHyperlinkValues[i].equals(Integer.toString(strong_hyp)))
				strong_hyp = i;
			
			if( mHyperlinkValues[i].equals(Integer.toString(gloss_hyp)))
				gloss_hyp = i;
			
			if(gloss_hyp == i && strong_hyp == i && foot_hyp == i && bible_hyp == i)
				break;
		}
		
		// Finds the stored document id among the visible Bibles; a Bible no longer visible falls
		// back to slot 0, Last Opened Bible.
		int bible_index = 0;
		for(int i = 0; i < mBibleDocIDs.length; i++)
		{
			if(mBibleDocIDs[i].equals(Integer.toString(bible_open)))
			{
				bible_index = i;
				break;
			}
		}
		
		bible_open = bible_index;
		
		//Finally, display our options to the user
		mHelper.addListPreference(hyperlinkCat, "linkbible-" + Integer.toString(1252), 
				LocalizedString.Get("Default Bible for Hyperlinks"), LocalizedString.Get(mBibleNameValues[bible_open]), mBibleNameValues, mBibleDocIDs, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(1252)));
		
		// Link keys are link-<id>; onSharedPreferenceChanged maps a new value back to its label
		// with the same values array.
		mHelper.addListPreference(hyperlinkCat, "link-" + Integer.toString(126), 
				LocalizedString.Get("Bible Hyperlinks"), LocalizedString.Get(mHyperlinkBehavior[bible_hyp]), mHyperlinkBehavior, mHyperlinkValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(126)));
		
		mHelper.addListPreference(hyperlinkCat, "link-" + Integer.toString(127), 
				LocalizedString.Get("Footnote Hyperlinks"), LocalizedString.Get(mHyperlinkBehavior[foot_hyp]), mHyperlinkBehavior, mHyperlinkValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(127)));
		
		mHelper.addListPreference(hyperlinkCat, "link-" + Integer.toString(131), 
				LocalizedString.Get("Strong's Hyperlinks"), LocalizedString.Get(mHyperlinkBehavior[strong_hyp]), mHyperlinkBehavior, mHyperlinkValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(131)));
		
		mHelper.addListPreference(hyperlinkCat, "link-" + Integer.toString(158), 
				LocalizedString.Get("Gloss Hyperlinks"), LocalizedString.Get(mHyperlinkBehavior[gloss_hyp]), mHyperlinkBehavior, mHyperlinkValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(158)));
		
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds the scrolling style list under key scroll-192; a new value there relaunches the main
	 * activity from onSharedPreferenceChanged.
	 */
	protected void addScrollingPreferences(PreferenceGroup scrollingCat)
	{
		mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		// Defaults to 1, the page style, when the core holds no value; an unknown value shows the
		// first label.
		int s =  otReaderSettings.Instance().GetWordForId(192, 1);
		int value_index = 0;
		for (int i = 0; i < mScrollingValues.length; i++)
		{
			if (mScrollingValues[i].equals(Integer.toString(s)))
			{
				value_index = i;
				break;
			}
		}
		
		mHelper.addListPreference(scrollingCat, "scroll-" + Integer.toString(192), 
				LocalizedString.Get("Scrolling Style (forces restart)"), LocalizedString.Get(mScrollingBehavior[value_index]), mScrollingBehavior, mScrollingValues, 
				Integer.toString(otReaderSettings.Instance().GetWordForId(192)));
		
		mPrefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Fills the lookup tables that the add* methods and onSharedPreferenceChanged index into, then
	 * the Bible tables; it must run before createPreferenceHierarchy.
	 */
	protected void initializeDataStructures()
	{
		mFontSizes = new String[] { "8", "9", "10", "11", "12", "13", "14",
				"15", "16", "17", "18", "19", "20", "21", "22", "23", "24",
				"25", "26", "27", "28", "29", "30", "31", "32", "33", "34",
				"35", "36", "37", "38", "39", "40", "41", "42" };
		mSyncWinBehavior = new String[] { LocalizedString.Get("Window 1 and 2 Lead"), LocalizedString.Get("Window 1 Lead"), LocalizedString.Get("Window 2 Lead") };
		mSyncWinValues = new String[] { "0", "1", "2" };
		mHyperlinkBehavior = new String[] { LocalizedString.Get("Open in popup Window"), LocalizedString.Get("Same Window"), LocalizedString.Get("Split Window") };
		mHyperlinkValues = new String[] { Integer.toString(1),
				Integer.toString(2), Integer.toString(3) };
		mScrollingBehavior = new String[] { LocalizedString.Get("Up/Down (Flick)"), LocalizedString.Get("Left/Right (Page)") };
		mScrollingValues = new String[] { "0", "1" };
		// The palette is taken as a fixed 49 entries, otColorValues indices 0 to 48.
		mColors = new String[49];
		mColorValues = new String[49];
		mOtColors = new otColor[49];
		otColorValues cv = new otColorValues();
		for (int i = 0; i < 49; i++)
		{
			otColor c = cv.GetColor(i);
			mOtColors[i] = c;
			mColors[i] = c.GetName().toString();
			mColorValues[i] = Integer.toString(i);
		}
		initBibleStructures();
	}
	
	/**
	 * Turns a changed key back into a core setting. Keys are split on '-': sync-auto and sync-wifi
	 * are matched whole, check-<id> holds booleans, font-face-<id> and font-size-<id> font parts,
	 * color-<id> a palette name, and sync-, link-, linkbible- and scroll-<id> integer words. Any
	 * key containing a dash ends in a save.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key)
	{
		
		String keyParts[] = key.split("-");

		if (keyParts.length >= 2)
		{
			// These two come first because their sync prefix would otherwise send them to the word
			// branch, where parseInt of auto or wifi would throw.
			if( key.equals("sync-auto") )
			{
				boolean autoSync = this.mPrefs.getBoolean(key, false);		
				otReaderSettings.Instance().PutBoolForId(1301, autoSync);
			}
			else if( key.equals("sync-wifi") )
			{
				boolean wifiSync = this.mPrefs.getBoolean(key, false);
				// Writes the inverse, mirroring how the default was derived in addSyncPreferences.
				otReaderSettings.Instance().PutBoolForId(1299, !wifiSync);
			}
			else if (keyParts[0].equals("check"))
			{
				// Locking records the current orientation, e.g. in landscape
				// SCREEN_ORIENTATION_LANDSCAPE is stored under 1243 and applied to the main
				// activity at once; a configuration that is neither portrait nor landscape leaves
				// -1, the same as unlocked.
				if (keyParts[1].equals(Integer.toString(1243)))//Lock Orientation Setting
				{
					boolean locked = this.mPrefs.getBoolean(key, false);
					if (locked)
					{
						int conf = DisplayMapping.Instance().getOrientation(this);
						int new_conf = -1;
						switch (conf)
						{
						case Configuration.ORIENTATION_PORTRAIT:
							new_conf = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						case Configuration.ORIENTATION_LANDSCAPE:
							new_conf = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						}
						otReaderSettings.Instance().PutWordForId(1243,  new_conf);
						//Notify the quabevio Activity that the constant has changed
						QuabeVioMainActivity activity = ActivityManager.Instance().GetAsQuabeVioActivity();
						activity.setRequestedOrientation(new_conf);
					}
					else
					{
						// -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the system chooses the
						// orientation again and addOtherPreferences shows the box unchecked.
						otReaderSettings.Instance().PutWordForId(1243, -1);
						ActivityManager.Instance().GetAsQuabeVioActivity().setRequestedOrientation(-1);
					}
				}
				else if(keyParts[1].equals(Integer.toString(192)))//Multi-column setting, stored inverted
					otReaderSettings.Instance().PutBoolForId(Integer.parseInt(keyParts[1]), !this.mPrefs.getBoolean(key, false));
				else
					otReaderSettings.Instance().PutBoolForId(Integer.parseInt(keyParts[1]),	this.mPrefs.getBoolean(key, false));
			}
			else if (keyParts.length == 3 && keyParts[0].equals("font"))
			{
				// For font keys the third part is the setting id; the font is read, one field
				// changed and the whole font written back.
				otFont f = otReaderSettings.Instance().GetFontForId(
						Integer.parseInt(keyParts[2]));
				if (keyParts[1].equals("face"))
				{
					String str = sharedPreferences.getString(key, "");
					// The face name gets a trailing NUL character before becoming an otString,
					// which is wrapped once more for SetFace.
					otString newname = new otString(new StringBuilder()
							.append(str).append('\0').toString().toCharArray());
					f.SetFace(new otString(newname));
					otReaderSettings.Instance().PutFontForId(
							Integer.parseInt(keyParts[2]), f);
					
					updateSettingDisplay(key, sharedPreferences.getString(key, ""));

				}
				else if (keyParts[1].equals("size"))
				{
					// The string is the pixel value from the seek bar converter; Long.valueOf
					// throws NumberFormatException on anything else, including the empty default.
					f.SetSize(Long.valueOf(sharedPreferences
							.getString(key, "")));
					otReaderSettings.Instance().PutFontForId(
							Integer.parseInt(keyParts[2]), f);
				}
			}
			else if (keyParts.length == 2 && keyParts[0].equals("color"))
			{
				String str = sharedPreferences.getString(key, "");
				// The chosen name's position in the color_array resource is used as an
				// otColorValues index, so the resource must list names in palette order; a name
				// not found returns without writing or saving.
				int i = findColorInArray(str);
				if( i == -1)
					return;
				// Return our new Color from the Enumeration
				otColor c = new otColorValues().GetColor(i);
				String mName = c.GetName().toString();
				otReaderSettings.Instance().PutColorForId(Integer.parseInt(keyParts[1]), c);
				updateSettingDisplay(key, mName);
			}
			else if (keyParts.length == 2
					&& (keyParts[0].equals("sync")
							|| keyParts[0].equals("link")
							|| keyParts[0].equals("linkbible") || keyParts[0].equals("scroll")))
			{
				String str = sharedPreferences.getString(key, "");
				// This check must run before PutWordForId below: it compares the new value with
				// the one still stored and relaunches QuabeVioActivity with
				// scrolling-changed-reboot only when they differ.
				if( keyParts[0].equals("scroll") && otReaderSettings.Instance().GetWordForId( Integer.parseInt(keyParts[1])) != Integer.parseInt(str) )
				{
					Intent intent = new Intent(this, QuabeVioActivity.class);
					intent.putExtra("scrolling-changed-reboot", true);
					startActivity(intent);
				}
				// All four prefixes store the parsed integer under the id taken from the key.
				otReaderSettings.Instance().PutWordForId(
						Integer.parseInt(keyParts[1]),
						Integer.parseInt(str));
				// Each prefix maps the new value back to its label with a linear search, falling
				// back to the first label when absent.
				if(keyParts[0].equals("scroll"))
				{
					// Perform index search
					int value_index = 0;
					for(int i = 0; i < mScrollingValues.length; i++)
					{
						if(mScrollingValues[i].equals(str))
						{
							value_index = i;
							break;
						}
					}
					updateSettingDisplay(key, mScrollingBehavior[value_index]);
				}
				else if (keyParts[0].equals("link")) 
				{
					int value_index = 0;

					for (int i = 0; i < mHyperlinkValues.length; i++)
					{
						if (mHyperlinkValues[i].equals(str))
						{
							value_index = i;
							break;
						}
					}

					updateSettingDisplay(key, mHyperlinkBehavior[value_index]);
				}
				else if (keyParts[0].equals("linkbible"))
				{
					int value_index = 0;

					for (int i = 0; i < mBibleDocIDs.length; i++)
					{
						if (mBibleDocIDs[i].equals(str))
						{
							value_index = i;
							break;
						}
					}

					updateSettingDisplay(key, mBibleNameValues[value_index]);
				}
				else if (keyParts[0].equals("sync"))
				{
					int value_index = 0;

					for (int i = 0; i < mSyncWinValues.length; i++)
					{
						if (mSyncWinValues[i].equals(str))
						{
							value_index = i;
							break;
						}
					}

					updateSettingDisplay(key, mSyncWinBehavior[value_index]);
				}
			}

			// Runs for every key with a dash, whether or not a branch matched it.
			otSettingManager.Instance().SaveSettingsToFile();
			
		}
	}
	
	/**
	 * Refreshes the summary of the entry with this key; only below Honeycomb does this activity
	 * own the preference screen, so otherwise nothing changes.
	 */
	protected void updateSettingDisplay(String key, String value) 
	{
		if(!QuabeVioApplication.isHoneycomb())
		{
			PreferenceScreen s = getPreferenceScreen();
			if (s != null)
			{
				Preference p = s.findPreference(key);
				if (p != null)
					p.setSummary(value);
			}
		}
	}
	
	/**
	 * Linear search over the color_array resource; -1 means the name is not there.
	 */
	protected int findColorInArray(String col)
	{
		String s[] = getResources().getStringArray(R.array.color_array);
		for (int x = 0; x < s.length; x++)
		{
			if (s[x].equals(col))
			{
				return x;
			}
		}
		return -1;
	}
	
	/**
	 * Counts visible documents that pass the category bit test below; the result sizes the Bible
	 * tables.
	 */
	private int getNumberBibles()
	{
		otArray<otDocument> otDocuments = LibraryData.Instance().GetAllVisibleDocuments(false);
		int count = 0;
		if( otDocuments != null )
		{
			for( int i = 0; i < otDocuments.Length(); ++i )
			{
				otDocument doc = otDocuments.GetAt(i);
				// bit 1 of the user categories marks a Bible
				if( (doc.GetUserCategories() & 1L) != 0L)
				{
					long docId = doc.GetDocId();
					
					otString docIdStr = new otString();
					docIdStr.AppendInt64(docId);
					count++;
				}
			}
		}
		return count;
	}
	
	
	/**
	 * Fills the parallel Bible title and id arrays, sized from getNumberBibles plus one slot for
	 * the default.
	 */
	private void initBibleStructures()
	{	
		int n = getNumberBibles();
		
		mBibleNameValues = new String[n+1];
		mBibleDocIDs = new String[n+1];
		
		// insert default value for the last opened bible
		mBibleNameValues[0] = "Last Opened Bible";
		mBibleDocIDs[0] = "0";
		
		// The document list is fetched again, so this pass relies on it holding the same Bibles as
		// the counting pass; entries fill slots from 1 in list order.
		otArray<otDocument> otDocuments = LibraryData.Instance().GetAllVisibleDocuments(false);
		int count = 1;
		if( otDocuments != null )
		{
			for( int i = 0; i < otDocuments.Length(); ++i )
			{
				otDocument doc = otDocuments.GetAt(i);
				if( (doc.GetUserCategories() & 1L) != 0L)
				{
					long docId = doc.GetDocId();
					
					otString docIdStr = new otString();
					docIdStr.AppendInt64(docId);
					mBibleNameValues[count] = doc.GetTitle().toString();
					mBibleDocIDs[count] = "" + doc.GetDocId();
					count++;
				}
			}
		}
	}
	
}
