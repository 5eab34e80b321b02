/*
 * Supplies a reader view through one shared holder. getInstance returns the value of a static
 * LazyValue whose factory builds the holder. getWebTextView returns the value of a second
 * LazyValue whose factory is a TaskHandler tied to this holder. The nested default provider
 * instead asks otWebTextViewManager for the view on every call.
 */
package unnamed;

import core.otReader.webTextView.otWebTextViewManager;

public class WebTextViewProviderHolder extends OTBaseObject implements WebTextViewProvider {
    public final LazyValue webTextViewLazy;
    public final WebTextViewLocationTracker bindings;

    public static final LazyValue instanceLazy = new LazyValue(() -> new WebTextViewProviderHolder());

    /**
     * CoreLoader.ensureLoaded runs before the bindings and the view factory are created.
     */
    public WebTextViewProviderHolder() {
        new TypeKey(ReaderView.class);
        CoreLoader.ensureLoaded();
        bindings = new WebTextViewLocationTracker();

        TaskHandler factory = new TaskHandler(this, 11);
        webTextViewLazy = new LazyValue(factory);
    }

    public static WebTextViewProvider getInstance() {
        return (WebTextViewProvider) instanceLazy.getValue();
    }

    /** The active reader window: its getResult is the reader view the shared provider gives at that time. */
    public static Handle2 getActiveWindow() {
        return () -> getInstance().getWebTextView();
    }

    @Override
    public final ReaderView getWebTextView() {
        return (ReaderView) webTextViewLazy.getValue();
    }

    public static class DefaultWebTextViewProvider extends OTBaseObject implements WebTextViewProvider {
        @Override
        public final ReaderView getWebTextView() {
            return otWebTextViewManager.Instance().GetWebTextViewForType(1);
        }
    }
}
