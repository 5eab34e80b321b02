package unnamed;

/**
 * Answer of HttpClient.request: the HTTP status code of the reply.
 */
public class HttpResponse {
    public final int statusCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
