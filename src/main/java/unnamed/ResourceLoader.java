/*
 * Sends one HTTP request through HttpURLConnection and reads the whole response body into memory
 * as a LoadedResource. The three-argument load is a GET with no body. The response's MIME type and
 * charset are stored in the public fields of the instance, so they outlive the call that set them.
 * Headers are applied in a fixed order: the user agent, then the caller's headers, then a default
 * content type when a body is sent.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Fetches a page for a web view that must replay a POST body or extra headers: the request goes out with the view's
 * user agent, and the response's MIME type and encoding are kept for the web view's response. A failed fetch gives
 * null.
 */
public final class ResourceLoader {
    private final String userAgent;
    /**
     * These fields persist across calls: a load overwrites mimeType only when the response has a
     * Content-Type, and encoding only when that header has a charset parameter, so a reused loader
     * can still report an earlier response's charset.
     */
    public String mimeType = null;
    public String encoding = null;

    public ResourceLoader(String userAgent) {
        this.userAgent = userAgent;
    }

    public LoadedResource load(String url, byte[][] headerKeys, byte[][] headerValues) {
        return load(url, headerKeys, headerValues, "GET", null);
    }

    /** Header names and values come as parallel arrays of UTF-8 bytes. */
    public LoadedResource load(String url, byte[][] headerKeys, byte[][] headerValues, String method, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headerKeys != null && headerValues != null) {
                // The loop stops at the shorter array, so extra names or values are ignored.
                // setRequestProperty replaces an earlier value of the same name, so a duplicate
                // key keeps its last value and a caller's User-Agent overrides the view's.
                for (int i = 0; i < headerKeys.length && i < headerValues.length; i++) {
                    connection.setRequestProperty(new String(headerKeys[i], StandardCharsets.UTF_8),
                            new String(headerValues[i], StandardCharsets.UTF_8));
                }
            }
            if (body != null) {
                connection.setDoOutput(true);
                // A Content-Type the caller supplied wins; the default only fills the gap. It must
                // be set before getOutputStream, because the headers are committed once the output
                // stream is opened.
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            String contentType = connection.getContentType();
            if (contentType != null) {
                // For example, "text/html; charset=UTF-8" gives mimeType "text/html" and encoding
                // "UTF-8". The lowercase check also accepts "Charset=".
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase().startsWith("charset=")) {
                        encoding = part.substring("charset=".length()).trim();
                    }
                }
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                data.write(buffer, 0, read);
            }
            in.close();
            return new LoadedResource(data.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
