/*
 * Opens HTTP and HTTPS requests on Android through HttpURLConnection and HttpsURLConnection and
 * returns the response body wrapped in an AndroidInputStream. The public Open overloads choose the
 * secure or plain path by whether the URL text begins with "https". Each path then applies the
 * caller's header pairs, adds an optional Basic Authorization header built from the inherited user
 * name and password, sends any body, and maps the response status either to a returned stream or
 * to an inherited error code. The last opened connection and its input stream are kept in fields,
 * so Close can close the stream and disconnect both connection kinds.
 */
package core.otFoundation.network.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import quabevio.melvovio.util.ActivityManager;
import quabevio.melvovio.util.Trace;

import core.otFoundation.file.android.AndroidInputStream;
import core.otFoundation.file.android.AndroidOutputStream;
import core.otFoundation.file.otInputStream;
import core.otFoundation.network.otHTTPConnection;
import core.otFoundation.object.otObject;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.util.otArray;
import core.otFoundation.util.otString;
import core.otReader.readerSettings.otReaderSettings;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/*! \class AndroidHTTPConnection AndroidHTTPConnection.java "AndroidHTTPConnection.java"
 *  \brief Implementation of the otHTTPConnection class specific to the Android platform
 */
public class AndroidHTTPConnection extends otHTTPConnection
{
	/**
	 * Stream handed back to callers; each open path replaces it with a fresh wrapper and sets it
	 * to null on failure.
	 */
	protected AndroidInputStream pStream_in = null;
    protected AndroidOutputStream pStream_out = null;
	
	/**
	 * Live plain and secure connections from the most recent opens; Close disconnects whichever is
	 * set, and LogConnection prefers the plain one when both are present.
	 */
	HttpURLConnection httpConn = null;
	HttpsURLConnection httpsConn = null;
	/**
	 * Response body stream of the last successful open; the open paths test it after the try block
	 * to decide whether to return the wrapper.
	 */
	InputStream in = null;
	/**
	 * When true, request details and user names are written to the trace log; nothing in this
	 * class sets it.
	 */
	boolean logging = false;
	protected otString tempString = new otString();
	/**
	 * Prefix of the Authorization header value; the Base64 credentials are appended directly after
	 * its trailing space.
	 */
	protected String basic = "Basic ";

	
    public AndroidHTTPConnection()
    { 
    }
    
    /**
     * Drops references to the streams and connections without closing or disconnecting them; Close
     * is what actually releases them.
     */
    public void finalize()
    {
        pStream_in = null;
        pStream_out = null;
		httpConn = null;
		httpsConn = null;
		in = null;
		tempString = null;
    }


	/**
	 * Answers whether any network the system knows of is in the CONNECTED state, using the
	 * application context from the shared activity manager. A missing connectivity service or a
	 * null network list both yield false, and the loop stops at the first connected entry, so one
	 * connected network among several is enough.
	 */
	public boolean IsNetworkEnabled() {
		boolean enabled=false;
		Context ctx = ActivityManager.Instance().GetParent().getApplicationContext();
		ConnectivityManager connService = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(null == connService) {
			return false;
		}
		NetworkInfo ni[] = connService.getAllNetworkInfo();
		if(null == ni) {
			return false;
		}
		for(int i=0, len = ni.length; i< len; i++){

			NetworkInfo n = ni[i];
			if(connected(n)){
					enabled=true;
					break;
			}
		}
		return enabled;
}

	/**
	 * Only the exact CONNECTED state counts; CONNECTING or SUSPENDED networks are reported as not
	 * connected.
	 */
	private boolean connected(NetworkInfo n) {
		NetworkInfo.State s = n.getState();
		return (s == NetworkInfo.State.CONNECTED);
	}
	/**
	 * Reads the stored user name and password and passes them to AddBasicAuthentication, so later
	 * open calls add a Basic Authorization header. With no password manager nothing changes, and
	 * any earlier credentials stay in place.
	 */
	public void SetConnectionsCredentials()
	{
	  otPasswordManager passManager = otReaderSettings.Instance().GetPasswordManager();
	  if(passManager != null)
	  {
	    otString username = passManager.GetMelvoVioUserName();
	    otString password = passManager.GetMelvoVioPassword();
	    AddBasicAuthentication(username, password);
	  }
	  }

    /**
     * Plain open with caller headers; the base class Open runs first, then the URL prefix picks
     * the secure or plain three-argument path. The prefix test is case-sensitive, so only a
     * lowercase "https" selects the secure path.
     */
    public otInputStream Open(final char[] url_in, final otArray<otObject> headerFields, final otArray<otObject> headerValues)
    {
		// Disabling keep-alive sets a process-wide system property, so it also affects every other
		// URL connection in the app.
		System.setProperty( "http.keepAlive", "false" );
		super.Open(url_in, headerFields, headerValues);
		if (new String(url_in).startsWith("https"))
        	return (OpenSSL(url_in, headerFields, headerValues));
        else
        	return (OpenNonSSL(url_in, headerFields, headerValues));
    }
    /**
     * Open with an explicit method and optional body; unlike the three-argument form it does not
     * call the base class Open before choosing a path.
     */
    public otInputStream Open(final char[] url, final otArray<otObject> headerFields, final otArray<otObject> headerValues, final char[] method, otString bodyData)
    {
		System.setProperty( "http.keepAlive", "false" );
    	if (new String(url).startsWith("https"))
    		return (OpenSSL(url, headerFields, headerValues, method, bodyData));
    	else
    		return (OpenNonSSL(url, headerFields, headerValues, method, bodyData));
    }
	
    /**
     * Opens a plain connection with the given method, headers and body, and returns the body
     * stream on status 200 or null otherwise. Status 404 sets error code 25, 401 sets 27, any
     * other non-200 status sets 23, and an IOException sets 10.
     */
    public otInputStream OpenNonSSL(final char[] url_in, final otArray<otObject> headerFields, final otArray<otObject> headerValues, final char[] method, otString bodyData)
    {
		pStream_in = new AndroidInputStream();
		String str_url = new otString(url_in).toString();
        URLConnection conn;
        
        try
        {
            URL url = new URL(str_url);
            conn = url.openConnection();
			httpConn = (HttpURLConnection)conn;
			String _method = new otString(method).toString();
			httpConn.setRequestMethod(_method);
			httpConn.setAllowUserInteraction(true);
            httpConn.setInstanceFollowRedirects(true);
            // Headers are applied only when both arrays exist and have equal length; a length
            // mismatch skips every header. Each element is cast to otString, so any other element
            // type throws ClassCastException, which this method does not catch.
            if (headerFields != null && headerValues != null && headerValues.Length() == headerFields.Length())
            {
                for (int i = 0; i < headerFields.Length(); i++)
                {
                     otString field = (otString)headerFields.GetAt(i);
                     otString value = (otString)headerValues.GetAt(i);
					httpConn.setRequestProperty(field.toString(), value.toString());
                }
            }
            
            if (mUserName != null && mPassword != null)
            {
				// Example: user "ann" and password "pw" give "ann:pw", which is encoded as Base64
				// without line breaks and sent as "Basic " followed by the encoded text.
				String auth = mUserName.toString() + ':' + mPassword.toString();
            	String _auth = basic + new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
            	httpConn.setRequestProperty("Authorization", _auth);
            }
            httpConn.setUseCaches(false);
			httpConn.setDoInput(true);
			// Any method except GET enables output here, so DELETE also gets doOutput, unlike in
			// the secure five-argument path.
			if (!"GET".equals(_method))
				httpConn.setDoOutput(true);
			if(logging)
				LogConnection(bodyData);
            // Logging happens before connect because HttpURLConnection refuses to report request
            // properties once connected.
            httpConn.connect();
            
    		// The body is written only when output was enabled and a body was given;
    		// getResponseCode below then completes the exchange.
    		if (httpConn.getDoOutput() && bodyData != null)
    		{
    			DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
    			String str = bodyData.toString();
    			// The body is converted to bytes with the platform default charset.
    			String utf = new String(str.getBytes());
    			wr.write(utf.getBytes());
    			wr.flush();
    			wr.close();	
    		}
            
            int response = httpConn.getResponseCode();
            
            // Only 200 counts as success; other success codes such as 201 or 204 fall into the
            // generic branch with error code 23. Redirects are followed before the status is read,
            // so a redirected request reports the final status.
            if (response != HttpURLConnection.HTTP_OK && response != HttpURLConnection.HTTP_NOT_FOUND && response != HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                pStream_in = null;
                mErrorCode = 23;
                return null;
            }
            else if (response == HttpURLConnection.HTTP_NOT_FOUND)
            {
                mErrorCode = 25;
                return null;
            }
            else if (response == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                mErrorCode = 27;
                return null;
            }
            
            in = httpConn.getInputStream();                                                                      
            
            // The wrapper receives both the body stream and the connection, and reading goes
            // through the wrapper returned to the caller.
            pStream_in.SetHandle(in, httpConn);             
           
        }
        catch(IOException e)
        {
        	e.printStackTrace();
            pStream_in = null;
            mErrorCode = 10;
        }
        
        // When no body stream has been stored, the wrapper is discarded and null is returned.
        if (in == null)
        {
            pStream_in = null;
        }
        return pStream_in;
    }
 
    /**
     * Secure counterpart of the five-argument plain open, with the same header, authentication and
     * status handling. It also logs the URL when logging is on, and it leaves output disabled for
     * DELETE as well as for GET.
     */
    public otInputStream OpenSSL(final char[] url_in, final otArray<otObject> headerFields, final otArray<otObject> headerValues, final char[] method, otString bodyData)
    {
        pStream_in = new AndroidInputStream();
		String str_url = new otString(url_in).toString();
		str_url += "\0";
    	if (str_url != null && logging)
    		Trace.Instance().logLocation(str_url);
        URLConnection conn;
        
        try
        {
            URL url = new URL(str_url);
            conn = url.openConnection();
			httpsConn = (HttpsURLConnection)conn;
			
			otString meth = new otString(method);
			String _method = meth.toString();
			httpsConn.setRequestMethod(_method);
			httpsConn.setAllowUserInteraction(true);
			httpsConn.setInstanceFollowRedirects(true);
			if (headerFields != null && headerValues != null && headerValues.Length() == headerFields.Length()) {
				int len = headerFields.Length();
				for (int i = 0; i < len; i++) {
					otString field = (otString) headerFields.GetAt(i);
					otString value = (otString) headerValues.GetAt(i);
					httpsConn.setRequestProperty(field.toString(),
							value.toString());
				}
			}

			if (mUserName != null && mPassword != null) {
				String auth = mUserName.toString() + ':'
						+ mPassword.toString();
				String _auth = basic
						+ new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
				httpsConn.setRequestProperty("Authorization", _auth);
			}
			httpsConn.setUseCaches(false);
			httpsConn.setDoInput(true);
			// Output is enabled for every method except DELETE and GET, so POST and PUT bodies are
			// written after connect.
			if (!"DELETE".equals(_method) && !"GET".equals(_method))
				httpsConn.setDoOutput(true);
			if (logging)
				LogConnection(bodyData);
			httpsConn.connect();
            
    		if (httpsConn.getDoOutput() && bodyData != null)
    		{
    			DataOutputStream wr = new DataOutputStream(httpsConn.getOutputStream());
    			String str = bodyData.toString();
    			String utf = new String(str.getBytes());
    			wr.write(utf.getBytes());
    			wr.flush();
    			wr.close();	
    		}
            
            int response = httpsConn.getResponseCode();
            
            // Same status mapping as the plain path: 200 returns the stream, 404 gives 25, 401
            // gives 27 and anything else gives 23.
            if (response != HttpsURLConnection.HTTP_OK && response != HttpsURLConnection.HTTP_NOT_FOUND && response != HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                pStream_in = null;
                mErrorCode = 23;
                return null;
            }
            else if (response == HttpsURLConnection.HTTP_NOT_FOUND)
            {
                mErrorCode = 25;
                return null;
            }
            else if (response == HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                mErrorCode = 27;
                return null;
            }
            
            in = httpsConn.getInputStream();                                                                      
            
            pStream_in.SetHandle(in, httpsConn);             
           
        }
        catch(IOException e)
        {
        	e.printStackTrace();
            pStream_in = null;
            mErrorCode = 10;
        }
        
        if (in == null)
        {
            pStream_in = null;
        }
        return pStream_in;
    }
 


    /**
     * Plain GET without a body, used by the three-argument Open. Headers are set before the
     * method. Because this method catches Throwable, runtime failures such as a bad element cast
     * or an unexpected connection type also end as error code 10 with a null result.
     */
    otInputStream OpenNonSSL(final char[] url_in, final otArray<otObject> headerFields, final otArray<otObject> headerValues)
    {
		pStream_in = new AndroidInputStream();

        String str_url = new String(url_in);
        str_url += "\0";
        
        URLConnection conn;
      
        try
        {
            URL url = new URL(str_url);
            conn = url.openConnection();
            
			httpConn = (HttpURLConnection)conn;
			httpConn.setAllowUserInteraction(true);
            httpConn.setInstanceFollowRedirects(true);
            
            if (headerFields != null && headerValues != null && headerValues.Length() == headerFields.Length())
            {
            	int len = headerFields.Length();
                for (int i = 0; i < len; i++)
                {
                     otString field = (otString)headerFields.GetAt(i);
                     otString value = (otString)headerValues.GetAt(i);
                     httpConn.setRequestProperty(field.toString(), value.toString());
                }
            }
            
			// GET is already the default method of HttpURLConnection, so this call confirms it
			// rather than changing it.
			httpConn.setRequestMethod("GET");
            if(mUserName != null && mPassword != null)
            {
				String auth = mUserName.toString() + ':' + mPassword.toString();
				
            	// Only the user name is logged, never the password or the encoded header.
            	if(logging)
            		Trace.Instance().logLocation("auth: " + mUserName.toString());
            	String _auth = basic + new String        (Base64.encode(auth.getBytes(), Base64.NO_WRAP));
            	httpConn.setRequestProperty("Authorization", _auth);
            }
            if (logging)
            	LogConnection(null);
            httpConn.connect();
            
            int response = httpConn.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK && response != HttpURLConnection.HTTP_NOT_FOUND && response != HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                pStream_in = null;
                mErrorCode = 23;
                return null;
            }
            else if (response == HttpURLConnection.HTTP_NOT_FOUND)
            {
                mErrorCode = 25;
                return null;
            }
            else if (response == HttpURLConnection.HTTP_UNAUTHORIZED)
            {
                mErrorCode = 27;
                return null;
            }
            
            in =httpConn.getInputStream();
            pStream_in.SetHandle(in, httpConn);             
           
        }

        catch(Throwable t)
        {
            t.printStackTrace();
        	
            pStream_in = null;
            mErrorCode = 10;
        }
        
        if (in == null)
        {
            pStream_in = null;
        }
        return pStream_in;

    }
    
    
    /**
     * Secure GET used by the three-argument Open; no method is set, so the connection's default
     * GET applies. Unlike every other open path it disables user interaction and does not follow
     * redirects, so a 3xx response reaches the status check and returns null with error code 23.
     */
    otInputStream OpenSSL(final char[] url_in, final otArray<?> headerFields, final otArray<?> headerValues)
    {
		pStream_in = new AndroidInputStream();

        String str_url = new String(url_in);
        str_url += "\0";
        
        URLConnection conn;
      
        try
        {
            URL url = new URL(str_url);
            conn = url.openConnection();
            
			httpsConn = (HttpsURLConnection)conn;
			httpsConn.setAllowUserInteraction(false);
            httpsConn.setInstanceFollowRedirects(false);
            
            if (headerFields != null && headerValues != null && headerValues.Length() == headerFields.Length())
            {
            	int len = headerFields.Length();
                for (int i = 0; i < len; i++)
                {
                     otString field = (otString)headerFields.GetAt(i);
                     otString value = (otString)headerValues.GetAt(i);
                     httpsConn.setRequestProperty(field.toString(), value.toString());
                }
            }
            
			// Credentials go into the same Basic header as in the other paths, for example "Basic
			// " plus the Base64 of "ann:pw".
			if (mUserName != null && mPassword != null) {
				String auth = mUserName.toString() + ':' + mPassword.toString();

				if (logging)
					Trace.Instance().logLocation("auth: " + mUserName.toString());
				String _auth = basic
						+ new String(Base64.encode(auth.getBytes(), Base64.NO_WRAP));
				httpsConn.setRequestProperty("Authorization", _auth);
			}
            if (logging)
            	LogConnection(null);
            httpsConn.connect();
            
            int response = httpsConn.getResponseCode();
            if (response != HttpsURLConnection.HTTP_OK && response != HttpsURLConnection.HTTP_NOT_FOUND && response != HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                pStream_in = null;
                mErrorCode = 23;
                return null;
            }
            else if (response == HttpsURLConnection.HTTP_NOT_FOUND)
            {
                mErrorCode = 25;
                return null;
            }
            else if (response == HttpsURLConnection.HTTP_UNAUTHORIZED)
            {
                mErrorCode = 27;
                return null;
            }
            
            in =httpsConn.getInputStream();
            pStream_in.SetHandle(in, httpsConn);             
           
        }

        catch(Throwable t)
        {
            t.printStackTrace();
        	
            pStream_in = null;
            mErrorCode = 10;
        }
        
        if (in == null)
        {
            pStream_in = null;
        }
        return pStream_in;

    }
    
	/** Close the connection */
	public boolean Close()
	{
		// Runs the base class Close, then closes the body stream and disconnects both connection
		// kinds. An IOException from closing the stream is printed and skips the remaining
		// disconnects, yet the method still returns true.
		super.Close();
		
        pStream_in = null;
        pStream_out = null;
		try {
			if (in != null)
				in.close();
			in = null;
			
			if (httpConn != null)
				httpConn.disconnect();
			httpConn = null;
			
			if (httpsConn != null)
				httpsConn.disconnect();
			httpsConn = null;	
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return true;
	}	
	
	/**
	 * Writes the method, URL, request headers and optional body between marker lines to the trace
	 * log. It must run before connect, since request properties cannot be read afterwards. The
	 * plain connection is logged when that field is set, otherwise the secure one.
	 */
	private void LogConnection(otString body)
	{
		if (httpConn != null)
		{
			Trace.Instance().logLocation("+++++++++++++++++++++++++++++");
			Trace.Instance().logLocation(httpConn.getRequestMethod());
			Trace.Instance().logLocation(httpConn.getURL().toString());
			Map<String, List<String>> map = httpConn.getRequestProperties();
			if (map != null)
				Trace.Instance().logLocation(map.toString());
			if (body != null)
				Trace.Instance().logLocation("body = "+ body.toString());
			Trace.Instance().logLocation("------------------------------");
		}
		else if (httpsConn != null)
		{
			Trace.Instance().logLocation("+++++++++++++++++++++++++++++");
			Trace.Instance().logLocation(httpsConn.getRequestMethod());
			Trace.Instance().logLocation(httpsConn.getURL().toString());
			Map<String, List<String>> map = httpsConn.getRequestProperties();
			if (map != null)
				Trace.Instance().logLocation(map.toString());
			if (body != null)
				Trace.Instance().logLocation("body = "+ body.toString());
			Trace.Instance().logLocation("------------------------------");
		}
		
	}
}
