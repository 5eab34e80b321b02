/*
 * Downloads files over HTTP or HTTPS on background AsyncTasks and reports each stage through
 * notifications. StartDownload skips any URL already pending, records the request and starts one
 * AndroidFileDownloader for it. Each task POSTs to the URL and picks a file name. It streams the
 * body into a .tmp file inside the request's folder, renames it on success, and posts started,
 * progress, complete or failed notifications. After each request the task removes it from
 * mRequests, and when done removes itself from mDownloads; each list has its own lock because
 * these calls come from worker threads.
 */
package core.otFoundation.network.android;

import android.os.AsyncTask;
import android.util.Log;

import core.otBook.library.util.DocumentDefinition;
import core.otBook.library.util.FileDefinition;
import core.otFoundation.application.otNotificationCenter;
import core.otFoundation.network.otFileDownloadManager;
import core.otFoundation.object.otObject;
import core.otFoundation.util.otMutableArray;
import core.otFoundation.util.otString;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class AndroidFileDownloadManager extends otFileDownloadManager {

	/**
	 * Pending requests, used to refuse a second download of the same URL until the first is
	 * handled or cancelled.
	 */
	private otMutableArray<otObject> mRequests = new otMutableArray<otObject>();
	private ArrayList<AndroidFileDownloader> mDownloads = new ArrayList<AndroidFileDownloader>();

	private static class AndroidFileDownloader extends AsyncTask<FileDefinition, FileDefinition, Void> {

		AndroidFileDownloadManager mManager;

		public AndroidFileDownloader(AndroidFileDownloadManager manager) {
			this.mManager = manager;
		}

		/**
		 * Compares canonical paths, so "..", "." and symlinks are resolved first. The added
		 * trailing separator stops a sibling with a shared prefix from matching: with folder /dl,
		 * the file /dl2/a gives "/dl2/a", which does not start with "/dl/".
		 */
		private static boolean isInsideFolder(File folder, File file) throws IOException {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(File.separator))
				base += File.separator;
			return file.getCanonicalPath().startsWith(base);
		}

		@Override
		protected Void doInBackground(FileDefinition... params) {
			// Requests run one after another. A failure posts FileDownloadFailed for that request
			// and moves on, and requestHandled runs after each one whatever the outcome.
			for (FileDefinition request : params) {
				HttpURLConnection conn = null;
				InputStream input = null;
				OutputStream output = null;
				try {
					boolean debug = true;
					URL url = new URL(request.GetURL()
							.ToOTString().toString());
					String body = request.GetPostData().toString();

					if (debug) {
						Log.i("Download", url.toString());
					}

					// Uses the HTTPS connection type when the URL scheme is https.
					if ("https".equalsIgnoreCase(url.getProtocol())) {
						conn = (HttpsURLConnection) url.openConnection();
					} else
						conn = (HttpURLConnection) url.openConnection();

					// Every request is sent as POST, with the post data as the body when it is not
					// null.
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					conn.setDoInput(true);
					conn.setDoOutput(true);

					if (body != null) {
						// Send the request
						DataOutputStream wr = new DataOutputStream(
								conn.getOutputStream());
						wr.write(new String(body.toString().getBytes())
								.getBytes());
						wr.flush();
						wr.close();
					}

					if (debug) {
						Log.i("Download",
								"Response: " + Integer.toString(conn.getResponseCode()));
					}

					String contentDisposition = conn
							.getHeaderField("Content-Disposition");
					// A Content-Disposition name is used only when the request has none.
					// Everything after "filename=" (9 characters) is taken, so for attachment;
					// filename="a.zip" the raw value is "a.zip" with its quotes, which is then
					// passed to TrimPunctuation.
					if (request.GetFileName() == null
							&& contentDisposition != null && contentDisposition.indexOf("filename=") > -1) {
						request.SetFileName(new otString( contentDisposition.substring(contentDisposition.indexOf("filename=") + 9) ) );
						request.GetFileName().TrimPunctuation();
					}

					String contentLength = conn.getHeaderField("Content-Length");
					// The server's length is applied only when the request has no total yet.
					if (request.GetTotalBytes() == 0 && contentLength != null) {
						request.SetTotalBytesFromContentLength(Long.parseLong(contentLength));
					}

					// Falls back to the last path segment without its query. For /dl/book.pdf?id=3
					// the loop leaves "book.pdf?id=3", and the cut at '?' gives "book.pdf".
					if (request.GetFileName() == null) {
						String temp = url.getFile();									
						while(temp.indexOf('/') > -1)
							temp = temp.substring(temp.indexOf('/')+1);
						if(temp.indexOf('?') > -1)
							temp = temp.substring(0, temp.indexOf('?'));
						request.SetFileName( new otString(temp) );
					}

					// Data goes to name.tmp and is renamed to the real name only after the read
					// ends uncancelled, so a cancelled or failed transfer does not take the real
					// name.
					String tempName = request.GetFileName().toString() + ".tmp";
					String tempPath = request.GetFolderPath().toString() + "/" + tempName;
					String realPath = request.GetFolderPath().toString() + "/" + request.GetFileName().toString();

					if (debug) { Log.i("Download", realPath); }

					File tempFile = new File(tempPath);
					File realFile = new File(realPath);

					File folder = new File(request.GetFolderPath().toString() + "/");
					// Rejects names, such as one taken from a server header, that resolve outside
					// the request's folder.
					if (!isInsideFolder(folder, tempFile) || !isInsideFolder(folder, realFile))
						throw new Exception("Download file name is outside the download folder");

					if (!tempFile.exists()) {
						/* Create dirs down to the temp file */
						if (!tempFile.getParentFile().exists() && !tempFile.getParentFile().mkdirs()) {
							if (debug) Log.e("Download", "Could not create parent folder for manifest");
						}
						tempFile.createNewFile();

						if (!tempFile.exists()) 
							throw new Exception("Could not create file for download");
					}

					{
						InputStream rawStream = conn.getInputStream();
						if (rawStream == null)
							throw new Exception("Download stream was null");

						otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(request, otNotificationCenter.FileDownloadStarted, request);;

						input = new BufferedInputStream(rawStream);
						output = new FileOutputStream(tempPath);

						byte data[] = new byte[4096];
						int count;
						long start_time = System.currentTimeMillis();

						// Cancellation is checked after every read of up to 4096 bytes, so
						// cancel(false) ends the loop at the next chunk.
						while (((count = input.read(data)) != -1) && !isCancelled()) {
							output.write(data, 0, count);
							request.AddBytesDownloaded(count);
							// Progress goes out at most about once a second: each publish resets
							// start_time, and the task then sleeps 250 ms.
							if (request.ShouldSendUpdates()) {
								long current_time = System.currentTimeMillis();
								if (current_time - start_time > 1000) {
									start_time = current_time;
									publishProgress(request);
									Thread.yield();
									Thread.sleep(250);
								}
							}
						}

						output.flush();
						output.close();
						input.close();
					}

					// A cancelled download posts FileDownloadFailed and leaves the .tmp file in
					// place.
					if (isCancelled()) {
						otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(request, otNotificationCenter.FileDownloadFailed, request);;
					} else {

						if (!tempFile.renameTo(realFile)) {
							throw new Exception("Could not rename temp file");
						}

						if (debug)
							Log.i("Download", "Download finished!");

						request.SetDownloadStatus(3);
						otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(request, otNotificationCenter.FileDownloadComplete, request);
					}
				} catch (Throwable e) {
					e.printStackTrace();
					otNotificationCenter.Instance().PostNotificationWithDataOnMainThread(request, otNotificationCenter.FileDownloadFailed, request);;
				} finally {
					// Streams may already be closed on the normal path; closing again here covers
					// exceptions thrown mid-transfer.
					try { if (output != null) output.close(); } catch (IOException ignored) { }
					try { if (input != null) input.close(); } catch (IOException ignored) { }
					if (conn != null)
						conn.disconnect();
				}
				mManager.requestHandled(request);
			}
			// Runs once every param is processed and removes this task from the manager's list.
			mManager.DownloadDone(this);
			return null;
		}

		@Override
		protected void onProgressUpdate(FileDefinition... values) {
			// onProgressUpdate runs on the main thread, so the notification is posted directly;
			// only the last value passed in is used.
			FileDefinition request = values[values.length - 1];
			otNotificationCenter.Instance().PostNotificationWithData(request,
					otNotificationCenter.FileDownloadProgress, request);
		}

	}

	public void DownloadDone(AndroidFileDownloader androidFileDownloader) {
		synchronized (mDownloads) {
			mDownloads.remove(androidFileDownloader); 
		}
	}
	
	public void requestHandled(FileDefinition request) {
		synchronized (mRequests) {
			mRequests.Remove(request);
		}
	}

	@Override
	public void StartDownload(FileDefinition request) {
		
		// The duplicate check and the append share one lock, so two callers cannot both add the
		// same URL.
		synchronized (mRequests) {
			for (otObject requestObj : mRequests) {
				FileDefinition existingRequest = (FileDefinition) requestObj;
				if (existingRequest.GetURL().Equals(request.GetURL())) {
					return;
				}
			}
			mRequests.Append(request);
		}
		
		AndroidFileDownloader downloader = new AndroidFileDownloader(this);
		synchronized (mDownloads) {
			mDownloads.add(downloader);
		}
		downloader.execute(request);
	}

	@Override
	public void CancelAllDownloads() {
		synchronized (mDownloads) {
			for (AndroidFileDownloader downloader : mDownloads) {
				// cancel(false) does not interrupt the worker; it stops at its next cancellation
				// check. The lists are cleared at once, so the tasks' later remove calls find
				// nothing.
				downloader.cancel(false);
			}
			mDownloads.clear();
		}
		synchronized (mRequests) {
			mRequests.Clear();
		}
	}

	@Override
	public void InstallProduct(DocumentDefinition currentDocument) { }
	

}
