/*
 * Turns classed span, mark and hack tags met during Html parsing into styling for a search result.
 * While tags open and close, handleSpan records text offsets into per-style point lists. When the
 * closing html tag arrives, wrapUp applies each start/end pair as spans and sets the Cardo font
 * over all the text. The lists are never cleared, so each conversion needs a fresh instance from
 * newInstance.
 */
package quabevio.melvovio.fragments.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.SuperscriptSpan;
import android.util.TypedValue;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;

import com.melvovio.bible.text.CustomTypefaceSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class ResultTagHandler implements Html.TagHandler {

    /**
     * These are the values of currentSpanType, and -1 means none. A red-letter span also sets -1,
     * because red text is tracked through inRedText and spanCount instead.
     */
    private static final int RED = 0;
    private static final int VNUM = 1;
    private static final int FOOTNOTE = 2;
    private static final int SEARCHHIT = 3;

    private static final String CLASS_RED_LETTER = "red-letter";
    private static final String CLASS_VNUM = "vnum";
    private static final String CLASS_FOOTNOTE = "footnote";
    private static final String CLASS_SEARCH_HIT = "searchHit";

    private Context mContext;

    /**
     * Loaded from the application's assets once, when the class is first used, and shared by every
     * instance.
     */
    private static final CustomTypefaceSpan CARDO_FONT = new CustomTypefaceSpan(Typeface.createFromAsset(QuabeVioApplication.getInstance().getAssets(), "bundled/engine/fonts/CardoRegular.ttf"));

    private int currentSpanType = -1;
    private boolean inRedText = false;
    private boolean inSearchHit = false;
    private int spanCount = 0;
    /**
     * Each list holds offsets in start/end pairs, with even indexes starting a range and odd ones
     * ending it. superPoints takes both verse-number and footnote ranges, so its pairs stay
     * aligned only while each such span closes before the next one opens.
     */
    List<Integer> redPoints = new ArrayList<Integer>();
    List<Integer> bluePoints = new ArrayList<Integer>();
    List<Integer> yellowPoints = new ArrayList<Integer>();
    List<Integer> greenPoints = new ArrayList<Integer>();
    List<Integer> superPoints = new ArrayList<Integer>();

    private ResultTagHandler(Context context) {
        mContext = context;
    }

    public static Html.TagHandler newInstance (Context context)
    {
        return new ResultTagHandler(context);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

        // wrapUp is called only for a closing html tag, so input without one gets no styling at
        // all.
        if (tag.equalsIgnoreCase("span") || tag.equalsIgnoreCase("mark") || tag.equalsIgnoreCase("hack")) {
            handleSpan(opening, output, getDivClass(xmlReader));
        } else if (tag.equalsIgnoreCase("html") && !opening) {
            // all collected ranges are applied once the document is closed
            wrapUp(output);
        }
    }

    private void wrapUp(Editable output){

        TypedValue typedValueBlue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.otSearchHitBackgroundColor, typedValueBlue, true);
        TypedValue typedValueYellow = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.otSearchHitVerseNumber, typedValueYellow, true);

        // A red-letter range left open is closed at output.length() - 1.
        if(redPoints.size()%2 == 1)
        {
            redPoints.add(output.length() - 1);
        }
        // Offsets are read two at a time, so a trailing unpaired offset in any other list is
        // ignored. Equal pairs are skipped because a SpannableStringBuilder rejects zero-length
        // SPAN_EXCLUSIVE_EXCLUSIVE spans.
        for (int i = 0; i + 1 < redPoints.size(); i = i + 2) {
            if(!redPoints.get(i).equals(redPoints.get(i+1)))
            output.setSpan(new ForegroundColorSpan(0xFFFF0000), redPoints.get(i),
                    redPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (int i = 0; i + 1 < yellowPoints.size(); i = i + 2) {
            if(!yellowPoints.get(i).equals(yellowPoints.get(i+1)))
                output.setSpan(new BackgroundColorSpan(typedValueBlue.data), yellowPoints.get(i),
                    yellowPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Verse-number ranges get the otSearchHitVerseNumber color at 70% size; their superscript
        // comes from superPoints.
        for (int i = 0; i + 1 < bluePoints.size(); i = i + 2) {
            if(!bluePoints.get(i).equals(bluePoints.get(i+1))) {
                output.setSpan(new ForegroundColorSpan(typedValueYellow.data), bluePoints.get(i),
                        bluePoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(0.7f), bluePoints.get(i),
                        bluePoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (int i = 0; i + 1 < greenPoints.size(); i = i + 2) {
            if(!greenPoints.get(i).equals(greenPoints.get(i+1))) {
                output.setSpan(new ForegroundColorSpan(0xFF00FF00), greenPoints.get(i),
                        greenPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new RelativeSizeSpan(0.7f), greenPoints.get(i),
                        greenPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                output.setSpan(new StyleSpan(Typeface.ITALIC), greenPoints.get(i),
                        greenPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (int i = 0; i + 1 < superPoints.size(); i = i + 2) {
            if(!superPoints.get(i).equals(superPoints.get(i+1)))
                output.setSpan(new SuperscriptSpan(), superPoints.get(i),
                    superPoints.get(i + 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        output.setSpan(CARDO_FONT, 0, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void handleSpan(boolean opening, Editable output, String htmlClass) {

        // A null class is treated as a close. The opening flag is not checked, so an opening tag
        // without a readable class also lands here.
        if(htmlClass == null)
        {
            switch(currentSpanType)
            {
                case RED:
                    redPoints.add(output.length());
                    currentSpanType = -1;
                    break;
                case VNUM:
                    bluePoints.add(output.length());
                    superPoints.add(output.length());
                    currentSpanType = -1;
                    break;
                case FOOTNOTE:
                    greenPoints.add(output.length());
                    superPoints.add(output.length());
                    currentSpanType = -1;
                    break;
                case SEARCHHIT:
                    yellowPoints.add(output.length());
                    currentSpanType = -1;
                    break;
            }
            // Example: a red-letter span opens at 10 (spanCount 1) and a vnum opens at 12 (count
            // 2). The vnum closes at 14, adding 14 to bluePoints and superPoints (count 1). The
            // next close, at 30, finds type -1, drops the count to 0 and ends the red range at 30.
            if(spanCount > 0)
                spanCount--;
            if(spanCount == 0 && inRedText){
                redPoints.add(output.length());
                inRedText = false;
            }
        }
        else if(CLASS_FOOTNOTE.equalsIgnoreCase(htmlClass))
        {
            greenPoints.add(output.length());
            superPoints.add(output.length());
            currentSpanType = FOOTNOTE;
            spanCount++;
        }
        else if(CLASS_VNUM.equalsIgnoreCase(htmlClass))
        {
            bluePoints.add(output.length());
            superPoints.add(output.length());
            currentSpanType = VNUM;
            spanCount++;
        }
        else if(CLASS_RED_LETTER.equalsIgnoreCase(htmlClass))
        {
            redPoints.add(output.length());
            currentSpanType = -1;
            spanCount++;
            inRedText = true;
        }
        else if("searchHit".equalsIgnoreCase(htmlClass))
        {
            yellowPoints.add(output.length());
            currentSpanType = SEARCHHIT;
            spanCount++;
        }
    }

    // reads the "class" attribute of the current element from the parser's internal fields
    private static String getDivClass(XMLReader xmlReader) {
        try {
            // Reads private fields of the parser's current element: theAtts holds a data array
            // with five strings per attribute, in the SAX AttributesImpl order (uri, local name,
            // qualified name, type, value).
            java.lang.reflect.Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            java.lang.reflect.Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            java.lang.reflect.Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            java.lang.reflect.Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            int i = 0;
            for (; i < len; i++) {
                // For example, with a single attribute class="vnum", data[1] is "class" and
                // data[4] is "vnum".
                if (data[i * 5 + 1].equalsIgnoreCase("class")) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
        }
        // Reached when no class attribute exists or any reflection step throws; handleSpan reads
        // this null as a close.
        return null;
    }

}
