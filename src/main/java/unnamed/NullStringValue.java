package unnamed;

public class NullStringValue extends OTBaseObject {

    /**
     * Not final, so each instance's marker can be replaced.
     */
    public TextString nullMarker = new TextString("NULL");
}
