package quabevio.melvovio.audio.dash.downloaders.service.downloaders.util;

/**
 * Progress of one track download, as DashDownloadMonitor saw it.
 */
public class DashDownloadMonitorEvent {
    private final PassThroughData data;

    public DashDownloadMonitorEvent(PassThroughData data) {
        this.data = data;
    }

    public PassThroughData getData() {
        return data;
    }
}
