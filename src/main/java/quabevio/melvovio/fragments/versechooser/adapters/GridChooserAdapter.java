/*
 * Binds NavDataItem entries into grid cells for the verse chooser. Each bind sets the cell's title
 * and a click handler that logs a Flurry event for book-level (BCV 1) and chapter-level (BCV 2)
 * picks, then posts a NavigationEvent on EventBus2. The cell that matches the constructor's
 * location at the item's level is drawn as selected: white text and a visible background image,
 * which in shaded mode gets a circle from getBackgroundForBook. Unselected cells use a per-book
 * color from getColorForBook when shaded, or the theme foreground otherwise. Both lookups switch
 * between the default and dark tables by reading mode.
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
import quabevio.melvovio.consent.flurry.FlurryDelegate;
import quabevio.melvovio.fragments.versechooser.data.NavDataItem;
import quabevio.melvovio.fragments.versechooser.events.NavigationEvent;
import quabevio.melvovio.util.ReadingModeUtils;
import quabevio.melvovio.util.events.EventBus2;

import core.otBook.location.otVerseLocation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.OTBaseObject;

public class GridChooserAdapter extends RecyclerView.Adapter<GridChooserAdapter.ViewHolder> {


    /**
     * Localized label of the Go cell, read once in the constructor; a chapter-level item whose
     * title equals it is never shown as selected.
     */
    private String mGoLabel;

    public GridChooserAdapter(Context context, List<NavDataItem> myDataset, otVerseLocation location, boolean showBackground) {
        mContext = context;
        mDataset = myDataset;
        mLocation = location;
        isShaded = showBackground;

        mGoLabel = context.getString(R.string.go);
    }

    private List<NavDataItem> mDataset;
    private Context mContext;
    private int mBCV;
    /**
     * Current position used to decide which cell is selected; when it is null, no cell is
     * selected.
     */
    private otVerseLocation mLocation;
    /**
     * When true, cell colors and the selected circle come from the per-book tables instead of the
     * theme foreground.
     */
    private boolean isShaded;

    /**
     * Five color resources indexed by the book-group index that getColorForBook computes; used in
     * reading mode 0, with mDarkTextColors used for any other mode.
     */
    private static final int[] mDefaultTextColors = {
            R.color.chooser1, R.color.chooser2, R.color.chooser3, R.color.chooser4, R.color.chooser5
    };
    private static final int[] mDarkTextColors = {
            R.color.chooser6, R.color.chooser7, R.color.chooser8, R.color.chooser9, R.color.chooser10
    };
    /**
     * Circle drawables laid out in the same order as the color tables, so a book's text color and
     * its selected circle share one index.
     */
    private static final int[] mDefaultCircleDrawables = {
            R.drawable.current_nav_cell1, R.drawable.current_nav_cell2, R.drawable.current_nav_cell3,
            R.drawable.current_nav_cell4, R.drawable.current_nav_cell5
    };

    private static final int[] mDarkCircleDrawables = {
            R.drawable.current_nav_cell6, R.drawable.current_nav_cell7, R.drawable.current_nav_cell8,
            R.drawable.current_nav_cell9, R.drawable.current_nav_cell10
    };

    @Override
    public GridChooserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nux_chooser_grid_item, parent, false);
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
                // The listener is set on every bind, so a recycled cell always sends its current
                // item. Analytics events fire only for book (BCV 1) and chapter (BCV 2) items,
                // while the NavigationEvent is posted for every level.
                holder.titleView.setOnClickListener(v -> {
                    if(nav.getBCV() == 1) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Book", nav.getTitle().value);
                        FlurryDelegate.Companion.logEvent("Chooser - Selected Book of the Bible", params);
                    }
                    else if(nav.getBCV() == 2) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Chapter", nav.getTitle().value);
                        FlurryDelegate.Companion.logEvent("Chooser - Selected Chapter of the Bible", params);
                    }
                    EventBus2.getDefault().post(new NavigationEvent(nav));
                });

                String title = nav.getTitle().value;
                holder.titleView.setText(title);

                // Takes resourceId rather than data because colorId is later passed to
                // getResources().getColor, which expects a color resource id; this assumes the
                // theme attribute points at a color resource.
                TypedValue typedValue = new TypedValue();
                Resources.Theme theme = mContext.getTheme();
                theme.resolveAttribute(R.attr.otDisplaySettingsForeground, typedValue, true);
                int titleColor = typedValue.resourceId;

                int colorId;
                boolean selected = false;
                // The item's book number, used both for the color lookup and for matching against
                // mLocation.
                int bookTitle = nav.getLocation().toVerseLocation().getBook();
                if (isShaded) {
                    colorId = getColorForBook(bookTitle);
                } else {
                    colorId = titleColor;
                }
                // Go-to items are never selected. Otherwise the item matches mLocation on book
                // only (BCV 1), on book and chapter (BCV 2), or on book, chapter and verse (BCV
                // 3). For example, with mLocation at chapter 3 of book 5, a BCV 2 item for book 5
                // chapter 3 is selected and one for chapter 4 is not.
                if (!nav.isGoTo()) {
                    if (nav.getBCV() == 1) {
                        if (mLocation != null) {
                            if (mLocation.getBook() == bookTitle) {
                                selected = true;
                            }
                        }
                    } else if (nav.getBCV() == 2) {
                        if (mLocation != null) {
                            if (mLocation.getBook() == bookTitle) {
                                int chapterTitle = OTBaseObject.asType(nav.getLocation(), otVerseLocation.class).getChapter();
                                if (mLocation.getChapter() == chapterTitle) {
                                    // A chapter cell titled with the Go label stays unselected
                                    // even when its location matches.
                                    if(!title.equals(mGoLabel))
                                        selected = true;
                                }
                            }
                        }
                    } else if (nav.getBCV() == 3) {
                        if (mLocation != null) {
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
                }
                // Both branches set text color and background visibility because the holder may
                // have shown another item before.
                if (selected) {
                    holder.titleView.setTextColor(mContext.getResources().getColor(R.color.white));
                    holder.background.setVisibility(View.VISIBLE);
                    if (isShaded) {
                        // Only shaded grids swap in the per-book circle; otherwise the image keeps
                        // the drawable it already has and is simply made visible.
                        holder.background.setBackgroundDrawable(mContext.getResources().getDrawable(getBackgroundForBook(bookTitle)));
                    }
                } else {
                    holder.titleView.setTextColor(mContext.getResources().getColor(colorId));
                    holder.background.setVisibility(View.GONE);
                }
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

        private TextView titleView;
        private ImageView background;

        public ViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.title);
            background = (ImageView) v.findViewById(R.id.image_view);
        }
    }

    /**
     * Maps a book number to a color resource: reading mode 0 reads mDefaultTextColors, and any
     * other mode reads mDarkTextColors. Branch order matters: 19 is caught by the first range
     * test, so it gets index 0 rather than the index 3 that 18 to 22 give. Examples: 41 gives
     * index 0, 20 gives 3, 44 gives 2, 60 gives 4, and -1, 0, 66, 100 or 250 all give 1.
     */
    public int getColorForBook(int bid) {
        int[] colorsList;
        if (ReadingModeUtils.getInstance().getReadingMode(mContext) == 0)
            colorsList = mDefaultTextColors;
        else
            colorsList = mDarkTextColors;
        if (bid == -1) {
            return colorsList[1];
        }
        //ot
        else if (bid >= 40 && bid <= 43 || bid == 19) {
            return colorsList[0];
        } else if (bid > 0 && bid <= 5) {
            return colorsList[1];
        } else if (bid >= 6 && bid <= 17) {
            return colorsList[2];
        } else if (bid >= 18 && bid <= 22) {
            return colorsList[3];
        } else if (bid >= 23 && bid <= 27) {
            return colorsList[4];
        } else if (bid >= 28 && bid <= 39) {
            return colorsList[1];
        }
        //nt
        else if (bid == 44) {
            return colorsList[2];
        } else if (bid >= 45 && bid <= 57) {
            return colorsList[3];
        } else if (bid >= 58 && bid <= 65) {
            return colorsList[4];
        } else if (bid == 66) {
            return colorsList[1];
        } else if (bid > 200) {
            return colorsList[1];
        } else if (bid > 66) {
            return colorsList[1];
        } else
            return colorsList[1];
    }

    /**
     * Uses the same book ranges and branch order as getColorForBook but returns a circle drawable,
     * so, for example, book 25 yields the fifth drawable in either reading mode's list.
     */
    public int getBackgroundForBook(int bid) {
        int[] drawablesList;
        if (ReadingModeUtils.getInstance().getReadingMode(mContext) == 0)
            drawablesList = mDefaultCircleDrawables;
        else
            drawablesList = mDarkCircleDrawables;
        if (bid == -1) {
            return drawablesList[1];
        }
        //ot
        else if (bid >= 40 && bid <= 43 || bid == 19) {
            return drawablesList[0];
        } else if (bid > 0 && bid <= 5) {
            return drawablesList[1];
        } else if (bid >= 6 && bid <= 17) {
            return drawablesList[2];
        } else if (bid >= 18 && bid <= 22) {
            return drawablesList[3];
        } else if (bid >= 23 && bid <= 27) {
            return drawablesList[4];
        } else if (bid >= 28 && bid <= 39) {
            return drawablesList[1];
        }
        //nt
        else if (bid == 44) {
            return drawablesList[2];
        } else if (bid >= 45 && bid <= 57) {
            return drawablesList[3];
        } else if (bid >= 58 && bid <= 65) {
            return drawablesList[4];
        } else if (bid == 66) {
            return drawablesList[1];
        } else if (bid > 200) {
            return drawablesList[1];
        } else if (bid > 66) {
            return drawablesList[1];
        } else
            return drawablesList[1];
    }
}
