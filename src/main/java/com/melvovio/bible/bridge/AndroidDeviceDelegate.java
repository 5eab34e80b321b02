package com.melvovio.bible.bridge;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import quabevio.melvovio.QuabeVioApplication;
import quabevio.melvovio.util.DrmUtil;
import quabevio.melvovio.util.UIUtils;

import core.otFoundation.application.android.AndroidBridge;
import core.otFoundation.device.android.IDeviceInfo;

import unnamed.StackLogger;

/**
 * Implementation of the platform dependent IDeviceInfo platform agnostic interface.
 */
public class AndroidDeviceDelegate implements IDeviceInfo, AndroidBridge.DeviceDelegate
{
	/**
	 * These keys live in the default shared preferences. Changing a key makes every existing
	 * install generate a new id.
	 */
	private static final String ALT_INSTALL_ID_KEY = "ot_alt_install_id_key";
	private static final String INSTALL_ID_KEY = "ot_install_id_key";
	private static final String DEVICE_ID_KEY = "UNIQUE_DEVICE_ID_KEY";
	/**
	 * Any stored device id containing this substring is treated as invalid and replaced with a
	 * fresh UUID.
	 */
	private static final String wackyID = "0123456789ABCDEF";
	private static final String TAG = "AndroidDeviceDelegate";

	Context mContext;
	private static boolean logonce = false;
	/**
	 * One static lock for all instances, so the read-then-create of an id is atomic. Two callers
	 * can never store different UUIDs.
	 */
	private static final Object lockObject = new Object();

	/**
	 * 
	 * @param mContext context reference
	 */
	public AndroidDeviceDelegate(Context mContext)
	{
		this.mContext = mContext;
	}

	/* (non-Javadoc)
	 * 
	 * @see core.otFoundation.device.android.IDeviceInfo#getAltInstallId() */
	@Override
	public String getAltInstallId()
	{
		String ret;

		synchronized (lockObject)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( mContext );
			ret = prefs.getString( ALT_INSTALL_ID_KEY, null );

			if ( ret == null )
			{
				ret = java.util.UUID.randomUUID().toString();

				// commit() writes synchronously, so the new id is on disk before the lock is
				// released.
				prefs.edit().putString( ALT_INSTALL_ID_KEY, ret ).commit();
			}
		}

		return ret;
	}

	/*  (non-Javadoc)
	 * @see core.otFoundation.device.android.IDeviceInfo#getDeviceId() */
	@Override
	public String getDeviceId()
	{
		String ret;

		synchronized ( lockObject )
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( mContext );
			ret = prefs.getString( DEVICE_ID_KEY, null );

			// Regenerates when the id is missing or contains wackyID. DrmUtil.setRegister() runs
			// only when an existing id was replaced.
			if ( ret == null || ret.contains( wackyID ) )
			{
				// They had the wacky id (or it didn't exist), so create a new one.
				// Use UUID as a top-level identifier.
				if ( ret != null )
				{
					// They had a wacky id
					DrmUtil.setRegister();
				}

				String newID = java.util.UUID.randomUUID().toString();

				StackLogger.getInstance().logCallerMessage(
				        " ******** swapping device id: " + ret + " to " + newID + " ********" );
				ret = newID;
			}

			// Static flag guarded by the lock, so the id is logged once per process.
			if ( !logonce )
			{
				logonce = true;
				StackLogger.getInstance().logCallerMessage( " ******* device id: " + ret + " ********" );
			}

			// Writes the id on every call, even when it is unchanged.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString( DEVICE_ID_KEY, ret );
			// Commit synchronously.
			editor.commit();
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see core.otFoundation.device.android.IDeviceInfo#getInstallId() */
	@Override
	public String getInstallId()
	{
		String ret;

		synchronized (lockObject)
		{
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( mContext );
			ret = prefs.getString( INSTALL_ID_KEY, null );

			if ( ret == null )
			{
				ret = java.util.UUID.randomUUID().toString();
				prefs.edit().putString( INSTALL_ID_KEY, ret ).commit();
			}
		}
		return ret;
	}

	/**
	 * Gives you something to to distinguish your platform from others
	 * 
	 * @return a string identifying different platforms - for android, we use "26"
	 */
	@Override
	public String getPlatformId()
	{

		return "26";
	}

	/**
	 * Whether this API implementation is on a Tablet or not
	 */
	public boolean isTablet()
	{
		return UIUtils.isTablet();
	}

	/**
	 * Whether this API implementation is on a medium density mobile device or not
	 */
	public boolean isMediumDensityorHigher()
	{
		return false;
	}

	/* (non-Javadoc)
	 * 
	 * @see core.otFoundation.device.android.IDeviceInfo#isNetworkEnabled() */
	@Override
	public boolean isNetworkEnabled()
	{
		return QuabeVioApplication.getInstance().networkConnected();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see core.otFoundation.device.android.IDeviceInfo#isWifiEnabled() */
	@Override
	public boolean isWifiEnabled()
	{
		return QuabeVioApplication.getInstance().wifiConnected();
	}

	/** The bridge's name for the same answer: IDeviceInfo's diagonal size. */
	@Override
	public long getDiagonalSize()
	{
		return IDeviceInfo.super.getDiagonalSize();
	}
}
