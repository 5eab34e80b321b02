package core.otFoundation.image;

import core.otBook.library.drm.DRMManager;
import core.otFoundation.application.android.IoC;
import core.otFoundation.crypto.AesCrypto;
import core.otFoundation.graphics.otDrawPrimitives;
import core.otFoundation.util.otSize;

import unnamed.AbstractFileAccess;
import unnamed.ByteBuffer2;
import unnamed.ByteStream2;
import unnamed.DatabaseFile;
import unnamed.DecryptingStream;
import unnamed.DocumentProduct;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.ProductContext;
import unnamed.RegexMatcher;

/**
* Image creation
*/
public class otImage extends OTBaseObject
{
  static boolean mUseCGLayer = true;
  /**
   * Matches the prefix up to and including ";base64,". ImageFromDataUri strips it to leave the
   * encoded payload.
   */
  static RegexMatcher s_DataUriRegex = new RegexMatcher(
      "^data:image/.*?;base64,");

  protected byte[] mSourceData = null;
  protected int mSourceDataLen = 0;

  /**
   * Creates an image from the raw image data
   *
   * @param theData
   * @param theDataLen
   * @return
   */
  public static otImage CreateImageFromData(byte[] theData, int theDataLen)
  {
    if(theDataLen > 4 && (byte) 137 == theData[0] && (byte) 'P' == theData[1] && (byte) 'N' == theData[2] && (byte) 'G' == theData[3])
      return CreateImageFromPng(theData, theDataLen);
    else
      return CreateImageFromJpg(theData, theDataLen);
  }
  
  /**
   * Creates an image from a file.
   *
   * @param theFile
   *          File to create image from.
   * @return an image for the file.
   */
  public static otImage CreateImageFromFile(ByteStream2 theFile)
  {
    // default return value
    otImage retVal = null;

    if (theFile == null)
      return null;

    // Records whether this method opened the stream, so a stream the caller opened is left open
    // afterwards.
    boolean bOpenedFile = false;

    //--open the stream if necessary
    if (!theFile.IsOpen())
    {
      theFile.OpenReadonly();
      bOpenedFile = true;
    }

    if (theFile.IsOpen())
    {
      // The buffer is sized to the stream length. Read returns the count actually read, and only
      // that count is passed on.
      int data_len = theFile.Length();
      byte[] data = new byte[data_len];

      // read the image file
      data_len = theFile.Read( data, data_len);

      retVal  = CreateImageFromData(data, data_len);
    }

    //--close the stream if open
    if (bOpenedFile)
      theFile.Close();

    return retVal;
  }
  
  /**
   * Creates an image from a jpg file.
   *
   * @param theData
   *          Contents of JPG file.
   * @param theLen
   *          Number of bytes in the theData array.
   * @return an image for the data in the array.
   */
  public static otImage CreateImageFromJpg(byte[] theData, int theLen)
  {
    otImage retVal = null;

    // verify params
    if (theLen <= 0)
      return null;

    retVal = IoC.Graph().ImageFactory().Create(theData, theLen);

    return retVal;
  }
  
  /**
   * Creates an image from a png file.
   *
   * @param theData
   *          Contents of png file.
   * @param theLen
   *          Number of bytes in the theData array.
   * @return an image for the data in the array.
   */
  public static otImage CreateImageFromPng(byte[] theData, int theLen)
  {
    otImage retVal = null;

    // verify params
    if (theLen <= 0)
      return null;

    retVal = IoC.Graph().ImageFactory().Create(theData, theLen);

    return retVal;
  }
  
  /**
   * Creates a text decoration from the raw image data
   *
   * @param theData
   * @param theDataLen
   * @return
   */
  public static otImage CreateTextDecorationFromData(byte[] theData, int theDataLen)
  {
    if(theDataLen > 4 && (byte) 137 == theData[0] && (byte) 'P' == theData[1] && (byte) 'N' == theData[2] && (byte) 'G' == theData[3])
      return CreateTextDecorationFromPng(theData, theDataLen);
    else
      return CreateTextDecorationFromJpg(theData, theDataLen);
  }
  
  /**
   * Creates an text decoration from a jpg file.
   *
   * @param theData
   *          Contents of JPG file.
   * @param theLen
   *          Number of bytes in the theData array.
   * @return an image for the data in the array.
   */
  public static otImage CreateTextDecorationFromJpg(byte[] theData, int theLen)
  {
    return null;
  }
  
  /**
   * Creates an text decoration from a png file.
   *
   * @param theData
   *          Contents of png file.
   * @param theLen
   *          Number of bytes in the theData array.
   * @return an image for the data in the array.
   */
  public static otImage CreateTextDecorationFromPng(byte[] theData, int theLen)
  {
    return null;
  }
  
  /**
   * Decrypts image data.
   *
   * @param theData
   *          Image data, decrypted in place.
   * @param theDataSize
   *          Starting index of data to be decrypted
   * @param theLen
   *          Length of data to be decrypted
   * @param thePID
   *          Owner of data
   */
  @SuppressWarnings("resource")
  public static int DecryptImage(byte[] theData, int theDataSize, int theLen, long thePID)
  {
    int retVal = 0;
    
    // The key comes from the DRM manager for the product id. With no key, the method returns 0 and
    // leaves the data untouched.
    DRMManager drm = DRMManager.getInstance();  
    ByteBuffer2 key = drm.loadProductFile(thePID);
    if (key != null)
    {
      AesCrypto aes = new AesCrypto(key, true);

      try
      {
        // The wrapped length is offset plus length, clamped to the buffer's capacity. Offset 10
        // and length 100 on a capacity of 90 give 90.
        ByteBuffer2 enc = new ByteBuffer2(theData, theDataSize + theLen, false);
        if (theDataSize + theLen > enc.capacity)
          enc.length = enc.capacity;
        else
          enc.length = theDataSize + theLen;

        // Decryption starts at theDataSize. The result is written back over the same array from
        // that offset, and its byte count is returned.
        ByteBuffer2 decryptdata = aes.decryptData(enc, theDataSize);
        if (decryptdata != null)
        {
          byte bytes [] = decryptdata.buffer;
          for(int i = 0; i < decryptdata.length; i++)
          {
            theData[i + theDataSize] = bytes[i];
          }
          retVal = decryptdata.length;
        }
      }
      finally
      {
        // Disposed even when decryption throws.
        aes.Dispose();
      }
    }
    
    return retVal;
  }
  
  public static otImage CreateMutableImage(int width, int height)
  {
    return CreateMutableImage(width, height, null);
  }

  /** A blank image to draw on; the old image, if any, is given up for it. */
  public static otImage CreateMutableImage(int width, int height, otImage oldImage)
  {
    return IoC.Graph().ImageFactory().Create(width, height, oldImage);
  }

  public static otImage GetNamedImage(MutableOTString theName)
  {
    return IoC.Graph().ImageFactory().Create(theName.buffer.toString());
  }

  public static otImage GetNamedImage(core.otFoundation.util.otString theName)
  {
    return IoC.Graph().ImageFactory().Create(theName.toString());
  }

  /**
   * Utility method to convert a data uri string into an image
   *
   * @param uri
   * @return the image or null if it could not be converted
   */
  public static otImage ImageFromDataUri(String uri)
  {
    // Only text starting with a data:image ...;base64, prefix is accepted; anything else returns
    // null.
    if (uri != null && s_DataUriRegex.pattern.matcher(uri).find())
    {
      // "data:image/png;base64,AAAA" leaves "AAAA".
      String encodedImage = s_DataUriRegex.pattern.matcher(uri).replaceAll("");

      ByteBuffer2 imageBytes = ByteBuffer2.fromBase64(encodedImage);
      return CreateImageFromData(imageBytes.buffer,imageBytes.length);
    }
    return null;
  }


  /**
   *
   * @param productFile
   * @param decKey
   * @return
   */
  public static otImage ImageFromEncryption(ByteStream2 productFile, ByteBuffer2 decKey)
  {
    otImage retValue = null;

    // Without a key, the stream is read as it is.
    if (decKey != null)
    {
      DecryptingStream decStream = new DecryptingStream(productFile, decKey);
      try
      {
        // Opened here, so CreateImageFromFile neither opens nor closes it. Dispose in the finally
        // block releases it even on failure.
        decStream.OpenReadonly();

        retValue = CreateImageFromFile(decStream);
      }
      finally
      {
        decStream.Dispose();
      }
    }
    else
      retValue = CreateImageFromFile(productFile);

    return retValue;
  }

  /**
   * Loads an image from file.
   *
   * @param sourceFileRef
   *          File to load image from.
   * @param pStream
   *          The product stream to get decryption key.
   * @return the image loaded from the file, or null if file is invalid.
   */
  public static otImage ImageFromFile(DatabaseFile sourceFileRef, DocumentProduct pStream)
  {
    if (sourceFileRef == null)
      return null;

    otImage retVal = null;
    AbstractFileAccess fRef = AbstractFileAccess.CreateInstance();

    try
    {
      // The file access is disposed even if loading throws.
      fRef.SetFileReference(sourceFileRef);

      retVal = ImageFromStream(fRef, pStream);
    }
    finally
    {
      if (fRef != null)
        fRef.Dispose();
    }

    return retVal;
  }

  public static otImage ImageFromStream(ByteStream2 productFile, DocumentProduct pStream)
  {
    otImage retValue = null;

    ByteBuffer2 decryptionKey = null;
    // The key comes from the product's content. A missing product or content means the file is
    // read without decryption.
    if (pStream != null)
    {
      ProductContext pSubProduct = pStream.getContent();
      if (pSubProduct != null)
        decryptionKey = pSubProduct.getDecryptionKey();
    }

    return ImageFromEncryption(productFile, decryptionKey);
  }

  /**
   * Get the drawable primitives that make up the image, if any.
   *
   * @return the draw primitives, or null
   */
  public otDrawPrimitives GetDrawPrimitives()
  {
    return null;
  }

  public int GetHeight()
  {
    return 0;
  }

  /**
   * Get the image's original source data.
   *
   * @return image data, or null if this image was not constructed from source data
   */
  public byte[] GetSourceData()
  {
    return mSourceData;
  }

  public int GetSourceDataLen()
  {
    return mSourceDataLen;
  }

  /**
   * Returns the width of the image.
   *
   * @return width of the image in pixels.
   */
  /**
   * A new image of the given size with this whole image drawn scaled into it; null when no image
   * of that size can be made.
   */
  public otImage ScaleImageToSize(otSize size)
  {
    otImage scaled = CreateMutableImage(size.width, size.height);
    otDrawPrimitives draw = (scaled == null) ? null : scaled.GetDrawPrimitives();
    if (draw == null)
      return null;
    draw.DrawImage(this, 0, 0, size.width, size.height, 0, 0, GetWidth(), GetHeight(), 100);
    return scaled;
  }

  public int GetWidth()
  {
    return 0;
  }

  public boolean IsMutable()
  {
    return false;
  }

  /**
   * Save image to a file.
   *
   * @param theImgFile
   *          File reference to save the image to.
   * @return true to indicate success; otherwise, false.
   */
  public boolean SaveImageToFile(DatabaseFile theImgFile)
  {
    return false;
  }
}
