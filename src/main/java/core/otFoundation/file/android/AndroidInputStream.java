package core.otFoundation.file.android;

import core.otFoundation.file.otInputStream;
import core.otFoundation.util.otString;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * This class is the android implementation of the otInputStream class
 */
public class AndroidInputStream extends otInputStream
{
    protected int         m_lBytesRead    = 0;
    protected InputStream m_hRequest      = null;
    protected HttpURLConnection m_httpConn = null;

    /**
     * This function sets the path name of the file stream we are reading.
     *
     *  pFileName - Path Name of the file stream
     */

    public void SetFileName(otString pFileName)
    {
    	try
		{
			// If the file cannot be opened, the error is only printed and m_hRequest is left null.
			closeRequest();
			m_hRequest = new FileInputStream(pFileName.toString());
		}
    	catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
    }

    @Override
    public void finalize()
    {
        // Closes the stream and the connection, then clears the references.
        closeRequest();
        if (m_httpConn != null)
        {
            m_httpConn.disconnect();
        }
        m_httpConn = null;
    }

    private void closeRequest()
    {
        if (m_hRequest != null)
        {
            try
            {
                m_hRequest.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            m_hRequest = null;
        }
    }

    /**
     * This function reads bytes from the input stream.
     *
     * pData           A pointer to the buffer to read into.
     * lDataSize       The size of the buffer to read into.
     * returns         The number of bytes read.
     */

    @Override
    public int read(byte[] pData, int lDataSize)
    {
        return read(pData,0,lDataSize);
    }

    /**
     * This function reads bytes from the input stream.
     *
     * pData           A pointer to the buffer to read into.
     * lDataOffset     The offset inside the buffer to read into.
     * lDataSize       The size of the buffer to read into.
     * returns         The number of bytes read.
     */

    @Override
    public int read(byte[] pData, int lDataOffset, int lDataSize)
    {
    	long lBytesRead = 0;
    	if (m_hRequest == null)
    	{
    		return -1;
    	}
    	try
		{
    		// Passes through -1 at end of stream. An IOException also returns -1.
    		lBytesRead = m_hRequest.read(pData, lDataOffset, lDataSize);
		}
    	catch (IOException e)
		{
			e.printStackTrace();
			lBytesRead = -1;
		}
    	return (int)lBytesRead;
    }

    /**
     * This function skips bytes from the input stream.
     *
     * iSkipSize The amount to skip in the stream
     */

    @Override
    public void skip(int iSkipSize)
    {
    	try
		{
    		// The stream may skip fewer bytes than asked, and the actual count is not checked.
    		m_hRequest.skip(iSkipSize);
		}
    	catch (IOException e)
		{
			e.printStackTrace();
		}
    }

    /**
     * This function sets the handle for the class
     *
     * hRequest        Java InputStream handle
     * httpConn        Java HTTPURLConnection handle
     */

    public void SetHandle(InputStream hRequest, HttpURLConnection httpConn)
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
        // trim also strips the '\0' terminator, since it is below ' ', so "Name\0" becomes "Name".
        String sName = new String( pName );
        sName = sName.trim();
        // Needs a connection given through SetHandle. SetFileName never sets one.
        String sHeaderField = m_httpConn.getHeaderField(sName);
        if ( sHeaderField != null )
        {
        	// The '\0' terminator matches the other otString values built from char arrays in this
        	// package.
        	char[] cName = ( sHeaderField+'\0' ).toCharArray();
        	pResult = new otString(cName);
        }
        return pResult;
    }
}
