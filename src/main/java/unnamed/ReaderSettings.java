package unnamed;

public class ReaderSettings extends OTBaseObject
{
    public String separator;
    public final String defaultSeparator;
    public boolean boldNotes, italicNotes, redLetter, visible = true, dirty;

    public ReaderSettings()
    {
        SettingsStore ss = SettingsManager.getInstance();

        boldNotes = ss.getBoolean(1292, false);
        italicNotes = ss.getBoolean(1374, false);
        separator = " ";
        redLetter = ss.getBoolean(1293, false);
        defaultSeparator = " "; 
        dirty = false;
    }

    /** Settings as the store holds them. */
    public static ReaderSettings create()
    {
        return new ReaderSettings();
    }

    /**
     * The store is still read, then the bold, italic and red-letter flags are cleared, so stored
     * choices are ignored.
     */
    public static ReaderSettings createWithoutOptions()
    {
        ReaderSettings instance = new ReaderSettings();
        instance.boldNotes = false;
        instance.redLetter = false;
        instance.italicNotes = false;
        return instance;
    }
}
