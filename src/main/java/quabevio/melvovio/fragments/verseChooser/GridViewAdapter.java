/*
 * Supplies rows of tappable grid cells to a list. Each item is one row, held as a list of encoded
 * cell strings, and getView turns it into a horizontal strip of equal-width buttons. Rows must be
 * added through addRow before the list asks for them, because the count is just the number of rows
 * added. Each cell string carries its section, row and cell indexes, a title and a background
 * resource. The indexes go into the button tag, and a tap parses them back and passes them to the
 * owning fragment's navigateGrid.
 */
package quabevio.melvovio.fragments.verseChooser;

import android.content.res.Resources.Theme;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import quabevio.melvovio.R;

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {

	private final static String TAG = GridViewAdapter.class.getSimpleName();

	private ArrayList<ArrayList<String>> mItems;
	private ArrayList<Color> mBackColors;
	private ArrayList<Color> mForeColors;
	private int mCellsInRow = 5;
	private int mCellHeight = 50;
	private int mTextColor = 0;
	private VerseChooserGridFragment mContext;

	public GridViewAdapter(int cellsInRow, int cellheight,
			VerseChooserGridFragment context) {
		TypedValue outValue = new TypedValue();
		Theme ctx = context.getActivity().getTheme();
		ctx.resolveAttribute(R.attr.otIconColorFilter, outValue, true);
		// The theme attribute's raw data becomes the text color that setupAppearance gives every
		// button.
		this.mTextColor = outValue.data;
		this.mItems = new ArrayList<ArrayList<String>>();
		this.mBackColors = new ArrayList<Color>();
		this.mForeColors = new ArrayList<Color>();
		this.mCellsInRow = cellsInRow;
		this.mCellHeight = cellheight;
		this.mContext = context;
	}

	public int getCount() {
		return this.mItems.size();
	}

	public Object getItem(int position) {
		return this.mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout rowView;

		if (convertView == null) {
			rowView = new LinearLayout(parent.getContext());
		} else {
			rowView = (LinearLayout) convertView;
		}
		// A recycled row still holds the buttons from its previous position, so they are cleared
		// before the row is rebuilt.
		rowView.removeAllViews();

		ArrayList<String> row = this.mItems.get(position);

		// Always builds mCellsInRow holders. With 5 cells per row and a 3-cell row, cells 3 and 4
		// become invisible buttons, so the first three keep a fifth of the width each.
		for (int i = 0; i < this.mCellsInRow; i++) {
			Button button = new Button(rowView.getContext());
			String ssetup = "";
			if (i < row.size()) {
				// cell string is "section-row-cell-title-background"
				String title = row.get(i);
				// The split assumes the title holds no '-'; otherwise the title and background
				// fields would shift.
				String[] parms = title.split("-");
				button.setOnClickListener(new NavButtonClickListener());
				button.setText(parms[3]);
				String color = parms[4];

				String tag = parms[0] + "-" + parms[1] + "-" + parms[2];
				ssetup = color;
				button.setTag(tag);
			} else {
				button.setVisibility(View.INVISIBLE);
			}
			button = setupAppearance(button, ssetup);
			LinearLayout holder = new LinearLayout(rowView.getContext());
			LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			holder.setLayoutParams(lparms);
			holder.setOrientation(LinearLayout.VERTICAL);

			holder.addView(button);
			// The cast holds because setupAppearance already gave the button LinearLayout params,
			// and the holder keeps them.
			LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) button
					.getLayoutParams();
			blp.topMargin = 2;
			blp.bottomMargin = 2;
			blp.leftMargin = 2;
			blp.rightMargin = 2;
			button.setLayoutParams(blp);

			rowView.addView(holder);
		}

		return rowView;
	}

	public class NavButtonClickListener implements Button.OnClickListener {
		public void onClick(View v) {
			String tag = v.getTag().toString();
			String[] parms = tag.split("-");
			int section = Integer.parseInt(parms[0]);
			int row = Integer.parseInt(parms[1]);
			int cell = Integer.parseInt(parms[2]);
			mContext.navigateGrid(section, row, cell);
		}
	}

	/**
	 * Parses ssetup as a drawable resource id. A setup that is not a number, as with invisible
	 * placeholder cells, falls back to the default cell background.
	 */
	public Button setupAppearance(Button button, String ssetup) {
		Integer background = null;
		LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		try {
			background = Integer.parseInt(ssetup);
		} catch (NumberFormatException nfe) {
			// swallow
		}

		if (background == null) {
			background = R.drawable.verse_grid_cell_background1;
		}
		button.setLayoutParams(lparms);
		button.setSingleLine();
		button.setPadding(5, 5, 5, 5);
		button.setGravity(Gravity.CENTER);
		button.setTextAppearance(button.getContext(),
				R.style.ListItemTitle);
		button.setTextColor(this.mTextColor);
		button.setHeight(this.mCellHeight);
		button.setBackgroundResource(background);
		return button;
	}

	public void addRow(ArrayList<String> list) {
		this.mItems.add(list);
	}

}
