package unnamed;

import org.apache.commons.lang3.StringUtils;

public final class TagEntry extends SettingsBase {
  public LazyValue tagHolder;

  /**
   * Returns 0 when there is no JSON source, so entries without a source share tag id 0.
   */
  public final long GetTagId() {
    JsonObjectWrapper source = (JsonObjectWrapper) this.source;
    long tagId;
    if (source == null) {
      tagId = 0L;
    } else {
      tagId = source.GetLong("tag_id");
    }

    return tagId;
  }

  @Override
  public final boolean IsEqual(OTBaseObject other) {
    TagEntry otherEntry = OTBaseObject.asType(other, TagEntry.class);
    boolean equal = true;
    if (otherEntry == null) {
      return false;
    } else if (otherEntry == this) {
      return true;
    } else if (otherEntry.GetTagId() == this.GetTagId() && (otherEntry.getStringValue("title") ==
        this.getStringValue("title") || StringUtils.equals(otherEntry.getStringValue("title"),
        this.getStringValue("title")))) {
      // Both tagHolder values must be set and hold ObjectArrays, or the casts and length reads
      // fail.
      ObjectArray ownItems = (ObjectArray) this.tagHolder.getValue();
      ObjectArray otherItems = (ObjectArray) otherEntry.tagHolder.getValue();
      if (ownItems.length != otherItems.length) {
        return false;
      } else {
        for (int index = 0; index < ownItems.length; ++index) {
          if (!((TextSourceWrapper) ownItems.elements[index]).matches(
              (TemplateRecord) otherItems.elements[index])) {
            equal = false;
            break;
          }
        }

        return equal;
      }
    } else {
      return false;
    }
  }

  public TagEntry(LibraryItem item) {
    super(item);
  }
}
