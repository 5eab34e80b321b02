package unnamed;

/**
 * HttpResponse whose body was read as text.
 */
public class StringHttpResponse extends HttpResponse {
    private final String body;

    public StringHttpResponse(int statusCode, String body) {
        super(statusCode);
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
