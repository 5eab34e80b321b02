/*
 * A Canvas that keeps the bitmap it draws into, so its contents can be written as a PNG under a
 * tmp folder in external storage or copied out. The static save method does the work and reports
 * success or failure only through the log, never by throwing.
 */
package quabevio.melvovio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.StringHelper;

public class DebugCanvas extends Canvas {
    private final Bitmap mBacking;

    public DebugCanvas(Bitmap bitmap) {
        super(bitmap);
        mBacking = bitmap;
    }

    static public void SaveBitmapToFile(Bitmap bmp, String name) {

        String prefix = name;
        if(name==null) prefix = "anonymous_";

        // Time and hash code keep repeated snapshots under separate names; a null name uses the
        // prefix "anonymous_".
        final String file_name = new StringBuilder().append(prefix).append("snapshot_at_").append(System.currentTimeMillis()).append("_of_bitmap_").append(bmp.hashCode()).append(".png").toString();

        FileOutputStream out = null;

        String file_path = Environment.getExternalStorageDirectory().toString();
        // Adds the separator only when it is missing, so the subfolder path gets no double slash.
        if(!file_path.endsWith("/"))
        {
            file_path = StringHelper.concatStrings(file_path, "/");
        }
        file_path = StringHelper.concatStrings(file_path, "MelvoVio/tmp/");
        try {
            File dir = new File(file_path);
            try {
                if (dir.exists() == false) {
                    // mkdirs makes every missing folder level. A failure here is logged and the
                    // write is still attempted.
                    dir.mkdirs();
                }
            }
            catch (Throwable ex){
                Log.e("bitmap draw", file_path+" could not be created");
            }
            File file = new File(dir, file_name);
            if (file.exists() == false) {
                file.createNewFile();
            }

            out = new FileOutputStream(file);

            // PNG is lossless, so the quality value of 100 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Log.i("bitmap draw", file_path+file_name+" written");
        } catch (Throwable e) {
            Log.e("bitmap draw", file_path + file_name + " failed to open for writing");
            Log.e("bitmap draw","error message was: "+e.getLocalizedMessage());
        }
    }

    public void SaveToFile(String name) {
        SaveBitmapToFile(mBacking, name);
    }

    public Bitmap getBackingBitmap(boolean mutable) {
        // Returns a new bitmap in ARGB_4444, four bits per channel.
        return mBacking.copy(Bitmap.Config.ARGB_4444, mutable);
    }



}
