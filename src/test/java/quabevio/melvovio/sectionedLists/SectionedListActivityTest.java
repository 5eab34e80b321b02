/*
 * Shows a two-section adapter through a SectionedListActivity subclass that records the section
 * and row each click reaches. The flattened ListView adapter has four positions: the first
 * section's title, its two rows, and the untitled section's single row. A null title adds no title
 * position. The test checks the item, enabled state and title view at those positions. It then
 * clicks positions 3 and 2 to see them mapped back to section and row.
 */
package quabevio.melvovio.sectionedLists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A sectioned list shown as one list: a titled section of two rows, then an untitled one of one
 * row. Title rows can't be tapped; a tap on a row reaches the activity as section and row.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionedListActivityTest {

    /**
     * Both fields start at -1, so a click that never reaches this override leaves them visibly
     * unset.
     */
    public static class Host extends SectionedListActivity {
        int tappedSection = -1;
        int tappedRow = -1;

        @Override
        protected void onListItemClick(ListView l, View v, int section, int row, long id) {
            tappedSection = section;
            tappedRow = row;
        }
    }

    private static final String[][] ROWS = {{"Genesis", "Exodus"}, {"Matthew"}};

    private static class Books implements SectionedListAdapter {
        public int getSectionCount() { return ROWS.length; }
        public int getRowCount(int section) { return ROWS[section].length; }
        /**
         * Only section 0 has a title, and the null for section 1 keeps the flattened count at 4
         * rather than 5.
         */
        public String getSectionTitle(int section) { return section == 0 ? "Law" : null; }
        public int getViewTypeCount() { return 1; }
        public int getItemViewType(int section, int row) { return 0; }
        public Object getItem(int section, int row) { return ROWS[section][row]; }
        public View getView(int section, int row, View convertView, ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setText(ROWS[section][row]);
            return view;
        }
    }

    @Test
    public void sectionsBecomeOneListWithTitleRows() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.setSectionedListAdapter(new Books());

        ListAdapter list = host.getListView().getAdapter();
        assertEquals(4, list.getCount());
        // Position 0 yields the title string itself as its item.
        assertEquals("Law", list.getItem(0));
        assertFalse(list.isEnabled(0));
        assertEquals("Exodus", list.getItem(2));
        assertTrue(list.isEnabled(3));
        assertEquals("Law", ((TextView) list.getView(0, null, host.getListView())).getText().toString());

        // After the title at 0 and rows at 1 and 2, position 3 is section 1's first row, so
        // section 1, row 0.
        host.getListView().performItemClick(null, 3, 3);
        assertEquals(1, host.tappedSection);
        assertEquals(0, host.tappedRow);

        // Position 2 minus the title position gives section 0, row 1, which is Exodus.
        host.getListView().performItemClick(null, 2, 2);
        assertEquals(0, host.tappedSection);
        assertEquals(1, host.tappedRow);
    }
}
