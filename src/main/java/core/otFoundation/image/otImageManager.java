package core.otFoundation.image;

import core.otFoundation.application.otNotificationCenter;

import unnamed.IntValue;
import unnamed.JsonArray;
import unnamed.MutableOTString;
import unnamed.OTBaseObject;
import unnamed.TextUtils3;

/**
 * An image manager class to retreive system icons that have hard-coded ids
 * throughout the app and some assorted images used in different places.
 */
public class otImageManager extends OTBaseObject
{
  static otImageManager mInstance;
  /**
   * mLoadedImgs and mLoadedImgIds are parallel lists: the id at index i belongs to the image at
   * index i.
   */
  protected JsonArray mLoadedImgs = new JsonArray();
  protected JsonArray mLoadedImgIds = new JsonArray();
  /**
   * mImgHash and mImgsForHash are parallel in the same way. Each pair must be added to and cleared
   * together, or lookups return the wrong image.
   */
  protected JsonArray mImgHash = new JsonArray();
  protected JsonArray mImgsForHash = new JsonArray();

  /**
   * Constructor
   */
  public otImageManager()
  {
    // Registers for "LowMemory"; HandleNotification then drops every stored image.
    otNotificationCenter.Instance().Register(this, "LowMemory");
  }

  /**
   * Returns the singleton instance of this class, creating it the first time
   * it is requested.
   * @return the singleton instance
   */
  public static otImageManager Instance()
  {
    // Created lazily on the first call, without synchronization.
    if (mInstance == null)
      mInstance = new otImageManager();

    return mInstance;
  }

  public void AddImageForHash_TransferOwnership(String theImgHashStr, otImage theImg)
  {
    // Pairs with a null hash or a null image are ignored. A repeated hash is appended again, and
    // lookups return the earliest match.
    if ((theImgHashStr != null) && (theImg != null))
    {
      MutableOTString otImgHash = new MutableOTString(theImgHashStr);

      mImgHash.addItem(otImgHash);
      mImgsForHash.addItem(theImg);
    }
  }

  /**
   * Clear stored images
   */
  public void Clear()
  {
    // All four lists are cleared together, so the parallel indices stay aligned.
    mLoadedImgs.Clear();
    mLoadedImgIds.Clear();
    mImgHash.Clear();
    mImgsForHash.Clear();
  }

  /**
   * Returns the default ID of the note icon.
   *
   * @return the default note icon ID
   */
  public int GetDefaultNoteIconId()
  {
    // Maps to record index 14 in GetImgRecordIndexNumberForImageId.
    return 113;
  }

  public otImage GetImageForHash(String theHash)
  {
    int imgHashCount = mImgHash.items.size();

    for (int i = 0; i < imgHashCount; i++)
    {
      MutableOTString otImgHash = OTBaseObject.asType(mImgHash.get(i), MutableOTString.class);

      // This is a substring match: a stored hash that contains theHash matches, so a short value
      // can hit a longer entry. The first match wins.
      if (otImgHash.containsText(theHash))
        return (otImage)mImgsForHash.get(i);
    }
    return null;
  }

  /**
   * Returns the image for an image ID.
   *
   * @param theId
   *          the ID of the image
   * @return the image, or null if there is none
   */
  public otImage GetImageForId(int theId)
  {
    otImage newImage;

    switch (theId)
    {
      // These ids have fixed bundled images. 163 and 164 also fall in the 100 to 208 range of the
      // record table.
      case 201:
      case 202:
        // Plans
        newImage = otImage.GetNamedImage(
                        new MutableOTString("mainScreen/reading_plans_button.png")); 
        break;

      // Checked
      case 163:
      case 203:
        newImage = otImage.GetNamedImage(
            new MutableOTString("common/Approved_Checkbox.png"));
        break;

      // Unchecked
      case 164:
      case 204:
        newImage = otImage.GetNamedImage(
            new MutableOTString("common/Unselected_Checkbox.png"));
        break;

      default:
        newImage = null;
        break;
    }

    // Otherwise pull it from the cache
    if (newImage == null)
    {
      // Ids without a fixed image, or whose named image came back null, are looked up in the
      // cache.
      newImage = GetImageForIdFromCache(theId);
    }

    return (newImage);
  }

  /**
   * Returns the loaded image for an image ID.
   *
   * @param theId
   *          the ID of the image
   * @return the loaded image, or null if it is not loaded
   */
  public otImage GetImageForIdFromCache(int theId)
  {
    int numLoadedImgIds = mLoadedImgIds.items.size();

    for (int i = 0; i < numLoadedImgIds; i++)
    {
      IntValue myValue = (IntValue)mLoadedImgIds.get(i);
      if (myValue.value == theId)
        return (otImage)mLoadedImgs.get(i);
    }
    return null;
  }

  /**
   * Return the image record index number that corresponds to an image ID.
   *
   * @param theId
   *          the ID of the image
   * @return the resulting record index number, or 0 if there is none
   */
  public int GetImgRecordIndexNumberForImageId(int theId)
  {
    // Ids 100 to 208 map to the id minus 99, so 113 gives 14. The exceptions are 177 and 178,
    // which give 79 and 78. Any other id gives 0.
    switch (theId)
    {
      case 100:
        return 1;
      case 101:
        return 2;
      case 102:
        return 3;
      case 103:
        return 4;
      case 104:
        return 5;
      case 105:
        return 6;
      case 106:
        return 7;
      case 107:
        return 8;
      case 108:
        return 9;
      case 109:
        return 10;
      case 110:
        return 11;
      case 111:
        return 12;
      case 112:
        return 13;
      case 113:
        return 14;
      case 114:
        return 15;
      case 115:
        return 16;
      case 116:
        return 17;
      case 117:
        return 18;
      case 118:
        return 19;
      case 119:
        return 20;
      case 120:
        return 21;
      case 121:
        return 22;
      case 122:
        return 23;
      case 123:
        return 24;
      case 124:
        return 25;
      case 125:
        return 26;
      case 126:
        return 27;
      case 127:
        return 28;
      case 128:
        return 29;
      case 129:
        return 30;
      case 130:
        return 31;
      case 131:
        return 32;
      case 132:
        return 33;
      case 133:
        return 34;
      case 134:
        return 35;
      case 135:
        return 36;
      case 136:
        return 37;
      case 137:
        return 38;
      case 138:
        return 39;
      case 139:
        return 40;
      case 140:
        return 41;
      case 141:
        return 42;
      case 142:
        return 43;
      case 143:
        return 44;
      case 144:
        return 45;
      case 145:
        return 46;
      case 146:
        return 47;
      case 147:
        return 48;
      case 148:
        return 49;
      case 149:
        return 50;
      case 150:
        return 51;
      case 151:
        return 52;
      case 152:
        return 53;
      case 153:
        return 54;
      case 154:
        return 55;
      case 155:
        return 56;
      case 156:
        return 57;
      case 157:
        return 58;
      case 158:
        return 59;
      case 159:
        return 60;
      case 160:
        return 61;
      case 161:
        return 62;
      case 162:
        return 63;
      case 163:
        return 64;
      case 164:
        return 65;
      case 165:
        return 66;
      case 166:
        return 67;
      case 167:
        return 68;
      case 168:
        return 69;
      case 169:
        return 70;
      case 170:
        return 71;
      case 171:
        return 72;
      case 172:
        return 73;
      case 173:
        return 74;
      case 174:
        return 75;
      case 175:
        return 76;
      case 176:
        return 77;
      case 177:
        return 79;
      case 178:
        return 78;
      case 179:
        return 80;
      case 180:
        return 81;
      case 181:
        return 82;
      case 182:
        return 83;
      case 183:
        return 84;
      case 184:
        return 85;
      case 185:
        return 86;
      case 186:
        return 87;
      case 187:
        return 88;
      case 188:
        return 89;
      case 189:
        return 90;
      case 190:
        return 91;
      case 191:
        return 92;
      case 192:
        return 93;
      case 193:
        return 94;
      case 194:
        return 95;
      case 195:
        return 96;
      case 196:
        return 97;
      case 197:
        return 98;
      case 198:
        return 99;
      case 199:
        return 100;
      case 200:
        return 101;
      case 201:
        return 102;
      case 202:
        return 103;
      case 203:
        return 104;
      case 204:
        return 105;
      case 205:
        return 106;
      case 206:
        return 107;
      case 207:
        return 108;
      case 208:
        return 109;

      default:
        return  0;
    }

  }

  /**
   * Returns the image ID of the note icon at an index.
   *
   * @param theIconIndex
   *          the index in the list of note icons
   * @return the image ID
   */
  public int GetNoteImageIdAtIndex(int theIconIndex)
  {
    // Index 0 gives 100 and index n gives 101 + n, so id 101 is never returned. Index 59 gives
    // 160.
    return theIconIndex != 0 ? 101 + theIconIndex : 100;
  }

  /**
   * @return the number of available note icons
   */
  public int GetNumberOfNoteIcons()
  {
    // With 60 icons, the ids are 100 and 102 to 160, all within the record table.
    return 60;
  }

  @Override
  public void HandleNotification(OTBaseObject notifier, String notification,
                                 OTBaseObject args)
  {
    // Any other notification goes to the base class.
    if (TextUtils3.compareStrings(notification, "LowMemory")==0)
    {
      Clear();
    }
    else
      super.HandleNotification(notifier,notification,args);
  }
}
