package quabevio.melvovio.util.events;

import java.util.List;

/**
 * Posted on FirstRunEventBus when InitializeLibraryUtil has loaded the library: the ids of the
 * documents now available.
 */
public class InitializeLibraryDone
{
	public List<Long> productIds;

	public InitializeLibraryDone (List<Long> productIds)
	{
		this.productIds = productIds;
	}
}
