package unnamed;

/**
 * A holder of components under their keys; ModelFactory kind 26 builds its plain implementation,
 * Impl, for a LazyValue. DEFAULT_KEY is the key a component goes under when none is named.
 */
public interface ComponentHolder {
    ComponentKey DEFAULT_KEY = new ComponentKey();

    final class Impl extends OTBaseObject implements ComponentHolder {
    }
}
