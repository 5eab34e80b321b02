package unnamed;

import android.os.Build;

import core.otFoundation.application.otApplication;
import core.otFoundation.device.otDevice;

/**
 * The app's version as the store and sync servers take it: the reader version
 * "<build identifier>_<revision>_OS_<OS release>", normalized (as SyncRequest.getReaderVersion).
 */
public final class AppVersion extends OTBaseObject {
    public final TextString readerVersion;

    public AppVersion() {
        MutableOTString buffer = new MutableOTString();
        otApplication application = otApplication.Instance();
        ResourceHolder build = application.GetBuildId();
        buffer.appendOTString(application.GetBuildIdentifier());
        buffer.appendString("_");
        buffer.appendOTString(build.revision);
        buffer.appendString("_OS_");
        otDevice.Instance().ReadOsRelease();
        buffer.appendString(Build.VERSION.RELEASE);
        this.readerVersion = new TextString(TextUtils3.normalize(buffer));
    }
}
