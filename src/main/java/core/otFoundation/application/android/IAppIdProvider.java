package core.otFoundation.application.android;

import java.util.List;

/**
 * Identifies the app build to the core: its build id and the products bundled with it.
 */
public interface IAppIdProvider
{
	String getBuildID();

	List<Long> getBundledProductIds();
}
