package unnamed;

/**
 * The name the supplier classes give to ObjectAction: work without argument that yields a value, which
 * LazyValue runs once on first use.
 */
public interface CallbackB extends ObjectAction {
}
