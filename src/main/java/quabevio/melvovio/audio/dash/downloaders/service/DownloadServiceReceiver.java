package quabevio.melvovio.audio.dash.downloaders.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;

import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.AudioPubDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.BookDownloadStatusEvent;
import quabevio.melvovio.audio.dash.downloaders.service.downloaders.events.ProductDownloadStatusEvent;
import quabevio.melvovio.audio.events.EventBusAudio;
import quabevio.melvovio.fragments.library.events.EventBusLibrary;
import quabevio.melvovio.fragments.library.events.LibraryReloadEvent;

/**
 * Receives the download service's broadcasts (action quabevio.melvovio.DOWNLOAD_SERVICE_ACTION):
 * the extra "type" names the event, whose JSON is stored under that name. The event is rebuilt
 * and posted on the bus its screens listen to.
 */
public class DownloadServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        String type = extras.getString("type");
        if (type == null)
            return;
        String json = extras.getString(type);
        if (json == null)
            return;
        Gson g = new Gson();
        // The service posts its book and product events on EventBusAudio itself; when it runs in
        // this process (its static statusUtil is set) they have already reached this bus.
        boolean servicePostedHere = DashAudioDownloadService.statusUtil != null;
        if (type.equals(AudioPubDownloadStatusEvent.type)) {
            EventBusAudio.getDefault().post(g.fromJson(json, AudioPubDownloadStatusEvent.class));
        } else if (type.equals(BookDownloadStatusEvent.type) && !servicePostedHere) {
            EventBusAudio.getDefault().post(g.fromJson(json, BookDownloadStatusEvent.class));
        } else if (type.equals(ProductDownloadStatusEvent.type) && !servicePostedHere) {
            EventBusAudio.getDefault().post(g.fromJson(json, ProductDownloadStatusEvent.class));
        } else if (type.equals(LibraryReloadEvent.type)) {
            EventBusLibrary.getDefault().post(g.fromJson(json, LibraryReloadEvent.class));
        }
    }
}
