package unnamed;

/**
 * Base of the engine's handles on a loaded result set (the templates of one category are handed
 * over as one). The category data takes it without reading any member.
 */
public abstract class AbstractHandle {
}
