/*
 * Gathers support information and hands it to an email app. A tap on the send button shows a
 * progress dialog the user cannot cancel and requests the list of updateable products, with the
 * activity as listener. A successful reply stores those product ids in mProductIds and starts
 * BuildMessageTask on the main thread; a failed reply only dismisses the dialog. The task builds a
 * message body from the three inputs, app, device, core and user details, and each available
 * library item's up-to-date status. It also zips data folders, a file listing and library info
 * into a diagnostics archive. onPostExecute opens an email chooser with the body and archive
 * attached and then closes the activity.
 */
package com.melvovio.bible.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.R;
import quabevio.melvovio.util.DiagnosticsUtil;
import quabevio.melvovio.util.DisplayMapping;
import quabevio.melvovio.util.ReadingModeUtils;

import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Views;

import com.melvovio.bible.util.FileSystemUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import unnamed.CoreInfo;
import unnamed.DisplayText;
import unnamed.ItemList;
import unnamed.LibraryItem;
import core.otBook.library.otLibrary;
import unnamed.ProductEntry;
import unnamed.ProductFile;
import unnamed.ProductRequest;
import unnamed.ProductVersion;
import unnamed.SessionManager;
import unnamed.StorageManager;
import unnamed.UpdateableProductsListener;
import unnamed.UpdateableProductsResult;

public class HelpActivity extends Activity implements UpdateableProductsListener
{
    @InjectView(R.id.toolbar) Toolbar mToolbar;
    @InjectView(R.id.help_input_1) EditText edit1;
    @InjectView(R.id.help_input_2) EditText edit2;
    @InjectView(R.id.help_input_3) EditText edit3;

    private static final String TAG = HelpActivity.class.getSimpleName();
    /**
     * Archive name, placed under the FileSystemUtil root by getDiagnosticsFile.
     */
    private static final String DIAGNOSTIC_ARCHIVE = "diagnostics.zip";

    /**
     * Static, so it is shared by every instance; UpdateableProductsUpdate fills it and
     * updateLibraryItemsString reads it, so that order must hold.
     */
    private static long[] mProductIds;
    /**
     * Shown in sendSupportEmail; closed either when the request fails or in onPostExecute.
     */
    private ProgressDialog dialog;

    /**
     * Null until the first successful product reply.
     */
    BuildMessageTask buildMessageTask;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // The theme has to be set before super.onCreate and setContentView so that inflated views
        // use it.
        setTheme(ReadingModeUtils.getInstance().getThemeResId(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Binds the annotated fields and the send click; it must follow setContentView because the
        // views come from that layout, and a missing view throws.
        Views.inject(this);

        // The toolbar's navigation icon closes this screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DisplayMapping.Instance().handleOrientationLock(this);
    }

    @OnClick(R.id.send_button) void sendSupportEmail()
    {
        dialog = new ProgressDialog(this);
        dialog.setIndeterminate(true);
        // Not cancelable, so the user stays on the spinner while the request and the background
        // task run; onPostExecute or a failed request dismisses it.
        dialog.setCancelable(false);
        dialog.setMessage(getString(com.melvovio.core.R.string.text_view_loading));
        dialog.show();

        // The flow resumes asynchronously in UpdateableProductsUpdate or stops there on failure.
        requestUpdateableProducts();
    }

    private static File getDiagnosticsFile()
    {
        // saveDiagnostics writes to this path and onPostExecute attaches it, so both rely on the
        // same location.
        return new File(FileSystemUtil.getInstance().getCurrentRootPath(), DIAGNOSTIC_ARCHIVE);
    }

    private static String getLibraryInfo()
    {
        StringBuilder sb = new StringBuilder();
        otLibrary libMan = otLibrary.getInstance();
        ItemList<LibraryItem> items = libMan.getItems(false);

        // Each item gives its name and id, then one indented block per file with its path and the
        // build and server timestamps read from that file's columns.
        for (LibraryItem item : items)
        {
            sb.append(item.getName());
            sb.append("\n\tProduct Id: ");
            sb.append(item.GetObjectId());
            sb.append("\n\tFiles:\n");
            for (ProductFile file : item.getFiles())
            {
                sb.append("\t\tFilename: ");
                sb.append(file.getLocation().getPath().toString());
                sb.append("\n\t\t\tBuild Timestamp: ");
                sb.append(file.getInt64AtColumnNamed(ProductFile.BUILD_TIMESTAMP_COLUMN));
                sb.append("\n\t\t\tServer Timestamp: ");
                sb.append(file.getInt64AtColumnNamed(ProductFile.SERVER_TIMESTAMP_COLUMN));
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    private static void saveDiagnostics()
    {
        // DiagnosticsUtil.save and delete bracket the archiving; delete still runs when zipping
        // fails, because the IOException is caught below.
        DiagnosticsUtil.save();
        String zipFile = getDiagnosticsFile().getAbsolutePath();
        // Source folders come from the StorageManager data location, while the archive itself goes
        // to the FileSystemUtil root.
        String rootPath = StorageManager.getInstance().getDataLocation().getPath();

        ZipOutputStream zos;
        try
        {
            FileOutputStream fos = new FileOutputStream(zipFile);
            zos = new ZipOutputStream(fos);
            File rootDir = new File(rootPath);
            StringBuilder sb = new StringBuilder();
            // One builder collects the tree listing for all three folders, starting at depth 0,
            // and is written afterwards as listing.txt; a folder that does not exist adds nothing.
            writeFileToZip(zos, new File(rootDir, "config"), 0, rootDir, sb);
            writeFileToZip(zos, new File(rootDir, "managed_data"), 0, rootDir, sb);
            writeFileToZip(zos, new File(rootDir, "readingplans"), 0, rootDir, sb);
            writeStringToZip(zos, sb.toString(), "listing.txt");
            writeStringToZip(zos, getLibraryInfo(), "library_info.txt");
            // Closing finishes the last entry and writes the zip's central directory.
            zos.close();
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error creating diagnostic archive");
        }

        DiagnosticsUtil.delete();
    }

    private static void writeStringToZip(ZipOutputStream zos, String string, String zipFilename)
    {
        try
        {
            byte[] buffer = new byte[1024];
            // putNextEntry closes any entry still open, so consecutive string entries need no
            // explicit closeEntry.
            zos.putNextEntry(new ZipEntry(zipFilename));
            // getBytes encodes with the platform default charset.
            InputStream in = new ByteArrayInputStream(string.getBytes());
            int len;
            // Copies in 1024-byte chunks until read returns -1 at the end of the data.
            while ((len = in.read(buffer)) > 0)
            {
                zos.write(buffer, 0, len);
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error writing string to diagnostic archive", e);
        }
    }

    private static void writeFileToZip(ZipOutputStream zos, File file, int depth, File relativeContainer, StringBuilder list)
    {
        // Directories add a listing line and recurse with depth + 1 but get no zip entry of their
        // own; paths that are neither a directory nor an existing file are skipped.
        if (file.isDirectory())
        {
            printDirectory(file, depth, list);
            File fileList[] = file.listFiles();
            for (File f : fileList)
            {
                writeFileToZip(zos, f, depth + 1, relativeContainer, list);
            }
        }
        else if (file.exists())
        {
            byte[] buffer = new byte[1024];
            try
            {
                // Entry names are relative to relativeContainer, e.g. root/config/a.db becomes
                // config/a.db, so the archive mirrors the data layout.
                String relativePath = relativeContainer.toURI().relativize(file.toURI()).getPath();
                printFile(file, depth, list);
                ZipEntry ze = new ZipEntry(relativePath);
                zos.putNextEntry(ze);
                FileInputStream in = new FileInputStream(file);
                // finally closes the input even when a write fails; that IOException is then
                // logged below and the remaining files still get written.
                try
                {
                    int len;
                    while ((len = in.read(buffer)) > 0)
                    {
                        zos.write(buffer, 0, len);
                    }
                }
                finally
                {
                    in.close();
                }
                zos.closeEntry();
            }
            catch (IOException e)
            {
                Log.e(TAG, "Error writing file to diagnostic archive", e);
            }
        }
    }

    private static void printDirectory(File dir, int depth, StringBuilder stringBuilder)
    {
        // For example, a folder named plans at depth 1 adds the line "|  +--plans/".
        stringBuilder.append(getIndentString(depth));
        stringBuilder.append("+--");
        stringBuilder.append(dir.getName());
        stringBuilder.append("/");
        stringBuilder.append("\n");
    }

    private static void printFile(File file, int depth, StringBuilder stringBuilder)
    {
        stringBuilder.append(getIndentString(depth));
        stringBuilder.append("+--");
        stringBuilder.append(file.getName());
        stringBuilder.append("\n");
    }

    /**
     * Three characters per level: depth 2 gives "|  |  ", and depth 0 gives an empty string.
     */
    private static String getIndentString(int depth)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++)
        {
            sb.append("|  ");
        }
        return sb.toString();
    }

    private static String getUsernameString()
    {
        DisplayText usernameText = SessionManager.getInstance().getUsername();

        // A null or empty username becomes a placeholder, so the email always shows a value.
        if (usernameText == null || usernameText.length() == 0)
        {
            return "No username found";
        }
        else
        {
            return usernameText.toString();
        }
    }

    private void requestUpdateableProducts()
    {
        // The result carries this activity as listener, so the request's outcome arrives in
        // UpdateableProductsUpdate.
        UpdateableProductsResult result = new UpdateableProductsResult(null, true, this);
        ProductRequest request = new ProductRequest();
        request.setRequest(result);
        request.start();
    }

    private String updateLibraryItemsString()
    {
        ItemList<LibraryItem> items = otLibrary.getInstance().getItems(false);
        StringBuilder stringBuilder = new StringBuilder();
        // Sorts in place so that binarySearch below works; mProductIds must already be set by
        // UpdateableProductsUpdate.
        Arrays.sort(mProductIds);

        if (items == null)
        {
            return "NO LIBRARY ITEMS FOUND";
        }

        for (int i = 0; i < items.size(); i++)
        {
            LibraryItem item = items.get(i);
            if (item != null)
            {
                // Unavailable items are left out of the text entirely.
                if (item.isAvailable())
                {
                    // With mProductIds {5, 9}, product 7 gets a negative search result and so is
                    // up to date; product 9 is found at index 1 and so is not.
                    long productId = item.GetObjectId();
                    // Stays 0 when the item has no version.
                    long version = 0;
                    // an item missing from the updateable product list is up to date
                    boolean upToDate = Arrays.binarySearch(mProductIds, productId) < 0;
                    ProductVersion productVersion = item.getVersion();
                    if (productVersion != null)
                    {
                        version = productVersion.getNumber();
                    }

                    DisplayText displayText = item.getName();
                    String productName = displayText != null ? displayText.getText() : "";

                    stringBuilder.append("LIBRARY ITEM\n");
                    stringBuilder.append("ProductId:");
                    stringBuilder.append(productId);
                    stringBuilder.append(" Version: ");
                    stringBuilder.append(version);
                    stringBuilder.append("\n");
                    stringBuilder.append(productName);
                    stringBuilder.append("\n");
                    stringBuilder.append("up-to-date: ");
                    stringBuilder.append(upToDate);
                    stringBuilder.append("\n\n");
                }
            }
        }

        // Empty when every item was null or unavailable, which gives the same text as a null list.
        if (stringBuilder.length() == 0)
        {
            return "NO LIBRARY ITEMS FOUND";
        }
        else
        {
            return stringBuilder.toString();
        }
    }

    @Override
    public void UpdateableProductsUpdate(UpdateableProductsResult _result)
    {
        // On failure only the dialog closes, leaving the user on this screen to try again.
        if (_result.isSuccessful())
        {
            ItemList<ProductEntry> entries = _result.getItems();
            if (entries == null)
            {
                entries = new ItemList<ProductEntry>();
            }

            // The null check lets only the first successful reply start a task; an AsyncTask
            // instance can be executed only once.
            if (entries != null && buildMessageTask == null)
            {
                buildMessageTask = new BuildMessageTask();
                // Ids are copied in reply order and sorted later; an empty reply gives an empty
                // array, which marks every item as up to date.
                mProductIds = new long[entries.size()];

                for (int i = 0; i < entries.size(); i++)
                {
                    ProductEntry entry = entries.get(i);
                    mProductIds[i] = entry.getProductId();
                }

                // runOnUiThread makes execute run on the main thread, which AsyncTask requires,
                // whichever thread delivers the reply.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        buildMessageTask.execute();
                    }
                });
            }
        }
        else
        {
            // The dialog is likewise dismissed on the main thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Per-entry progress is not used; only the final result drives this screen.
     */
    @Override
    public void UpdateableProductsProgressUpdate(ProductEntry _productEntry)
    {

    }

    /**
     * Builds the text and writes the archive off the main thread, then hands the result to an
     * email app on the main thread.
     */
    class BuildMessageTask extends AsyncTask<Object, Void, Object>
    {
        StringBuilder sb;

        private BuildMessageTask()
        {
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // The builder is a field so that onPostExecute can read the finished body.
            sb = new StringBuilder();
            sb.append(getString(com.melvovio.core.R.string.label_help_1));
            sb.append('\n');
            sb.append(edit1.getText());
            sb.append('\n');
            sb.append(getString(com.melvovio.core.R.string.label_help_2));
            sb.append('\n');
            sb.append(edit2.getText());
            sb.append('\n');
            sb.append(getString(com.melvovio.core.R.string.label_help_3));
            sb.append('\n');
            sb.append(edit3.getText());
            sb.append('\n');
            sb.append("-----------Support Information-----------\n");
            sb.append("App version:\n");
            sb.append("\t");
            try
            {
                // Reads versionName of the installed package; if the lookup fails, a note takes
                // its place so the body still builds.
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                sb.append(info.versionName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                sb.append("couldn't get app version");
            }
            sb.append('\n');
            sb.append("Device info:\n");
            sb.append("\tManufacturer:\n");
            sb.append("\t\t");
            sb.append(Build.MANUFACTURER);
            sb.append('\n');
            sb.append("\tModel:\n");
            sb.append("\t\t");
            sb.append(Build.MODEL);
            sb.append('\n');
            sb.append("\tProduct:\n");
            sb.append("\t\t");
            sb.append(Build.PRODUCT);
            sb.append('\n');
            sb.append("\tRelease Version:\n");
            sb.append("\t\t");
            sb.append(Build.VERSION.RELEASE);
            sb.append('\n');
            sb.append("\tSDK Version:\n");
            sb.append("\t\t");
            sb.append(Build.VERSION.SDK_INT);
            sb.append('\n');
            sb.append("\tLocale:\n");
            sb.append("\t\t");
            sb.append(QuabeVioApplication.sSystemLanguage);
            sb.append("\n\n");

            CoreInfo coreInfo = new CoreInfo();
            sb.append("Core info:\n");
            sb.append("\tCore commit:\n");
            sb.append("\t\t");
            sb.append(coreInfo.commit);
            sb.append("\n\n");

            sb.append("Customer info:\n");
            sb.append("\tUsername:\n");
            sb.append("\t\t");
            sb.append(getUsernameString());
            sb.append("\n\n");

            sb.append("\tLibrary items:\n\n");
            // Adds one block per available library item, or the text NO LIBRARY ITEMS FOUND.
            String updateItemString = updateLibraryItemsString();
            sb.append(updateItemString);

            File file = new File(getExternalCacheDir(), DIAGNOSTIC_ARCHIVE);
            if (file.exists())
            {
                file.delete();
            }

            // Writes the archive that onPostExecute attaches; calling it here keeps the zipping
            // off the main thread.
            saveDiagnostics();
            return null;
        }

        @Override
        protected void onPostExecute(Object res)
        {
            // ACTION_SEND with the message/rfc822 type targets apps that handle email messages.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject));
            intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + getDiagnosticsFile().getAbsolutePath()));

            // The spinner is closed before the chooser opens; finish then removes this screen from
            // the back stack.
            dialog.cancel();
            startActivity(Intent.createChooser(intent, "Request Help…"));
            finish();
        }
    }
}
