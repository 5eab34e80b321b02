package core.otFoundation.crypto;

import core.otFoundation.object.otObject;
import core.otFoundation.types.otByteArray;

/**
 * A message and the RSA signature made over it, as read from a signed file.
 */
public class RSASignedMessage extends otObject
{
	protected otByteArray mMessage;
	protected otByteArray mSignature;

	public RSASignedMessage(otByteArray message, otByteArray signature)
	{
		mMessage = message;
		mSignature = signature;
	}

	public otByteArray GetMessage() { return mMessage; }

	public otByteArray GetSignature() { return mSignature; }
}
