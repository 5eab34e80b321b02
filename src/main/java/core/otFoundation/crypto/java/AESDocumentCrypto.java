package core.otFoundation.crypto.java;

import core.otFoundation.crypto.AbstractSymmetricCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import unnamed.OTByteArray;
import unnamed.PlainString;
import unnamed.OTString;

public class AESDocumentCrypto extends AbstractSymmetricCrypto {

	private static final int BUFFER_SIZE = 1024;

	private SecretKeySpec mSecretKeySpec = null;
	private Cipher mEncryptCipher = null;
	private Cipher mDecryptCipher = null;

	public AESDocumentCrypto(OTByteArray baKey, boolean bUsePKCS7Padding) {
		super(baKey, bUsePKCS7Padding);
		
		mSecretKeySpec = new SecretKeySpec(baKey.getData(), 0, baKey.getSize(), "AES");
		this.mUsePKCS7Padding = bUsePKCS7Padding;
	}
	
	@Override
	public OTByteArray encryptData(OTByteArray baPlainData) {
		return this.encryptData(baPlainData, 0);
	}

	@Override
	public OTByteArray encryptData(OTByteArray baPlainData, int iPadding) {
		OTByteArray baEncryptedData = null;
		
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
	public OTByteArray decryptData(OTByteArray baPlainData) {
		return this.decryptData(baPlainData, 0);
	}

	@Override
	public OTByteArray decryptData(OTByteArray baEncryptedData, int iPadding) {
		OTByteArray baDecryptedData = null;
	    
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
		return mUsePKCS7Padding ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding";
	}

	@Override
	public OTByteArray encryptString(PlainString strPlainString) {
		OTByteArray baEncryptedData = null;
		if (strPlainString != null)
			baEncryptedData = encryptData(new OTByteArray(strPlainString));
		return baEncryptedData;
	}

	@Override
	public OTString decryptAsString(OTByteArray baEncryptedData) {
		OTString otsDecryptedString = null;
		OTByteArray baDecryptedData = (baEncryptedData != null) ? decryptData(baEncryptedData) : null;
		if (baDecryptedData != null)
			otsDecryptedString = baDecryptedData.ToOTString();
		return otsDecryptedString;
	}

	private OTByteArray encrypt(Cipher cipher, OTByteArray baPlainData, int iPadding) {
		ByteArrayInputStream bais = new ByteArrayInputStream(baPlainData.getData());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CipherInputStream cis = new CipherInputStream(bais, cipher);

		byte[] results;
		try {
			cis.skip(iPadding);
			byte[] buffer = new byte[Math.min(baPlainData.getSize(), BUFFER_SIZE)];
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
		
		return new OTByteArray(results, results.length);
	}
	
	private OTByteArray decrypt(Cipher cipher, OTByteArray baEncryptedData, int iPadding) {
		ByteArrayInputStream bais = new ByteArrayInputStream(baEncryptedData.getData());
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		CipherOutputStream cos = new CipherOutputStream(baos, cipher);
		
		byte[] results;
		try {
			bais.skip(iPadding);
			byte[] buffer = new byte[Math.min(baEncryptedData.getSize(), BUFFER_SIZE)];
			for(int numberBytesRead = 0; (numberBytesRead = bais.read(buffer, 0, buffer.length)) != -1;) {
				cos.write(buffer, 0, numberBytesRead);
			}
			cos.flush();
			bais.close();
			cos.close();
			results = baos.toByteArray();
		} catch (IOException ie) {
			throw new RuntimeException("Error during decrypt(Cipher cipher, otByteArray data, int offset)", ie);
		}
		
		return new OTByteArray(results, results.length);
	}

}
