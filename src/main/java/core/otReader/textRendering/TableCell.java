/*
 * Holds one table cell's style and text and draws that text inside a given box. Text builds up
 * through AddText, with StartHypertext and EndHypertext wrapping each link's text in '{' and '}'
 * markers inside the same string and collecting the links' HyperlinkContext objects in order.
 * GetHeight estimates the height the text needs. RenderText wraps the text at spaces and passes
 * each line to DrawLine, which draws plain and underlined runs and stores each link's on-screen
 * position in its context. SetScale and UnsetScale rescale those stored positions, and _dealloc
 * detaches the contexts.
 */
package core.otReader.textRendering;

import core.otFoundation.graphics.otColor;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otReader.css.otStyle;
import core.otReader.readerSettings.otReaderSettings;

public class TableCell extends otObject {

    @Override
    public char[] GetClassName() {
        return TableCell.ClassName();
    }

    public static char[] ClassName() {
        return ("TableCell\0").toCharArray();
    }

    public void _dealloc() {
        mStyle = null;
        mText = null;

        // Clears each link's table reference before the list is dropped.
        if (mHyprelinks != null) {
            for (int i = 0; i < mHyprelinks.Length(); i++) {
                HyperlinkContext hc = (HyperlinkContext) mHyprelinks.GetAt(i);
                hc.SetTableHyperlink(null, false);
            }
        }
        mHyperlinkContext = null;
        mHyprelinks = null;

    }

    /**
     * Keeps the span and percent values as given. The style comes from style through CopyFrom and
     * Validate, and white background and black foreground from the reader settings fill in
     * whatever the style leaves unset.
     */
    public TableCell(int col_span, int row_span, int percent, otStyle style) {

        mPercent = percent;
        mStyle = new otStyle();
        mStyle.CopyFrom(style);
        mStyle.Validate();
        if (!mStyle.GetCharStyle().IsSetBackground())
            mStyle.GetCharStyle().SetBackground(otReaderSettings.Instance().GetColors().white);
        if (!mStyle.GetCharStyle().IsSetForeground())
            mStyle.GetCharStyle().SetForeground(otReaderSettings.Instance().GetColors().black);
        mText = new otString();
        mInHyperlink = false;
        mHyprelinks = null;
        mHyperlinkContext = null;
        mColspan = col_span;
        mRowspan = row_span;
    }

    /**
     * Inside a link, the same text also goes to the current link's own text. StartHypertext sets
     * mInHyperlink before adding '{', and EndHypertext clears it before adding '}'. So the opening
     * marker reaches the link text but the closing one does not.
     */
    public void AddText(char[] text) {
        this.mText.Append(text);
        if (mInHyperlink && mHyperlinkContext != null)
            mHyperlinkContext.GetText().Append(text);
    }

    public int GetHeight(int width, int padding, otDrawPrimitives draw) {
        // em is the width of one space. padding is counted in ems and applied on both sides.
        int em = 0;
        draw.SetFont(mStyle.GetCharStyle().GetFont());
        if (draw != null) {
            em = draw.GetStringWidth(new char[]{' ', 0}, 1);
        }
        int i = padding * em;

        int TextWidth = draw.GetStringWidth(mText);

        int adjustedWidth = width - i * 2;
        int height = draw.GetStringHeight(mText);

        // Text wider than the padded width is taken to wrap, so the height is multiplied by the
        // width ratio plus 2. With height 10, TextWidth 300 and adjustedWidth 100 it becomes 10 ×
        // (3 + 2) = 50, and with em 6 the method returns 53.
        if (TextWidth > adjustedWidth) {
            // the +2 is fudge
            height = (int) (height * ((float) TextWidth / (float) adjustedWidth + 2));
        }

        return em / 2 + height;
    }

    public int GetPercent() {
        return mPercent;
    }

    public int GetColspan() {
        return mColspan;
    }

    public int GetRowspan() {
        return mRowspan;
    }

    public void RenderText(int x, int y, int width, int height, int padding, otDrawPrimitives draw) {
        int em = 0;
        draw.SetFont(mStyle.GetCharStyle().GetFont());
        if (draw != null) {
            em = draw.GetStringWidth(new char[]{' ', 0}, 1);
        }
        int i = padding * em;
        if (mStyle.GetCharStyle().IsSetForeground())
            draw.SetForeColor(mStyle.GetCharStyle().Foreground());

        int adjustedWidth = width - i * 2;
        int TextWidth = draw.GetStringWidth(mText);
        int TextHeight = draw.GetStringHeight(mText);
        int TextX = x + i;
        // Centres a single line vertically in the box.
        int TextY = y + (height - TextHeight) / 2;

        int hyperlink_index = 0;
        otString strText = new otString();
        otString strToDraw = new otString();
        strText.Strcpy(mText);
        if (TextWidth > adjustedWidth) {
            float measure_scale = (float) TextWidth / (float) adjustedWidth;
            // For wrapped text, the start moves up by half the estimated wrapped height. With y 0,
            // height 100, TextHeight 10 and a width ratio of 3, TextY goes from 45 to 30.
            TextY -= (int) (TextHeight * measure_scale / 2);
            while (TextWidth > adjustedWidth) {
                int lastSpace = 0;
                strToDraw.Strcpy(strText);
                // Cuts at the last space until the rest fits. When that space follows a '{', the
                // cut moves before the '{', so the whole link marker begins the next line.
                while (TextWidth > adjustedWidth) {
                    lastSpace = strToDraw.LastIndexOf(' ');
                    if (!(lastSpace > 0))
                        break;
                    if (strToDraw.CharAt(lastSpace - 1) == '{')
                        lastSpace--;
                    strToDraw.SetToSubstring(0, lastSpace);
                    TextWidth = draw.GetStringWidth(strToDraw);
                }
                // With no usable space, the text is cut one character at a time until it fits and
                // is drawn as the last line; the characters cut off are not drawn.
                if (!(lastSpace > 0)) {
                    strToDraw.Strcpy(strText);
                    TextWidth = draw.GetStringWidth(strToDraw);
                    while (TextWidth > adjustedWidth && strToDraw.Length() > 0) {
                        strToDraw.SetToSubstring(0, strToDraw.Length() - 1);
                        TextWidth = draw.GetStringWidth(strToDraw);
                    }
                    strText.Strcpy(strToDraw);
                    break;
                }
                // Align 1 centres the line in the cell and 2 right-aligns it inside the padding.
                // Any other value keeps it at the left padding.
                if (mStyle.GetParagraphStyle().Align() == 1)
                    TextX = x + (int) (width / 2.0F - TextWidth / 2.0F);
                else if (mStyle.GetParagraphStyle().Align() == 2)
                    TextX = x + width - TextWidth - i;
                // hyperlink_index carries across lines, so each '{' takes the next context in
                // mHyprelinks.
                hyperlink_index = DrawLine(strToDraw, draw, TextX, TextY, hyperlink_index);
                TextY += TextHeight;
                // Drops the drawn text, keeping what follows lastSpace, and trims whitespace
                // before the rest is measured.
                strText.SetToSubstring(lastSpace, strText.Length() - lastSpace);
                strText.TrimWhitespace();
                TextWidth = draw.GetStringWidth(strText);
            }
        }
        // Draws the last line, or the only one when no wrapping happened, aligned by its own
        // measured width.
        strToDraw.Strcpy(strText);
        if (mStyle.GetParagraphStyle().Align() == 1) {
            TextX = x + (int) (width / 2.0F - TextWidth / 2.0F);
        } else if (mStyle.GetParagraphStyle().Align() == 2) {

            TextX = x + width - TextWidth - i;
        }
        DrawLine(strToDraw, draw, TextX, TextY, hyperlink_index);
    }

    public otStyle GetStyle() {
        return mStyle;
    }

    public void StartHypertext(HyperlinkContext hc) {
        if (this.mHyprelinks == null)
            this.mHyprelinks = new otMutableArray<otObject>();
        // A context is appended only when it differs from the current one, and entries stay in the
        // order the links start.
        if (mHyperlinkContext != hc) {
            mHyperlinkContext = null;
            this.mHyprelinks.Append(hc);
            mHyperlinkContext = hc;
        }
        mInHyperlink = true;
        AddText(new char[]{'{', 0});
    }

    public void EndHypertext() {
        this.mInHyperlink = false;
        AddText(new char[]{'}', 0});
    }

    /**
     * Divides each link's start X and Y by its current scale and resets the scale to 1. It returns
     * the last scale seen, or 1.0 when there are no links. Values are truncated to ints, so X 101
     * at scale 2 becomes 50, and a later SetScale(2) gives 100.
     */
    public float UnsetScale() {
        float oldScale = 1.0f;
        if (this.mHyprelinks != null) {
            for (int i = 0; i < this.mHyprelinks.Length(); i++) {
                HyperlinkContext hc = (HyperlinkContext) mHyprelinks.GetAt(i);
                oldScale = (float) hc.GetContainerImageScale(); //Since all the hyperlinks on the table will have been added to the same image, they should all have the same scale.
                hc.SetContainerImageScale(1.0);
                hc.GetStartWord().mX = (int) (hc.GetStartWord().mX / oldScale);
                hc.SetYPos((int) ((float) hc.GetYPos() / oldScale));
            }
        }
        return oldScale;
    }

    /**
     * Multiplies each link's start X and Y by scale and records scale as the container scale;
     * UnsetScale reverses this.
     */
    public void SetScale(float scale) {
        if (this.mHyprelinks != null) {
            for (int i = 0; i < this.mHyprelinks.Length(); i++) {
                HyperlinkContext hc = (HyperlinkContext) mHyprelinks.GetAt(i);
                hc.SetContainerImageScale(scale);
                hc.GetStartWord().mX = (int) (hc.GetStartWord().mX * scale);
                hc.SetYPos((int) ((float) hc.GetYPos() * scale));
            }
        }
    }

    /**
     * Walks the line from start_index. Each pass finds the next '{' and '}', draws one run and
     * advances x_pos by its width. Returns the updated hyperlink_index so that the next line
     * continues with the following context.
     */
    public int DrawLine(otString strToDraw, otDrawPrimitives draw, int TextX, int TextY, int hyperlink_index) {
        int start_index = 0;
        int line_end = strToDraw.Length();
        int x_pos = 0;
        final char open_tok = '{';
        final char close_tok = '}';
        otString sub = new otString();
        otColor saveColor = new otColor();
        int hyperlink_end, string_height = draw.GetStringHeight(strToDraw);
        while (start_index < line_end) {
            int hl_start_index = strToDraw.IndexOf(start_index, open_tok);
            int hl_end_index = strToDraw.IndexOf(start_index, close_tok);
            // No markers remain, so the rest of the line is drawn plain.
            if (hl_start_index < 0 && hl_end_index < 0) {
                sub = strToDraw.CreateSubString(start_index, line_end);
                draw.DrawString(TextX + x_pos, TextY, sub);
                x_pos += draw.GetStringWidth(sub);
                start_index = line_end;
            } else if (start_index < hl_end_index && (hl_start_index < 0 || hl_end_index < hl_start_index)) {
                // Link text carried over from the previous line has no opening marker.
                sub = strToDraw.CreateSubString(start_index, hl_end_index);
                x_pos += DrawLinkText(draw, sub, TextX + x_pos, TextY, string_height, saveColor);
                start_index = hl_end_index;
            } else if (start_index < hl_start_index) {
                hyperlink_end = hl_start_index > -1 ? hl_start_index : line_end - 1;
                // A nonzero start_index here sits on the '}' left by the previous link, so it is
                // stepped over.
                if (start_index != 0) {
                    start_index++;
                }
                sub = strToDraw.CreateSubString(start_index, hyperlink_end);
                draw.DrawString(TextX + x_pos, TextY, sub);
                x_pos += draw.GetStringWidth(sub);
                start_index = hl_start_index;
            } else if (start_index == hl_start_index && start_index < hl_end_index) {
                // Fills in this link's context: adds the line position to the start word's
                // existing mX and records the line height and Y.
                if (this.mHyprelinks != null && this.mHyprelinks.Length() != 0) {
                    HyperlinkContext hc = (HyperlinkContext) mHyprelinks.GetAt(hyperlink_index++);
                    hc.GetStartWord().mX = TextX + x_pos + hc.GetStartWord().mX;
                    hc.SetHeight(string_height);
                    hc.SetYPos(TextY);
                }
                hyperlink_end = hl_end_index;
                sub = strToDraw.CreateSubString(start_index + 1, hyperlink_end);
                x_pos += DrawLinkText(draw, sub, TextX + x_pos, TextY, string_height, saveColor);
                // Moves past '{' and the link text to the closing marker.
                start_index += sub.Length() + 1;
            } else {
                // Any other position, such as a '}' at start_index or a '{' with no '}' after it,
                // is stepped over one character at a time.
                start_index++;
            }
        }
        return hyperlink_index;
    }

    /**
     * Draws link text at x, underlined in color 421, and returns its width. The foreground is saved
     * in saveColor and restored so the underline colour does not carry over to the text that follows.
     */
    private static int DrawLinkText(otDrawPrimitives draw, otString sub, int x, int y, int string_height, otColor saveColor) {
        draw.DrawString(x, y, sub);
        saveColor.Copy(draw.GetForeColor());
        draw.SetForeColor(otReaderSettings.Instance().GetColorForId(421));
        draw.DrawLine(x, y + string_height, x + draw.GetStringWidth(sub), y + string_height);
        draw.SetForeColor(saveColor);
        return draw.GetStringWidth(sub);
    }


    protected int mHeight;
    protected int mPercent;

    protected otStyle mStyle;
    /**
     * Cell text, including the '{' and '}' markers around link text.
     */
    protected otString mText;
    /**
     * True between StartHypertext and EndHypertext.
     */
    protected boolean mInHyperlink;
    /**
     * Null until the first StartHypertext; DrawLine takes its entries in order.
     */
    protected otMutableArray<otObject> mHyprelinks;
    /**
     * The link currently receiving text from AddText.
     */
    protected HyperlinkContext mHyperlinkContext;
    protected int mColspan, mRowspan;


}
