package unnamed;

/**
 * What a request that failed with an expired token (error 1019) waits for while the account
 * manager refreshes the token: refreshed (Boolean.TRUE), the request is sent again with its
 * authenticator, cancellation token and callback; otherwise the callback gets the kept copy of
 * the failed response.
 */
public final class TokenRefreshCallback implements ValueCallback2 {
    public final MeteredRequestSender sender;
    public final CachedHttpResponse response;
    public final RequestAuthenticator auth;
    public final CancellationToken token;
    public final ValueCallback2 callback;

    public TokenRefreshCallback(MeteredRequestSender sender, CachedHttpResponse response, RequestAuthenticator auth, CancellationToken token, ValueCallback2 callback) {
        this.sender = sender;
        this.response = response;
        this.auth = auth;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void invoke_3(Object refreshed) {
        if (Boolean.TRUE.equals(refreshed)) {
            sender.dispatch(auth, token, callback);
        } else {
            callback.invoke_3(response);
        }
    }
}
