package unnamed;

/**
 * Sends HTTP requests (MeteredRequestSender): executeSync waits for the response, executeAsync hands it to
 * the callback as a CachedHttpResponse.
 */
public interface RequestSender extends LibraryItem {
    CachedHttpResponse executeSync(RequestAuthenticator request, CancellationToken token);

    void executeAsync(RequestAuthenticator request, ValueCallback2 callback);
}
