/*
 * Loads a manifest for a customer, or for the bundled content, from the app's user data.
 * findManifest picks the file and its version, and parseManifest does the rest. It reads a
 * '-'-prefixed payload and signature and checks them with RSA. It derives an AES key from a
 * SHA-256 digest, decrypts the payload and parses it with an XML or JSON parser chosen by the
 * version. A missing file, a failed check or a failed decryption ends in null. parseManifest
 * expects host to be an otApplication and device an otDevice, as the two-argument application
 * constructor sets them.
 */
package unnamed;

import core.otBook.library.otLibrary;
import core.otFoundation.application.otApplication;
import core.otFoundation.crypto.AesCrypto;
import core.otFoundation.crypto.java.RSAVerification;
import core.otFoundation.device.otDevice;
import core.otFoundation.logging.otLogger;
import core.otFoundation.text.otEncoding;

import java.security.MessageDigest;

public final class ManifestLoader extends OTBaseObject
{
  public Object host;
  public OTBaseObject device;

  public ManifestLoader(Object host)
  {
    this.host = host;
    this.device = null;
  }

  public ManifestLoader(otApplication host, otDevice device)
  {
    this.host = host;
    this.device = device;
  }

  public ManifestLoader(otLibrary host, TrackList device)
  {
    this.host = host;
    this.device = (OTBaseObject)device;
  }

  public ManifestLoader()
  {
  }

  /**
   * Non-negative ids map to a customer folder, so 42 gives customer_42; -1 and below give bundled.
   */
  public static String folderNameFor(long customerId)
  {
    if(customerId > -1L)
    {
      return String.format("customer_%1$d", Long.valueOf(customerId));
    }
    return "bundled";
  }

  // Reads a '-' followed by a decimal byte count, then that many bytes as UTF-8 text.
  public static ByteBuffer2 readPrefixedString(IReadonlyHandle handle)
  {
    byte[] single = new byte[1];
    int length = 0;
    // Without a leading '-' the length stays 0 and an empty string is read.
    if(handle.Read(single, 0, 1) == 1 && single[0] == 45)
    {
      // The loop also consumes the first non-digit byte, so for -12x the length is 12 and the x is
      // gone before the 12 bytes are read.
      while(handle.Read(single, 0, 1) == 1)
      {
        byte digit = single[0];
        if(digit < 48 || digit > 57)
        {
          break;
        }

        length = length * 10 + ((char)digit - 48);
      }
    }

    ByteArrayBuffer buffer = new ByteArrayBuffer(length);
    // Only as many bytes as Read returns are decoded, so a short file gives a shorter string.
    int read = handle.Read(buffer.data, 0, length);
    return new ByteBuffer2(otEncoding.Utf8().GetString(buffer, 0, read));
  }

  /**
   * manifest.json takes precedence over manifest.xml, giving versions 2 and 1. With neither file,
   * or no folder, version 0 and a null file make parseManifest return null.
   */
  public SectionEntryList findManifest(long customerId)
  {
    int[] manifestVersion = {0};
    Directory userData = AppServices.getUserData();
    String folderName = folderNameFor(customerId);
    FileDirectory folder = ((FileDirectory)userData).getDirectory(folderName);
    DatabaseFile manifestFile = null;
    if(folder != null)
    {
      DatabaseFile jsonManifest = folder.getFile("manifest.json");
      if(jsonManifest != null)
      {
        manifestVersion[0] = 2;
        manifestFile = jsonManifest;
      }
      else
      {
        DatabaseFile xmlManifest = folder.getFile("manifest.xml");
        if(xmlManifest != null)
        {
          manifestVersion[0] = 1;
          manifestFile = xmlManifest;
        }
      }
    }

    int version = manifestVersion[0];
    return this.parseManifest(customerId, (FileEntry)manifestFile, version);
  }

  public SectionEntryList parseManifest(long customerId, FileEntry manifestFile, int manifestVersion)
  {
    otDevice currentDevice = (otDevice)this.device;
    IReadonlyHandle handle;
    if(manifestFile == null)
    {
      handle = null;
    }
    else
    {
      handle = manifestFile.OpenReadonly();
    }

    if(handle != null)
    {
      ByteBuffer2 encrypted;
      ByteBuffer2 signature;
      boolean complete;
      try
      {
        encrypted = readPrefixedString(handle);
        complete = false;
        signature = null;
        if(encrypted != null)
        {
          // Skips the single byte that separates the payload from the signature.
          handle.Read(new byte[1], 0, 1);
          signature = readPrefixedString(handle);
          if(signature != null)
          {
            complete = true;
          }
        }
      }
      finally
      {
        handle.Dispose();
      }

      if(complete && (new RSAVerification()).VerifyMessage(encrypted, signature))
      {
        String deviceId = currentDevice.GetUniqueId();
        TextString bundledId = ((otApplication)this.host).GetBundledManifestIdentifier();
        TextString keySource;
        // Customer manifests use the customer id and the device id joined by a colon as the key
        // source, which ties the key to this device. Bundled manifests use the bundled manifest
        // identifier instead.
        if(customerId > -1L)
        {
          keySource = TextString.format("%1$d:%2$s", new Object[]{Long.valueOf(customerId), deviceId});
        }
        else
        {
          keySource = TextString.format("bundled_app_%1$s_secret", new Object[]{bundledId.value});
        }

        // The AES key is taken from the hex SHA-256 digest of the key source.
        MutableOTString keyText;
        try
        {
          byte[] digest = MessageDigest.getInstance("SHA-256").digest(keySource.value.getBytes());
          ByteBuffer2 digestBuffer = new ByteBuffer2(digest, digest.length, true);
          int capacity = digestBuffer.capacity;
          // The buffer length is clamped to at most its capacity before the hex conversion.
          if(digest.length > capacity)
          {
            digestBuffer.length = capacity;
          }
          else
          {
            digestBuffer.length = digest.length;
          }

          String hex = ByteBuffer2.toHexString(digestBuffer.buffer, digestBuffer.length);
          MutableOTString hexText = new MutableOTString(hex);
          keyText = new MutableOTString(hexText);
        }
        catch(Exception e)
        {
          // A digest failure is logged and leaves no key, which leads the method to return null.
          otLogger.Instance().LogException("xs0", "Couldn't generate sha256 hash", e);
          keyText = null;
        }

        AesCrypto crypto;
        if(keyText == null)
        {
          crypto = null;
        }
        else
        {
          // The key is the slice of the hex text between offsets 12 and 44, turned into bytes by
          // TextUtils3.toByteBuffer.
          ByteBuffer2 key = TextUtils3.toByteBuffer(keyText.substringOTString(12, 44).value);
          crypto = new AesCrypto(key, false);
        }

        if(crypto != null)
        {
          ByteBuffer2 decrypted;
          // The crypto object is disposed on each exit: an exception, a null result or success.
          try
          {
            decrypted = crypto.decryptData(encrypted);
          }
          catch(Throwable e)
          {
            crypto.Dispose();
            throw e;
          }

          if(decrypted == null)
          {
            crypto.Dispose();
            return null;
          }

          crypto.Dispose();
          ViewFactory parser;
          switch(manifestVersion)
          {
            case 1:
              // Version 1 payloads must be longer than two bytes, and bytes past the capacity
              // count as 0 in the prefix check.
              if(decrypted.length <= 2)
              {
                return null;
              }

              // XML manifests must start with "<?"
              int capacity = decrypted.capacity;
              if((capacity > 0 ? decrypted.buffer[0] : 0) != 60 || (1 < capacity ? decrypted.buffer[1] : 0) != 63)
              {
                return null;
              }

              parser = new ManifestXmlParser();
              break;
            case 2:
              parser = new LicenseJsonParser();
              break;
            // Any other version leaves no parser, so the method falls through to return null.
            default:
              parser = null;
          }

          if(parser != null)
          {
            ByteArrayStream stream = new ByteArrayStream(decrypted.buffer, decrypted.length, true);
            SectionEntryList manifest;
            try
            {
              manifest = parser.createView(stream);
              // A null parse result is logged with the customer id, device id and version, and
              // then returned as null.
              if(manifest == null)
              {
                otLogger.Instance().LogError(String.format("Manifest read failure for customer: %d. Device ID \'%s\', manifest version %d", Long.valueOf(customerId), currentDevice.GetUniqueId(), Integer.valueOf(manifestVersion)));
              }
            }
            finally
            {
              stream.Dispose();
            }

            return manifest;
          }
        }
      }
    }

    return null;
  }
}
