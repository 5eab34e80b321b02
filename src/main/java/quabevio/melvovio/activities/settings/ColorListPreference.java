/*
 * Shows a ListPreference whose dialog rows come from ColorListPreferenceArrayAdapter: each row has
 * a colour swatch, and the row whose name equals the given colour name is checked.
 */
package quabevio.melvovio.activities.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.widget.ListAdapter;

import quabevio.melvovio.R;

import core.otFoundation.graphics.otColor;

public class ColorListPreference extends ListPreference {

	private otColor[] colors = null;
	private String color = null;
	
	public ColorListPreference(Context context, otColor[] colors, String color) {
		super(context);
		this.colors = colors;
		this.color = color;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{		
		ListAdapter list_adapter = new ColorListPreferenceArrayAdapter(getContext(), R.layout.color_list_item, getEntries(), colors, color);
		// Passing this preference as the click listener keeps a tapped row handled by
		// ListPreference.
		builder.setAdapter(list_adapter, this);
		
		super.onPrepareDialogBuilder(builder);
	}
}
