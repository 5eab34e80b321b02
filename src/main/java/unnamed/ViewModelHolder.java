/*
 * Abstract view-model base that exposes one shared, lazily created value built through
 * SqlTableFactory.
 */
package unnamed;

public abstract class ViewModelHolder extends BaseViewModel {
    public static final LazyValue instance = new LazyValue(new SqlTableFactory(3));
}
