package core.otFoundation.file.android;

import core.otFoundation.file.otOutputStream;
import core.otFoundation.util.otString;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * This class is the android implementation of the otOutputStream class
 */
public class AndroidOutputStream extends otOutputStream
{
    protected int          m_lBytesRead    = 0;
    protected OutputStream m_hRequest      = null;
    protected HttpURLConnection m_httpConn = null;

    @Override
    public void finalize()
    {
        m_hRequest = null;
        m_httpConn = null;
    }

    /**
     * This function writes bytes to the output stream.
     *
     * pData           A pointer to the buffer to write from.
     * lDataOffset     The offset inside the buffer to write from.
     * lDataSize       The number of bytes to write.
     * returns         The number of bytes written, 0 on error.
     */

    @Override
    public int write(byte[] pData, int lDataOffset, int lDataSize)
    {
    	try
		{
    		// OutputStream.write either writes every byte or throws, so returning lDataSize on
    		// success is exact.
    		m_hRequest.write(pData, lDataOffset, lDataSize);
		}
    	catch (IOException e)
		{
			e.printStackTrace();
			lDataSize = 0;
		}
    	return lDataSize;
    }

    /**
     * This function writes bytes to the output stream.
     *
     * pData           A pointer to the buffer to write from.
     * lDataSize       The number of bytes to write.
     * returns         The number of bytes written, 0 on error.
     */

    @Override
    public int write(byte[] pData, int lDataSize)
    {
        return this.write(pData,0,lDataSize);
    }

    /**
     * This function writes the first byte of the buffer to the output stream.
     *
     * pData           A pointer to the buffer to write from.
     * returns         The number of bytes written, 0 on error.
     */

    @Override
    public int write(byte[] pData)
    {
        // Only pData[0] is written, whatever the array length.
        return this.write(pData,0,1);
    }

    /**
     * This function flushes the stream and sends the request over the http connection.
     *
     */

    @Override
    public void flush()
    {
        try
		{
        	// The order matters. Buffered bytes are flushed first, then getResponseCode makes
        	// HttpURLConnection send the request and wait for the reply. The response code is
        	// discarded. Both handles must have been set through SetHandle.
        	m_hRequest.flush();
        	m_httpConn.connect();
            m_httpConn.getResponseCode();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * This function closes the output stream.
     *
     */

    @Override
    public void close()
    {
    	try
		{
    		// Only the output stream is closed. The connection is not disconnected.
    		m_hRequest.close();
		}
    	catch (IOException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * This function sets the handle for the class
     *
     * hRequest        Java OutputStream handle
     * httpConn        Java HTTPURLConnection handle
     */

    public void SetHandle(OutputStream hRequest, HttpURLConnection httpConn)
    {
        m_hRequest = hRequest;
        m_httpConn = httpConn;
    }

    /**
     * This function gets a header field of the HTTP connection.
     *
     * returns     The property of the stream, or null if absent.
     */

    @Override
    public otString GetProperty(char[] pName)
    {
    	otString pResult  = null;
        String sName = new String( pName );
        // trim strips the '\0' terminator along with any spaces.
        sName = sName.trim();
        String sHeaderField = m_httpConn.getHeaderField(sName);
        if ( sHeaderField != null )
        {
        	char[] cName = ( sHeaderField+'\0' ).toCharArray();
        	pResult = new otString(cName);
        }
        return pResult;
    }
}
