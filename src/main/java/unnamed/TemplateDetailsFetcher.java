package unnamed;

import java.util.concurrent.CountDownLatch;

/**
 * Fetches one template's details, with up to relatedCount related templates, from the
 * daily-reading service and waits for the answer (for loaders, off the main thread). The result is
 * null when the service gave none.
 */
public final class TemplateDetailsFetcher {

    private TemplateDetailsFetcher() {
    }

    public static DailyReadingTemplates fetch(long templateId, int relatedCount) {
        final DailyReadingTemplates[] result = new DailyReadingTemplates[1];
        final CountDownLatch done = new CountDownLatch(1);
        DailyReadingTemplates.fetchTemplateDetails(relatedCount, templateId, new ValueCallback2() {
            @Override
            public void invoke_3(Object obj) {
                result[0] = (DailyReadingTemplates) obj;
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return result[0];
    }
}
