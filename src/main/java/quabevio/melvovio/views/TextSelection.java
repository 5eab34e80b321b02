/*
 * Draws a highlighted range of words over a TextEngine and lets the user drag two thumb images to
 * move the start and end of that range, then opens a VerseSelected popup for it. ShowAt starts a
 * one-word selection at a point. The thumb touch listeners then look up the word under the finger,
 * check with calc_columns_positions that the start stays before the end, update the shared end
 * coordinates and line heights, and call layout_rectangles to resize the highlight bars. On
 * release each thumb snaps to its word and showPopup replaces the previous popup. All vertical
 * positions are in this view's coordinates, which differ from the engine's by mYDisplayOffset.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.activities.QuabeVioActivity;
import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.FragmentStackManager;
import quabevio.melvovio.views.textEngine.scrolling.ScrollingTextEngineView;

import core.otReader.textRendering.HyperlinkContext;
import core.otReader.textRendering.TextEngine;
import core.otReader.textRendering.WordContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets a user select a range of text and shows a popup once the text
 * selection has ended
 * 
 */
public class TextSelection extends RelativeLayout {
    /**
     * Vertical offset of the parent relative to the text engine. It is added when engine line
     * offsets become view Y values and subtracted when a touch Y is passed to the engine. It is
     * set only by ShowAt.
     */
    private int mYDisplayOffset = 0;
    /**
     * Starts as the engine margin for index 0. layout_rectangles overwrites it with that margin
     * plus the engine padding, so its value depends on which method ran last.
     */
    private int mMargin = 20;

    /**
     * Heights of the start and end words. They are the heights of the top and bottom bars, and
     * layout_rectangles compares the top one with the Y gap between the ends to detect a two-line
     * selection.
     */
    private int mTopLineHeight = 30;
    private int mBottomLineHeight = 30;

    private TextEngine mEngine = null;

    /**
     * Current first and last selected words. showPopup does nothing unless both are non-null.
     */
    private WordContext start_wc = null;
    private WordContext end_wc = null;

    /**
     * Last words a drag accepted, restored on release when the thumb was dropped in a rejected
     * place.
     */
    private WordContext last_valid_start_wc = null;
    private WordContext last_valid_end_wc = null;

    /**
     * One entry per selected word, rebuilt by buildSelectionRects on every layout while a start
     * word exists.
     */
    private List<SelectionLineStorage> selection_list = null;
    /**
     * Blocks covering the full lines between the first and last line, one per column. Each is null
     * when there are no such lines in that column.
     */
    private Rect first_multiline_rect = null;
    private Rect second_multiline_rect = null;
    private int first_line_width = 0;
    private int second_line_width = 0;
    /**
     * Both calc_columns_positions and layout_rectangles overwrite these, each with its own
     * formula.
     */
    private int column_two_margin = 0;
    private int column_width = 0;

    /**
     * Column (1 or 2) each thumb is in, used to reject drags that would put the start after the
     * end.
     */
    private int col_num_of_right_thumb = 1;
    private int col_num_of_left_thumb = 1;

    /**
     * Popup currently shown for the selection, or null when none is shown.
     */
    private VerseSelected VerseSelected_button = null;

    /**
     * Create a new TextSelection
     * 
     * @param context The interface to the current running application
     * @param engine The text engine the selection is made in
     * @param sx The X position of the left selection thumb
     * @param sy The Y position of the left selection thumb
     * @param ex The X position of the right selection thumb
     * @param ey The Y position of the right selection thumb
     */
    public TextSelection(Context context, TextEngine engine, int sx, int sy,
            int ex, int ey) {
        super(context);
        mEngine = engine;

        mContext = context;

        mLeftX = sx;
        mLeftY = sy;
        mRightX = ex;
        mRightY = ey;

        // The engine margin is read here so that column math has a value before the first
        // layout_rectangles call.
        mMargin = mEngine.GetMarginInPixels(0);

        // Fills the parent so the thumbs and bars can be placed anywhere by their top and left
        // margins.
        setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT));

        LayoutInflater li = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout supplies the four highlight bars and both thumbs; it is added as
        // this view's child at the end of the constructor.
        View layout = li.inflate(R.layout.text_selection, null);

        mTopSelection = (LinearLayout) layout.findViewById(R.id.TopSelection);
        mBottomSelection = (LinearLayout) layout.findViewById(R.id.BottomSelection);
        mMiddleSelection = (LinearLayout) layout.findViewById(R.id.MiddleSelection);
        mMiddleSelection2 = (LinearLayout) layout.findViewById(R.id.MiddleSelection2);

        mLeftTab = (ImageView) layout.findViewById(R.id.LeftTextSelectionTab);
        // The left thumb moves the start of the selection.
        mLeftTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean update_selection = false;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_MOVE) {

                    // Raw screen coordinates minus this view's on-screen position give coordinates
                    // local to this view.
                    int x = (int) event.getRawX()
                            - DisplayMapping.Instance().getXLocationOnScreen(
                                    TextSelection.this);
                    int y = (int) event.getRawY()
                            - DisplayMapping.Instance().getYLocationOnScreen(
                                    TextSelection.this);

                    // The finger sits on the thumb, which hangs below the text line, so the hit
                    // point is moved up by three quarters of the thumb height; with a 40px thumb a
                    // local y of 300 becomes 270.
                    y -= (int) (0.75 * mLeftTab.getHeight());
                    update_selection = true;

                    // Columns are derived from where the thumbs currently sit, so this must run
                    // before the order checks below.
                    calc_columns_positions();

                    // In the same column the start may not go below the right thumb's top. A left
                    // thumb in column 2 with the right thumb in column 1 is always rejected.
                    if (col_num_of_right_thumb == col_num_of_left_thumb) {
                        if (y <= mRightTab.getTop()) {
                            update_selection = true;
                        } else {
                            update_selection = false;
                        }
                    }

                    if (col_num_of_right_thumb < col_num_of_left_thumb) {
                        update_selection = false;
                    }

                    if (update_selection) {
                        // The engine works in its own coordinates, so the display offset is
                        // removed before the lookup.
                        start_wc = mEngine.GetWordContextAtPoint(x, y
                                - mYDisplayOffset);
                        // No word under the point leaves the previous start in place, but the
                        // thumb still follows the finger below.
                        if (start_wc != null) {
                            last_valid_start_wc = start_wc;
                            mTopLineHeight = start_wc.GetHeight();
                            mLeftX = mEngine
                                    .GetWordContextXPositionRelativeToDisplayScreen(start_wc);
                            // Bottom of the word's line in view coordinates: line top 100,
                            // rendering offset 0, height 30 and display offset 50 give 180.
                            mLeftY = start_wc.mLine.yOffsetToTopOfLine
                                    + start_wc.mLine.yOffsetForScreenRendering
                                    + start_wc.GetHeight() + mYDisplayOffset;
                            layout_rectangles();
                        }
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Places the thumb's left edge three quarters of its width left of x: a 40px
                    // thumb gives 40 - (int)(40 * 0.25) = 30, so left = x - 30.
                    lp.setMargins(
                            x
                                    - (mLeftTab.getWidth() - (int) (mLeftTab
                                            .getWidth() * 0.25)), y, 0, 0);
                    mLeftTab.setLayoutParams(lp);
                }

                // On release the order is checked again with the thumbs' laid-out tops, and the
                // thumb is snapped onto a word instead of the finger position.
                if (action == MotionEvent.ACTION_UP) {
                    update_selection = true;

                    calc_columns_positions();

                    if (col_num_of_right_thumb == col_num_of_left_thumb) {
                        if (mLeftTab.getTop() <= mRightTab.getTop()) {
                            update_selection = true;
                        } else {
                            update_selection = false;
                        }
                    }

                    if (col_num_of_right_thumb < col_num_of_left_thumb) {
                        update_selection = false;
                    }

                    if (update_selection) {
                        // Looks up the word at the last accepted start's left edge and at the
                        // thumb's current top.
                        start_wc = mEngine.GetWordContextAtPoint(mLeftX,
                                mLeftTab.getTop() - mYDisplayOffset);
                        if (start_wc != null) {
                            last_valid_start_wc = start_wc;
                            mTopLineHeight = start_wc.GetHeight();
                            mLeftX = mEngine
                                    .GetWordContextXPositionRelativeToDisplayScreen(start_wc);
                            mLeftY = start_wc.mLine.yOffsetToTopOfLine
                                    + start_wc.mLine.yOffsetForScreenRendering
                                    + start_wc.GetHeight() + mYDisplayOffset;
                            layout_rectangles();
                        }
                    } else if (col_num_of_right_thumb == col_num_of_left_thumb
                            || col_num_of_right_thumb < col_num_of_left_thumb) {
                        if (last_valid_start_wc != null) {
                            start_wc = last_valid_start_wc;
                        }

                        // No start word was ever found, so the method returns before moving the
                        // thumb or showing a popup.
                        if (start_wc == null) {
                            return true; // it is being handled
                        }

                        mTopLineHeight = start_wc.GetHeight();
                        mLeftX = mEngine
                                .GetWordContextXPositionRelativeToDisplayScreen(start_wc);
                        mLeftY = start_wc.mLine.yOffsetToTopOfLine
                                + start_wc.mLine.yOffsetForScreenRendering
                                + start_wc.GetHeight() + mYDisplayOffset;
                        layout_rectangles();
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Aligns the thumb to the snapped word, using the same three-quarter-width
                    // offset as during the drag.
                    lp.setMargins(
                            mLeftX
                                    - (mLeftTab.getWidth() - (int) (mLeftTab
                                            .getWidth() * 0.25)), mLeftY, 0, 0);
                    mLeftTab.setLayoutParams(lp);

                    // A popup opens after every release, replacing any earlier one.
                    showPopup();
                }

                return true; // this was handled
            }
        });

        mRightTab = (ImageView) layout.findViewById(R.id.RightTextSelectionTab);
        // The right thumb moves the end of the selection, mirroring the left thumb's logic.
        mRightTab.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean update_selection = false;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_MOVE) {
                    // The touch point is shifted left by half the thumb width and up by three
                    // quarters of its height; for a 40x40 thumb that is 20 and 30 pixels.
                    int x_offset = (int) (0.5 * mRightTab.getWidth());
                    int y_offset = (int) (0.75 * mRightTab.getHeight());

                    int x = (int) event.getRawX()
                            - DisplayMapping.Instance().getXLocationOnScreen(
                                    TextSelection.this) - x_offset;
                    int y = (int) event.getRawY()
                            - DisplayMapping.Instance().getYLocationOnScreen(
                                    TextSelection.this) - y_offset;

                    update_selection = true;

                    calc_columns_positions();

                    // In the same column the end must stay below the left thumb's top minus three
                    // quarters of the top line height. With a top of 200 and a height of 30, y
                    // must exceed 177.5.
                    if (col_num_of_right_thumb == col_num_of_left_thumb) {
                        if ((mLeftTab.getTop() - mTopLineHeight * 0.75) < y) {
                            update_selection = true;
                        } else {
                            update_selection = false;
                        }
                    }

                    if (col_num_of_right_thumb < col_num_of_left_thumb) {
                        update_selection = false;
                    }

                    if (update_selection) {
                        end_wc = mEngine.GetWordContextAtPoint(x, y
                                - mYDisplayOffset);
                        if (end_wc != null) {
                            last_valid_end_wc = end_wc;
                            mBottomLineHeight = end_wc.GetHeight();
                            // The end coordinate is the word's right edge, its left position plus
                            // its width.
                            mRightX = mEngine
                                    .GetWordContextXPositionRelativeToDisplayScreen(end_wc)
                                    + end_wc.GetWidth();
                            mRightY = end_wc.mLine.yOffsetToTopOfLine
                                    + end_wc.mLine.yOffsetForScreenRendering
                                    + end_wc.GetHeight() + mYDisplayOffset;
                            layout_rectangles();
                        }
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Because x already lost half the width, the thumb's left edge ends up three
                    // quarters of its width left of the finger.
                    lp.setMargins(x - (int) (mRightTab.getWidth() * 0.25), y, 0, 0);

                    mRightTab.setLayoutParams(lp);

                }

                if (action == MotionEvent.ACTION_UP) {
                    update_selection = true;

                    calc_columns_positions();

                    if (col_num_of_right_thumb == col_num_of_left_thumb) {
                        if ((mLeftTab.getTop() - mTopLineHeight * 0.75) < mRightTab.getTop()) {
                            update_selection = true;
                        } else {
                            update_selection = false;
                        }
                    }

                    if (col_num_of_right_thumb < col_num_of_left_thumb) {
                        update_selection = false;
                    }

                    if (update_selection) {
                        // On release the lookup uses the last accepted end's right edge and the
                        // thumb's current top.
                        end_wc = mEngine.GetWordContextAtPoint(mRightX,
                                mRightTab.getTop() - mYDisplayOffset);
                        if (end_wc != null) {
                            last_valid_end_wc = end_wc;
                            mBottomLineHeight = end_wc.GetHeight();
                            mRightX = mEngine
                                    .GetWordContextXPositionRelativeToDisplayScreen(end_wc)
                                    + end_wc.GetWidth();
                            mRightY = end_wc.mLine.yOffsetToTopOfLine
                                    + end_wc.mLine.yOffsetForScreenRendering
                                    + end_wc.GetHeight() + mYDisplayOffset;
                            layout_rectangles();
                        }
                    } else if (col_num_of_right_thumb == col_num_of_left_thumb
                            || col_num_of_right_thumb < col_num_of_left_thumb) {
                        // A rejected drop restores the last accepted end word, snapping the thumb
                        // back.
                        if (last_valid_end_wc != null) {
                            end_wc = last_valid_end_wc;
                        }

                        if (end_wc == null) {
                            return true; // it is being handled
                        }

                        mBottomLineHeight = end_wc.GetHeight();
                        mRightX = mEngine
                                .GetWordContextXPositionRelativeToDisplayScreen(end_wc)
                                + end_wc.GetWidth();
                        mRightY = end_wc.mLine.yOffsetToTopOfLine
                                + end_wc.mLine.yOffsetForScreenRendering
                                + end_wc.GetHeight() + mYDisplayOffset;
                        layout_rectangles();
                    }

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(
                            mRightX - (int) (mRightTab.getWidth() * 0.25),
                            mRightY, 0, 0);

                    mRightTab.setLayoutParams(lp);

                    showPopup();
                }

                return true; // this was handled
            }
        });

        // Before the first layout pass the thumbs' widths are 0, so these margins reduce to the
        // raw start and end coordinates.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(
                mLeftX - (mLeftTab.getWidth() - (int) (mLeftTab.getWidth() * 0.25)),
                mLeftY, 0, 0);

        mLeftTab.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(mRightX - (int) (mRightTab.getWidth() * 0.25), mRightY, 0, 0);

        mRightTab.setLayoutParams(lp2);

        // start_wc is still null here, so only the bars are sized and no per-word rectangles are
        // built.
        layout_rectangles();

        addView(layout);
    }

    /**
     * Shows the selection view at the specified X/Y coordinates
     * 
     * @param x X coordinate that we are showing the selection view at
     * @param y Y coordinate that we are showing the selection view at
     * @param y_display_offset The y offset of the parent view relative to the
     *            text engine
     */
    public void ShowAt(int x, int y, int y_display_offset) {
        // The offset is stored first because every Y computed below adds it.
        mYDisplayOffset = y_display_offset;
        // x and y go to the engine unchanged, unlike the thumb handlers, which subtract the
        // display offset.
        start_wc = mEngine.GetWordContextAtPoint(x, y);

        // No word at the point hides the whole selection and shows no popup.
        if (start_wc == null) {
            setVisibility(View.GONE);
            return;
        }

        int thumb_width = mRightTab.getWidth();
        // Before layout the thumb has no width, so it is measured to get a usable value for the
        // margins below.
        if (thumb_width == 0) {
            mRightTab.measure(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            thumb_width = mRightTab.getMeasuredWidth();
        }

        // A new selection starts as a single word, with both ends on it.
        end_wc = start_wc;

        int start_x = mEngine
                .GetWordContextXPositionRelativeToDisplayScreen(start_wc);
        int start_y = start_wc.mLine.yOffsetToTopOfLine
                + start_wc.mLine.yOffsetForScreenRendering
                + start_wc.GetHeight();
        int width = start_wc.GetWidth();
        int height = start_wc.GetHeight();

        // Example: a word at x 40, width 60, line top 100, rendering offset 0, height 30 and
        // display offset 50 gives left (40,180) and right (100,180).
        mLeftX = start_x;
        mLeftY = mYDisplayOffset + start_y;
        mRightX = start_x + width;
        mRightY = mLeftY;
        mTopLineHeight = height;
        mBottomLineHeight = height;

        RelativeLayout.LayoutParams l_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams r_lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Both thumbs use the right thumb's width. With 40px the left thumb's margin is 40 - 30 =
        // 10 and the right thumb's is 100 - 10 = 90.
        l_lp.setMargins(mLeftX
                - (thumb_width - (int) (thumb_width * 0.25)), mLeftY, 0, 0);
        mLeftTab.setLayoutParams(l_lp);

        r_lp.setMargins(mRightX - (int) (thumb_width * 0.25), mRightY, 0, 0);
        mRightTab.setLayoutParams(r_lp);

        // Bars are sized before the popup so the selection is drawn when the popup appears.
        layout_rectangles();

        showPopup();
    }

    /**
     * Hides the currently shown popup, even if not visible
     */
    public void hidePopup() {
        // Clearing the reference lets showPopup and later callers tell that no popup is shown.
        if (VerseSelected_button != null) {
            VerseSelected_button.hide();
            VerseSelected_button = null;
        }
    }

    /**
     * Assigns each thumb to column 1 or 2 from the thumbs' current laid-out edges. The column 2
     * boundary is the left edge of column 2 minus the margin, or column_width when there is one
     * column. Example: a desired width of 800 and a margin of 20 give a column_width of 780.
     */
    protected void calc_columns_positions() {
        column_width = mEngine.GetOffscreenBufferManager().GetDesiredWidth()
                - mMargin;
        column_two_margin = column_width;
        if (mEngine.GetNumberOfColumns() == 2) {
            column_two_margin = mEngine.GetLeftEdgeOfColumn(2)
                    - mEngine.GetMarginInPixels(0);
        }

        col_num_of_right_thumb = 1;
        col_num_of_left_thumb = 1;
        // The right thumb counts as column 2 once its left edge passes the boundary.
        if (mRightTab.getLeft() > column_two_margin) {
            col_num_of_right_thumb = 2;
        }

        // The left thumb is tested by its right edge against column_width, not against the column
        // 2 boundary.
        if ((mLeftTab.getLeft() + mLeftTab.getWidth()) > column_width) {
            col_num_of_left_thumb = 2;
        }
    }

    /**
     * Sizes and shows the highlight bars from mLeftX/Y and mRightX/Y. Ends with equal Y that do
     * not straddle columns form one line. A Y gap of exactly one top line height forms two lines.
     * Anything else is multiline and uses the middle blocks from buildSelectionRects.
     */
    protected void layout_rectangles() {
        first_line_width = 0;
        second_line_width = 0;
        // Here the column 2 start is the column's left edge minus the base margin and minus margin
        // plus padding.
        column_two_margin = mEngine.GetMarginInPixels(0);
        mMargin = mEngine.GetMarginInPixels(0) + mEngine.GetPaddingInPixels();
        if (mEngine.GetNumberOfColumns() == 2) {
            column_two_margin = (mEngine.GetLeftEdgeOfColumn(2)
                    - mEngine.GetMarginInPixels(0) - mMargin);
        }
        column_width = mEngine.GetOffscreenBufferManager().GetDesiredWidth()
                - mMargin;

        boolean oneline = false;
        // Example with a height of 30: mLeftY 180 and mRightY 180 is one line, 210 is two lines,
        // and 240 is multiline.
        if ((mRightY - mLeftY) == 0) {
            oneline = true;
        }

        if ((oneline) && (mEngine.GetNumberOfColumns() == 2)) {
            // Equal Y values with the ends on either side of the column boundary belong to
            // different columns, so this is not a single line.
            if ((mLeftX <= column_two_margin) && (mRightX >= column_two_margin)) {
                oneline = false;
            }
        }

        boolean twoline = false;
        if ((mRightY - mLeftY) == mTopLineHeight) {
            twoline = true;
        }

        boolean multiline = false;
        if ((!oneline) && (!twoline)) {
            multiline = true;
        }

        // Without a start word the multiline blocks keep their previous values, which are still
        // null when called from the constructor.
        if (start_wc != null) {
            buildSelectionRects();
        }

        // Unlike calc_columns_positions, columns here come from the selection's X coordinates
        // rather than the thumb views.
        col_num_of_right_thumb = 1;
        col_num_of_left_thumb = 1;
        if (mRightX >= column_two_margin) {
            col_num_of_right_thumb = 2;
        }

        if (mLeftX >= column_two_margin) {
            col_num_of_left_thumb = 2;
        }

        // With a middle block the top bar reaches that block's right edge. Otherwise it runs to
        // the end of the start's column: mMargin 20, column_width 760 and mLeftX 100 give 40 + 760
        // - 100 = 700.
        if (first_multiline_rect != null) {
            first_line_width = first_multiline_rect.right - mLeftX;
        } else {
            if (col_num_of_left_thumb == 1) {
                first_line_width = (mMargin + mMargin) + column_width - mLeftX;
            } else {
                first_line_width = column_two_margin + column_width - mLeftX;
            }
        }
        if (oneline) {
            // A single line spans only between the two ends, for example 100 - 40 = 60.
            first_line_width = mRightX - mLeftX;
        } else {
            if (twoline) {
                // The second line runs from its column's left start to the end: mRightX 300 in
                // column 1 with mMargin 20 gives 280.
                second_line_width = mRightX
                        - (col_num_of_right_thumb == 1 ? mMargin
                                : column_two_margin);
            }
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                first_line_width, mTopLineHeight);
        // mLeftY is the bottom of the start line, so the bar's top is one line height above it.
        lp.setMargins(mLeftX, mLeftY - mTopLineHeight, 0, 0);
        mTopSelection.setLayoutParams(lp);

        // Two lines need only the top and bottom bars, so both middle blocks are hidden.
        if (twoline) {
            mBottomSelection.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    second_line_width, mBottomLineHeight);
            lp3.setMargins(col_num_of_right_thumb == 1 ? mMargin
                    : column_two_margin, mRightY - mBottomLineHeight, 0, 0);
            mBottomSelection.setLayoutParams(lp3);
            mMiddleSelection.setVisibility(View.GONE);
            mMiddleSelection2.setVisibility(View.GONE);
        } else if (multiline) {
            if (first_multiline_rect != null) {
                mMiddleSelection.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        first_multiline_rect.width(),
                        first_multiline_rect.height());
                lp2.setMargins(first_multiline_rect.left,
                        first_multiline_rect.top, 0, 0);
                mMiddleSelection.setLayoutParams(lp2);
            }

            if (second_multiline_rect != null) {
                mMiddleSelection2.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                        second_multiline_rect.width(),
                        second_multiline_rect.height());
                lp2.setMargins(second_multiline_rect.left,
                        second_multiline_rect.top, 0, 0);
                mMiddleSelection2.setLayoutParams(lp2);
            } else {
                mMiddleSelection2.setVisibility(View.GONE);
            }

            int bottom_line_width = 0;
            // With no middle block the bottom bar falls back to a width of 0 at the margin.
            int bottom_left = mMargin;
            if (second_multiline_rect != null) {
                bottom_line_width = mRightX - second_multiline_rect.left;
                bottom_left = second_multiline_rect.left;
            } else {
                if (first_multiline_rect != null) {
                    bottom_line_width = mRightX - first_multiline_rect.left;
                    bottom_left = first_multiline_rect.left;
                }
            }

            mBottomSelection.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                    bottom_line_width, mBottomLineHeight);
            lp3.setMargins(bottom_left, mRightY - mBottomLineHeight, 0, 0);
            mBottomSelection.setLayoutParams(lp3);
        } else {
            mMiddleSelection.setVisibility(View.GONE);
            mMiddleSelection2.setVisibility(View.GONE);
            mBottomSelection.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a view-coordinate rectangle for every word from the start word to the end word in the
     * engine's offscreen buffer. Lines are numbered by changes in rectangle top, with the start
     * line as 0. Lines strictly between the first and last are merged into first_multiline_rect
     * until a line's top rises above the block's top, which marks the next column; from there they
     * go into second_multiline_rect.
     */
    protected void buildSelectionRects() {
        selection_list = new ArrayList<SelectionLineStorage>();
        Rect rect_prev = null;
        Rect rect_next = null;
        first_multiline_rect = null;
        second_multiline_rect = null;
        boolean use_second_multiline_rect = false;

        int start_index = mEngine.GetOffscreenBufferManager()
                .GetIndexOfWordContext(start_wc);
        int end_index = mEngine.GetOffscreenBufferManager()
                .GetIndexOfWordContext(end_wc);
        int i, j;
        int number_lines = 0;

        // The loop includes the end index, so a one-word selection still yields one entry.
        for (i = start_index; i <= end_index; i++) {
            WordContext wc = mEngine.GetOffscreenBufferManager()
                    .GetWordContextAtIndex(i);
            rect_next = new Rect(
                    mEngine.GetWordContextXPositionRelativeToDisplayScreen(wc),
                    (wc.mLine.yOffsetToTopOfLine
                            + wc.mLine.yOffsetForScreenRendering + mYDisplayOffset),
                    (mEngine.GetWordContextXPositionRelativeToDisplayScreen(wc)
                            + wc.GetWidth()),
                    (wc.mLine.yOffsetToTopOfLine
                            + wc.mLine.yOffsetForScreenRendering
                            + wc.GetHeight() + mYDisplayOffset));

            if (rect_prev == null) {
                rect_prev = new Rect(rect_next);
            }

            // A word whose top differs from the previous word's starts a new line. Words on four
            // lines get numbers 0 to 3, leaving number_lines at 3.
            if (rect_next.top != rect_prev.top) {
                number_lines++;
            }
            SelectionLineStorage sls = new SelectionLineStorage(number_lines,
                    rect_next);
            selection_list.add(sls);
            rect_prev = new Rect(rect_next);
        }

        int previous_line_top = 0;
        int len = 0;
        for (j = 1; j < number_lines; j++) {
            Rect rect_total = null;
            len = selection_list.size();
            for (i = 0; i < len; i++) {
                SelectionLineStorage sls = selection_list.get(i);
                if (j == sls.line) {
                    if (rect_total == null) {
                        rect_total = new Rect(sls.rect);
                    } else {
                        rect_total.right += sls.rect.width();
                    }
                }
            }

            if (use_second_multiline_rect == false) {
                // Each middle line is widened to a full column width minus the margin, measured
                // from its first word.
                rect_total.right = rect_total.left + column_width - mMargin;
                // A previous_line_top of 0 means no block has started yet, so this line opens one.
                if (previous_line_top == 0) {
                    first_multiline_rect = new Rect(rect_total);
                    previous_line_top = rect_total.top;
                }

                // A line at or below the block's top extends the block downward and pulls its left
                // edge to the leftmost line start.
                if (rect_total.top >= previous_line_top) {
                    first_multiline_rect.bottom = rect_total.bottom;
                    if (rect_total.left < first_multiline_rect.left) {
                        first_multiline_rect.left = rect_total.left;
                }
            } else {
                    // A line higher than the block's top belongs to the next column, so the same
                    // line opens the second block below.
                    use_second_multiline_rect = true;
                previous_line_top = 0;

            }
            }
            if (use_second_multiline_rect) {
                rect_total.right = rect_total.left + column_width - mMargin;
                if (previous_line_top == 0) {
                    second_multiline_rect = new Rect(rect_total);
                    previous_line_top = rect_total.top;
                }
                // Only lines strictly below the second block's top extend it.
                if (rect_total.top > previous_line_top) {
                    second_multiline_rect.bottom = rect_total.bottom;
                    if (rect_total.left < second_multiline_rect.left) {
                        second_multiline_rect.left = rect_total.left;
                }
            }
        }
        }

    }

    /**
     * Needs both ends of the selection. The popup is anchored at the start word's rectangle, with
     * y at the top of the start line.
     */
    protected void showPopup() {
        if (start_wc == null) {
            return;
        }

        if (end_wc == null) {
            return;
        }

        // Only one popup exists at a time; the old one is hidden before a new one is made.
        hidePopup();

        int x = mEngine
                .GetWordContextXPositionRelativeToDisplayScreen(start_wc);
        int y = mLeftY - mTopLineHeight;
        int w = start_wc.GetWidth();
        int h = start_wc.GetHeight();

        // Passes both words, the record and offset where the start word begins and the end word
        // ends, and the start word's book, chapter and verse.
        HyperlinkContext hyperlinkcontext = new HyperlinkContext();
        hyperlinkcontext.SetStartWord(start_wc);
        hyperlinkcontext.SetEndWord(end_wc);

        hyperlinkcontext.SetStartRecordAndOffset(start_wc.startRecord,
                start_wc.startOffset);
        hyperlinkcontext.SetEndRecordAndOffset(end_wc.endRecord,
                end_wc.endOffset);
        hyperlinkcontext.SetBibleHyperlink(start_wc.book, start_wc.chapter,
                start_wc.verse);

        QuabeVioActivity activity = ActivityManager
                .Instance().GetAsQuabeVioActivity();

        QuabeVioApplication application = (QuabeVioApplication) activity
                .getApplication();

        RelativeLayout view = null;

        // The popup is attached to a RelativeLayout ancestor. Which one is used, and how far y is
        // shifted, depends on tablet mode and on whether the parent is a ScrollingTextEngineView.
        if (QuabeVioApplication.isTablet()) {
            if (getParent() instanceof ScrollingTextEngineView) {
                // On tablets inside a scrolling engine view, y is lowered by the toolbar offset
                // kept for this engine's id, and the host is the great-grandparent.
                y += FragmentStackManager.Instance().getOffsetToolbarHeight((int) mEngine.GetEngineId());
                view = (RelativeLayout) getParent().getParent().getParent();
            } else {
                view = (RelativeLayout) getParent();
            }

            VerseSelected_button = new VerseSelected(view.getContext(), view, mEngine,
                    x, y, w, h, hyperlinkcontext, this, true, null);
        } else {
            if (getParent() instanceof ScrollingTextEngineView) {
                // On phones the grandparent hosts the popup when it is a RelativeLayout. Otherwise
                // the popup goes one line lower, in the great-grandparent or the parent.
                if ((getParent().getParent()) instanceof RelativeLayout) {
                    view = (RelativeLayout) (getParent().getParent());
                } else {
                    if ((getParent().getParent().getParent()) instanceof RelativeLayout) {
                        y += mTopLineHeight;
                        view = (RelativeLayout) (getParent().getParent()
                                .getParent());
                    } else if (getParent() instanceof RelativeLayout) {
                        y += mTopLineHeight;
                        view = (RelativeLayout) getParent();
                    }
                }
            } else {
                view = (RelativeLayout) getParent();
            }

            VerseSelected_button = new VerseSelected(view.getContext(), view, mEngine,
                    x, y, w, h, hyperlinkcontext, this, true, null);
        }
    }

    /**
     * Used only to obtain the layout inflater in the constructor.
     */
    private Context mContext;

    /**
     * View coordinates of the selection ends: the left edge and bottom of the start word, and the
     * right edge and bottom of the end word.
     */
    private int mLeftX;
    private int mLeftY;
    private int mRightX;
    private int mRightY;

    /**
     * The top bar covers the first line and the bottom bar the last. The two middle bars show the
     * full-line blocks of column one and column two.
     */
    private LinearLayout mTopSelection;
    private LinearLayout mBottomSelection;
    private LinearLayout mMiddleSelection;
    private LinearLayout mMiddleSelection2;
    /**
     * Draggable thumbs for the start and end of the selection.
     */
    private ImageView mLeftTab;
    private ImageView mRightTab;

    /**
     * Pairs one word's view rectangle with its zero-based line number counted from the start
     * word's line.
     */
    class SelectionLineStorage {
        public Rect rect = null;
        public int line;

        public SelectionLineStorage(int l, Rect r) {
            line = l;
            rect = r;
        }
    }
}
