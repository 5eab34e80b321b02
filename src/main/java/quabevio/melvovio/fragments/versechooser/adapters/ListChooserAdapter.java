/*
 * Binds NavDataItem entries into rows of the verse chooser list and posts a NavigationEvent on
 * EventBus2 when a row is tapped. Each bind sets the title in the theme foreground color. The row
 * that matches the constructor's location at the item's level gets the theme's main background and
 * a visible underline. The arrow is shown only for items whose hasMore is true. The static
 * getColorForBook and getBackgroundForBook map a book number onto one of five color or circle
 * drawable resources and read no adapter state.
 */
package quabevio.melvovio.fragments.versechooser.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import quabevio.melvovio.R;
import quabevio.melvovio.fragments.versechooser.data.NavDataItem;
import quabevio.melvovio.fragments.versechooser.events.NavigationEvent;
import quabevio.melvovio.util.events.EventBus2;

import core.otBook.location.otVerseLocation;

import java.util.List;

import unnamed.OTBaseObject;

public class ListChooserAdapter extends RecyclerView.Adapter<ListChooserAdapter.ViewHolder> {

    /**
     * Resolves the theme foreground once here, since every row uses the same text color.
     */
    public ListChooserAdapter(Context context, List<NavDataItem> myDataset, otVerseLocation location) {
        mContext = context;
        mDataset = myDataset;
        mLocation = location;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = mContext.getTheme();
        theme.resolveAttribute(R.attr.otDisplaySettingsForeground, typedValue, true);
        // Uses data, the resolved value, because setTextColor takes a color value directly; this
        // assumes the attribute resolves to a color.
        mTextColor = typedValue.data;
    }

    private List<NavDataItem> mDataset;
    private Context mContext;
    private int mBCV;
    /**
     * Current position the rows are compared with. It must be non-null whenever a non-go-to item
     * of level 1, 2 or 3 is bound, since the matching code reads it without a null check.
     */
    private otVerseLocation mLocation;
    private int mTextColor;
    /**
     * Only one color table and one drawable table exist here, so the static lookups below do not
     * depend on reading mode.
     */
    private static final int[] mTextColors = {
            R.color.chooser1, R.color.chooser2, R.color.chooser3, R.color.chooser4, R.color.chooser5
    };
    private static final int[] mCircleDrawables = {
            R.drawable.current_nav_cell1, R.drawable.current_nav_cell2, R.drawable.current_nav_cell3,
            R.drawable.current_nav_cell4, R.drawable.current_nav_cell5
    };

    @Override
    public ListChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nux_chooser_list_item, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (mDataset.size() > position) {
            final NavDataItem nav = mDataset.get(position);
            if (nav != null) {
                // The whole row is the click target, and the listener is replaced on each bind so
                // a reused row posts its current item.
                holder.container.setOnClickListener(v -> EventBus2.getDefault().post(new NavigationEvent(nav)));

                String title = nav.getTitle().value;
                holder.titleView.setText(title);

                holder.titleView.setTextColor(mTextColor);

                boolean selected = false;
                // Go-to items stay unselected, and levels 1, 2 and 3 compare book, then chapter,
                // then verse, with no Go-label exclusion. For example, with mLocation at verse 7
                // of chapter 2, a level 3 item for verse 7 of that chapter is selected and one for
                // verse 8 is not.
                if (!nav.isGoTo()) {
                    if (nav.getBCV() == 1) {
                        int bookTitle = nav.getLocation().toVerseLocation().getBook();
                        if (mLocation.getBook() == bookTitle) {
                            selected = true;
                        }
                    } else if (nav.getBCV() == 2) {
                        int bookTitle = nav.getLocation().toVerseLocation().getBook();
                        if (mLocation.getBook() == bookTitle) {
                            int chapterTitle = OTBaseObject.asType(nav.getLocation(), otVerseLocation.class).getChapter();
                            if (mLocation.getChapter() == chapterTitle) {
                                selected = true;
                            }
                        }
                    } else if (nav.getBCV() == 3) {
                        int bookTitle = nav.getLocation().toVerseLocation().getBook();
                        if (mLocation.getBook() == bookTitle) {
                            int chapterTitle = OTBaseObject.asType(nav.getLocation(), otVerseLocation.class).getChapter();
                            if (mLocation.getChapter() == chapterTitle) {
                                int verseTitle = OTBaseObject.asType(nav.getLocation(), otVerseLocation.class).getVerse();
                                if (mLocation.getVerse() == verseTitle) {
                                    selected = true;
                                }
                            }
                        }
                    }
                }
                // Selection is shown by the theme's main background and the underline; both
                // branches set them because rows are reused for other items.
                if (selected) {
                    TypedValue typedValue = new TypedValue();
                    Resources.Theme theme = mContext.getTheme();
                    theme.resolveAttribute(R.attr.otMainBackground, typedValue, true);
                    holder.container.setBackgroundColor(typedValue.data);
                    holder.underline.setVisibility(View.VISIBLE);
                } else {
                    // Unselected rows get a transparent background so the list's own background
                    // shows through.
                    holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    holder.underline.setVisibility(View.GONE);
                }
                if (nav.hasMore())
                    holder.arrow.setVisibility(View.VISIBLE);
                else
                    holder.arrow.setVisibility(View.GONE);
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView titleView;
        private ImageView underline;
        private ImageView arrow;

        public ViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            titleView = (TextView) v.findViewById(R.id.title);
            underline = (ImageView) v.findViewById(R.id.underline);
            arrow = (ImageView) v.findViewById(R.id.arrow);
        }
    }

    /**
     * Static and independent of reading mode; returns a color resource id, not a color value.
     * Branch order decides overlaps: 19 matches the first test and gets index 0, not the 3 that
     * its range 18 to 22 would give. Examples: 42 gives index 0, 10 gives 2, 50 gives 3, and -1,
     * 0, 66 or any number above 66 gives 1.
     */
    public static int getColorForBook(int bid) {
        if (bid == -1) {
            return mTextColors[1];
        }
        //ot
        else if (bid >= 40 && bid <= 43 || bid == 19) {
            return mTextColors[0];
        } else if (bid > 0 && bid <= 5) {
            return mTextColors[1];
        } else if (bid >= 6 && bid <= 17) {
            return mTextColors[2];
        } else if (bid >= 18 && bid <= 22) {
            return mTextColors[3];
        } else if (bid >= 23 && bid <= 27) {
            return mTextColors[4];
        } else if (bid >= 28 && bid <= 39) {
            return mTextColors[1];
        }
        //nt
        else if (bid == 44) {
            return mTextColors[2];
        } else if (bid >= 45 && bid <= 57) {
            return mTextColors[3];
        } else if (bid >= 58 && bid <= 65) {
            return mTextColors[4];
        } else if (bid == 66) {
            return mTextColors[1];
        } else if (bid > 200) {
            return mTextColors[1];
        } else if (bid > 66) {
            return mTextColors[1];
        } else
            return mTextColors[1];
    }

    /**
     * Uses the same ranges as getColorForBook, so a book's drawable index always equals its color
     * index; for example, 44 gives index 2 in both.
     */
    public static int getBackgroundForBook(int bid) {
        if (bid == -1) {
            return mCircleDrawables[1];
        }
        //ot
        else if (bid >= 40 && bid <= 43 || bid == 19) {
            return mCircleDrawables[0];
        } else if (bid > 0 && bid <= 5) {
            return mCircleDrawables[1];
        } else if (bid >= 6 && bid <= 17) {
            return mCircleDrawables[2];
        } else if (bid >= 18 && bid <= 22) {
            return mCircleDrawables[3];
        } else if (bid >= 23 && bid <= 27) {
            return mCircleDrawables[4];
        } else if (bid >= 28 && bid <= 39) {
            return mCircleDrawables[1];
        }
        //nt
        else if (bid == 44) {
            return mCircleDrawables[2];
        } else if (bid >= 45 && bid <= 57) {
            return mCircleDrawables[3];
        } else if (bid >= 58 && bid <= 65) {
            return mCircleDrawables[4];
        } else if (bid == 66) {
            return mCircleDrawables[1];
        } else if (bid > 200) {
            return mCircleDrawables[1];
        } else if (bid > 66) {
            return mCircleDrawables[1];
        } else
            return mCircleDrawables[1];
    }
}
