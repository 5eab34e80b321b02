package core.otFoundation.crypto.java;

import core.otFoundation.crypto.AbstractRSAVerification;
import core.otFoundation.crypto.RSASignedMessage;
import core.otFoundation.types.otByteArray;
import unnamed.ByteBuffer2;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class RSAVerification extends AbstractRSAVerification {
	
	public PublicKey mPublicKey;

	/** The same check over a message and its signature read into two buffers (ManifestLoader's manifest file). */
	public boolean VerifyMessage(ByteBuffer2 message, ByteBuffer2 signature) {
		otByteArray messageBytes = new otByteArray(message.buffer, message.length, false);
		messageBytes.SetNumBytesUsed(message.length);
		otByteArray signatureBytes = new otByteArray(signature.buffer, signature.length, false);
		signatureBytes.SetNumBytesUsed(signature.length);
		return VerifyMessage(new RSASignedMessage(messageBytes, signatureBytes));
	}

	@Override
	public boolean VerifyMessage(RSASignedMessage rsaMessage) {
		boolean bResult = false;

		if (mPublicKey == null) {
			try {
				// create the x509 certificate factory
				CertificateFactory cf = CertificateFactory.getInstance("X509");
				// generate a new x509 certificate from our bytes and cast it to an x509 certificate
				X509Certificate certificate = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(((AbstractRSAVerification)this).mMelvoVioPublicKeyCertificate));
				// extract the public key from the certificate
				mPublicKey = certificate.getPublicKey();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		if (mPublicKey != null) {
			try {
				Signature mSignatureVerify = Signature.getInstance("SHA1WithRSA");
				mSignatureVerify.initVerify(mPublicKey);
				mSignatureVerify.update(rsaMessage.GetMessage().GetBytes(), 0, rsaMessage.GetMessage().Length());
				boolean verified = mSignatureVerify.verify(rsaMessage.GetSignature().GetBytes(), 0, rsaMessage.GetSignature().Length());
				bResult = verified;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		// return the result
		return bResult;
	}

}
