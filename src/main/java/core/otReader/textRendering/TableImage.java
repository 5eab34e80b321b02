/*
 * Collects a table cell by cell and paints it into an image. Callers open a row with AddRow, then
 * for each cell call AddCell, feed words with AppendCellWord (and StartHypertext/EndHypertext for
 * links), close the cell with EndCell, and finish the row with EndRow; the finished rows live in
 * mTable. GetHeight and RenderTable both lay out at the display width raised to at least 640 and
 * scaled by the width percent. Each row is measured as its tallest single-row cell plus twice the
 * border thickness. RenderTable then draws the outer border, each cell's background, border and
 * text, and the closing right and bottom edges.
 */
package core.otReader.textRendering;

import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.image.otImage;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otPoint;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;

public class TableImage extends otObject {
    public static char[] ClassName() {
        return "TableImage\0".toCharArray();
    }

    @Override
    public char[] GetClassName() {
        return "TableImage\0".toCharArray();
    }

    /**
     * Rows in order; each element is an otMutableArray of TableCell objects, appended by EndRow.
     */
    protected otMutableArray<otObject> mTable;
    protected otImage mCanvas; // os specific image of table
    protected int mDisplayWidth;
    protected int mWidthPercent; // percentage of screen width
    /**
     * Set by GetHeight; RenderTable refreshes it before drawing the borders.
     */
    protected int mHeight; // Total height of table
    protected int mBorderThickness;
    protected int mCellSpacing;
    protected int mCellPadding;
    /**
     * Row and cell being built. EndCell appends mCurrentCell to mCurrentRow and EndRow appends
     * mCurrentRow to mTable, so AddRow must come before a row's first EndCell.
     */
    protected otMutableArray<otObject> mCurrentRow;
    protected TableCell mCurrentCell;
    /**
     * Style of the open row, used by AddCell for cells given a null style.
     */
    protected otStyle mRowStyle;
    protected int mAlign;
    /**
     * Hyperlinks started inside cells; created on the first StartHypertext, so it stays null for a
     * table without links.
     */
    protected otMutableArray<otObject> mHyperlinkContexts;
    protected HyperlinkContext mOwnerHyperlink;

    public TableImage() {
        init();
    }

    /**
     * Stores the layout settings as given, then init clears the building and rendering state.
     */
    public TableImage(int screen_width, int width_percent,
                      int boarder_thickness, int cell_spacing,
                      int cell_padding, int align) {
        mDisplayWidth = screen_width;
        mWidthPercent = width_percent;
        mBorderThickness = boarder_thickness;
        mCellSpacing = cell_spacing;
        mCellPadding = cell_padding;
        mAlign = align;
        init();
    }

    /**
     * Empties the rows and drops the canvas, current row and cell, height and hyperlinks; the
     * layout settings from the constructor are kept.
     */
    public void init() {
        mTable = new otMutableArray<>();
        mCanvas = null;
        mCurrentCell = null;
        mCurrentRow = null;
        mHeight = 0;
        mHyperlinkContexts = null;
        mOwnerHyperlink = null;
    }

    public void SetOwnerHyperlink(HyperlinkContext hyperlink) {
        if (mOwnerHyperlink != hyperlink) {
            mOwnerHyperlink = null;
            mOwnerHyperlink = hyperlink;
        }
    }

    public HyperlinkContext GetOwnerHyperlink() {
        return mOwnerHyperlink;
    }

    /**
     * Returns the x of the owner hyperlink's start word, or 0 when the table has no owner.
     */
    public int GetLeftEdge() {
        return mOwnerHyperlink == null ? 0 : mOwnerHyperlink.GetStartWord().GetX();
    }

    /**
     * Measures on a throwaway canvas 30 pixels high, which only supplies draw primitives for
     * measuring text; the result is also cached in mHeight.
     */
    public int GetHeight() {
        int disp_width = mDisplayWidth;

        // lay the table out at least 640 wide
        if (mDisplayWidth < 640)
            disp_width = 640;

        // Example: display width 480 is raised to 640, and a 50 percent table then gets width 320.
        int width = (int) (disp_width * (mWidthPercent / 100.0f));
        otImage canvas = otImage.CreateMutableImage(width, 30);
        mHeight = GetTotalHeight(width, canvas.GetDrawPrimitives());
        return mHeight;
    }

    public int GetDisplayWidth() {
        return mDisplayWidth;
    }

    /**
     * A null style leaves the new row without a row style, so an earlier row's style does not
     * carry over.
     */
    public void AddRow(otStyle style) {
        mRowStyle = null;
        if (style != null) {
            mRowStyle = style;
        }
        mCurrentRow = new otMutableArray<>();
    }

    public void EndRow() {
        mTable.Append(mCurrentRow);
    }

    public void AddCell(int colspan, int rowspan, int percent, otStyle style) {
        if (style == null && mRowStyle != null)
            style = mRowStyle;
        mCurrentCell = new TableCell(colspan, rowspan, percent, style);
    }

    public void EndCell() {
        mCurrentRow.Append(mCurrentCell);
    }

    /**
     * Words that arrive while no cell is open are dropped.
     */
    public void AppendCellWord(char[] word) {
        if (mCurrentCell != null) {
            mCurrentCell.AddText(word);
        }
    }

    public otImage GetTableImage() {
        return mCanvas;
    }

    /**
     * With no rows it returns before touching mCanvas, so any earlier image stays in place.
     */
    public void RenderTable() {
        if (mTable.Length() == 0)
            return;

        mCanvas = null;
        int disp_width = mDisplayWidth;

        // lay the table out at least 640 wide
        if (mDisplayWidth < 640)
            disp_width = 640;

        int width = (int) (disp_width * (mWidthPercent / 100.0f));
        // GetHeight also refreshes mHeight, which the border loops below use, so it must run
        // before them.
        mCanvas = otImage.CreateMutableImage(width, GetHeight());

        if (mCanvas == null)
            return;

        otDrawPrimitives draw = mCanvas.GetDrawPrimitives();

        if (draw == null)
            return;

        draw.SetForeColor(otReaderSettings.Instance().GetColors().black);

        // print boarders
        for (int t = 0; t < mBorderThickness; t++) {
            // Each pass draws a rectangle inset by one more pixel, so thickness 2 gives two nested
            // outlines.
            draw.DrawRect(t + 0, t + 0, width - t * 2, mHeight - t * 2);
        }

        int x;
        int y = 0;
        int row;
        int col;
        int ii, i, t;
        int row_height = 0;
        // Grid points (column index, row index) reserved by cells from earlier rows that span
        // several rows.
        otMutableArray cells_to_skip = new otMutableArray();
        int num_of_rows_to_skip = 0;
        int num_of_cols_to_skip = 0;
        TableCell cell;
        otMutableArray row2;
        float div;
        boolean skip;
        int offset;
        int cell_width;

        for (row = 0; row < mTable.Length(); row++) {
            x = 0;
            // Multi-row cells below are drawn rowspan times this height, the height of the row
            // they start in.
            row_height = GetRowHeight(row, width, draw);
            row2 = (otMutableArray) mTable.GetAt(row);

            // update values based on the number of cols that need to be skipped
            if (num_of_rows_to_skip > 0)
                num_of_rows_to_skip--;
            // A spanning cell sets num_of_rows_to_skip to its rowspan; each following row start
            // lowers it, and at zero the extra column count is dropped. Example: rowspan 2 in row
            // 0 gives 2, row 1 lowers it to 1 and keeps one extra column, row 2 reaches 0 and
            // clears it.
            if (num_of_rows_to_skip == 0)
                num_of_cols_to_skip = 0;

            // determine width to which percents will be added
            div = row2.Length();

            // div counts column units: one per cell, plus colspan minus one for each, plus columns
            // still held by spans from above. Example: three cells, one with colspan 2, and no
            // spans from above give 4.
            for (i = 0; i < row2.Length(); i++) {
                cell = (TableCell) row2.GetAt(i);
                div += (cell.GetColspan() - 1);
            }

            // add number of cols not used in this row 
            div += num_of_cols_to_skip;

            for (col = 0; col < row2.Length(); col++) {
                skip = false;

                cell = (TableCell) row2.GetAt(col);

                if (cell.GetRowspan() > 1) {
                    for (i = 1; i < cell.GetRowspan(); i++) {
                        // Reserves the same column index in each following row the cell covers.
                        cells_to_skip.Append(otPoint.MakePoint(col, row + i));
                    }
                }

                // skip this cell if it does not fall in this row
                for (ii = 0; ii < cells_to_skip.Length(); ii++) {
                    otPoint pt = (otPoint) cells_to_skip.GetAt(ii);

                    // A match means this column index in this row was reserved by a spanning cell
                    // from an earlier row.
                    if (pt.x == col && pt.y == row) {
                        skip = true;
                        break;
                    }
                }

                // Percent -1 means no set width, so the cell gets an equal share width / div;
                // otherwise it gets that percent of the table width. Example: width 320 and div 4
                // give 80, and 25 percent also gives 80.
                if (cell.GetPercent() == -1) {
                    cell_width = (int) (width / div);
                } else {
                    cell_width = (int) (width * (cell.GetPercent() / 100.0f));
                }

                // Example continued: colspan 2 turns 80 into 160.
                cell_width *= cell.GetColspan();

                // For a reserved slot x moves on by this cell's width before drawing, so the cell
                // is drawn one width further right.
                if (skip) {
                    x += cell_width;
                }

                //fill the complete rect with the background color
                draw.SetBackColor(cell.GetStyle().GetCharStyle().Background());
                draw.SetForeColor(otReaderSettings.Instance().GetColors().black);
                offset = mBorderThickness;
                // Cells spanning rows are shifted one pixel right and filled over rowspan times
                // this row's height.
                draw.FillRect(x + (cell.GetRowspan() > 1 ? 1 : 0), y,
                        cell_width, cell.GetRowspan() * row_height);

                // Each outline is inset by t but enlarged by the border thickness, so neighbouring
                // cell outlines overlap.
                for (t = 0; t < mBorderThickness; t++) {
                    draw.DrawRect(x + t,
                            y + t, cell_width - t * 2 + offset,
                            cell.GetRowspan() * row_height - t * 2 +
                                    mBorderThickness);
                }

                draw.SetForeColor(cell.GetStyle().GetCharStyle().Foreground());

                cell.RenderText(x, y, cell_width,
                        cell.GetRowspan() * row_height,
                        mCellPadding, draw);

                x += cell_width;
                // Keeps the larger of the current count and this rowspan, and notes one more
                // column held in the following rows.
                if (cell.GetRowspan() > 1) {
                    if (num_of_rows_to_skip <= cell.GetRowspan()) {
                        num_of_rows_to_skip = cell.GetRowspan();
                    }
                    num_of_cols_to_skip++;
                }
            }

            y += row_height;
        }

        // print horizontal boarders
        for (t = 0; t < mBorderThickness; t++) {
            // Bottom edge, drawn upward from the last pixel row mHeight - 1.
            draw.DrawLine(0, mHeight - 1 - t, width,
                    mHeight - 1 - t);
        }

        // print vertical boarders in thickness
        for (t = 0; t < mBorderThickness; t++) {
            // Right edge, drawn leftward from the last pixel column width - 1.
            draw.DrawLine(width - t - 1,
                    0, width - t - 1, mHeight);
        }

        return;
    }

    /**
     * Sum of every row's GetRowHeight at the given width; 0 for a table with no rows.
     */
    public int GetTotalHeight(int width, otDrawPrimitives draw) {
        int height = 0;

        for (int i = 0; i < mTable.Length(); i++) {
            height += GetRowHeight(i, width, draw);
        }

        return height;
    }

    /**
     * Works out cell widths as RenderTable does, but without the extra columns held by spanning
     * cells, then asks each single-row cell for its height at that width.
     */
    public int GetRowHeight(int row_index, int width, otDrawPrimitives draw) {
        int div;
        otMutableArray row = (otMutableArray) mTable.GetAt(row_index);
        int row_height = 0;
        div = row.Length();
        TableCell cell;
        int cell_width;
        int h;

        //determine the width of the row
        for (int i = 0; i < row.Length(); i++) {
            cell = (TableCell) row.GetAt(i);
            div += (cell.GetColspan() - 1);
        }

        for (int index = 0; index < row.Length(); index++) {
            cell = (TableCell) row.GetAt(index);

            if (cell.GetPercent() == -1) {
                cell_width = (int) (width / (float) div);
            } else {
                cell_width = (int) (width * (cell.GetPercent() / 100.0f));
            }

            cell_width *= cell.GetColspan();
            h = 0;

            // cells spanning several rows don't count toward this row's height
            if (cell.GetRowspan() == 1) {
                h = cell.GetHeight(cell_width, mCellPadding, draw);
            }

            if (row_height < h) {
                row_height = h;
            }
        }

        // Border thickness is added above and below the tallest cell. Example: tallest cell 40
        // with border 1 gives 42.
        return row_height + (mBorderThickness * 2);
    }

    /**
     * Acts only while a cell is open: the link is started in that cell, marked as belonging to
     * this table and kept for GetHyperlinkContexts.
     */
    public void StartHypertext(HyperlinkContext hc) {
        if (mCurrentCell != null) {
            mCurrentCell.StartHypertext(hc);
            if (mHyperlinkContexts == null)
                mHyperlinkContexts = new otMutableArray<>();

            hc.SetTableHyperlink(this, false);
            mHyperlinkContexts.Append(hc);
        }
    }

    public void EndHypertext() {
        if (mCurrentCell != null) {
            mCurrentCell.EndHypertext();
        }
    }

    /**
     * Removes scaling from every cell and returns the old scale reported by the last cell visited,
     * or 1.0 when the table has no cells.
     */
    public float UnsetScale() {
        float oldscale = 1.0f;

        for (int i = 0; i < mTable.Length(); i++) {
            otMutableArray row = (otMutableArray) mTable.GetAt(i);

            for (int col = 0; col < row.Length(); col++) {
                TableCell cell = (TableCell) row.GetAt(col);
                oldscale = cell.UnsetScale();
            }
        }
        return oldscale;
    }

    /**
     * Applies the same scale to every cell in every row.
     */
    public void SetScale(float scale) {
        for (int i = 0; i < mTable.Length(); i++) {
            otMutableArray row = (otMutableArray) mTable.GetAt(i);

            for (int col = 0; col < row.Length(); col++) {
                TableCell cell = (TableCell) row.GetAt(col);
                cell.SetScale(scale);
            }
        }
    }

    /**
     * Null when no hyperlink was started in any cell.
     */
    public otArray<otObject> GetHyperlinkContexts() {
        return mHyperlinkContexts;
    }

    public int GetAlign() {
        return mAlign;
    }
}
