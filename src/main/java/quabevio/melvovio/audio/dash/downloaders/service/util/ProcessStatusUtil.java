package quabevio.melvovio.audio.dash.downloaders.service.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.TaskInfo;

/**
 * Status shared between the app and its audio download service: whether the main activity runs,
 * and the download tasks last recorded, kept in preferences both sides read.
 */
public class ProcessStatusUtil {

    private static final String PREFS = "process_status";
    private static final String KEY_RUNNING = "quabevio_running";
    private static final String KEY_DOWNLOAD_STATE = "current_download_state";

    private final Context context;

    /** The context may not be attached yet (the main activity makes this in its constructor): it is read on use. */
    public ProcessStatusUtil(Context context) {
        this.context = context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setQuabeVioRunningStatus(boolean running) {
        prefs().edit().putBoolean(KEY_RUNNING, running).apply();
    }

    /** The recorded download tasks; empty when none are recorded. */
    public List<TaskInfo> getCurrentDownloadState() {
        String json = prefs().getString(KEY_DOWNLOAD_STATE, null);
        if (json == null)
            return new ArrayList<>();
        List<TaskInfo> tasks = new Gson().fromJson(json, new TypeToken<List<TaskInfo>>() {}.getType());
        return tasks != null ? tasks : new ArrayList<>();
    }
}
