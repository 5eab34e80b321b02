/*
 * Loads one customer's DRM manifest from the libraries folder, checks its RSA signature, decrypts
 * it with a key derived from the customer id and this device's id, and parses the XML into dates,
 * device entries and per-document policies. The constructor reads the file at once, so an instance
 * is either populated or left with empty lists and null dates. Document lookups mask the id
 * through DRMManager before matching a policy, and the authorization checks read that policy's
 * status. The static getters either ask DRMManager for its manifest or build a new one from disk
 * when the file exists.
 */
package core.otBook.library.drm;

import java.io.ByteArrayOutputStream;

import core.otBook.library.util.DocumentDefinition;
import core.otFoundation.crypto.AbstractRSAVerification;
import core.otFoundation.crypto.AbstractSymmetricCrypto;
import core.otFoundation.crypto.RSASignedMessage;
import core.otFoundation.datasource.otIDataSource;
import core.otFoundation.datasource.otIDataSourceInputStream;
import core.otFoundation.device.otDevice;
import core.otFoundation.file.otByteArrayStream;
import core.otFoundation.file.otFileSystemManager;
import core.otFoundation.file.otPathManager;
import core.otFoundation.object.otObject;
import core.otFoundation.settings.otPasswordManager;
import core.otFoundation.types.otByteArray;
import core.otFoundation.util.otDate;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;
import core.otFoundation.util.otURL;
import core.otFoundation.xml.otXmlParser;
import core.otFoundation.xml.otXmlTag;
import core.otReader.readerSettings.otReaderSettings;

public class DRMManifest extends otObject
{

	protected long								mCustomerId;
	/**
	 * Starts at -1 and is set only from the manifest's account/customerId element; nothing here
	 * compares it with mCustomerId.
	 */
	protected long								mReadCustomerId;
	protected otString							mDeviceKey;
	protected otMutableArray<otObject>			mPolicies; // DocumentDefinitions stored here
	protected otMutableArray<otObject>			mDevices; // DRMDevice objects
	/**
	 * Stays null when the expires element is absent or reads "never" or "none".
	 */
	protected otDate							mExpiresDate;
	/**
	 * Filled from the checkBack element.
	 */
	protected otDate							mStaleDate;
	protected otDate							mGeneratedDate;

	/**
	 * mCrypto and mManifestEncryptionKey start null and are set together by
	 * GetEncryptionKeyForManifest.
	 */
	protected AbstractSymmetricCrypto			mCrypto;
	protected otString							mManifestEncryptionKey;

	public static char[] ClassName()
	{
		// The trailing NUL follows the terminated literal convention used for every char array
		// passed to otString here.
		String className = "DRMManifest\0";
		return className.toCharArray();
	}

	@Override
	public char[] GetClassName()
	{
		String className = "DRMManifest\0";
		return className.toCharArray();
	}

	public DRMManifest(long customerId)
	{
		super();

		this.mCustomerId = customerId;
		this.mReadCustomerId = -1;
		// The device id is captured once and feeds the manifest key, so the derived key changes
		// with the device.
		this.mDeviceKey = new otString(otDevice.Instance().getDeviceId());
		this.mPolicies = new otMutableArray<otObject>();
		this.mDevices = new otMutableArray<otObject>();
		this.mExpiresDate = null;
		this.mStaleDate = null;
		this.mGeneratedDate = null;
		this.mCrypto = null;
		this.mManifestEncryptionKey = null;

		// Must run after mCustomerId and mDeviceKey are set, since both the file path and the
		// decryption key depend on them.
		ReadManifestFile();

		return;
	}

	public static DRMManifest GetDefaultDRMManifest()
	{
		return DRMManifest.GetDRMManifestForCustomer(0L);
	}

	public static DRMManifest GetDRMManifestForCurrentCustomer()
	{
		// Falls back to customer 0, the default manifest, when settings or the password manager
		// are unavailable.
		long customerId = 0;
		otReaderSettings readerSettings = otReaderSettings.Instance();
		if (readerSettings != null)
		{
			otPasswordManager passwordManager = readerSettings.GetPasswordManager();
			if (passwordManager != null)
			{
				customerId = passwordManager.GetMelvoVioCustomerId(false);
			}
		}

		return DRMManifest.GetDRMManifestForCustomer(customerId);
	}

	public static DRMManifest GetDRMManifestForCustomer(long customerId)
	{
		return GetDRMManifestForCustomer(customerId, false);
	}

	public static DRMManifest GetDRMManifestForCustomer(long customerId, boolean forceReadFromFile)
	{
		DRMManifest manifest = null;

		if (!forceReadFromFile)
		{
			// Uses DRMManager's manifest, which may be null; no file check is made on this path.
			manifest = DRMManager.Instance().GetManifestForCustomer(customerId);
		}
		else
		{
			otString path = new otString();
			otPathManager.Instance().GetLibrariesPath(path);
			path.Append("/customer_\0".toCharArray());
			path.AppendInt64(customerId);
			path.Append("/manifest.xml\0".toCharArray());
			// A result of 0 is taken as the file being present; otherwise null is returned.
			if (otFileSystemManager.Instance().CheckFileExistsAtPath(path) == 0)
			{
				manifest = new DRMManifest(customerId);
				manifest.Autorelease();
			}
		}
		return manifest;
	}

	public long GetCustomerId()
	{
		return mCustomerId;
	}

	public otDate GetGeneratedDate()
	{
		return mGeneratedDate;
	}

	public otDate GetStaleDate()
	{
		return mStaleDate;
	}

	public otDate GetExpirationDate()
	{
		return mExpiresDate;
	}

	/**
	 * @param docId Document Id
	 * @return DocumentDefinition, may be null
	 */
	public DocumentDefinition GetDRMPolicyForDocument(long docId)
	{
		// Masking makes a publisher-note id match its base document's policy.
		long maskedDocId = DRMManager.MaskOffPublisherNoteDocId(docId);
		DocumentDefinition policy = null;
		// Linear scan in parse order, so if two policies share a masked id the first one wins.
		int len = mPolicies.Length();
		for (int i=0;i<len;i++)
		{
			if (mPolicies.GetAt(i) instanceof DocumentDefinition)
			{
				policy = (DocumentDefinition)mPolicies.GetAt(i);
			}
			else
			{
				policy = null;
			}
			if (policy.GetDocId() == maskedDocId)
			{
				return policy;
			}
		}
		return null;
	}

	public otString GetEncryptionKeyForManifest()
	{
		// Cached after the first successful hash; if hashing returns null, both fields stay null
		// and the work is retried on the next call.
		if (mManifestEncryptionKey == null)
		{
			otString encKeyInput = new otString();
			encKeyInput.AppendInt64(this.mCustomerId);
			encKeyInput.Append(':');
			encKeyInput.Append(mDeviceKey);

			otString sha256Hash = encKeyInput.GetSHA256Hash();
			if (sha256Hash != null)
			{
				// 32 hex chars taken from the middle of the sha256 hash form the key
				// for encrypting this manifest.
				this.mManifestEncryptionKey = sha256Hash.CreateSubString(12,44);
				// 32 hex chars decode to 16 bytes of key material.
				this.mCrypto = AbstractSymmetricCrypto.CreateInstance(this.mManifestEncryptionKey.GetBytesFromHexString(), false);
			}
		}
		return mManifestEncryptionKey;
	}

	public otByteArray GetEncryptionKeyForDocument(long docId)
	{
		// GetDRMPolicyForDocument masks again, so the id passes through the mask twice.
		long maskedDocId = DRMManager.MaskOffPublisherNoteDocId(docId);
		
		otByteArray encKeyBytes = (otByteArray)null;

		// Called for its side effect of building the key and mCrypto; the result is read from the
		// fields.
		GetEncryptionKeyForManifest();
		if (mManifestEncryptionKey != null && mCrypto != null)
		{
			DocumentDefinition policy = GetDRMPolicyForDocument(maskedDocId);
			if (policy != null)
			{
				otString encryptedDocKeyHex = policy.GetKeyHexString();
				if (encryptedDocKeyHex != null)
				{
					// The bytes returned are the hex-decoded key string from the policy; mCrypto
					// is not applied to them here.
					encKeyBytes = encryptedDocKeyHex.GetBytesFromHexString();
				}
			}
		}

		return encKeyBytes;
	}

	public boolean IsDocumentAuthorizedForCurrentDevice(long docId)
	{
		boolean retVal = false;

		DocumentDefinition policy = GetDRMPolicyForDocument(docId);
		if (policy != null)
		{
			// Status 1 always authorizes; -1 authorizes only while temporary time remains; any
			// other status, or no policy, gives false.
			if (policy.GetStatus() == 1)
			{
				retVal = true;
			}
			else if (policy.GetStatus() == -1)
			{
				if (policy.HasTimeOnTemporaryAuthorization())
				{
					retVal = true;
				}
			}
		}

		return retVal;
	}

	public boolean IsDocumentFullyAuthorizedForCurrentDevice(long docId)
	{
		boolean retVal = false;

		DocumentDefinition policy = GetDRMPolicyForDocument(docId);
		if (policy != null)
		{
			// Unlike the check above, a temporary (-1) status is not enough here.
			if (policy.GetStatus() == 1)
			{
				retVal = true;
			}
		}

		return retVal;

	}

	public otByteArray ReadHexChunkFromInputStream(otIDataSourceInputStream inputStream)
	{
		// One byte is read at a time and the buffer is reused for every read.
		byte[] headerBuffer = new byte[1]; // 1 byte buffer.
		otByteArray retBytes = (otByteArray)null;

		if (inputStream != null)
		{
			boolean failed = false;
			otString headerLengthString = new otString();

			// Header is '-' followed by the decimal length of the hex chunk.
			if (inputStream.read(headerBuffer, 0, 1) == 1)
			{
				// If the first byte is not '-', the length string stays empty.
				if (headerBuffer[0] == '-')
				{
					while (inputStream.read(headerBuffer, 0, 1) == 1)
					{
						if (headerBuffer[0] >= '0' && headerBuffer[0] <= '9')
						{
							headerLengthString.Append((char)headerBuffer[0]);
						}
						else
						{
							break;
						}
					}
				}
			}

			// The digit loop also consumes the first non-digit byte, so a separator must follow
			// the length: "-4 ABCD" gives 4, drops the space and then reads "ABCD".
			int hexBytesLen = headerLengthString.ToDWord();
			if (hexBytesLen < 0)
			{
				failed = true;
			}
			// Collect only the bytes actually present in the stream.
			ByteArrayOutputStream hexBytesBuffer = new ByteArrayOutputStream();
			// Stops early at end of stream, leaving fewer bytes than the header declared, which
			// are still decoded.
			for (int hexBytesOffset=0;!failed && hexBytesOffset<hexBytesLen;hexBytesOffset++)
			{
				if (inputStream.read(headerBuffer, 0, 1) == 1)
				{
					if (headerBuffer[0] == '-')
					{
						// Oops, end of hex byte chunk. Can't support that.
						failed = true;
						break;
					}
					hexBytesBuffer.write(headerBuffer[0]);
				}
				else
				{
					break;
				}
			}

			if (!failed)
			{
				// Create a char * here and then use that to construct an otString.
				// Then, create a byte[] out of the hex string.
				byte[] hexBytes = hexBytesBuffer.toByteArray();
				int hexBytesRead = hexBytes.length;
				// Sized one larger for the NUL terminator AppendCString expects.
				char[] hexBytesString = new char[hexBytesRead+1];
				for (int i=0;i<hexBytesRead;i++)
				{
					hexBytesString[i] = (char)hexBytes[i];
				}
				hexBytesString[hexBytesRead] = 0;

				otString hexString = new otString(hexBytesRead + 1);
				hexString.AppendCString(hexBytesString);
				// Two hex chars make one byte, so "ABCD" yields 2 bytes.
				retBytes = hexString.GetBytesFromHexString();
			}
		}

		return retBytes;
	}

	public void ReadManifestFile()
	{
		otByteArrayStream manifestStream = null;

		// Read the file from the disk
		//

		otString path = new otString();
		otPathManager.Instance().GetLibrariesPath(path);
		path.Append("/customer_\0".toCharArray());
		path.AppendInt64(mCustomerId);
		// Copied before the file name is appended, because the URL is built from folder and name
		// separately.
		otString folderOnly = new otString(path);
		path.Append("/manifest.xml\0".toCharArray());

		boolean validSignature = false;
		if (otFileSystemManager.Instance().CheckFileExistsAtPath(path) == 0)
		{
			otURL url = new otURL();
			url.Build(1, folderOnly, otString.StringWithWChars("manifest.xml\0".toCharArray()));
			otIDataSource manifestDS = otIDataSource.CreateInstanceFromURL(url);

			int error;
			error = manifestDS.Open(1);
			// Reading starts from offset 0 of the file.
			manifestDS.otSeek(0);

			// The block runs for any Open result other than 203.
			if (error == 0 || error != 203)
			{
				otIDataSourceInputStream inputStream = new otIDataSourceInputStream();
				inputStream.SetDataSource(manifestDS);

				otByteArray plainTextBytes = null;
				otByteArray encryptedBytes = ReadHexChunkFromInputStream(inputStream);
				if (encryptedBytes != null)
				{
					// Skip the separator byte between the two chunks.
					byte[] separatorByte = new byte[1]; // 1 byte buffer.
					// The separator byte is discarded without checking its value.
					inputStream.read(separatorByte,0,1);

					otByteArray signatureBytes = ReadHexChunkFromInputStream(inputStream);
					if (signatureBytes != null)
					{
						// The signature covers the encrypted bytes, so verification happens before
						// any decryption.
						RSASignedMessage signedMessage = new RSASignedMessage(encryptedBytes, signatureBytes);
						AbstractRSAVerification rsaVerifier = AbstractRSAVerification.CreateInstance();
						if (rsaVerifier != null)
						{
							validSignature = rsaVerifier.VerifyMessage(signedMessage);
							if (validSignature)
							{
								// Ensures mCrypto exists before decrypting.
								GetEncryptionKeyForManifest();
								plainTextBytes = mCrypto.decryptData(encryptedBytes);
								if (plainTextBytes != null)
								{
									manifestStream = (otByteArrayStream)new otByteArrayStream(plainTextBytes);
									// The decrypted bytes are read as text in encoding 1 for the
									// XML parser.
									manifestStream.setEncoding(1);
								}
							}
						}
					}
				}
			}

			// When verification or decryption fails, the fields keep their constructor defaults.
			if (validSignature && manifestStream != null)
			{
				otString tempString = new otString();
				otXmlParser parser = new otXmlParser();
				parser.SetInputStream(manifestStream);

				otXmlTag tag = new otXmlTag();
				boolean endOfXmlParsing = false;

				int parseResult;
				parseResult = parser.GetNextTag(tag);
				// The first tag must be <manifest>; anything else or a parse error skips the body
				// loop.
				if (parseResult != 0 || !tag.GetTagName().Equals("manifest\0".toCharArray()))
				{
					// The parse failed and we couldn't recover.
					endOfXmlParsing = true;
				}

				// A nonzero parseResult ends this loop and every nested loop, since all of them
				// share it.
				while (!endOfXmlParsing && (parseResult = parser.GetNextTag(tag)) == 0)
				{
					if (tag.GetTagName().Equals("manifest\0".toCharArray()) && tag.IsEndTag())
					{
						break;
					}

					// Self-closing forms of the known tags fail the IsStartAndEndTag test and fall
					// to the final skip branch.
					if (tag.GetTagName().Equals("generated\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						tempString.Clear();
						parser.GetContentUpToEndTag(tag, tempString);
						this.mGeneratedDate = new otDate(false);
						this.mGeneratedDate.SetDateFromWellFormedString(tempString);
					}
					else if (tag.GetTagName().Equals("expires\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						tempString.Clear();
						parser.GetContentUpToEndTag(tag, tempString);
						// "never" or "none" leaves mExpiresDate null.
						if (!tempString.Equals("never\0".toCharArray()) && !tempString.Equals("none\0".toCharArray()))
						{
							this.mExpiresDate = new otDate(false);
							this.mExpiresDate.SetDateFromWellFormedString(tempString);
						}
					}
					else if (tag.GetTagName().Equals("checkBack\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						tempString.Clear();
						parser.GetContentUpToEndTag(tag, tempString);
						this.mStaleDate = new otDate(false);
						this.mStaleDate.SetDateFromWellFormedString(tempString);
					}
					else if (tag.GetTagName().Equals("account\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						// Process account tags

						while (!endOfXmlParsing && (parseResult = parser.GetNextTag(tag)) == 0)
						{
							if (tag.GetTagName().Equals("account\0".toCharArray()) && tag.IsEndTag())
							{
								break;
							}

							if (tag.GetTagName().Equals("customerId\0".toCharArray()))
							{
								tempString.Clear();
								parser.GetContentUpToEndTag(tag, tempString);
								// The text is converted with ToDWord into the long field.
								this.mReadCustomerId = tempString.ToDWord();
							}
							else
							{
								// Other account children are consumed so parsing stays aligned.
								tempString.Clear();
								parser.GetContentUpToEndTag(tag, tempString);
							}
						}
					}
					else if (tag.GetTagName().Equals("devices\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						// Process devices tags

						while (!endOfXmlParsing && (parseResult = parser.GetNextTag(tag)) == 0)
						{
							if (tag.GetTagName().Equals("devices\0".toCharArray()) && tag.IsEndTag())
							{
								break;
							}

							if (tag.GetTagName().Equals("device\0".toCharArray()))
							{
								DRMDevice device = new DRMDevice();
								// Only a device whose Parse returns 0 is kept; failed entries are
								// dropped silently.
								if (device.Parse(parser, tag) == 0)
								{
									this.mDevices.Append(device);
								}
							}
						}
					}
					else if (tag.GetTagName().Equals("documents\0".toCharArray()) && !tag.IsStartAndEndTag())
					{
						// process documents tags
						
						while (!endOfXmlParsing && (parseResult = parser.GetNextTag(tag)) == 0)
						{
							if (tag.GetTagName().Equals("documents\0".toCharArray()) && tag.IsEndTag())
							{
								break;
							}

							if (tag.GetTagName().Equals("document\0".toCharArray()))
							{
								DocumentDefinition policy = new DocumentDefinition();
								// Same rule for policies: a document entry is appended only when
								// Parse returns 0.
								if (policy.Parse(parser, tag) == 0)
								{
									this.mPolicies.Append(policy);
								}
							}
						}
					}
					else
					{
						// Pivot. Skip all the tags that aren't recognized.
						tempString.Clear();
						parser.GetContentUpToEndTag(tag, tempString);
					}
				}

				boolean parseSuccess = ((tag.GetTagName().Equals("manifest\0".toCharArray()) && tag.IsEndTag()) ? true : false);
			}
			// The data source is closed whether or not the read and parse succeeded.
			manifestDS.Close();
		}

		return;
	}
}
