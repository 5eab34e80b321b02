package unnamed;

/**
 * One node of an ElementStack: the pushed value and the node below it.
 */
public final class StackNode extends OTBaseObject {
    public final Object value;
    public StackNode below;

    public StackNode(Object value) {
        this.value = value;
    }
}
