package core.otFoundation.application.android;

import android.content.Context;

import core.otFoundation.image.otImage;

import dagger.ObjectGraph;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

import unnamed.DrawPrimitives;
import unnamed.EncodedValue;
import unnamed.BaseBuilder;
import unnamed.FontManager;
import unnamed.UiTask;
import unnamed.WebTextView;
import core.otReader.webTextView.otWebTextViewManager;

/**
 * Process-wide access point to platform services. Every delegate field is filled by Dagger, either
 * through inject() or the generated adapter.
 */
public final class AndroidBridge {
    private static final String TAG = AndroidBridge.class.getSimpleName();

    private static AndroidBridge sBridge;

    /**
     * Lazily creates the shared instance; synchronized so concurrent first calls get the same
     * object. Its delegates stay null until inject() is called on it.
     */
    public static synchronized AndroidBridge instance() {
        if (null == sBridge) {
            sBridge = new AndroidBridge();
        }

        return sBridge;
    }

    public interface PathManagerDelegate {
        String getPath();
    }

    public interface ThreadDelegate {
        void runInMainThread(Runnable r);
        void runInMainThread(UiTask r);
        void runInMainThreadAfterDelay(Runnable r, int delay);
        void runInMainThreadAfterDelay(UiTask r, int delay);
        boolean isMainThread();
        void handleNotification(BaseBuilder builder, String message, BaseBuilder data);
        void repaintOnMainThread(boolean b);
    }

    public interface  ResourceDelegate
    {
        InputStream getStreamForResourcePath(String resourcePath);

        String[] getAssets(String filePath);
    }

    public static interface LocalizationDelegate {
        String getLanguage();
        String getLocalizedDateString(long dateMillis, boolean b);
        String getLocalizedTimeString(long timeMillis, boolean b);
        InputStream getLocalizationFileStream(String localizationFileName) throws IOException;
    }

    public static interface FileSystemDelegate {
        String GetLocalFolderPath();
        String GetTemporaryFolderPath();
    }

    public static interface ContextDelegate {
        Context getContext();
    }

    public static interface DecoderDelegate {
        EncodedValue encode64(byte[] bytes, int len);
    }

    public interface OTImageFactory {
        otImage newImage(String path);
        otImage newImage(int width, int height, otImage other);
        otImage newImage(byte[] imageData, int length);
    }

    public interface DrawPrimitivesFactory {
        DrawPrimitives newDrawPrimitives();
    }

    public interface DeviceDelegate {
        String getDeviceId();
        String getPlatformId();
        boolean isNetworkEnabled();
        boolean isWifiEnabled();
        boolean isMediumDensityorHigher();
        boolean isTablet();
        long getDiagonalSize();
    }

    public interface WebTextViewFactory {
        WebTextView newWebTextView(long viewId, int flags);
    }

    public interface BuildIdDelegate {
        String getBuildId();
    }

    @Inject ContextDelegate mContextDelegate;
    @Inject LocalizationDelegate localizer;
    @Inject FileSystemDelegate filesystem;
    @Inject ResourceDelegate resources;

    @Inject ThreadDelegate mThreadDelegate;
    @Inject BuildIdDelegate mBuildIdDelegate;
    @Inject DeviceDelegate mDeviceDelegate;
    @Inject DecoderDelegate mDecoderDelegate;

    @Inject DrawPrimitivesFactory mDrawPrimitivesFactory;
    @Inject OTImageFactory mOTImageFactory;
    @Inject FontManager mFontManager;
    @Inject WebTextViewFactory mWebTextViewFactory;

    @Inject otWebTextViewManager mWebTextViewManager;

    @Inject
    public AndroidBridge() {
        // Do nothing.
    }

    /**
     * Throws NullPointerException if called before inject() has set mContextDelegate.
     */
    public final Context getContext() {
        return mContextDelegate.getContext();
    }

    public final LocalizationDelegate getLocalizer() {
        return localizer;
    }

    public final FileSystemDelegate getFileSystemDelegate() {
        return filesystem;
    }

    public final ResourceDelegate getResources() {
        return resources;
    }

    public final ThreadDelegate getThreadDelegate() {
        return mThreadDelegate;
    }

    public final BuildIdDelegate getBuildIdDelegate() {
        return mBuildIdDelegate;
    }

    public final DeviceDelegate getDeviceDelegate() {
        return mDeviceDelegate;
    }

    public final DecoderDelegate getDecoderDelegate() {
        return mDecoderDelegate;
    }

    public final DrawPrimitivesFactory getmDrawPrimitivesFactory() {
        return mDrawPrimitivesFactory;
    }

    public final OTImageFactory getImageFactory() {
        return mOTImageFactory;
    }

    public final otWebTextViewManager getWebTextViewManager() {
        return mWebTextViewManager;
    }

    public final WebTextViewFactory getWebTextViewFactory() {
        return mWebTextViewFactory;
    }

    public final FontManager getFontManager() {
        return mFontManager;
    }

    public final void inject(Object object) {
        ObjectGraph objectGraph = ObjectGraph.create(object);
        objectGraph.inject(this);
    }

    public final String getStringResourceByIdentifier(int id) {
        return getContext().getResources().getString(id);
    }

    public final String getStringResourceByName(String name) {
        String ret;

        // Everything is caught, including a missing context before inject(), so only a null name
        // escapes, from the fallback itself. Example: an unknown "bible_old_testament" gives "Old
        // Testament". Every "bible_" is removed, not just a leading one.
        try {
            Context context = getContext();
            String packageName = context.getPackageName();
            int stringId = context.getResources().getIdentifier(name, "string", packageName);
            // getIdentifier returns 0 for an unknown name, and getString(0) throws
            // Resources.NotFoundException, which sends control to the fallback.
            ret = context.getString(stringId);
        } catch (Throwable t) {
            // Fall back to a readable form of the resource name
            ret = toTitleCase(name.replace("bible_", "").replace("_", " "));
        }

        return ret;
    }

    /**
     * Capitalises the first letter of each space-separated word and leaves the rest unchanged.
     * Repeated spaces collapse: " hello  wORLD" becomes "Hello WORLD". Empty input gives "".
     */
    public static String toTitleCase(String string) {
        String[] titleSplit = string.split(" ");
        StringBuffer newTitleStringBuffer = new StringBuffer();
        for (int i = 0; i < titleSplit.length; i++) {
            // split keeps the empty pieces produced by leading or repeated spaces, and charAt(0)
            // would throw on them.
            if (titleSplit[i].isEmpty()) {
                continue;
            }
            newTitleStringBuffer.append(Character.toUpperCase(titleSplit[i].charAt(0))).append(titleSplit[i].substring(1)).append(" ");
        }
        return newTitleStringBuffer.toString().trim();
    }
}
