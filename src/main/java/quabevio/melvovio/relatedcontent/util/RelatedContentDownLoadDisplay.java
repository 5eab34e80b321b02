/*
 * Shows an activity that follows a queue of file downloads and ends on a completion screen with a
 * close button. onCreate attaches a StatusObserver to the app message bus and sends a CHECK action
 * for the UID taken from the intent. onResume and onPause register and drop a bridge object for
 * the core download notifications. HandleNotification turns each notification into a call to
 * upDateDisplay or errorUpDateDisplay, which rewrite the views of the pdb_download layout. The
 * complete flag is set once the last file is done; after that, progress updates are ignored and
 * the back key no longer cancels downloads.
 */
package quabevio.melvovio.relatedcontent.util;

import core.otBook.library.util.FileDefinition;
import core.otFoundation.application.DownloadNotifications;
import core.otFoundation.network.otDocumentDownloadManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otString;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.messaging.ActionMessage;
import quabevio.melvovio.messaging.ActionType;
import quabevio.melvovio.messaging.DownloadController;
import quabevio.melvovio.messaging.MessageType;
import quabevio.melvovio.messaging.StatusObserver;
import quabevio.melvovio.shared.AppContext;
import quabevio.melvovio.shared.DeviceInfo;
import quabevio.melvovio.shared.Localizer;
import quabevio.melvovio.util.OTBridgeableObject;
import quabevio.melvovio.util.OTBridgeObject;

import java.text.DateFormat;
import java.util.Date;

public class RelatedContentDownLoadDisplay extends Activity implements OTBridgeableObject {

    /**
     * Read in onCreate from the "UID" extra, which is taken from getExtras() without a null check,
     * so the launching intent must carry extras.
     */
    protected long uid = 0;
    /**
     * Handed to both the StatusObserver and the CHECK action, so message-bus traffic for this uid
     * is routed to this activity's hub.
     */
    protected ObserverHub notifier = new ObserverHub(this);
    protected DownloadController session = null;
    /**
     * Assigned in onCreate; errorUpDateDisplay builds its dialog on it, so that method needs
     * onCreate to have run first.
     */
    RelatedContentDownLoadDisplay activity = null;
    /**
     * Overwritten by every FileDefinition notification before upDateDisplay runs, which reads it
     * to fill the domain view.
     */
    private String url = null;
    /**
     * This field and the two after it remember what the views last showed, so unchanged text is
     * not set again on each progress tick.
     */
    String fileName = new String("");
    String lastDomain = new String("");
    String lastTitle = new String("");
    long lastBytes = 0;
    long lastTotal = 0;
    long lastDownloaded = 0;
    long lastSize = 0;
    /**
     * Becomes true once the completion screen is set up and is never reset, so later progress
     * calls and back presses are ignored.
     */
    boolean complete = false;
    /**
     * Name of the first file ending in .pdb that reaches upDateDisplay; it becomes the title on
     * the completion screen and stays null if no such file arrives.
     */
    String pdbName = null;
    /**
     * Exists only between onResume and onPause, so getCoreBridge returns null before the first
     * resume and after any pause.
     */
    private OTBridgeObject notificationRegistrar = null;

    @Override
    public OTBridgeObject getCoreBridge() {
        return notificationRegistrar;
    }
    int pdbCount = 0;

    /**
     * Starts at 1 to match the 1-based position HandleNotification passes, so the first file is
     * not counted as a change.
     */
    int fileIndex = 1;

    @Override
    public void HandleNotification(otObject sender, char[] pszName, otObject pData) {

        // Only per-file notifications carry a FileDefinition; any other payload is checked just
        // for the end-of-queue notice.
        if (pData instanceof FileDefinition) {

            FileDefinition dlf = (FileDefinition) pData;
            url = dlf.GetURL().ToOTString().toString();

            otDocumentDownloadManager manager = otDocumentDownloadManager.Instance();

            if (otString.wstricmp(pszName, DownloadNotifications.FILE_DOWNLOAD_STARTED) == 0) {
                // The queue index is zero-based, so adding one gives the shown position: a file at
                // index 2 of a three-file queue is shown as 3 of 3.
                upDateDisplay(dlf.GetFileName().toString(), manager.GetIndexOfFileInDownloadQueue(dlf) + 1, manager.GetTotalFilesInDownloadQueue(), dlf.GetTotalBytes(), dlf.GetBytesDownloaded());
            } else if (otString.wstricmp(pszName, DownloadNotifications.FILE_DOWNLOAD_PROGRESS) == 0) {
                upDateDisplay(dlf.GetFileName().toString(), manager.GetIndexOfFileInDownloadQueue(dlf) + 1, manager.GetTotalFilesInDownloadQueue(), dlf.GetTotalBytes(), dlf.GetBytesDownloaded());
            } else if (otString.wstricmp(pszName, DownloadNotifications.FILE_DOWNLOAD_ENDED) == 0) {
                // no display change for this notification
            } else if (otString.wstricmp(pszName, DownloadNotifications.FILE_DOWNLOAD_FAILED) == 0) {
                // A failure opens a dialog but leaves the progress views as they were.
                errorUpDateDisplay(0, Localizer.Get("File Download failed"));
            }
        } else {
            if (otString.wstricmp(pszName, DownloadNotifications.DOWNLOADS_COMPLETE) == 0) {
                // Passing -1 for index, count, size and bytes with a null name makes every test of
                // the completion branch hold: both -1 comparisons are equal and the null name
                // satisfies the size-or-null test.
                upDateDisplay(null, -1, -1, -1, -1);
            }
        }
    }

    public void errorUpDateDisplay(int id, String title) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // setCancelable(false) means the dialog can be closed only through the OK button's
        // DismissListener.
        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(Localizer.Get("Attention!")).setMessage(title).setCancelable(
                false).setPositiveButton(Localizer.Get("OK"), new DismissListener(this));

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DeviceInfo.Instance().handleOrientationLock(this);
        activity = this;
        uid = getIntent().getExtras().getLong("UID");

        QuabeVioApplication app = (QuabeVioApplication) AppContext.Instance().GetParent().getApplication();
        session = new DownloadController(app.messageBus);

        setContentView(R.layout.pdb_download);

        // The prompt and all three buttons stay hidden until upDateDisplay reaches the completion
        // branch.
        TextView text = (TextView) activity.findViewById(R.id.prompt_text);
        text.setVisibility(View.GONE);
        Button btn = (Button) activity.findViewById(R.id.yes_btn);
        btn.setVisibility(View.GONE);
        btn = (Button) activity.findViewById(R.id.no_btn);
        btn.setVisibility(View.GONE);
        btn = (Button) activity.findViewById(R.id.close_btn);
        btn.setVisibility(View.GONE);

        StatusObserver bro = new StatusObserver(uid, notifier);
        // Attach to message service
        this.session.Attach(bro, MessageType.KILL);
        // The observer listens for kill, display-status and error messages for this uid before the
        // CHECK action is sent, so any reply it triggers already has a listener.
        this.session.Attach(bro, MessageType.DOWNLOAD_DISPLAY_STATUS);
        this.session.Attach(bro, MessageType.ERROR);

        ActionMessage action = new ActionMessage(ActionType.CHECK, this.notifier, uid, this.toString());
        session.Notify(action);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back cancels the whole download queue only while downloads are still running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (complete == false))
            otDocumentDownloadManager.Instance().CancelDownloads();

        super.onKeyDown(keyCode, event);
        // Returns true for every key, so the key event is reported as handled whatever super did.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        super.onKeyUp(keyCode, event);
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the same five names that onResume registered, then drops the bridge so a new
        // one is made on the next resume.
        notificationRegistrar.UnregisterForNotification(DownloadNotifications.FILE_DOWNLOAD_STARTED);
        notificationRegistrar.UnregisterForNotification(DownloadNotifications.FILE_DOWNLOAD_PROGRESS);
        notificationRegistrar.UnregisterForNotification(DownloadNotifications.FILE_DOWNLOAD_ENDED);
        notificationRegistrar.UnregisterForNotification(DownloadNotifications.FILE_DOWNLOAD_FAILED);
        notificationRegistrar.UnregisterForNotification(DownloadNotifications.DOWNLOADS_COMPLETE);
        notificationRegistrar = null;
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceInfo.Instance().handleOrientationLock(this);

        // A fresh bridge is created on each resume because onPause nulls the previous one.
        notificationRegistrar = new OTBridgeObject(this);

        notificationRegistrar.RegisterForNotification(DownloadNotifications.FILE_DOWNLOAD_STARTED);
        notificationRegistrar.RegisterForNotification(DownloadNotifications.FILE_DOWNLOAD_PROGRESS);
        notificationRegistrar.RegisterForNotification(DownloadNotifications.FILE_DOWNLOAD_ENDED);
        notificationRegistrar.RegisterForNotification(DownloadNotifications.FILE_DOWNLOAD_FAILED);
        notificationRegistrar.RegisterForNotification(DownloadNotifications.DOWNLOADS_COMPLETE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void upDateDisplay(String fileName, long fileIndex, long fileCount, long currentFileSize, long bytesDownloaded) {
        if (pdbName == null && fileName != null && fileName.endsWith(".pdb"))
            pdbName = fileName;

        // pdbCount grows only when the position changes and the new file is a .pdb after pdbName
        // has been set.
        if (this.fileIndex != fileIndex) {
            this.fileIndex = (int) fileIndex;
            if (pdbName != null && fileName != null && fileName.endsWith(".pdb"))
                pdbCount++;
        }

        ImageView image = (ImageView) this.findViewById(R.id.download_icon);
        image.setImageResource(R.drawable.ic_launcher);
        image.setVisibility(View.VISIBLE);

        // Caps the downloaded bytes at the total: 5200 of 5000 becomes 5000, which also keeps the
        // percentage at or below 100.
        if (currentFileSize > 0 && bytesDownloaded > currentFileSize)
            bytesDownloaded = currentFileSize;

        //if we are at last file and its finished...
        if (bytesDownloaded == currentFileSize && fileIndex == fileCount && (currentFileSize > 0 || fileName == null)) {
            //we are totally done here...
            View view = findViewById(R.id.progress_text);
            view.setVisibility(View.GONE);
            view = findViewById(R.id.download_progress);
            view.setVisibility(View.GONE);
            TextView complete_text = (TextView) findViewById(R.id.complete_text);
            complete_text.setVisibility(View.VISIBLE);
            complete_text.setText(Localizer.Get("Download complete"));

            TextView title = (TextView) this.findViewById(R.id.download_title);
            // pdbName may be null here, leaving the title view empty.
            title.setText(pdbName);
            setTitle(new String(Localizer.Get("Download Complete")));

            long time = System.currentTimeMillis();
            Date date = new Date(time);
            DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
            TextView complete_date = (TextView) findViewById(R.id.complete_date);
            complete_date.setVisibility(View.VISIBLE);
            complete_date.setText(format.format(date));

            TextView text = (TextView) findViewById(R.id.prompt_text);
            text.setVisibility(View.VISIBLE);
            Button yes_btn = (Button) findViewById(R.id.yes_btn);
            Button no_btn = (Button) findViewById(R.id.no_btn);
            Button close_btn = (Button) findViewById(R.id.close_btn);

            // The prompt text, button layout and close listener are applied only on the first pass
            // through the completion branch.
            if (complete == false) {
                text.setText(Localizer.Get("Your download is complete."));
                yes_btn.setVisibility(View.GONE);
                no_btn.setVisibility(View.GONE);
                close_btn.setVisibility(View.VISIBLE);
                complete = true;
                close_btn.setOnClickListener(new CancelListener(this));
            }
        } else if (complete == false) {

            String text = new String(Localizer.Get("Downloading") + " " + fileIndex + " " + Localizer.Get("of") + " " + fileCount + " " + Localizer.Get("files."));
            // setTitle is called only when the built text differs from what is already shown, for
            // example when the position moves from 1 of 3 to 2 of 3.
            if (lastTitle.contains(text) == false) {
                setTitle(text);
                lastTitle = text;
            }

            TextView title = (TextView) this.findViewById(R.id.download_title);
            // The title and domain views are rewritten whenever the passed reference differs from
            // the stored one.
            if (this.fileName != fileName) {
                title.setText(fileName);
                this.fileName = fileName;
            }

            TextView domain = (TextView) this.findViewById(R.id.domain);
            if (lastDomain != url) {
                domain.setText(url.split("/")[2]);
                lastDomain = url;
            }

            TextView progressText = (TextView) this.findViewById(R.id.progress_text);
            progressText.setVisibility(View.VISIBLE);
            View progress = findViewById(R.id.download_progress);
            progress.setVisibility(View.VISIBLE);
            View text_view = findViewById(R.id.complete_date);
            text_view.setVisibility(View.GONE);
            text_view = findViewById(R.id.complete_text);
            text_view.setVisibility(View.GONE);

            ProgressBar progressBar = (ProgressBar) progress;

            StringBuilder statusText = new StringBuilder();
            statusText.append(Localizer.Get("Downloading") + "\u2026");
            if (currentFileSize > 0) {
                // Integer percent: 2500 of 10000 bytes gives 250000 / 10000 = 25.
                long downloadedPercent = (bytesDownloaded * 100L) / currentFileSize;
                statusText.append(' ');
                statusText.append(downloadedPercent);
                statusText.append("% (");
                statusText.append(Formatter.formatFileSize(this,
                        bytesDownloaded));
                statusText.append("/");
                statusText.append(Formatter.formatFileSize(this,
                        currentFileSize));
                statusText.append(")");
                progressBar.setIndeterminate(false);
                progressBar.setProgress((int) downloadedPercent);
            } else {
                // With no known size, only the word and ellipsis are shown and the bar spins
                // instead of filling.
                progressBar.setIndeterminate(true);
            }

            progressText.setText(statusText.toString());
        }
    }
}
