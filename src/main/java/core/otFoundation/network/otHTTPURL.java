package core.otFoundation.network;

import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.TextString;

/**
 * A web address. SetParameter adds "name=value" to the query (after '?' for the first, '&' for
 * the others), with the value URL-encoded.
 */
public class otHTTPURL extends otURL
{
	public static char[] ClassName() { return "otHTTPURL\0".toCharArray(); }

	@Override
	public char[] GetClassName() { return ClassName(); }

	public otHTTPURL(String url) { super(url); }

	public otHTTPURL(otString url) { super(url.toString()); }

	/** Replaces the address with the text, less surrounding whitespace. */
	public void Parse(otString text)
	{
		Strcpy(text.toString().trim());
	}

	public void SetParameter(char[] value, char[] name)
	{
		AddParameter(new otString(value).toString(), new otString(name).toString());
	}

	public void SetParameter(otString value, char[] name)
	{
		AddParameter(value.toString(), new otString(name).toString());
	}

	public void SetParameter(long value, char[] name)
	{
		AddParameter(Long.toString(value), new otString(name).toString());
	}

	/** The address as text. */
	@Override
	public TextString ToOTString() { return new TextString(toString()); }

	private void AddParameter(String value, String name)
	{
		String encoded;
		try
		{
			encoded = URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
		Append(toString().indexOf('?') < 0 ? '?' : '&');
		Append(name + "=" + encoded);
	}
}
