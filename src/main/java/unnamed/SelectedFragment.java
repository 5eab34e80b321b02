package unnamed;

import android.text.Html;

import core.otBook.library.otLibrary;
import core.otBook.location.otVerseLocation;

/**
 * A piece of a document the user selected (or a verse range picked by code): the document's
 * markup for the range between start and end, turned into text by the copy options in
 * ReaderSettings. Those fields are read as the copy settings store them: boldNotes = include verse
 * numbers (1292), redLetter = include the translation in the citation (1293), italicNotes =
 * include the verse reference (1374), separator = what stands between the text and the citation.
 */
public class SelectedFragment extends OTBaseObject
{
    /** The formatted text of a fragment (what getFragment hands out). */
    public static class Fragment
    {
        public final String text;

        public Fragment(String text)
        {
            this.text = text;
        }
    }

    private static final String VERSE_NUMBER_PATTERN =
            "(?is)<sup>\\s*<span class=\"verse_number\">.*?</span>\\s*</sup>|<span class=\"verse_number\">.*?</span>";

    public final long productId;
    public final String text;
    public final BookLocation start;
    public final BookLocation end;
    public final ReaderSettings settings;

    public SelectedFragment(long productId, String text, BookLocation start, BookLocation end, ReaderSettings settings)
    {
        this.productId = productId;
        this.text = text != null ? text : "";
        this.start = start;
        this.end = end;
        this.settings = settings != null ? settings : ReaderSettings.createWithoutOptions();
    }

    /** The selected markup as it was given. */
    public TextString getSelection()
    {
        return new TextString(text);
    }

    public Fragment getFragment()
    {
        return new Fragment(toTextString().value);
    }

    /**
     * The selection as HTML: verse numbers dropped unless asked for, then the citation (reference
     * and/or translation) after the separator when either is asked for.
     */
    public TextString toTextString()
    {
        String body = settings.boldNotes ? text : text.replaceAll(VERSE_NUMBER_PATTERN, "");
        String citation = getCitation();
        if (citation.isEmpty())
        {
            return new TextString(body);
        }
        String separator = settings.separator != null ? settings.separator : settings.defaultSeparator;
        if ("\n".equals(separator))
        {
            separator = "<br>";
        }
        return new TextString(body + separator + citation);
    }

    private String getCitation()
    {
        StringBuilder citation = new StringBuilder();
        if (settings.italicNotes)
        {
            otVerseLocation first = start != null ? start.getVerseLocation() : null;
            otVerseLocation last = end != null ? end.getVerseLocation() : null;
            if (first != null)
            {
                citation.append(first.toDisplayString(false).value);
                if (last != null && !last.IsEqual(first))
                {
                    citation.append(" - ").append(last.toDisplayString(false).value);
                }
            }
        }
        if (settings.redLetter && productId != -1)
        {
            DocumentProduct product = otLibrary.getInstance().getDocument(productId);
            String abbreviation = product != null ? product.getAbbreviatedTitle() : null;
            if (abbreviation != null && !abbreviation.isEmpty())
            {
                if (citation.length() > 0)
                {
                    citation.append(' ');
                }
                citation.append('(').append(abbreviation).append(')');
            }
        }
        return citation.toString();
    }

    /** HTML (or reader markup) to plain text: tags dropped, entities decoded. */
    public static String toPlainText(String html)
    {
        if (html == null)
        {
            return null;
        }
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** A selection's markup as one line of plain text (what a result row shows for it). */
    public static String toKey(String selection)
    {
        String plain = toPlainText(selection);
        return plain == null ? null : plain.replaceAll("\\s+", " ").trim();
    }
}
