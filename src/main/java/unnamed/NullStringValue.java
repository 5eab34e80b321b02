package unnamed;

public class NullStringValue extends OTBaseObject {

    /**
     * Not final, so each instance's value can be replaced; "NULL" stands for no value.
     */
    public TextString value = new TextString("NULL");
}
