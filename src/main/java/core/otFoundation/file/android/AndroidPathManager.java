/*
 * Works out the app's data folder and tries to create it when constructed. The base is either a
 * path saved in the default shared preferences under "otDirManualPath" or, without one, external
 * storage, plus a subfolder picked from the package name. The Get*Path methods then copy that base
 * into caller-owned otStrings, null-terminated and without a trailing '/'.
 */
package core.otFoundation.file.android;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import quabevio.melvovio.util.ActivityManager;

import core.otFoundation.file.otFileSystemManager;
import core.otFoundation.file.otPathManager;
import core.otFoundation.util.otString;

public class AndroidPathManager extends otPathManager
{
    private final static String TAG = "AndroidPathManager";

    boolean mDirectoryOk = false;
    String mPath = null;

    /**
     * Set to false when no ActivityManager or parent is available; mPath is then empty, so the
     * Get*Path methods give an empty base.
     */
    boolean valid = true;


    public boolean isValid()
    {
        return valid;

    }

    public AndroidPathManager()
    {

        ActivityManager amInstance = ActivityManager.Instance();
        if(amInstance == null || amInstance.GetParent() == null){
            mPath = new String();
            valid = false;
        } else {
            String package_name = amInstance.GetParent().getPackageName();
            String path = PreferenceManager.getDefaultSharedPreferences(ActivityManager.Instance().GetParent()).getString("otDirManualPath", null);
            if(path == null)
                path = Environment.getExternalStorageDirectory().getAbsolutePath();
            // Order matters: a package name containing "beta" gets "/MelvoVioBeta" even if it also
            // contains one of the lifeway names.
            if(package_name.contains("beta"))
                path += "/MelvoVioBeta";
            else if (package_name.contains("lifeway.hcsb.text"))
                path += "/LifewayHCSB";
            else if (package_name.contains("lifeway.hcsb.ref"))
                path += "/LifewayHCSBRef";
            else
                path += "/MelvoVio";

            mPath = path;

            try{
                // Only exceptions are logged; an error code returned by
                // EnsureDirectoryStructureExists is ignored, and mPath is kept either way.
                otFileSystemManager.Instance().EnsureDirectoryStructureExists(new otString(mPath));
            }catch (Exception e){
                Log.e(TAG, "Failed creating directory.", e);
            }
        }
    }


    @Override
    public void finalize()
    {
    }
    /**
     * Unlike GetDefaultPath, this adds the '/', so a manager with an empty mPath yields "/".
     */
    public String getDefaultPath()
    {
        // add '/' to the end.
        return mPath + "/";
    }
    //===================================================================
    //	Purpose:
    //		Will return the appropriate QuabeVio path for the device.
    //		\0 terminated.
    //===================================================================
    @Override
    public void GetDataPath(otString pPath)
    {
        GetDefaultPath( pPath );
    }

    //===================================================================
    /*!
      Returns the default path for the Bible Reader on the system,
      \0 terminated and without a trailing '/'.
       @param		An otString allocated by the caller.
       @returns     N/A
    */
    //===================================================================
    @Override
    public void GetDefaultPath(otString pPath)
    {
        pPath.Strcpy((mPath + '\0').toCharArray());
    }

    @Override
    public void GetBundlePath(otString pPath)
    {
        if ( pPath != null )
        {
            GetDefaultPath( pPath );
            // The "/bundled_files" suffix is appended after the base copied in by GetDefaultPath;
            // a null pPath is left untouched.
            pPath.Append( "/bundled_files\0".toCharArray() );
        }
    }
}
