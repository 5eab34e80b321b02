package core.otFoundation.crypto;

import core.otFoundation.crypto.java.AESDocumentCrypto;
import core.otFoundation.object.otObject;
import core.otFoundation.types.otByteArray;
import core.otFoundation.util.otString;

/**
 * A symmetric cipher over otByteArray with a fixed key. The offset forms skip that many bytes
 * at the start of the input.
 */
public abstract class AbstractSymmetricCrypto extends otObject {

	protected boolean mUsePKCS7Padding;

	public AbstractSymmetricCrypto(otByteArray key, boolean usePKCS7Padding) {
		mUsePKCS7Padding = usePKCS7Padding;
	}

	/** The platform's cipher (AES) for key. */
	public static AbstractSymmetricCrypto CreateInstance(otByteArray key, boolean usePKCS7Padding) {
		return new AESDocumentCrypto(key, usePKCS7Padding);
	}

	public abstract otByteArray encryptData(otByteArray plainData);

	public abstract otByteArray encryptData(otByteArray plainData, int offset);

	public abstract otByteArray decryptData(otByteArray encryptedData);

	public abstract otByteArray decryptData(otByteArray encryptedData, int offset);

	public abstract otByteArray encryptString(otString plainString);

	public abstract otString decryptAsString(otByteArray encryptedData);
}
