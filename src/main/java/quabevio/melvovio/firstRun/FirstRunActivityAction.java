/*
 * Builds, on each invoke, a view model factory for the first-run activity captured at
 * construction.
 */
package quabevio.melvovio.firstRun;

import kotlin.jvm.functions.Function0;

/**
 * Creates the view model factory chosen by {@code selector} for {@link FirstRunActivity}.
 */
public final class FirstRunActivityAction implements Function0 {
    public final FirstRunActivity activity;
    public final int selector;

    public FirstRunActivityAction(FirstRunActivity activity, int selector) {
        this.selector = selector;
        this.activity = activity;
    }

    @Override public Object invoke() {
        FirstRunActivity a = this.activity;
        // Only selector 0 yields the Bible chooser factory; 1 and any other value, negatives too,
        // yield the gather interest factory.
        return this.selector == 0
                ? FirstRunActivity$onCreate$2.createBibleChooserFactory(a)
                : FirstRunActivity$onCreate$2.createGatherInterestFactory(a);
    }
}
