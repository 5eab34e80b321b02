/*
 * Builds settings entries in code and adds each one to a given PreferenceGroup, using a
 * SettingsActivity for the context and the preference manager. The checkbox, list and color-list
 * helpers write the value they are given into the SharedPreferences before showing it, so that
 * value replaces whatever was stored. Checkbox keys get a "check-" prefix, and the int-keyed
 * checkbox overloads read their initial state from otReaderSettings by id.
 */
package quabevio.melvovio.activities.settings;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import core.otFoundation.graphics.otColor;
import core.otReader.readerSettings.otReaderSettings;

public class SettingsHelper {

	SharedPreferences	mPrefs			= null;
	SettingsActivity	mAct				= null;

	public SettingsHelper(SharedPreferences prefs, Activity act) {
		mPrefs = prefs;
		// The cast requires the passed Activity to be a SettingsActivity, and addPreferenceScreen
		// relies on its getPreferenceManager.
		mAct = (SettingsActivity) act;
	}

	public void addCheckBoxPreference(PreferenceGroup parent, String key, String title, String summary, boolean value) {
		CheckBoxPreference checkBoxPref = new CheckBoxPreference(mAct);
		checkBoxPref.setKey("check-" + key);
		checkBoxPref.setTitle(title);
		checkBoxPref.setSummary(summary);
		// Writing first and then reading back always yields the passed value; for example, key "5"
		// is stored and shown under "check-5".
		mPrefs.edit().putBoolean("check-" + key, value).commit();
		checkBoxPref.setChecked(mPrefs.getBoolean("check-" + key, value));
		parent.addPreference(checkBoxPref);
	}

	public void addCheckBoxPreference(PreferenceGroup parent, int key, String title, String summary) {
		addCheckBoxPreference(parent, Integer.toString(key), title, summary,
				otReaderSettings.Instance().GetBoolForId(key));
	}

	public void addCheckBoxPreferenceReverseLogic(PreferenceGroup parent, int key, String title, String summary) {
		// The box shows the inverse of the reader setting, read with a default of true, so a
		// setting with no value shows unchecked.
		addCheckBoxPreference(parent, Integer.toString(key), title, summary, !otReaderSettings.Instance().GetBoolForId(key, true));
	}

	public void addListPreference(PreferenceGroup parent, String key, String title, String summary, CharSequence[] entries,
			CharSequence[] entryValues, String value) {
		ListPreference listPref = new ListPreference(mAct);
		listPref.setEntries(entries);
		listPref.setEntryValues(entryValues);
		listPref.setKey(key);
		listPref.setTitle(title);
		listPref.setSummary(summary);
		// A null value leaves any stored string and the list's selection unchanged.
		if (value != null) {
			mPrefs.edit().putString(key, value).commit();
			listPref.setValue(value);
		}
		parent.addPreference(listPref);
	}

	public SeekBarPreference addSeekBarPreference(PreferenceGroup parent, String key, String title, String summary, int min,
			int max, int current) {
		SeekBarPreference seekPref = new SeekBarPreference(mAct);
		seekPref.setKey(key);
		seekPref.setTitle(title);
		seekPref.setSummary(summary);
		// max first, since setMin only accepts values below the current max
		seekPref.setMax(max);
		seekPref.setMin(min);
		// Clamped to [min, max]. No converter is set here, so nothing is written to storage by
		// this call.
		seekPref.setValue(current);
		parent.addPreference(seekPref);
		return seekPref;
	}

	public void addColorListPreference(PreferenceGroup parent, String key, String title, String summary,
			CharSequence[] entries, CharSequence[] entryValues, String value, otColor[] colors) {
		// Same flow as addListPreference; the colors and the summary also go to the
		// ColorListPreference constructor.
		ColorListPreference list_pref = new ColorListPreference(mAct, colors, summary);
		list_pref.setEntries(entries);
		list_pref.setEntryValues(entryValues);
		list_pref.setKey(key);
		list_pref.setTitle(title);
		list_pref.setSummary(summary);
		if (value != null) {
			mPrefs.edit().putString(key, value).commit();
			list_pref.setValue(value);
		}
		parent.addPreference(list_pref);
	}

	public PreferenceCategory addPreferenceCategory(PreferenceGroup parent, String title) {
		PreferenceCategory category = new PreferenceCategory(mAct);
		category.setTitle(title);
		parent.addPreference(category);
		return category;
	}

	public PreferenceScreen addPreferenceScreen(PreferenceGroup parent, String title, String summary, int prefRes) {
		// Returns an empty screen attached to parent, so callers add its children to the returned
		// object.
		PreferenceScreen screen = mAct.getPreferenceManager().createPreferenceScreen(mAct);
		screen.setTitle(title);
		screen.setSummary(summary);
		parent.addPreference(screen);
		return screen;
	}

}
