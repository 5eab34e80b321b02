/*
 * Adds one static LazyValue, wrapping an EpubBlockRange built with 20, to EPubBlockLocation.
 */
package unnamed;

public final class EpubBlockLocation extends EPubBlockLocation {
	public static final LazyValue cache = new LazyValue(new EpubBlockRange(20));

	public EpubBlockLocation(final long blockId, TrackTimeline timeline) {
		super(blockId, timeline);
	}

}
