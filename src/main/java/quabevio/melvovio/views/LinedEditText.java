/*
 * An editable text field that draws ruled lines under its text, down to the bottom of the view,
 * and turns verse references in a note into tappable spans. addVerseHyperlinksToNoteText sets the
 * text and runs the shared verse reference parser, which calls DidFindVerseReference for each
 * reference it finds. That callback works on text_to_convert, which is set only while the parse
 * runs. Each touch position is converted to content coordinates and kept in public fields. A
 * static token helper and an inner builder class assemble styled text.
 */
package quabevio.melvovio.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import core.otBook.util.otVerseReferenceParser;
import core.otBook.util.otVerseReferenceParserDelegate;
import core.otFoundation.util.otString;

/**
 * An EditText that draws a lined background and turns verse references into hyperlinks
 */
public class LinedEditText extends EditText implements otVerseReferenceParserDelegate {

    /**
     * Both fields are set only while addVerseHyperlinksToNoteText runs and are null otherwise.
     */
    private otString tempText = null;
    private CharSequence text_to_convert = null;
    /**
     * The last touch point in text content coordinates, updated on every touch event.
     */
    public int touch_x = 0;
    public int touch_y = 0;
    private Rect mRect;
    private Paint mPaint;
    private Context mContext;

    public LinedEditText(Context context, AttributeSet attributes) {
        super(context, attributes);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0xFF000000);
        mContext = context;
    }


    public void setLineColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rules are drawn before super.onDraw, so the text paints on top of them.
        int count = this.getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;

        int line_height = this.getLineHeight();
        int baseline = 0;

        this.getLineBounds(0, r);
        // A double rule at y=1 and y=2 marks the top edge; its width is taken from the first
        // line's right bound.
        canvas.drawLine(0, 1, r.right, 1, paint);
        canvas.drawLine(0, 2, r.right, 2, paint);

        for (int i = 0; i < count; i++) {
            // getLineBounds returns each line's baseline, and the rule goes one pixel below it.
            baseline = this.getLineBounds(i, r);
            canvas.drawLine(0, baseline + 1 , r.right, baseline + 1, paint);
        }

        // Empty space below the text is ruled too, continuing from the last baseline. A height of
        // 300, a line height of 40 and 3 lines leave 180 px, which gives 4 more rules. With zero
        // lines, baseline stays 0 and the extra rules start one line height down.
        int extra_space = getHeight() - (count * line_height);
        int more_lines = extra_space /  line_height;
        if (more_lines > 0) {
            for (int i = 0; i < more_lines; i++) {
                baseline += line_height;
                canvas.drawLine(0, baseline + 1, r.right, baseline + 1, paint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public void DidFindVerseReference(int startBook, int startChapter, int startVerse, int endBook, int endChapter, int endVerse, int startOffsetInString, int endOffsetInString) {
        // Only the start of the reference is kept in the span; the end book, chapter and verse are
        // not used.
        NoteVerseClickableSpan span = new NoteVerseClickableSpan(mContext, startBook, startChapter, startVerse);
        // The span ends one before endOffsetInString, capped at the text length: offsets 4 and 12
        // put the span over 4 to 11.
        int i = endOffsetInString - 1;
        int text_len = text_to_convert.length();

        if (i > text_len) i = text_len;
        // Text set as EDITABLE is spannable, so the span is normally added in place. Otherwise the
        // text is copied into a SpannableString and set back, and text_to_convert is read again so
        // later callbacks in the same parse mark the new text.
        if (text_to_convert instanceof Spannable) {
            ((Spannable)text_to_convert).setSpan(span, startOffsetInString, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else {
            SpannableString s = SpannableString.valueOf(text_to_convert);
            s.setSpan(span, startOffsetInString, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.setText(s, BufferType.EDITABLE);
            text_to_convert = this.getText();
        }
    }

    /**
     * Scans the text of the EditText view for verse references and makes them hyperlinks
     * @param text
     */
    public void addVerseHyperlinksToNoteText(String text) {
        // The parser reads this otString copy while the spans go on the view's own text, so the
        // offsets it reports index both.
        tempText = new otString(text);
        this.setText(text, BufferType.EDITABLE);
        text_to_convert = this.getText();
        otVerseReferenceParser.GetInstance().Parse(tempText, 0, this);

        // Once these fields are cleared, DidFindVerseReference has no text to work on outside a
        // parse.
        tempText = null;
        text_to_convert = null;
    }

    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // LinkMovementMethod passes taps on clickable spans, such as the verse spans, to their
        // onClick.
        return LinkMovementMethod.getInstance();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touch_x = (int)event.getX();
        touch_y = (int)event.getY();

        // Converts view coordinates to text content coordinates: a tap at x=120 with 16 px of left
        // padding and 30 px of horizontal scroll gives 134.
        touch_x -= getTotalPaddingLeft();
        touch_y -= getTotalPaddingTop();

        touch_x += getScrollX();
        touch_y += getScrollY();
        return super.onTouchEvent(event);
    }




    /**
     * Styles the text between the first two occurrences of token and removes both tokens. For "a
     * **b** c" and "**", start is 2+2=4 and end is 5, so "b" gets each style and the result reads
     * "a b c". If no closing token follows, the text is returned unchanged.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs)
    {
        //Start and end refer to the points where the span will apply
        int tokenLen = token.length();
        int start = text.toString().indexOf(token) + tokenLen;
        int end = text.toString().indexOf(token, start);

        if (start > -1 && end > -1)
        {
            //Copy the spannable string to a mutable spannable string
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for(CharacterStyle c : cs)
            {
                ssb.setSpan(c, start, end, 0);
            }

            //Delete the tokens before and after the span
            ssb.delete(end, end + tokenLen);
            // The opening token is deleted after the closing one, so start still indexes the same
            // characters when it is used.
            ssb.delete(start - tokenLen, start);

            text = ssb;
        }

        return text;
    }

    //Builder that appends text and styles the appended part in place.
    public class StyleableSpannableStringBuilder 
    extends SpannableStringBuilder
    {
        /**
         * The span covers exactly the appended text, since its start is the new length minus the
         * appended length.
         */
        public StyleableSpannableStringBuilder appendWithStyle(CharacterStyle c, CharSequence text) {
            super.append(text);

            int startPos = length() - text.length();
            setSpan(c, startPos, length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return this;
        }    

        public StyleableSpannableStringBuilder appendBold(CharSequence text) {
            return appendWithStyle(new StyleSpan(android.graphics.Typeface.BOLD), text);
        }

        public StyleableSpannableStringBuilder appendWithHTML(String source) {
            // Html.fromHtml turns the markup into styled spans, and append keeps them.
            Spanned styledText = Html.fromHtml(source);

            append(styledText);
            return this;
        }
        
        public String asHTML() {
            // Converts the builder's text and spans back into HTML markup.
            return Html.toHtml(this);
        }
        
        public StyleableSpannableStringBuilder appendWithURL(CharSequence text) {
            super.append(text);

            int startPos = length() - text.length();
            //Instantiate a new CharacterStyle with intended properties.
            URLSpan urlSpan = new URLSpan("http://links.example")
            { 
                 @Override
                 public void onClick(View widget) {
                     // A tap opens the span's URL with an ACTION_VIEW intent started from the
                     // tapped widget's context.
                     Intent i = new Intent(Intent.ACTION_VIEW);
                     i.setData(Uri.parse(getURL()));
                     widget.getContext().startActivity(i);
                 }
             };

            // SPAN_EXCLUSIVE_INCLUSIVE lets text appended right after the link join the span.
            setSpan(urlSpan, startPos, length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            return this;
        }
    }
}
