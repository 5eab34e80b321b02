package unnamed;

public abstract class TableBase extends DataObject {
    /**
     * Static, so one holder is shared by every TableBase instance and subclass.
     */
    public static final LazyValue tableInfo = new LazyValue(new IntFactoryLambda(25));

    protected TableBase() {
        super(null);
    }
}
