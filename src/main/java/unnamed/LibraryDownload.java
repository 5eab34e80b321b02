/*
 * Holds one library download's progress fields and turns them into localized status text. A single
 * lock object is taken by setState and the synchronized getters, so the status text and percentage
 * are each computed from one consistent snapshot. describeState is static and takes state, byte
 * counts and start time as arguments, so getStateText can feed it the fields read under the lock.
 * The last three methods give the download list its names for the state, file name and status
 * text.
 */
package unnamed;

import core.otFoundation.device.otDevice;

public class LibraryDownload extends OTBaseObject {
    public TextString displayName;
    public Directory fileInfo;
    /**
     * Monitor taken by setState and the synchronized getters.
     */
    public final Object lock = new Object();
    public TextString manifestName;
    public TextString pendingText;
    public long productId;
    public int state = 0;
    public long startTimeMillis;
    public FormPostBody requestBody = new FormPostBody(true);
    public long bytesDownloaded;
    public long bytesTotal;
    public String title;

    /**
     * State codes: 0 not downloaded, 1 pending, 2 progress text, 3 downloaded, 4 failed, 5
     * canceled; any other value gives the unknown label.
     */
    public static String describeState(int state, long bytesDownloaded, long bytesTotal, long startTimeMillis) {
        switch (state) {
            case 0:
                return LocalizerHolder.localizer.getStringResource("library_not_downloaded");
            case 1:
                return LocalizerHolder.localizer.getStringResource("library_pending");
            case 2:
                MutableOTString message = new MutableOTString();
                // Units follow the total size. Under 1024 bytes the counts are shown as plain
                // bytes, under 1,048,576 as KB, and otherwise as MB, so 3,145,728 of 6,291,456
                // bytes is appended as 3 and 6 around the MB label.
                if (bytesTotal < 1024) {
                    message.appendString(TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("library_XlldX_bytes_of_XlldX"), bytesDownloaded, bytesTotal));
                } else if (bytesTotal < 1048576) {
                    message.appendDouble(bytesDownloaded / 1024.0d);
                    message.appendString(" ");
                    message.appendString(LocalizerHolder.localizer.getStringResource("library_kb_of"));
                    message.appendString(" ");
                    message.appendDouble(bytesTotal / 1024.0d);
                } else {
                    message.appendDouble(bytesDownloaded / 1048576.0d);
                    message.appendString(" ");
                    message.appendString(LocalizerHolder.localizer.getStringResource("library_mb_of"));
                    message.appendString(" ");
                    message.appendDouble(bytesTotal / 1048576.0d);
                }
                // The remaining time is only estimated once enough of the download has arrived
                if (startTimeMillis > 0 && bytesDownloaded > 51200 && ((double) bytesDownloaded) >= 0.1d * ((double) bytesTotal)) {
                    message.appendString(" - ");
                    // Average rate over the whole download so far. For example, 2,000,000 bytes in
                    // 100,000 ms is 20 bytes/ms, and with a 10,000,000 total the 8,000,000 bytes
                    // left take 400 seconds.
                    double averageBytesPerMilli = ((double) bytesDownloaded) / (otDevice.Instance().GetUTCTimeInMilliseconds() - startTimeMillis);
                    int remainingSeconds = (int) ((bytesTotal - bytesDownloaded) / averageBytesPerMilli / 1000.0d);
                    // Above 960 seconds the estimate is given only as a bucket: over an hour, 45
                    // to 60, 30 to 45 or 15 to 30 minutes.
                    if (remainingSeconds > 3600) {
                        message.appendString(LocalizerHolder.localizer.getStringResource("library_over_1_hour_remaining"));
                    } else if (remainingSeconds > 2700) {
                        message.appendString(LocalizerHolder.localizer.getStringResource("library_45_to_60_minutes_rem"));
                    } else if (remainingSeconds > 1800) {
                        message.appendString(LocalizerHolder.localizer.getStringResource("library_30_to_45_minutes_rem"));
                    } else if (remainingSeconds > 960) {
                        message.appendString(LocalizerHolder.localizer.getStringResource("library_15_to_30_minutes_rem"));
                    } else {
                        int minutesRemaining = remainingSeconds / 60;
                        // Rounds to the nearest minute, with exactly 30 leftover seconds rounding
                        // down. For example, 400 seconds is 6 minutes 40 seconds, shown as about 7
                        // minutes.
                        if (remainingSeconds - (minutesRemaining * 60) > 30) {
                            minutesRemaining++;
                        }
                        // One minute gets its own string; zero minutes, meaning 30 seconds or
                        // less, gives the less-than-a-minute text.
                        if (minutesRemaining > 1) {
                            message.appendString(TextString.formatPlaceholders(LocalizerHolder.localizer.getStringResource("library_about_XdX_minutes_rem"), minutesRemaining));
                        } else if (minutesRemaining == 1) {
                            message.appendString(LocalizerHolder.localizer.getStringResource("library_about_1_minute_remaining"));
                        } else {
                            message.appendString(LocalizerHolder.localizer.getStringResource("library_less_than_1_minute_rem"));
                        }
                    }
                }
                return message.buffer.toString();
            case 3:
                return LocalizerHolder.localizer.getStringResource("library_downloaded");
            case 4:
                return LocalizerHolder.localizer.getStringResource("library_failed");
            case 5:
                return LocalizerHolder.localizer.getStringResource("library_canceled");
            default:
                return LocalizerHolder.localizer.getStringResource("library_unknown");
        }
    }

    /**
     * Falls back to the app settings directory while no file info has been set.
     */
    public final Directory getFileInfo() {
        Directory directory;
        synchronized (lock) {
            if (fileInfo != null) {
                directory = fileInfo;
            } else {
                directory = AppServices.getSettings();
            }
        }
        return directory;
    }

    public final int getState() {
        int i;
        synchronized (lock) {
            i = state;
        }
        return i;
    }

    /**
     * The text is built inside the lock so the state and byte counts come from the same moment.
     */
    public final TextString getStateText() {
        TextString stateText;
        synchronized (lock) {
            stateText = new TextString(describeState(state, bytesDownloaded, bytesTotal, startTimeMillis));
        }
        return stateText;
    }

    public final long GetProductId() {
        long j;
        synchronized (lock) {
            j = productId;
        }
        return j;
    }

    public final TextString getPendingText() {
        TextString textString;
        synchronized (lock) {
            textString = pendingText;
        }
        return textString;
    }

    public final TextString getManifestName() {
        TextString textString;
        synchronized (lock) {
            textString = manifestName;
        }
        return textString;
    }

    /**
     * The percent is truncated: 300 of 1200 bytes gives 25, and 1199 of 1200 gives 99. Nothing
     * downloaded or a zero total gives 0, and more bytes than the total are clamped to 100.
     */
    public final int getProgressPercent() {
        long j;
        synchronized (lock) {
            j = 0;
            if (bytesDownloaded >= 1 && bytesTotal != 0) {
                if (bytesDownloaded > bytesTotal) {
                    j = 100;
                } else {
                    j = (bytesDownloaded * 100) / bytesTotal;
                }
            }
        }
        return (int) j;
    }

    public final long getBytesTotal() {
        long j;
        synchronized (lock) {
            j = bytesTotal;
        }
        return j;
    }

    /**
     * True when the manifest name contains manifest; otherwise true only when the pending text
     * contains manifest.xml along with manifest or product_manifest.
     */
    public final boolean isManifest() {
        TextString textString = manifestName;
        if (textString != null && textString.contains("manifest", true)) {
            return true;
        }
        TextString pending = getPendingText();
        return (pending.contains("manifest", true) || pending.contains("product_manifest", true)) && getPendingText().contains("manifest.xml", true);
    }

    public final void setState(int state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /** True for the download of a reading-plan template (its manifest name is readingPlanTemplate). */
    public final boolean isReadingTemplate() {
        TextString name = getManifestName();
        return name != null && "readingPlanTemplate".equals(name.value);
    }

    /** The download's key, "<manifest name>:<product id>" (for a template, its id after the colon). */
    public final TextString getKey() {
        TextString name = getManifestName();
        return TextString.format("%1$s:%2$d", name == null ? "" : name.value, GetProductId());
    }

    /** getState under the download list's name. */
    public final int GetDownloadStatus() {
        return getState();
    }

    /** The download's name as the download list shows it (its pending text). */
    public final TextString GetFileName() {
        return getPendingText();
    }

    /** getStateText under the download list's name. */
    public final TextString GetDownloadStatusAsString() {
        return getStateText();
    }
}
