package unnamed;

import core.otBook.library.otLibrary;

/**
 * Receives the answer to the subscription endowment registration of a first translation and hands
 * the caller an EndowmentResult when the request succeeded, else null.
 */
public final class RegisterCallback implements ValueCallback2 {
    public final otLibrary library;
    public final long firstTranslation;
    public final ResultCallback<EndowmentResult> callback;

    public RegisterCallback(otLibrary library, long firstTranslation, ResultCallback<EndowmentResult> callback) {
        this.library = library;
        this.firstTranslation = firstTranslation;
        this.callback = callback;
    }

    @Override
    public final void invoke_3(Object obj) {
        CachedHttpResponse response = obj instanceof CachedHttpResponse ? (CachedHttpResponse) obj : null;
        if (response != null && response.isSuccessful()) {
            callback.invoke(new EndowmentResult(response.getJson()));
        } else {
            callback.invoke(null);
        }
    }
}
