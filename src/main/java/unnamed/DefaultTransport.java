/*
 * Sends one HTTP request per execute call over HttpURLConnection and returns the status code and
 * buffered body as a CachedHttpResponse. The constructor builds the User-Agent once; execute sets
 * it with the request headers and a DNT header before connecting, and readResponseBody buffers
 * either the normal or the error stream.
 */
package unnamed;

import android.os.Build;

import core.otFoundation.device.otDevice;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultTransport extends BaseDocumentSession
{
    public static final ExecutorService threadPool = Executors.newCachedThreadPool();
    public final String userAgent;

    public DefaultTransport()
    {
        ResourceHolder appStrings = new ResourceHolder();
        // Produces, for example, "Android/<revision> platformId/<id> osVersion/<release>
        // language/<lang>", followed by " model/X1" only when the device model string is non-null
        // and non-empty.
        StringBuilder sb = new StringBuilder("Android/");
        sb.append(appStrings.revision.value);
        sb.append(" platformId/");
        sb.append(otDevice.Instance().GetDevicePlatformId());
        sb.append(" osVersion/");
        otDevice.Instance().ReadOsRelease();
        sb.append(Build.VERSION.RELEASE);
        sb.append(" language/");
        sb.append(otDevice.Instance().GetLocaleLanguage());
        otDevice.Instance().ReadDeviceModel();
        String deviceModel = Build.MODEL;
        if (deviceModel != null && !deviceModel.isEmpty())
        {
            sb.append(" model/");
            sb.append(deviceModel);
        }
        this.userAgent = sb.toString();
    }

    // Reads the body from the input stream, or from the error stream when that fails;
    // any other failure yields a response with status 400.
    public final CachedHttpResponse execute(RequestAuthenticator httpRequest, CancellationToken cancel)
    {
        try
        {
            URL u = new URL(httpRequest.url);
            HttpURLConnection client = (HttpURLConnection) u.openConnection();
            client.setRequestMethod(httpRequest.method.name);
            client.setAllowUserInteraction(true);
            client.setInstanceFollowRedirects(true);
            RequestBody body = httpRequest.body;
            // setDoOutput has to be set before connect, otherwise the getOutputStream call below
            // is refused.
            if (body != null)
            {
                client.setDoOutput(true);
                client.setRequestProperty("Content-Type", body.getContentType());
            }
            if (this.userAgent != null)
            {
                client.setRequestProperty("User-Agent", this.userAgent);
            }
            // These run after the User-Agent is set, so a request header with the same name
            // replaces it.
            for (String s : (Iterable<String>) httpRequest.headers)
            {
                client.setRequestProperty(s, (String) httpRequest.headers.getValue(s));
            }
            // DNT is "0" only when the stored consent state equals 2; every other state sends "1".
            client.setRequestProperty("DNT", (ConsentDatabase.getInstance().getConsentState("google_analytics") == 2) ? "0" : "1");

            // All request properties must be set before this point, since HttpURLConnection
            // rejects changes once connected.
            client.connect();
            if (body != null)
            {
                DataOutputStream out = new DataOutputStream(client.getOutputStream());
                out.write(httpRequest.body.getContent().getBytes());
                out.flush();
                out.close();
            }
            // Reading the status code completes the exchange, so it has to follow writing and
            // closing the body.
            int responseCode = client.getResponseCode();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = null;
            InputStream es = null;
            CachedHttpResponse response;
            try
            {
                try
                {
                    is = client.getInputStream();
                    ByteArrayTextStream stream = readResponseBody(is);
                    response = new CachedHttpResponse(stream, responseCode);

                    // Response headers are copied only on this path; error responses get none from
                    // the connection.
                    Map<String, List<String>> headers = client.getHeaderFields();
                    for (Object o : headers.keySet())
                    {
                        // Take the first header if more than one have the same name
                        List<String> hv = headers.get(o);
                        response.headers.setValue((String)o, hv.get(0));
                    }
                }
                catch (IOException e)
                {
                    // If getErrorStream returns null, readResponseBody throws NullPointerException
                    // and the outer catch returns status 400.
                    es = client.getErrorStream();
                    ByteArrayTextStream stream = readResponseBody(es);
                    response = new CachedHttpResponse(stream, responseCode);
                }
            }
            finally
            {
                if (is != null) {
                    is.close();
                }
                if (es != null) {
                    es.close();
                }
                baos.close();
                client.disconnect();
            }

            return response;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            ByteArrayTextStream et = null;
            return new CachedHttpResponse(et, 400);
        }
    }

    public static ByteArrayTextStream readResponseBody(InputStream is) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int readCount = 0;
        // Loops until read returns -1 at end of stream; a 10,000-byte body arrives as 4096, 4096
        // and 1808 bytes.
        while ((readCount = is.read(buffer)) > 0)
        {
            baos.write(buffer, 0, readCount);
        }
        baos.flush();
        byte[] bytes = baos.toByteArray();
        ByteArrayBuffer bab = new ByteArrayBuffer(bytes, bytes.length, false);
        ByteArrayTextStream dataStream = new ByteArrayTextStream(bab);

        return dataStream;
    }

    @Override
    public final void Dispose(boolean disposing) {
    }
}
