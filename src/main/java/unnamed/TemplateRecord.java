/*
 * Wraps a library item's settings as a template whose values come from a JSON source object.
 * Identity is the pair of template_id and title, which isSameAs and IsEqual compare. The static
 * search queries a remote service and hands matching templates to a callback.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

public class TemplateRecord extends SettingsBase
{
  public TemplateRecord(LibraryItem item)
  {
    super(item);
  }

  /**
   * Yields 0 when the record has no source object.
   */
  public final long getTemplateId()
  {
    JsonObjectWrapper values = (JsonObjectWrapper)this.source;
    long templateId;
    if(values == null)
    {
      templateId = 0L;
    }
    else
    {
      templateId = values.GetLong("template_id");
    }

    return templateId;
  }

  /**
   * Two templates are the same when their template_id values match and their titles are equal,
   * with two null titles counting as equal. For example, ids 5 and 5 with titles Psalms and psalms
   * differ, since the title comparison is case-sensitive.
   */
  public final boolean isSameAs(TemplateRecord other)
  {
    boolean same;
    if(other == null)
    {
      same = false;
    }
    else if(other == this)
    {
      same = true;
    }
    else
    {
      long otherTemplateId = other.getTemplateId();
      long ownTemplateId = this.getTemplateId();
      if(otherTemplateId != ownTemplateId)
      {
        same = false;
      }
      else
      {
        String otherTitle = other.getStringValue("title");
        String ownTitle = this.getStringValue("title");
        if(otherTitle != ownTitle && !StringUtils.equals(other.getStringValue("title"), this.getStringValue("title")))
        {
          same = false;
        }
        else
        {
          same = true;
        }
      }
    }

    return same;
  }

  @Override
  public final boolean IsEqual(OTBaseObject other)
  {
    // A null from asType makes the comparison false.
    TemplateRecord otherRecord = OTBaseObject.asType(other, TemplateRecord.class);
    return this.isSameAs(otherRecord);
  }

  /** getStringValue under the name callers use. */
  public final String getString(String key) {
    return getStringValue(key);
  }

  /** The template's id (template_id). */
  public final long getId() {
    return getTemplateId();
  }

  /** The product the template comes from (product_id), 0 when none. */
  public final long GetProductId() {
    JsonObjectWrapper values = (JsonObjectWrapper)this.source;
    return values == null ? 0L : values.GetLong("product_id");
  }

  /**
   * Searches the daily-reading service's templates; the callback gets the list of matching
   * TemplateRecords (empty when none match).
   */
  public static void search(String query, ValueCallback2 callback) {
    // The query text is percent-encoded before being appended as the last part of the request.
    String url = ServiceUrls.buildUrl("www.", "reader-service.example", "/api/", "daily_reading_v2.php?", "type=search&query=", android.net.Uri.encode(query));
    sendSupportsDevotionalPlans(url, new ResponseRouter(6, callback));
  }
}
