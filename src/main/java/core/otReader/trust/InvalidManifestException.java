package core.otReader.trust;

import core.otFoundation.exception.otException;

/** A signed manifest that can't be trusted: bad or missing signature, or content that isn't valid JSON. */
public class InvalidManifestException extends otException
{
	public InvalidManifestException(String message)
	{
		super(message);
	}
}
