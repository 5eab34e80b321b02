package core.otFoundation.application.android;

import java.util.List;

/**
 * Identifies the installed app build and the products bundled with it.
 */
public interface IAppIdProvider {
    String getBuildID();

    List<Long> getBundledProductIds();
}
