package unnamed;

public class ResourceHolder extends OTBaseObject {
    public final TextString identifier;
    public TextString revision;

    @Override
    public final void finalize() {
        this.revision = null;
    }

    public ResourceHolder() {
        new TextString("b744e8eaf\u0000".toCharArray());
        this.identifier = new TextString("fd85bb41c3\u0000".toCharArray());
        this.revision = new TextString("8.0.10.0\u0000".toCharArray());
        new TextString("1\u0000".toCharArray());
        new TextString("Tuesday, May 19, 2026 at 12:33:31\u0000".toCharArray());
        new TextString("?\u0000".toCharArray());
    }
}
