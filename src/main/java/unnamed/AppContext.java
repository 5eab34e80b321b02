/*
 * Holds the application and device singletons, each looked up once when an instance is built.
 */
package unnamed;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;

public class AppContext extends OTBaseObject {
    public final otApplication application = otApplication.Instance();
    public final otDevice device = otDevice.Instance();
}
