package core.otFoundation.crypto;

import core.otFoundation.types.otByteArray;

import unnamed.ByteBuffer2;
import unnamed.OTBaseObject;

/**
 * AES over ByteBuffer2, for the code that keeps its bytes in ByteBuffer2: the work is done by
 * the platform cipher of AbstractSymmetricCrypto.
 */
public class AesCrypto extends OTBaseObject {

	private AbstractSymmetricCrypto mCrypto;

	public AesCrypto(ByteBuffer2 key, boolean usePKCS7Padding) {
		mCrypto = AbstractSymmetricCrypto.CreateInstance(wrap(key), usePKCS7Padding);
	}

	public ByteBuffer2 encryptData(ByteBuffer2 plainData) {
		return unwrap(mCrypto.encryptData(wrap(plainData)));
	}

	public ByteBuffer2 decryptData(ByteBuffer2 encryptedData) {
		return decryptData(encryptedData, 0);
	}

	/** Decrypts the bytes of encryptedData from offset on. */
	public ByteBuffer2 decryptData(ByteBuffer2 encryptedData, int offset) {
		return unwrap(mCrypto.decryptData(wrap(encryptedData), offset));
	}

	public void Dispose() {
		mCrypto = null;
	}

	private static otByteArray wrap(ByteBuffer2 b) {
		otByteArray a = new otByteArray(b.buffer, b.length, false);
		a.SetNumBytesUsed(b.length);
		return a;
	}

	private static ByteBuffer2 unwrap(otByteArray a) {
		return a == null ? null : new ByteBuffer2(a.GetBytes(), a.Length(), true);
	}
}
