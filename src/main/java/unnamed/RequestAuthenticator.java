package unnamed;

import core.otFoundation.application.otTelemetry;
import core.otFoundation.crypto.HMACVerification;

/**
 * One HTTP request as the senders take it: method, URL, optional body and headers. mode 1 marks a request
 * made for the signed-in account (MeteredRequestSender holds such requests back while the account's refresh
 * token is known to be invalid); mode 0 is any other request.
 */
public final class RequestAuthenticator extends OTBaseObject {
    /** The request's HTTP method. */
    public final HttpMethod method;
    /** The request's URL. */
    public final String url;
    public final int mode;
    public RequestBody body = null;
    /** Header name to value; a header put again replaces the earlier value. */
    public final KeyedStore headers = new KeyedStore(String.class);

    public RequestAuthenticator(HttpMethod method, String url, int mode) {
        this.method = method;
        this.url = url;
        this.mode = mode;
    }

    /** A request not made for the signed-in account (mode 0). */
    public RequestAuthenticator(HttpMethod method, String url) {
        this(method, url, 0);
    }

    /** A GET request. */
    public RequestAuthenticator(String url, int mode) {
        this(HttpMethod.GET, url, mode);
    }

    public final void setBody(RequestBody body) {
        this.body = body;
    }

    public final void putHeader(String name, String value) {
        this.headers.putValue(name, value);
    }

    /**
     * Signs the body into the "signature" header: an HMAC keyed by the telemetry key over the
     * body's bytes, as hex (as the messages and usage requests sign theirs). No body, no header.
     */
    public final void addSignatureHeader() {
        if (body == null) {
            return;
        }
        HMACVerification hmac = new HMACVerification(otTelemetry.Key());
        ByteArrayBuffer signature = hmac.GetSignature(body.getContent());
        putHeader("signature", ByteBuffer2.toHexString(signature.data, signature.Length()));
    }
}
