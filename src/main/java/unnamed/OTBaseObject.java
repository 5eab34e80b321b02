/*
 * Base class supplying default identity, hashing and comparison. equals defers to IsEqual, which
 * compares references unless a subclass overrides it. hashCode and toString go through GetHash,
 * which defaults to the identity hash. CompareToObject throws unless overridden, and CanCompare
 * accepts only another OTBaseObject with a null key.
 */
package unnamed;

import core.otFoundation.util.otIncomparableException;

public class OTBaseObject implements LibraryItem, ComparableItem {
  protected long mHashedValue;

  public static void arrcpy(Object obj, Object obj2, int i) {
    // Takes the destination first, unlike System.arraycopy: copies i elements from the start of
    // obj2 into the start of obj.
    System.arraycopy(obj2, 0, obj, 0, i);
  }

  public static <T> T asType(Object obj, Class<T> cls) {
    // Returns null instead of throwing when obj is not of the type, including when obj is null.
    if (cls.isInstance(obj)) {
      return cls.cast(obj);
    }
    return null;
  }

  @Override
  public boolean CanCompare(ComparableItem comparableItem, String str) {
    return (comparableItem instanceof OTBaseObject) && str == null;
  }

  public int Compare(Object obj) {
    return 0;
  }

  public long CompareToObject(ComparableItem comparableItem) {
    return CompareToObject(comparableItem, null);
  }

  public long GetHash() {
    return GetHash(0L);
  }

  public void HandleNotification(OTBaseObject oTBaseObject, String str, OTBaseObject oTBaseObject2) {
  }

  public boolean IsEqual(OTBaseObject oTBaseObject) {
    return this == oTBaseObject;
  }

  public TextString ToOTString() {
    // A hash of 17, for example, prints as #17.
    return new TextString(String.format("#%d", Long.valueOf(GetHash())));
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof OTBaseObject) {
      return IsEqual((OTBaseObject) obj);
    }
    return super.equals(obj);
  }

  @Override
  public int hashCode() {
    return (int) GetHash();
  }

  @Override
  public String toString() {
    return ToOTString().value;
  }

  public static void arrcpy(Object obj, int i, Object obj2, int i2, int i3) {
    System.arraycopy(obj2, i2, obj, i, i3);
  }

  public long CompareToObject(ComparableItem comparableItem, String str) {
    throw new otIncomparableException(getClass().getName(), null, null, str);
  }

  public long GetHash(long j) {
    return super.hashCode();
  }
}
