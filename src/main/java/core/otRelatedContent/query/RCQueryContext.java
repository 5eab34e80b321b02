package core.otRelatedContent.query;

/**
 * in RC, we have two main use cases, the resource guide and the lookup.
 */
public class RCQueryContext {

	/**
	 * the context of the resource guide.
	 */
	public static final int ResourceGuide = 0;
	/**
	 * the context used by lookup.
	 */
	public static final int Lookup = 1;
}
