/*
 * Builds each row of a colour list as a swatch painted with colors[position] and a checkable label
 * showing that colour's name. The row whose name equals the color string is checked.
 */
package quabevio.melvovio.activities.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import quabevio.melvovio.R;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.views.SwatchView;

import core.otFoundation.graphics.otColor;

public class ColorListPreferenceArrayAdapter extends ArrayAdapter<CharSequence> {

	private otColor[] colors = null;
	private String color = null;
	
	public ColorListPreferenceArrayAdapter(Context context, int resource_id, CharSequence[] objects, otColor[] colors, String color) {
		super(context, resource_id, objects);
		this.color = color;
		this.colors = colors;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		
		// A new row is inflated on every call instead of reusing convertView, so each row starts
		// unchecked. The context must be an Activity for this cast to succeed.
		View row = ((Activity) getContext())
						.getLayoutInflater()
						.inflate(R.layout.color_list_item, parent, false);
		
		SwatchView swatch_view = (SwatchView)row.findViewById(R.id.swatch);
		// colors must hold at least as many entries as the entries array, since both are indexed
		// by the same position.
		swatch_view.SetOTColor(colors[position]);
		
		CheckedTextView checked_text_view = (CheckedTextView)row.findViewById(R.id.color_list_check);
		checked_text_view.setText(colors[position].GetName().toString());

		// White label text is used only when DisplayMapping reports that device kind.
		if(DisplayMapping.Instance().isVizio())
			checked_text_view.setTextColor(Color.WHITE);
		
		// The comparison is by colour name, not by colour value; a null color leaves every row
		// unchecked.
		if(colors[position].GetName().toString().equals(color))
			checked_text_view.setChecked(true);

		return row;
	}
}
