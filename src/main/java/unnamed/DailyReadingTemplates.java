package unnamed;

public final class DailyReadingTemplates extends TemplateRecord {
    public final LazyValue templateLoader;

    public DailyReadingTemplates(JsonObjectWrapper jsonObjectWrapper) {
        super(jsonObjectWrapper);
        this.templateLoader = new LazyValue(new TaskHandler(this, 8));
    }

    /**
     * The %1$i and %2$lli placeholders take recommendedCount and templateId in that order.
     * callback is handed on wrapped in a ResponseRouter (kind 8).
     */
    public static void fetchTemplateDetails(int recommendedCount, long templateId, ValueCallback2 callback) {
        SettingsBase.sendSupportsDevotionalPlans(ServiceUrls.buildUrl("www.", "readerservice.example", "/api/", "daily_reading_v2.php?", TextString.formatPlaceholders("type=template_details&num_recommended=%1$i&template_id=%2$lli", Integer.valueOf(recommendedCount), Long.valueOf(templateId))), new ResponseRouter(8, callback));
    }
}
