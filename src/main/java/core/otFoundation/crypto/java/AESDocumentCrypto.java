/*
 * Encrypts and decrypts byte arrays and UTF-8 strings with AES in CBC mode, using the key given at
 * construction and a fixed IV of sixteen zero bytes. Each direction builds its Cipher on first use
 * and keeps it in a field, so later calls reuse it. The string methods convert to and from UTF-8
 * and hand off to the byte methods. Encryption streams data through a CipherInputStream and
 * decryption through a CipherOutputStream, and the padding flag chosen at construction selects
 * PKCS5 padding or none.
 */
package core.otFoundation.crypto.java;

import core.otFoundation.crypto.AbstractSymmetricCrypto;
import core.otFoundation.types.otByteArray;
import core.otFoundation.util.otString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESDocumentCrypto extends AbstractSymmetricCrypto {

	private static final int BUFFER_SIZE = 1024;

	private SecretKeySpec mSecretKeySpec = null;
	private Cipher mEncryptCipher = null;
	private Cipher mDecryptCipher = null;

	public AESDocumentCrypto(otByteArray baKey, boolean bUsePKCS7Padding) {
		super(baKey, bUsePKCS7Padding);
		
		// The key bytes go in as given; Cipher init rejects any length AES does not accept (16, 24
		// or 32 bytes), and that error surfaces as a RuntimeException on the first encrypt or
		// decrypt call.
		mSecretKeySpec = new SecretKeySpec(baKey.GetBytes(), 0, baKey.Length(), "AES");
		// getAlgorithmString reads this flag each time a cipher is built.
		this.mUsePKCS7Padding = bUsePKCS7Padding;
	}
	
	@Override
	public otByteArray encryptData(otByteArray baPlainData) {
		return this.encryptData(baPlainData, 0);
	}

	@Override
	public otByteArray encryptData(otByteArray baPlainData, int iPadding) {
		otByteArray baEncryptedData = null;
		
		// Reuse works because a Cipher returns to its initialized state, with the same key and IV,
		// after it finishes; a failed init leaves the field null, so the next call tries again.
		if (mEncryptCipher == null) {
			try {
			    // all-zero 16 byte IV
			    byte[] iv = new byte[128/8];
			    Arrays.fill( iv, (byte) 0x0 );
			    AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
			    
				mEncryptCipher = Cipher.getInstance(getAlgorithmString());
				mEncryptCipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, ivSpec);
			} catch (Exception e) {
				mEncryptCipher = null;
				throw new RuntimeException("Error during encryptData(otByteArray data, int offset)", e);
			}
		}
		if (mEncryptCipher != null)
			baEncryptedData = this.encrypt(mEncryptCipher, baPlainData, iPadding);
		return baEncryptedData;
	}
	
	@Override
	public otByteArray decryptData(otByteArray baPlainData) {
		return this.decryptData(baPlainData, 0);
	}

	@Override
	public otByteArray decryptData(otByteArray baEncryptedData, int iPadding) {
		otByteArray baDecryptedData = null;
	    
		if (mDecryptCipher == null) {
			try {
			    // all-zero 16 byte IV
			    byte[] iv = new byte[128/8];
			    Arrays.fill( iv, (byte) 0x0 );
			    AlgorithmParameterSpec ivSpec = new IvParameterSpec(iv);
				
				mDecryptCipher = Cipher.getInstance(getAlgorithmString());
				mDecryptCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, ivSpec);
			} catch (Exception e) {
				mDecryptCipher = null;
				throw new RuntimeException("Error during decryptData(otByteArray encryptedData, int offset)", e);
			}
		}
		if (mDecryptCipher != null)
			baDecryptedData = this.decrypt(mDecryptCipher, baEncryptedData, iPadding);
		return baDecryptedData;
	}
	
	protected String getAlgorithmString() {
		// Without padding, the input must be a whole number of 16-byte blocks; with padding, 20
		// plaintext bytes become 32 ciphertext bytes.
		return mUsePKCS7Padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding";
	}

	@Override
	public otByteArray encryptString(otString strPlainString) {
		otByteArray baEncryptedData = null;
		// Null input yields null rather than an exception; decryptAsString does the same.
		if (strPlainString != null)
			baEncryptedData = encryptData(bytes(strPlainString.toString().getBytes(StandardCharsets.UTF_8)));
		return baEncryptedData;
	}

	@Override
	public otString decryptAsString(otByteArray baEncryptedData) {
		otString otsDecryptedString = null;
		otByteArray baDecryptedData = (baEncryptedData != null) ? decryptData(baEncryptedData) : null;
		if (baDecryptedData != null)
			otsDecryptedString = new otString(new String(baDecryptedData.GetBytes(), 0, baDecryptedData.Length(), StandardCharsets.UTF_8));
		return otsDecryptedString;
	}

	private otByteArray encrypt(Cipher cipher, otByteArray baPlainData, int iPadding) {
		ByteArrayInputStream bais = new ByteArrayInputStream(baPlainData.GetBytes(), 0, baPlainData.Length());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CipherInputStream cis = new CipherInputStream(bais, cipher);

		byte[] results;
		try {
			// Drops the first iPadding bytes of the ciphertext from the result; the overloads
			// without this argument pass 0.
			cis.skip(iPadding);
			// max(1, ...) keeps the buffer non-empty for empty input, because a read into a
			// zero-length buffer returns 0 and never -1; 3000 bytes are read as 1024, 1024 and
			// 952.
			byte[] buffer = new byte[Math.max(1, Math.min(baPlainData.Length(), BUFFER_SIZE))];
			for(int numberBytesRead = 0; (numberBytesRead = cis.read(buffer, 0, buffer.length)) != -1;) {
				baos.write(buffer, 0, numberBytesRead);
			}
			baos.flush();
			results = baos.toByteArray();
			bais.close();
			baos.close();
		} catch (IOException ie) {
			throw new RuntimeException("Error during encrypt(Cipher cipher, otByteArray data, int offset)", ie);
		}
		
		return bytes(results);
	}
	
	private otByteArray decrypt(Cipher cipher, otByteArray baEncryptedData, int iPadding) {
		ByteArrayInputStream bais = new ByteArrayInputStream(baEncryptedData.GetBytes(), 0, baEncryptedData.Length());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CipherOutputStream cos = new CipherOutputStream(baos, cipher);
		
		byte[] results;
		try {
			// Ignores the first iPadding bytes of the input before decrypting.
			bais.skip(iPadding);
			byte[] buffer = new byte[Math.min(baEncryptedData.Length(), BUFFER_SIZE)];
			for(int numberBytesRead = 0; (numberBytesRead = bais.read(buffer, 0, buffer.length)) != -1;) {
				cos.write(buffer, 0, numberBytesRead);
			}
			cos.flush();
			bais.close();
			// The output is read only after close, because close finishes the cipher, writes the
			// last block and removes the padding, which flush alone does not do.
			cos.close();
			results = baos.toByteArray();
		} catch (IOException ie) {
			throw new RuntimeException("Error during decrypt(Cipher cipher, otByteArray data, int offset)", ie);
		}
		
		return bytes(results);
	}

	private static otByteArray bytes(byte[] results) {
		// Wraps the array as is and marks its full length as used.
		otByteArray ba = new otByteArray(results, results.length, false);
		ba.SetNumBytesUsed(results.length);
		return ba;
	}
}
