/*
 * Downloads the response body of an authenticated request into a temporary file, then moves that
 * file into a target folder under a chosen name. runDownload drives the work. It calls
 * downloadFile, which sends the request synchronously and streams the body to disk. It then
 * deletes the file on cancellation or moves it into place. On an otException it deletes any file
 * it already holds, logs the error and rethrows. The session, folder and destinationName fields
 * must be set before the task runs.
 */
package unnamed;

import core.otFoundation.exception.otException;
import core.otFoundation.logging.otLogger;
import core.otFoundation.text.otEncoding;

public class FileDownloadTask extends OTBaseObject implements Task2
{
  public RequestAuthenticator session;
  public Directory folder;
  public String destinationName;

  /**
   * Returns the temporary file once the body ends or cancellation is seen, so a cancelled download
   * yields a partial file; runDownload is the step that discards it.
   */
  public FileEntry downloadFile(CancellationToken cancellation, DocumentDownloadTask progress)
  {
    Directory temporaryFolder = AppServices.getApplicationData().GetTemporaryFolder();
    String fileName = AppServices.newHexId();
    FileEntry outputFile = ((FileDirectory)temporaryFolder).openFile(2, fileName);
    if(outputFile == null)
    {
      throw new otException("Count not create output file.");
    }
    else
    {
      MeteredRequestSender sender = new MeteredRequestSender();
      AbstractFileAccess output = AbstractFileAccess.CreateInstance();

      try
      {
        // The request is sent with the shared token rather than the caller's; the caller's token
        // is only polled between chunks below.
        CachedHttpResponse response = sender.executeSync(this.session, CancellationToken.sharedInstance);

        try
        {
          IReadonlyHandle stream = response.stream;
          if(stream == null)
          {
            throw new otException("Network error.");
          }

          try
          {
            if(output.Open(outputFile, 1) != 0)
            {
              throw new otException("Could not open output file.");
            }

            int totalRead = 0;
            int chunks = 0;
            byte[] buffer = new byte[1024];

            // Copies in 1024-byte chunks until a read returns zero or less or cancellation is
            // requested; both exits return the same file.
            while(true)
            {
              boolean cancelled = cancellation.cancelRequested.get();
              if(!cancelled)
              {
                int read = stream.Read(buffer, 0, 1024);
                if(read > 0)
                {
                  if(progress != null)
                  {
                    // The reported total is cumulative, so three full reads report 1024, 2048 and
                    // then 3072 bytes.
                    totalRead += read;
                    progress.reportProgress(totalRead);
                  }

                  output.Write(buffer, read);
                  ++chunks;
                  // Flushes after every eighth chunk, so for full chunks about every 8192 bytes
                  // written.
                  if(chunks % 8 == 0)
                  {
                    output.Flush();
                  }
                  continue;
                }
              }

              return outputFile;
            }
          }
          finally
          {
            // The nested finally blocks release the stream, then the response, then the output
            // file, whether the loop returned or threw.
            if(stream != null)
            {
              stream.Dispose();
            }

          }
        }
        finally
        {
          response.Dispose();
        }
      }
      finally
      {
        if(output != null)
        {
          output.Dispose();
        }

      }
    }
  }

  public final void runDownload(CancellationToken cancellation, DocumentDownloadTask progress)
  {
    FileEntry downloaded = null;

    try
    {
      RequestAuthenticator request = this.session;
      if(request.body != null && request.method.IsEqual(HttpMethod.POST))
      {
        ByteSource3 postData = this.session.body.getContent();
        otEncoding.Utf8().GetString(postData);
      }

      downloaded = this.downloadFile(cancellation, progress);
      if(downloaded != null)
      {
        // Cancellation noticed after the copy discards the file instead of moving it into the
        // folder.
        if(cancellation.cancelRequested.get())
        {
          downloaded.delete();
          return;
        }

        if(!downloaded.Move(this.folder, this.destinationName, true))
        {
          throw new otException("Could not move downloaded file.");
        }
        return;
      }

      if(!cancellation.cancelRequested.get())
      {
        throw new otException("Failed to download file.");
      }
    }
    catch(otException e)
    {
      // downloaded is set only after downloadFile returns, so a failure inside downloadFile leaves
      // nothing to delete here; a failed move deletes the temporary file.
      if(downloaded != null)
      {
        downloaded.delete();
      }

      otLogger.Instance().LogException("File download error.", e);
      throw e;
    }
  }

  @Override
  public final String TaskName()
  {
    return "com.melvovio.biblestudy.fileDownloadTask";
  }

  @Override
  public final void doTask(CancellationToken cancellation)
  {
    // Runs the download without progress reporting.
    this.runDownload(cancellation, null);
  }
}
