package unnamed;

/** A word of a dictionary with the index it was given. */
public final class WordEntry extends OTBaseObject {
    public int index;
    public String word;
}
