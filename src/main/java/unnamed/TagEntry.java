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
      // Entries whose template items are not yet set match only other entries without items.
      ObjectArray ownItems = this.getTemplateItems();
      ObjectArray otherItems = otherEntry.getTemplateItems();
      if (ownItems == null || otherItems == null) {
        return ownItems == otherItems;
      } else if (ownItems.length != otherItems.length) {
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

  /**
   * The row's section kind from its "type": 1 my_devotionals, 2 carousel, 3 template_list,
   * 4 devotional_plans, 0 anything else (the codes FeaturedTemplatesData uses).
   */
  public final int getKind() {
    String type = getStringValue("type");
    if (type == null) {
      return 0;
    }
    switch (type) {
      case "my_devotionals": return 1;
      case "carousel": return 2;
      case "template_list": return 3;
      case "devotional_plans": return 4;
      default: return 0;
    }
  }

  /** The row's template items (TextSourceWrapper), or null before they are set. */
  public final ObjectArray getTemplateItems() {
    return this.tagHolder == null ? null : (ObjectArray) this.tagHolder.getValue();
  }

  /** getStringValue under the name the plan screens use. */
  public final String getString(String key) {
    return getStringValue(key);
  }

  /**
   * Fetches the featured rows of the daily-reading service; the callback gets the list of
   * TagEntry rows (null on failure).
   */
  public static void loadAll(ValueCallback2 callback) {
    String url = ServiceUrls.buildUrl("www.", "reader-service.example", "/api/", "daily_reading_v2.php?", "type=featured");
    sendSupportsDevotionalPlans(url, new ResponseRouter(1, callback));
  }
}
